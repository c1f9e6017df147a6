/*
 * Map step that passes each emitted message list to MessageRepositoryImpl.saveList, which saves
 * non-null lists through the repository's MessageEnricher, and re-emits the same list.
 */
package com.norlatra.messagelist;

import java.util.List;

import rx.functions.Func1;

public final class ListSaver implements Func1 {
    public final MessageRepositoryImpl repository;

    public ListSaver(MessageRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final Object call(Object messages) {
        List list = (List) messages;
        MessageRepositoryImpl.saveList(this.repository, list);
        return list;
    }
}

/*
 * Zip combiner for two Boolean results: hands both to MessageListPresenter.setCombinedFlags as a
 * side effect, then emits the first result unchanged.
 */
package com.norlatra.messagelist;

import rx.functions.Func2;

public final class BooleanCombiner implements Func2 {
    public static final BooleanCombiner INSTANCE = new BooleanCombiner();

    private BooleanCombiner() {
    }

    @Override
    public final Object call(Object readResult, Object bulkResult) {
        Boolean first = (Boolean) readResult;
        MessageListPresenter.setCombinedFlags(first, (Boolean) bulkResult);
        return first;
    }
}

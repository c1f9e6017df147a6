package com.norlatra.composer2;

import java.util.List;

import m.n.f_2;

/**
 * Appends the items of the first list to the second list and returns the second list.
 */
public final class ConcatListReducer implements f_2 {
    public static final ConcatListReducer INSTANCE = new ConcatListReducer();
    private ConcatListReducer() {
    }

    @Override
    public final Object a(Object oldList, Object newList) {
        // Both arguments must be mutable Lists; newList is changed in place and returned.
        List list = (List) newList;
        list.addAll((List) oldList);
        return list;
    }
}

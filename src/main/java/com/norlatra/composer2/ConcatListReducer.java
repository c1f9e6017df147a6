package com.norlatra.composer2;

import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

import rx.functions.Func2;

/**
 * Appends the items of the first list to the second list and returns the second list.
 */
public final class ConcatListReducer implements Func2<List<QuickResponse>, List<QuickResponse>, List<QuickResponse>> {
    public static final ConcatListReducer INSTANCE = new ConcatListReducer();
    private ConcatListReducer() {
    }

    @Override
    public final List<QuickResponse> call(List<QuickResponse> oldList, List<QuickResponse> newList) {
        // Both arguments must be mutable Lists; newList is changed in place and returned.
        newList.addAll(oldList);
        return newList;
    }
}

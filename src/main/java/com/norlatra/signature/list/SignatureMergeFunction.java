/*
 * Adapts the list model's merge to RxJava's raw Func2 for zip. It casts both arguments to lists,
 * lets mergeSignatures fill the account groups in place, and returns that same list.
 */
package com.norlatra.signature.list;

import java.util.List;

import rx.functions.Func2;

public final class SignatureMergeFunction implements Func2 {
    public final SignatureListModelImpl model;

    public SignatureMergeFunction(SignatureListModelImpl signatureListModelImpl) {
        this.model = signatureListModelImpl;
    }

    @Override
    public final Object call(Object accounts, Object signatures) {
        List list = (List) accounts;
        SignatureListModelImpl.mergeSignatures(model, list, (List) signatures);
        return list;
    }
}

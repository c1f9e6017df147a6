package com.norlatra.signature.list;

import java.util.List;

import rx.functions.Func2;

/**
 * Fills each account group from the signature list in place and returns the first argument, the
 * groups.
 */
public final class SignatureMergeFunction implements Func2 {
    public final SignatureListModelImpl model;

    public SignatureMergeFunction(SignatureListModelImpl signatureListModelImpl) {
        this.model = signatureListModelImpl;
    }

    @Override
    public final Object call(Object obj, Object obj2) {
        SignatureListModelImpl signatureListModelImpl = this.model;
        List list = (List) obj;
        SignatureListModelImpl.mergeSignatures(signatureListModelImpl, list, (List) obj2);
        return list;
    }
}

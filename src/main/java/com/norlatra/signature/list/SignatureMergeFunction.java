package com.norlatra.signature.list;

import java.util.List;

import m.n.f_2;

/**
 * Fills each account group from the signature list in place and returns the first argument, the
 * groups.
 */
public final class SignatureMergeFunction implements f_2 {
    public final SignatureListModelImpl model;

    public SignatureMergeFunction(SignatureListModelImpl signatureListModelImpl) {
        this.model = signatureListModelImpl;
    }

    @Override
    public final Object a(Object obj, Object obj2) {
        SignatureListModelImpl signatureListModelImpl = this.model;
        List list = (List) obj;
        SignatureListModelImpl.mergeSignatures(signatureListModelImpl, list, (List) obj2);
        return list;
    }
}

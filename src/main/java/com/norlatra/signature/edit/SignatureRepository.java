package com.norlatra.signature.edit;

import com.norlatra.Model.Signature;

import m.d_2;

/**
 * Data access for a single signature, used by the edit screen.
 */
public interface SignatureRepository {

    d_2<Signature> getSignatureById(int id);

    d_2<Void> deleteSignature(Signature signature);

    d_2<Void> saveSignature(Signature signature, String body, String signatureName, long memberId,
            int signatureRowId);
}

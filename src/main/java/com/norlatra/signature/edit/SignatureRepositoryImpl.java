package com.norlatra.signature.edit;

import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import m.d_2;
import m.n.e_2;
import m.n.g_2;

/**
 * Each operation hands its work to SignatureDBWrapper inside the returned d_2.
 */
public class SignatureRepositoryImpl implements SignatureRepository {

    private SignatureDBWrapper signatureDb = new SignatureDBWrapper();

    @Override
    public d_2<Signature> getSignatureById(int id) {
        return d_2.l(id).n(signatureDb::getSignatureById);
    }

    @Override
    public d_2<Void> deleteSignature(Signature signature) {
        return d_2.l(signature).n(new e_2<Signature, Void>() {
            @Override
            public Void call(Signature signature) {
                // Deletion is keyed by row id alone.
                signatureDb.removeSignature(signature.getRowId());
                return null;
            }
        });
    }

    @Override
    public d_2<Void> saveSignature(Signature signature, String body, String signatureName,
            long memberId, int signatureRowId) {
        return d_2.c(d_2.l(body), d_2.l(signatureName), d_2.l(memberId),
                d_2.l(signatureRowId), new g_2<String, String, Long, Integer, Void>() {
            @Override
            public Void a(String body, String name, Long memberId, Integer signatureId) {
                // signature is null when a new signature is saved, because the edit screen only
                // loads one when it has a row id.
                signatureDb.saveSignature(signature, memberId, body, name);
                return null;
            }
        });
    }

}

/*
 * Reactive access to stored signatures for the editor: fetch by row id, delete, and save with
 * body, name and owning member.
 */
package com.norlatra.signature.edit;

import com.norlatra.Model.Signature;

import rx.Observable;

public interface SignatureRepository {

    Observable<Signature> getSignatureById(int id);

    Observable<Void> deleteSignature(Signature signature);

    Observable<Void> saveSignature(Signature signature, String body, String signatureName, long memberId,
            int signatureRowId);
}

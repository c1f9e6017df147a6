/*
 * Backs the editor's repository with SignatureDBWrapper. No database call happens when a method
 * returns; it runs only once the returned Observable is subscribed.
 */
package com.norlatra.signature.edit;

import android.text.TextUtils;

import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func4;

/**
 * Each operation hands its work to SignatureDBWrapper inside the returned Observable.
 */
public class SignatureRepositoryImpl implements SignatureRepository {

    private SignatureDBWrapper signatureDb = new SignatureDBWrapper();

    @Override
    public Observable<Signature> getSignatureById(int id) {
        // The id is emitted first and the lookup runs inside map, so each subscription reads the
        // database again.
        return Observable.just(id).map(signatureDb::getSignatureById);
    }

    @Override
    public Observable<Void> deleteSignature(Signature signature) {
        return Observable.just(signature).map(new Func1<Signature, Void>() {
            @Override
            public Void call(Signature signature) {
                // One that the server holds is marked, and the next sync deletes it there.
                if (TextUtils.isEmpty(signature.getServerSignatureId())) {
                    signatureDb.removeSignature(signature.getRowId());
                } else {
                    signatureDb.markAsNeedToDelete(signature.getRowId());
                }
                // Emits null as the single Void item, so subscribers learn that the delete
                // finished.
                return null;
            }
        });
    }

    @Override
    public Observable<Void> saveSignature(Signature signature, String body, String signatureName,
            long memberId, int signatureRowId) {
        // combineLatest over four one-item sources fires once, after all four have emitted, and
        // then writes the signature. The signature is null for a new one coming from the editor
        // fragment.
        return Observable.combineLatest(Observable.just(body), Observable.just(signatureName), Observable.just(memberId),
                Observable.just(signatureRowId), new Func4<String, String, Long, Integer, Void>() {
            @Override
            public Void call(String body, String name, Long memberId, Integer signatureId) {
                signatureDb.saveSignature(signature, memberId, body, name);
                return null;
            }
        });
    }

}

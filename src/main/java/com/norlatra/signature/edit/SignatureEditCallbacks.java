/*
 * Lets the signature editor report saves, empty fields, cancellation and a loaded signature, and
 * fetch the typed name.
 */
package com.norlatra.signature.edit;

import com.norlatra.Model.Signature;

public interface SignatureEditCallbacks {

    void onSaved();

    void onEmptyBody();

    void onEmptyName();

    void onCancelled();

    void onSignatureLoaded(Signature signature);

    String getName();
}

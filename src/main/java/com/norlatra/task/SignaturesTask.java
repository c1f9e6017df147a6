/*
 * Loads all signatures for the current user in the background.
 */
package com.norlatra.task;

import com.norlatra.Model.Signature;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import java.util.List;

public class SignaturesTask extends ObservableTask<List<Signature>> {
    private long userId;
    private SignatureDBWrapper signatureDb;

    public SignaturesTask(long userId) {
        this.userId = userId;
        signatureDb = new SignatureDBWrapper();
    }

    @Override
    public List<Signature> doInBackground() {
        // The user id is passed only when the signature setting is on. Otherwise -1 is passed
        // instead.
        return signatureDb.getAllSignaturesForCurrentUser(M2WUserSettingsWrapper.getSignatureSetting() ? userId : -1L);
    }
}

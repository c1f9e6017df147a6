/*
 * Specific-sender storage that passes saving, removing and loading to a sender database wrapper.
 */
package com.norlatra.base.notifications.senders;

import com.norlatra.Model.SenderSetting;
import com.norlatra.Wrappers.DBWrappers.SpecificSendersDBWrapper;

import java.util.List;

import rx.Observable;

public class SpecificSenderRepositoryImpl implements SpecificSenderRepository {
    private SpecificSendersDBWrapper dbWrapper = new SpecificSendersDBWrapper();

    @Override
    public void removeSender(long id) {
        dbWrapper.removeSpecificSender(id);
    }

    @Override
    public long saveSender(SenderSetting sender) {
        return dbWrapper.saveSpecificSender(sender);
    }

    @Override
    public Observable<List<SenderSetting>> loadSenders(long memberId) {
        // The database query runs when loadSenders is called, on the caller's thread; the
        // observable only emits its result.
        return Observable.just(dbWrapper.getAllSpecificSendersForCurrentUser(memberId));
    }

    @Override
    public boolean isSenderEnabled(long memberId) {
        return false;
    }
}

/*
 * Data source for specific senders: saving one and returning its id, removing one by id, loading a
 * member's senders, and a per-member enabled flag.
 */
package com.norlatra.base.notifications.senders;

import com.norlatra.Model.SenderSetting;

import java.util.List;

import rx.Observable;

public interface SpecificSenderRepository {
    long saveSender(SenderSetting sender);
    void removeSender(long id);
    Observable<List<SenderSetting>> loadSenders(long memberId);
    boolean isSenderEnabled(long memberId);

}

/*
 * Specific-sender presenter actions, plus removal of a sender row at a list position.
 */
package com.norlatra.base.notifications.senders;

import com.norlatra.Model.SenderSetting;
import com.norlatra.base.notifications.EntryView;

public interface SpecificSenderView extends EntryView<SenderSetting> {
    void removeItem(SenderSetting sender, int position);
}

/*
 * Operations on one message screen: setting it up from a cached flag and a list view, and loading
 * or cancelling the message, its content, recipients and attachments. It also sets read state,
 * flag color, receipts and snooze, answers folder, network and availability checks, and restores
 * state from a Bundle.
 */
package com.norlatra.message.view;

import android.os.Bundle;

import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.listeners.MessageListView;

public interface MessageView {

    void init(boolean isCached, MessageListView msgListActivity);

    void setReadState(boolean read);

    void setFlagColor(MessageManager.FlagColor color);

    boolean hasNoInternet();

    boolean isInJunk();

    void markAsRead();

    void loadContent();

    boolean isUnavailable();

    void clearSnooze();

    void reloadRecipients();

    void addLoadedAttachments();

    boolean isInSent();

    boolean isInOutbox();

    void setRequestReceipt(boolean requested);

    String getMessageId();

    void cancelLoading();

    void loadMessage();

    void restoreState(Bundle state);

    void reloadAttachments();

    Message getMessage();
}

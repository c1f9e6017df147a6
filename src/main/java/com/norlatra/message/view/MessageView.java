package com.norlatra.message.view;

import android.os.Bundle;

import com.norlatra.Model.Message;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.listeners.MessageListView;

/**
 * Screen-side contract for showing one message, with its read, starred, saved and loading state
 * and Bundle-based state restore.
 */
public interface MessageView {

    void init(boolean isCached, MessageListView msgListActivity);

    void setReadState(boolean read);

    void setFlagColor(MessageManager.FlagColor color);

    boolean isEditable();

    boolean isInJunk();

    void markAsRead();

    void resetView();

    boolean hasAttachments();

    void clearSnooze();

    void hideProgress();

    void clearFields();

    boolean isInSent();

    boolean isInOutbox();

    void setRequestReceipt(boolean requested);

    String getMessageId();

    void cancelLoading();

    void loadMessage();

    void restoreState(Bundle state);

    void saveState();

    Message getMessage();
}

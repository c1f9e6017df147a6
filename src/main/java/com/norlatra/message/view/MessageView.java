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

    void setLoading(boolean b);

    void setRecipient(MessageManager.FlagColor selectedColor);

    boolean isEditable();

    boolean isSaved();

    void refreshView();

    void resetView();

    boolean hasAttachments();

    void showProgress();

    void hideProgress();

    void clearFields();

    boolean isStarred();

    boolean isRead();

    void setRead(boolean b);

    String getSubject();

    void openComposer();

    void sendMessage();

    void restoreState(Bundle state);

    void saveState();

    Message getMessage();
}

/*
 * View callbacks used by MailPresenter: start move, delete or delayed-delete operations with an
 * operation id and service intent, show a toast, set the loading state, and show folder menu
 * items.
 */
package com.norlatra.t.mail;

import android.content.Intent;

import com.norlatra.Model.Message;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

public interface MailOperationsCallback {

    void startMoveOperation(Message message, long timeMillis, Intent intent, int actionId, String folderId);

    void startDeleteOperation(Message message, long timeMillis, Intent intent);

    void showToast(String text);

    void startDeleteAfterOperation(Message message, long timeMillis, Intent intent);

    void setLoading(boolean hasQuickReplySupport);

    void showFolders(ArrayList<MenuItem> menuItems);
}

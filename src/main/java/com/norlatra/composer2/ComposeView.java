/*
 * Lists what a compose screen must offer the code that drives it: quick responses, loading,
 * sending, undo and error states, the reply body, the keyboard, activities started for a result,
 * and closing or leaving the screen. getBodyEditable and getReplyMessageId let the caller read
 * back the body and the id of the message being answered.
 */
package com.norlatra.composer2;

import android.content.Intent;
import android.text.Editable;

import com.norlatra.Model.SyncResult2;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

public interface ComposeView {

    void showQuickResponses(List<QuickResponse> list);

    void showLoading();

    void clearInput();

    void focusBody();

    void hideKeyboard();

    void showDriveFiles(SyncResult2 result);

    void startActivityForResult(Intent intent, int code);

    void setStatus(String status);

    Editable getBodyEditable();

    void hideQuickResponses();

    void showSendingDisabled(String accountEmail);

    void showSending();

    void showAlert(String message, int length);

    void showSendError();

    void finishScreen();

    void showError(int messageRes);

    void setReplyText(String text);

    void showSendingUndo(long operationId);

    void updateToolbar();

    String getReplyMessageId();

    void clearBody();

    void goBack();
}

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

    void setHeader(SyncResult2 attachment);

    /**
     * code comes back as the request code of the matching activity result.
     */
    void startActivityForResult(Intent intent, int code);

    void setRecipients(String list);

    Editable getBodyEditable();

    void scrollToTop();

    void setSubject(String accountEmail);

    void showSending();

    /**
     * length is passed straight to the implementation, which gives it meaning.
     */
    void showAlert(String message, int length);

    void showSendError();

    void finishScreen();

    void setTitleRes(int title);

    void showMessage(String message);

    void setMemberId(long memberId);

    void updateToolbar();

    String getBodyText();

    void clearBody();

    void goBack();
}

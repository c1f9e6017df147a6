/*
 * Screen operations that ComposerPresenter calls: showing loaded messages, drafts, errors, toasts
 * and notices; managing the attachment rows, progress and summary, signatures and recipient
 * suggestions; and supplying the fields a send reads, such as recipients, subject, priority, alias
 * and account email.
 */
package com.norlatra.composer;

import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.AliasRecord;
import com.norlatra.Model.Message;
import com.norlatra.Model.Signature;
import com.norlatra.Model.SyncResult2;
import com.norlatra.Model.items.MailItem;

import java.util.List;

public interface ComposerScreen {

    void showToast(int stringId);

    void showError(Throwable throwable);

    void showSaveError();

    void onSendFinished();

    void showNotFound();

    void displayMessage(Message message);

    void displayDraft(Message message);

    long getAccountId();

    /**
     * Priority of the message being written: 2 high, 1 normal, 0 low.
     */
    long getPriority();

    String getSubject();

    AliasRecord getSelectedAlias();

    String getAccountEmail();

    void showDriveAttachments(SyncResult2 result);

    void setStatus(String status);

    void addAttachmentView(Attachment attachment);

    void hideDriveProgress();

    void showStorageLowError();

    List<Object> getToList();

    List<Object> getCcList();

    List<Object> getBccList();

    void showFileLimitError();

    void hideAttachmentProgress();

    /**
     * ComposerPresenter passes Toast.LENGTH_LONG as the length.
     */
    void showNotice(String message, int length);

    void setSignatureVisible(boolean visible);

    void showSignatureChoices(List<Signature> signatures);

    void showAccountRecipients(List<MailItem> mailItems);

    /**
     * ComposerPresenter uses 444 for the file chooser, 222 for the camera and 333 for video, and
     * expects the result back through ComposerView.onActivityResult.
     */
    void startActivityForResult(Intent intent, int requestCode);

    void showAttachments();

    void hideAttachments();

    void hideAllAttachmentsButton();

    void showAttachmentSummary(SpannableStringBuilder builder);

    void showAttachmentLoading();
}

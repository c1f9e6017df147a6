/*
 * Presenter operations the composer screen calls; ComposerPresenter implements them. They cover
 * loading the account, drafts and recipients, sending text, picking and tracking attachments,
 * signatures, receipt settings and teardown, plus the state a send needs, such as the current
 * message, the draft copy, the send source and the attachment lists.
 */
package com.norlatra.composer;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.SyncResult2;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.emoji.richtext.RichTextEditor;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

public interface ComposerView {

    void loadAccount();

    void applyReceiptSettings();

    boolean isFaq();

    void readFaqExtra(Intent intent);

    boolean onLoading();

    /**
     * In ComposerPresenter, checkServerOnFail makes a null local result retry by message ID and
     * account ID.
     */
    void loadDraft(String messageId, long accountId, boolean checkServerOnFail);

    void loadDraftForEdit(String messageId, long accountId, boolean checkServerOnFail);

    void forwardMessage(Message message);

    /**
     * In ComposerPresenter, the flag becomes the draft task's selection flag, and a text processor
     * must already be set.
     */
    void sendText(Editable editable, boolean mailOrDraftForwarded);

    long getAttachmentsTotalSize();

    /**
     * Returns whether the result was handled. ComposerPresenter gives false for results other than
     * OK, for unknown request codes and for attachment errors.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onAttachmentProgress(Intent intent);

    void onUriPicked(Uri uri);

    void addUris(ArrayList<Uri> uris);

    void onDriveResumed();

    void onAttachmentChoice(MenuItem.MenuItemType menuItemType);

    boolean hasAttachmentsToSend();

    boolean hasFailedAttachments();

    /**
     * In ComposerPresenter this and onLoading give the same answer.
     */
    boolean isUploading();

    boolean isInline();

    boolean hasSignatures(Member account);

    boolean areAttachmentsAllowed();

    void setSearchMessage(boolean isSearchMessage);

    void setAttachmentsAllowed(boolean allowed);

    void setSignatureInserted(boolean signatureInserted);

    void setSaving(boolean saving);

    void setSelection(SparseBooleanArray checkedItemPositions, SyncResult2 result);

    void setAttachments(List<Attachment> attachments);

    void setAttachmentsList(List<Attachment> attachmentsList);

    void loadSignaturesFor(boolean autoInsert);

    void clearAttachments();

    List<Attachment> getAttachments();

    void setLastMessage(Message message);

    void setDraftMessage(Message message);

    Message getDraftMessage();

    void addAttachmentFromDrive(Attachment attachment);

    void cancelAttachment(Attachment attachment);

    void retryAttachment(Attachment attachment);

    void removeAttachment(Attachment attachment);

    void bindAttachmentViewHolder(RecyclerView.ViewHolder holder, Attachment attachment, String path);

    void addAttachmentToList(Attachment attachment);

    void setAttachmentCount(int attachmentCount);

    /**
     * In ComposerPresenter, a DS source also turns off the default signature.
     */
    void setMessageSource(MessageManager.SendActionType messageSource);

    void setAccount(Member account);

    Member getAccount();

    void loadAttachmentsFor(Message message);

    void setTextProcessor(RichTextEditor textProcessor);

    /**
     * In ComposerPresenter this cancels pending loads, the save, the draft task and the attachment
     * manager's subscriptions.
     */
    void unsubscribe();

    boolean isSaving();

    List<Attachment> getInlineAttachments();

    List<Attachment> getAttachmentList();

    Message getMessage();

    MessageManager.SendActionType getMessageSource();

    int getAttachmentCount();

    void loadAccountRecipients();

}

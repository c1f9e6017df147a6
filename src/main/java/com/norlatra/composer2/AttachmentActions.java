/*
 * Declares the operations a compose screen uses to manage attachments and quick responses. These
 * cover adding, uploading, removing and deleting attachment items, and reporting their count,
 * total size and whether all are uploaded. They also cover reacting to upload intents and activity
 * results, and opening, closing and applying quick responses. Only the contract is given here, so
 * each implementation decides the behaviour, including what release tears down.
 */
package com.norlatra.composer2;

import android.content.Intent;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.SyncResult2;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

public interface AttachmentActions {
    void cancelAllDownloads();
    void setSaving(boolean saving);
    void refreshView();
    void sendReply();
    void removeAt(int position);
    void closeQuickResponses();
    void onAttachMenuItem(MenuItem.MenuItemType menuItemType);
    int getItemCount();
    long getTotalAttachmentSize();
    void toggleQuickResponses();
    void release();
    boolean isAttachmentsEnabled();
    boolean hasAnyAttachments();
    void clearQuickResponsesReady();
    boolean isAllUploaded();
    void deleteAttachment(Attachment item);
    void uploadAttachment(Attachment item);
    boolean areQuickResponsesReady();
    void removeAttachment(Attachment item);
    void onAttachmentClicked(RecyclerView.ViewHolder holder, Attachment item);
    void addSelectedAttachments(SparseBooleanArray selected, SyncResult2 items);
    void onUploadStatusChanged(Intent intent);
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    void onUploadError(Intent intent);
    void useQuickResponse(QuickResponse item);
    String getQuickResponseStamp();
}

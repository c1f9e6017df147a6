package com.norlatra.composer2;

import android.content.Intent;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.Attachment;
import com.norlatra.Model.SyncResult2;
import com.norlatra.ui.menu.MenuItem;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

/**
 * Contract only; threading and call order are left to the implementation.
 */
public interface AttachmentActions {
    void notifyDataChanged();
    void setEnabled(boolean enabled);
    void refreshView();
    void clearAll();
    void removeAt(int position);
    void showEmptyState();
    void setListener(MenuItem.MenuItemType menuItemType);
    int getItemCount();
    long getSelectedId();
    void showSnackbar();
    void clearSelection();
    boolean isAttachmentsEnabled();
    boolean isSelecting();
    void cancelAll();
    boolean hasAttachments();
    void openAttachment(Attachment item);
    void downloadAttachment(Attachment item);
    boolean isDownloading();
    void shareAttachment(Attachment item);
    void bindAttachmentViewHolder(RecyclerView.ViewHolder holder, Attachment item);
    void bindItems(SparseBooleanArray selected, SyncResult2 items);
    void sendIntent(Intent intent);
    /**
     * Takes Activity's result arguments; what the returned boolean means is set by the
     * implementation.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    void launchIntent(Intent intent);
    void useQuickResponse(QuickResponse item);
    String getSubject();
}

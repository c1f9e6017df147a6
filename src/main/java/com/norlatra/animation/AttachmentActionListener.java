/*
 * Listener for four attachment actions; each call passes the adapter, the view holder of the row
 * acted on, and that row's Attachment, so a handler can update that row in place.
 */
package com.norlatra.animation;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.Attachment;

public interface AttachmentActionListener {

    void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item);
    
    void onDelete(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item);
    
    void onShare(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item);
    
    void onForward(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Attachment item);

}

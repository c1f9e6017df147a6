/*
 * Shows a list of FileMetadata as buttons: each row inflates item_dialog_buttom into a
 * SnoozeViewHolder, and binding hands the item and the shared SnoozeListener to the holder's bind.
 * The list is kept by reference, so changes made outside show only once the adapter is notified.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holders.SnoozeViewHolder;
import com.norlatra.Model.state.FileMetadata;
import com.norlatra.dialogs.SnoozeDialog.SnoozeListener;
import com.telmex.R;

import java.util.List;

public class DialogButtonsAdapter extends RecyclerView.Adapter<SnoozeViewHolder> {
    private List<FileMetadata> items;
    private SnoozeListener listener;

    public DialogButtonsAdapter(List<FileMetadata> items, SnoozeListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SnoozeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_buttom, parent, false);
        return new SnoozeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SnoozeViewHolder holder, int position) {
        FileMetadata item = items.get(position);
        holder.bind(item,listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}

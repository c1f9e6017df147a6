/*
 * Shows QuickResponse items in a RecyclerView, one inflated item_quick_response row each. Every
 * holder shares the AttachmentActions listener given at construction, and every bind reapplies
 * both the item and the width mode.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holders.QuickResponseViewHolder;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.composer2.AttachmentActions;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class QuickResponseAdapter extends RecyclerView.Adapter<QuickResponseViewHolder> {

    private List<QuickResponse> items = new ArrayList<>();
    private AttachmentActions listener;
    private int itemMode;

    public QuickResponseAdapter(int itemMode, AttachmentActions listener) {
        this.listener = listener;
        this.itemMode = itemMode;
    }

    @Override
    public void onBindViewHolder(QuickResponseViewHolder holder, int position) {
        holder.bind(items.get(position));
        // itemMode from the constructor is applied on every bind, so recycled holders get the same
        // width setting.
        holder.setItemWidth(itemMode);
    }

    @Override
    public QuickResponseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_quick_response, parent, false);
        return new QuickResponseViewHolder(itemView, listener);
    }

    public void setItems(List<QuickResponse> items) {
        // Stores the caller's list by reference and does not notify; the caller must trigger the
        // redraw, and null would fail in getItemCount.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

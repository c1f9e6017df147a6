package com.norlatra.Adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter side of {@link StickyHeaderDecoration}: rows with the same header id form one section,
 * drawn under one header view.
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Section of the row at position; a negative id means the row has no header.
     */
    long getHeaderId(int position);

    VH createTitleHolder(ViewGroup parent);

    /**
     * Binds the header of the section that holds the row at position.
     */
    void bindTitleHolder(VH holder, int position);

    int getItemCount();
}

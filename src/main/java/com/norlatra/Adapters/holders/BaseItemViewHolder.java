/*
 * Common base for rows bound from a QueueItem, so an adapter can call bind without knowing the
 * concrete row type.
 */
package com.norlatra.Adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.state.QueueItem;

public abstract class BaseItemViewHolder extends RecyclerView.ViewHolder {

    BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(QueueItem item);
}

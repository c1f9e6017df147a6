/*
 * Base for these settings row holders, each of which fills its views from a TypedItem in bindItem.
 */
package com.norlatra.Adapters.settings.specific.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.state.TypedItem;

public abstract class SettingsViewHolder extends RecyclerView.ViewHolder {
    public SettingsViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(TypedItem item);
}

/*
 * Backs a chooser list in a ListDialog whose entries are ActionBundle items, each shown either as
 * an alias address or as an account email. Both row kinds inflate the same two-line layout and
 * fill only tvFirstLine from the item's extras, while clicks go to the base adapter's item
 * listener with the holder's current position.
 */
package com.norlatra.Adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Model.items.ActionBundle;
import com.norlatra.dialogs.ListDialog;
import com.telmex.R;

public class ComposerChooserAdapter extends ListDialog.ListAdapter<ActionBundle> {

    /**
     * Row for an alias entry; it registers itself as the click listener of its whole row view.
     */
    private class AliasHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView firstLine = null;

        AliasHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            firstLine = view.findViewById(R.id.tvFirstLine);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while the base adapter disallows them or no listener is set;
            // NO_POSITION means the holder is no longer bound to an item, as during removal, so no
            // stale index is passed on.
            if (isClickAllowed() && getItemClickListener() != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    getItemClickListener().onViewStateChanged(view, position);
                }
            }
        }
    }

    /**
     * Row for an account entry, with the same click handling as AliasHolder.
     */
    private class AccountHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView firstLine = null;

        AccountHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            firstLine = view.findViewById(R.id.tvFirstLine);
        }

        @Override
        public void onClick(View view) {
            if (isClickAllowed() && getItemClickListener() != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    getItemClickListener().onViewStateChanged(view, position);
                }
            }
        }
    }

    /**
     * View type values matched against the holder's item view type in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_ALIAS = 0;
    private static final int TYPE_ACCOUNT = 1;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_ALIAS:
                return createAliasHolder(parent);
            case TYPE_ACCOUNT:
                return createAccountHolder(parent);
        }
        // Any other view type yields no holder.
        return null;
    }

    private AliasHolder createAliasHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_composer_chooser_two_lines, parent, false);
        return new AliasHolder(view);
    }

    private AccountHolder createAccountHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_composer_chooser_two_lines, parent, false);
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, so each cast matches the holder class that
        // onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case TYPE_ALIAS:
                bindAliasHolder((AliasHolder) holder, position);
                break;
            case TYPE_ACCOUNT:
                bindAccountHolder((AccountHolder) holder, position);
                break;
        }
    }

    private void bindAliasHolder(AliasHolder aliasHolder, int position) {
        ActionBundle cbItem = (ActionBundle) getItem(position);
        Bundle bundle = cbItem.getExtras();
        // With no extras the row is left unbound, so a recycled holder keeps the text of its
        // previous item.
        if (bundle == null) {
            return;
        }
        String strAlias = bundle.getString("EXTRA_KEY_ALIAS_ADDRESS");
        aliasHolder.firstLine.setText(strAlias);
    }

    private void bindAccountHolder(AccountHolder accountHolder, int position) {
        ActionBundle cbItem = (ActionBundle) getItem(position);
        Bundle bundle = cbItem.getExtras();
        if (bundle == null) {
            return;
        }
        // Account rows read EXTRA_KEY_ACCOUNT_EMAIL; a missing key gives null, which is passed to
        // setText as is.
        String strAccount = bundle.getString("EXTRA_KEY_ACCOUNT_EMAIL");
        accountHolder.firstLine.setText(strAccount);
    }
}

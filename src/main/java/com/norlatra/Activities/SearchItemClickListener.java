package com.norlatra.Activities;

import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Model.Member;
import com.norlatra.Model.items.MailItem;

import java.util.ArrayList;

/**
 * Binds search state at construction and forwards each item click to onSenderMenuItemSelected. The
 * lists are held by reference, so changes the activity makes to them before a click are seen.
 */
public final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchActivity searchActivity;
    public final ArrayList results;
    public final String queryText;
    public final String sortOrder;
    public final ArrayList selectedItems;
    public final Member account;
    public final MailItem folder;

    public SearchItemClickListener(final SearchActivity searchActivity, final ArrayList results, final String queryText,
                            final String sortOrder, final ArrayList selectedItems, final Member account, final MailItem folder ) {
        this.searchActivity = searchActivity;
        this.results = results;
        this.queryText = queryText;
        this.sortOrder = sortOrder;
        this.selectedItems = selectedItems;
        this.account = account;
        this.folder = folder;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        searchActivity.runMessageMenuAction(this.results, this.queryText, this.sortOrder, this.selectedItems, this.account, this.folder, parent, view, position, id);
    }
}

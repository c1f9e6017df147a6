/*
 * Captures a sender's actions, contact email, name, phone numbers, account and mail item when
 * built, so that a tap in a sender action list can be handled later. The tap goes to
 * SearchActivity.runMessageMenuAction with that data.
 */
package com.norlatra.Activities;

import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Model.Member;
import com.norlatra.Model.items.MailItem;

import java.util.ArrayList;

public final class SearchItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchActivity searchActivity;
    public final ArrayList senderActions;
    public final String contactEmail;
    public final String name;
    public final ArrayList phoneNumbers;
    public final Member account;
    public final MailItem senderItem;

    public SearchItemClickListener(final SearchActivity searchActivity, final ArrayList senderActions, final String contactEmail,
                            final String name, final ArrayList phoneNumbers, final Member account, final MailItem senderItem ) {
        this.searchActivity = searchActivity;
        this.senderActions = senderActions;
        this.contactEmail = contactEmail;
        this.name = name;
        this.phoneNumbers = phoneNumbers;
        this.account = account;
        this.senderItem = senderItem;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The captured data goes first and the adapter callback arguments follow, so
        // runMessageMenuAction can find the chosen row by its position.
        searchActivity.runMessageMenuAction(this.senderActions, this.contactEmail, this.name, this.phoneNumbers, this.account, this.senderItem, parent, view, position, id);
    }
}

package com.norlatra.Activities;

import android.view.View;

/* Click listener that forwards the click to SearchActivity#cancelPostponedSend */
public final class SearchClickListener implements View.OnClickListener {
    public final long id;
    public final int position;
    public final String query;
    public final SearchActivity searchActivity;

    /**
     * Values are fixed at construction. Each click passes them unchanged, with the clicked view.
     */
    public SearchClickListener(final SearchActivity searchActivity, final long id, final int position, final String query) {
        this.searchActivity = searchActivity;
        this.id = id;
        this.position = position;
        this.query = query;
    }

    public final void onClick(View view) {
        this.searchActivity.cancelPostponedSend(this.id, this.position, this.query, view);
    }
}

/*
 * Stores an operation id, a send type and a sent message id when built, and passes them with the
 * clicked view to the search activity on every click.
 */
package com.norlatra.Activities;

import android.view.View;

/* Click listener that forwards the click to SearchActivity#cancelPostponedSend */
public final class SearchClickListener implements View.OnClickListener {
    public final long operationId;
    public final int sendType;
    public final String sentMessageId;
    public final SearchActivity searchActivity;

    public SearchClickListener(final SearchActivity searchActivity, final long operationId, final int sendType, final String sentMessageId) {
        this.searchActivity = searchActivity;
        this.operationId = operationId;
        this.sendType = sendType;
        this.sentMessageId = sentMessageId;
    }

    public final void onClick(View view) {
        this.searchActivity.cancelPostponedSend(this.operationId, this.sendType, this.sentMessageId, view);
    }
}

package com.norlatra.Model.state;

import com.norlatra.Model.Signature;

/**
 * One row of the signature list. The viewType picks the row layout (0 switch, 1 auto-insert, 2
 * signature, 3 account header with its add button). signature is the signature shown by a viewType-2
 * row and stays null for the others. memberId holds the member id of an account header, -1
 * elsewhere, and title is the header text. enabled tells whether the row takes taps.
 */
public class QueueItem {

    private final int viewType;
    private final Signature signature;
    private final long memberId;
    private final String title;
    private final boolean enabled;

    public QueueItem(int viewType, Signature signature, long memberId, String title, boolean enabled) {
        this.viewType = viewType;
        this.signature = signature;
        this.memberId = memberId;
        this.title = title;
        this.enabled = enabled;
    }

    public int getViewType() {
        return viewType;
    }

    public Signature getSignature() {
        return signature;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

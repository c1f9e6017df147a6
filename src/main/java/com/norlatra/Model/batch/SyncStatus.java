package com.norlatra.Model.batch;

/**
 * Two flags read together: whether the work is in progress and whether it succeeded.
 */
public class SyncStatus {

    private final boolean inProgress;
    private final boolean successful;

    public SyncStatus(boolean inProgress, boolean successful) {
        this.inProgress = inProgress;
        this.successful = successful;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isSuccessful() {
        return successful;
    }
}

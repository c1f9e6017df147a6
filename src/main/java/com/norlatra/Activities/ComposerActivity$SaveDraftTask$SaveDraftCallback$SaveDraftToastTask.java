package com.norlatra.Activities;

import com.telmex.R;

/**
 * Shows the draft-saved toast. The callback posts it through runOnUiThread, so it runs on the UI
 * thread.
 */
class ComposerActivity$SaveDraftTask$SaveDraftCallback$SaveDraftToastTask implements Runnable {
    final ComposerActivity$SaveDraftTask$SaveDraftCallback callback;

    ComposerActivity$SaveDraftTask$SaveDraftCallback$SaveDraftToastTask(ComposerActivity$SaveDraftTask$SaveDraftCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ComposerActivity composerActivity = this.callback.task.activity;
        composerActivity.showToast(composerActivity.getString(R.string.toast_draft_saved), 0);
    }
}

package com.norlatra.Activities;

import android.text.Editable;

import com.norlatra.util.Logger;

/**
 * Saves the composer as a draft, but only when something changed since the last save and no send
 * is in progress.
 */
class ComposerActivity$SaveDraftTask implements Runnable {
    final ComposerActivity activity;
    final Editable editable;
    final boolean showSavedToast;

    ComposerActivity$SaveDraftTask(ComposerActivity composerActivity, Editable editable, boolean z) {
        this.activity = composerActivity;
        this.editable = editable;
        this.showSavedToast = z;
    }

    @Override
    public void run() {
        // The content counts as changed when the subject or plain body differs from the last saved
        // values, or when the presenter reports changes.
        boolean z = (this.activity.subjectEdit.getText().toString().equals(this.activity.lastSavedSubject) && this.activity.richTextManager.getPlainText().equals(this.activity.lastSavedBody) && !this.activity.composerPresenter.hasChanges()) ? false : true;
        Logger.logVerbose("BINDER", "saveDraftToDB " + this.activity.composerPresenter.isSending());
        if (!this.activity.composerPresenter.isSending() && z) {
            // The editor is attached before conversion, so the HTML is produced from
            // mainMessageEdit.
            this.activity.richTextManager.attachEditor(this.activity.mainMessageEdit);
            this.activity.richTextManager.convertToHtml(this.editable, new ComposerActivity$SaveDraftTask$SaveDraftCallback(this));
        }
    }
}

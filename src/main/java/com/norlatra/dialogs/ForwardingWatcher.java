package com.norlatra.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Class simply forwards onTextChanged event to outer controller
 *
 */
class ForwardingWatcher implements TextWatcher {
    /**
     * Its listener field is read on each change.
     */
    final com.norlatra.dialogs.InputDialog dialog;

    ForwardingWatcher(com.norlatra.dialogs.InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // forward changes to listener if it's there
        if (dialog.listener != null)
            dialog.listener.onTextChanged(s);
    }
}

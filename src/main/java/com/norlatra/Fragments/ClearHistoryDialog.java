package com.norlatra.Fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.dialogs.ConfirmDialog;
import com.telmex.R;

/**
 * Asks before the search history is cleared. OK goes to the host's
 * {@link ConfirmDialog.ConfirmListener}, which does the clearing.
 */
public class ClearHistoryDialog extends DialogFragment {

    public static ClearHistoryDialog newInstance() {
        return new ClearHistoryDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(R.string.mail_settings_confirmation);
        builder.setMessage(R.string.clear_search_history_question);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (getActivity() instanceof ConfirmDialog.ConfirmListener) {
                ((ConfirmDialog.ConfirmListener) getActivity()).onConfirm(null, 0, 0);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}

package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.telmex.R;

/**
 * Picks the smallest message size for a search. The value handed to the host is the size in
 * bytes as text, "" for any size; the label is what the search screen shows.
 */
public class SizePickerDialogFragment extends DialogFragment {

    public static final String TAG = SizePickerDialogFragment.class.getName();

    private static final long[] SIZES = {0L, 100L * 1024, 1024L * 1024, 5L * 1024 * 1024, 10L * 1024 * 1024};

    public interface SizeSelectedListener {
        void onSizeFilterSet(String labelText, String sizeText);
    }

    private SizeSelectedListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SizeSelectedListener) {
            listener = (SizeSelectedListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireActivity();
        String current = getArguments() != null ? getArguments().getString("SIZE_OF_MSG_KEY", "") : "";
        final String[] labels = new String[SIZES.length];
        final String[] values = new String[SIZES.length];
        int checked = 0;
        for (int i = 0; i < SIZES.length; i++) {
            values[i] = SIZES[i] == 0L ? "" : String.valueOf(SIZES[i]);
            labels[i] = SIZES[i] == 0L ? context.getString(R.string.search_size_any)
                    : "> " + Formatter.formatShortFileSize(context, SIZES[i]);
            if (values[i].equals(current)) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(R.string.search_size_title);
        builder.setSingleChoiceItems(labels, checked, (dialog, which) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onSizeFilterSet(which == 0 ? "" : labels[which], values[which]);
            }
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }
}

package com.norlatra.testutil;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.telmex.R;

import java.util.List;

/** Answers the item picker (ItemPickerDialogFragment) a settings screen shows, as a user does. */
public final class Picker {
    private Picker() {
    }

    /** The options the picker on this screen offers, in its order. */
    public static List<String> options(FragmentActivity screen) {
        return picker(screen).requireArguments().getStringArrayList("ARGS_ITEMS");
    }

    /** Selects the option with this text and presses OK. */
    public static void choose(FragmentActivity screen, String option) {
        int index = options(screen).indexOf(option);
        if (index < 0) {
            throw new AssertionError("the picker offers no \"" + option + "\" but " + options(screen));
        }
        Dialog dialog = picker(screen).requireDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerViewStrings);
        rows.scrollToPosition(index);
        Ui.idle();
        rows.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.llContent).performClick();
        // The dialog ignores a tap that follows the previous one within 500 ms.
        pause();
        dialog.findViewById(R.id.btnOk).performClick();
        Ui.idle();
    }

    private static DialogFragment picker(FragmentActivity screen) {
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ItemPickerDialogFragment.TAG);
        if (picker == null) {
            throw new AssertionError(screen.getClass().getSimpleName() + " shows no picker");
        }
        return picker;
    }

    private static void pause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

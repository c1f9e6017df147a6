package com.norlatra.util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.telmex.R;

/**
 * Simple message dialogs with one OK button.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * An error titled "Error" with the given text. Nothing is shown for a finishing activity.
     */
    public static AlertDialog showErrorDialog(Context context, String message) {
        return showMessageDialog(context, context.getString(R.string.error), message);
    }

    /**
     * Tells the user the server could not be reached.
     */
    public static AlertDialog showConnectionErrorDialog(Context context) {
        return showMessageDialog(context, context.getString(R.string.error),
                context.getString(R.string.dialog_connection_troubles));
    }

    private static AlertDialog showMessageDialog(Context context, String title, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        return new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }
}

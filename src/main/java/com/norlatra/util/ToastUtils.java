/*
 * Shows short toasts from a string resource id, from plain text, or with the fixed
 * connection-trouble message. Each call creates and shows a new Toast immediately, which has to
 * happen on a thread with a Looper, usually the main thread.
 */
package com.norlatra.util;

import android.content.Context;
import android.widget.Toast;

import com.telmex.R;

public class ToastUtils {

    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showConnectionTrouble(Context context) {
        Toast.makeText(context, R.string.toast_connection_trouble, Toast.LENGTH_SHORT).show();
    }

}

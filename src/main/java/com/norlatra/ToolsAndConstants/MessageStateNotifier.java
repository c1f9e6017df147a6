package com.norlatra.ToolsAndConstants;

import android.content.Context;

/**
 * Told when stored messages changed state (read, moved) outside a sync, so that what shows the
 * counts outside the app follows: the launcher badge is recounted from the database.
 */
public class MessageStateNotifier {

    private MessageStateNotifier() {
    }

    public static void notifyChanged(Context context) {
        if (context == null) {
            return;
        }
        BadgeUtils.refreshBadge(context);
    }
}

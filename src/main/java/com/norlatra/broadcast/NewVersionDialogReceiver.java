/*
 * Shows a version dialog when a new app version is announced. broadcastNewVersion sends a local
 * broadcast carrying the version string. An instance registered for that action then builds a
 * VersionDialogFragment from the version and shows it through the FragmentManager given to its
 * constructor. parentActivity is only written to the log.
 */
package com.norlatra.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.dialogs.VersionDialogFragment;
import com.norlatra.util.Logger;

public class NewVersionDialogReceiver extends BroadcastReceiver {

    private static final String logTag = NewVersionDialogReceiver.class.getName();
    public static final String actionShowNewVersionDialog = Mail2WorldApplication.PACKAGE_NAME + ".SHOW_NEW_VERSION_DIALOG";
    public static final String extraVersion = Mail2WorldApplication.PACKAGE_NAME + ".version";

    private FragmentManager fragmentManager;
    private String parentActivity;

    public NewVersionDialogReceiver(FragmentManager fragmentManager, String parentActivity) {
        this.fragmentManager = fragmentManager;
        this.parentActivity = parentActivity;
    }

    public static void broadcastNewVersion(String newVersion) {
        Intent intent = new Intent();
        intent.setAction(actionShowNewVersionDialog);
        intent.putExtra(extraVersion, newVersion);
        // LocalBroadcastManager delivers only inside this process and only to receivers registered
        // with it, so the receiver must be registered there rather than through the Context.
        LocalBroadcastManager.getInstance(Mail2WorldApplication.getAppContext()).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String version = intent.getStringExtra(extraVersion);
            // A missing or empty version extra shows no dialog.
            if (!TextUtils.isEmpty(version)) {
                Logger.logVerbose(logTag, "mParentActivity = " + parentActivity);
                VersionDialogFragment versionDialog = VersionDialogFragment.newInstance(version);
                // The fragment is added with an empty tag.
                versionDialog.show(fragmentManager, "");
            }
        }
    }
}

package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norlatra.Mail2WorldApplication;
import com.telmex.R;

/**
 * Tells that a newer version of the app is out; Update opens its store page.
 */
public class VersionDialogFragment extends DialogFragment {

    private static final String ARG_VERSION = "ARG_VERSION";

    public static VersionDialogFragment newInstance(String version) {
        VersionDialogFragment fragment = new VersionDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VERSION, version);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String version = getArguments() != null ? getArguments().getString(ARG_VERSION, "") : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(R.string.new_version_available_title);
        builder.setMessage(getString(R.string.new_version_available_msg, version));
        builder.setPositiveButton(R.string.update, (dialog, which) -> openStorePage());
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    private void openStorePage() {
        String packageName = Mail2WorldApplication.PACKAGE_NAME;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

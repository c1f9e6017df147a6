/*
 * Shows a confirmation built from fragment arguments and, when OK is tapped, hands the folder
 * name, type and position it was given back to the host. The host is captured in onAttach when it
 * implements ConfirmListener. onCreateDialog then reads the arguments and builds an AlertDialog
 * whose two buttons both dismiss it; only OK also calls the listener.
 */
package com.norlatra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

@Instrumented
public class ConfirmDialog extends DialogFragment implements TraceFieldInterface{

    /**
     * Set only when the attaching host implements ConfirmListener; it stays null otherwise.
     */
    private ConfirmListener listener;
    private Context context;
    private String title;
    private String info;
    private String folderName;
    private int type = 0;
    private int position = 0;

    public interface ConfirmListener {
         void onConfirm(String folderName, int type, int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof ConfirmListener) {
            this.listener = (ConfirmListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown; a missing key gives null for the
        // strings and 0 for type and position.
        this.title = getArguments().getString("title");
        this.info = getArguments().getString("info");
        this.folderName = getArguments().getString("folderName");
        this.type = getArguments().getInt("type");
        this.position = getArguments().getInt("position");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyleMy);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(info);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
                // Passes on exactly the values read from the arguments, since nothing in the
                // dialog changes them.
                listener.onConfirm(folderName, type, position);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dismiss();
            }
        });

        return builder.create();
    }

    /**
     * Older overload for Activity hosts; it fills the same two fields as the Context version, so
     * the outcome is the same whichever one runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        if (activity instanceof ConfirmListener) {
            this.listener = (ConfirmListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void _nr_setTrace(Trace trace) {
    }
}

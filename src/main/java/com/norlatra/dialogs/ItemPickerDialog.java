/*
 * Lets the user pick a star or flag color from a list and reports the choice to the host as a
 * MessageManager.FlagColor. A StarFlagProvider, chosen from the account_imap argument, supplies
 * both the label array that is shown and the mapping from a tapped position back to a color, so
 * the same provider must serve both steps. The host is captured in onAttach if it implements
 * PickListener and is released in onDetach.
 */
package com.norlatra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norlatra.Adapters.StarsArrayAdapter;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ui.DefaultStarFlagProvider;
import com.norlatra.ui.ImapStarFlagProvider;
import com.norlatra.ui.StarFlagProvider;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

@Instrumented
public class ItemPickerDialog extends DialogFragment
        implements AdapterView.OnItemClickListener, TraceFieldInterface {
    public static final String TAG = ItemPickerDialog.class.getName();

    private Context context;
    private PickListener listener;

    private boolean isImapAccount;
    private StarFlagProvider strategy;

    /**
     * Generic interface to communicate picked items back to parent activity
     */
    public interface PickListener {


        void onItemPicked(MessageManager.FlagColor color);
    }

    /**
     * Will create an appropriate strategy based on parameter value.
     */
    private StarFlagProvider createStrategy() {
        // IMAP accounts get ImapStarFlagProvider; every other account gets
        // DefaultStarFlagProvider, including when the account_imap argument is missing and reads
        // as false.
        if (isImapAccount) return new ImapStarFlagProvider();
        else return new DefaultStarFlagProvider();
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        this.context = c;
        if (c instanceof PickListener) {
            this.listener = (PickListener) c;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.isImapAccount = getArguments().getBoolean("account_imap");
        // Kept in a field because onItemClick maps positions with this same provider; the adapter
        // also receives isImapAccount.
        this.strategy = createStrategy();
        String[] labels = getResources().getStringArray(strategy.getArrayResId());
        StarsArrayAdapter itemsArrayAdapter = new StarsArrayAdapter(
                context, R.layout.item_list_of_stars, labels, isImapAccount);
        return new ListDialog2(context, this, itemsArrayAdapter, null);
    }

    @Override
    public void onDetach() {
        // Don't keep references alive
        this.listener = null;
        this.context = null;
        super.onDetach();
    }

    /**
     * After tapping an item on list call back to parent view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageManager.FlagColor theColor = strategy.getFlagColor(position);
        // After onDetach the listener is null, so the tap is ignored.
        if (listener != null) listener.onItemPicked(theColor);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with a plain transaction; if the manager throws IllegalStateException,
        // the exception is caught and the dialog is not shown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * Older Activity overload; it fills context and listener the same way as the Context version.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        if (activity instanceof PickListener) {
            this.listener = (PickListener) activity;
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

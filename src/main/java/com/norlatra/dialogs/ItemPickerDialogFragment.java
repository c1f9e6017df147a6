/*
 * Wraps a StringChoiceDialog in a DialogFragment so the host can pick one string from a list, with
 * the whole setup read from the fragment arguments. Row taps report the tentative position through
 * onPositionChosen without closing. The OK button reports the final index, its string, the type
 * and the member id through onItemChosen and then closes.
 */
package com.norlatra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

@Instrumented
public class ItemPickerDialogFragment extends DialogFragment implements TraceFieldInterface
{
    private Context context;
    private String title;
    private int type;
    private ArrayList<String> items;
    /**
     * Read from the arguments as longs; chosenPosition is cast to int before it reaches the
     * builder.
     */
    long chosenPosition;
    long memberId;

    public static final String TAG = ItemPickerDialogFragment.class.getName();

    public interface ItemActionListener
    {
        void onPositionChosen(int position, int type);
        void onItemChosen(int position, int type, String itemName, long memberId);
    }

    private ItemActionListener listener;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
        if(context instanceof ItemActionListener)
            listener = (ItemActionListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The arguments are read on every creation, so the dialog rebuilds the same state after
        // the fragment is recreated; a missing long or int key reads as 0.
        this.title = getArguments().getString("ARGS_ITITLE");
        this.type = getArguments().getInt("ARGS_TYPE");
        this.items = getArguments().getStringArrayList("ARGS_ITEMS");
        this.chosenPosition = getArguments().getLong("ARGS_CHOSEN_POSITION");
        this.memberId = getArguments().getLong("ARGS_MEMBER_ID");

        StringChoiceDialog.ChoiceDialogBuilder builder = new StringChoiceDialog.ChoiceDialogBuilder(this.title, this.items);
        // Throws IllegalArgumentException when the position is not below the item count, for
        // example position 3 with 3 items.
        builder.setSelected((int) chosenPosition);
        // Keeps the dialog open on row taps, so the user must confirm with OK.
        builder.setDismissOnSelect(false);
        builder.setOnSelectionListener(new StringChoiceDialog.OnSelectionListener() {
            @Override
            public void onOptionSelected(int index) {
                if(listener != null)
                    listener.onPositionChosen(index, type);
            }
        });
        builder.setOkListener(new StringChoiceDialog.OnSelectionListener() {
            @Override
            public void onOptionSelected(int index) {
                // index is the adapter's current selection, so items.get(index) is the string on
                // the checked row.
                if(listener != null)
                    listener.onItemChosen(index, type, items.get(index), memberId);
            }
        });
        builder.setShowOk(true);

        return builder.create(context);
    }

    @Override
    public void onDetach()
    {
        listener = null;
        context = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if(activity instanceof ItemActionListener)
            listener = (ItemActionListener) activity;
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

/*
 * Lets the user pick a destination folder for a move from a list dialog and hands the picked
 * position back to the host. onCreateDialog looks up the account named by the "account_id"
 * argument, lists its folders without the outbox and wires the adapter's taps to
 * onViewStateChanged. Only the position and the account are passed on, so the listener must
 * resolve the position against the same folder order itself.
 */
package com.norlatra.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.norlatra.Activities.BaseActivity2;
import com.norlatra.Adapters.FolderListBaseAdapter;
import com.norlatra.Adapters.FolderListAdapter;
import com.norlatra.CustomViews.TitleTextDialogView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.animation.ViewStateListener;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.ArrayList;

@Instrumented
public class MoveSelectedDialogFragment extends DialogFragment implements ViewStateListener, TraceFieldInterface
{
    private Context context;
    private long accountId;
    private Member account;
    private MoveSelectedListener callback;

    public static final String TAG = MoveSelectedDialogFragment.class.getName();

    public interface MoveSelectedListener
    {
        /**
         * position is the index in the folder list shown, not a folder id; account is the one
         * looked up from the arguments.
         */
        void onMoveSelected(int position, Member account);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
        if (context instanceof MoveSelectedListener)
        {
            callback = (MoveSelectedListener)context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The arguments must hold the account id; a missing key reads as 0 and is passed to the
        // lookup as it is.
        accountId = getArguments().getLong("account_id");
        // get account
        AccountRepository accountRepository = new AccountRepository();
        account = accountRepository.getByMemberId(accountId);

        FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
        // Local only: the items are not kept after the dialog is built, unlike the account.
        ArrayList<TypedBundleItem> items = new ArrayList<>();
        items.addAll(folderManager.getFolderListItemsWithoutOutbox(Mail2WorldApplication.getAppContext(), account));

        TitleTextDialogView titleTextView;
        FragmentActivity activity = getActivity();
        boolean darkMode = false;
        // Dark mode comes only from a BaseActivity2 host; it selects white title text and the
        // adapter's dark variant.
        if (activity instanceof BaseActivity2)
        {
            darkMode = ((BaseActivity2)activity).darkMode;
        }
        titleTextView = new TitleTextDialogView(Mail2WorldApplication.getAppContext(), getString(R.string.dialog_move_selected_to), darkMode ? Color.WHITE : Color.BLACK);

        FolderListBaseAdapter adapter = new FolderListAdapter(Mail2WorldApplication.getAppContext(), darkMode);
        adapter.setFolderClickListener(this);
        adapter.setItems(items);

        ListDialog2 dialog = new ListDialog2(context, adapter, titleTextView);

        return dialog;
    }

    @Override
    public void onDetach()
    {
        // Cleared on detach so later taps are ignored and the host is no longer referenced.
        callback = null;
        context = null;
        super.onDetach();
    }

    @Override
    public void onViewStateChanged(View v, int position)
    {
        if (callback != null)
        {
            // Dismisses first, then tells the host; with no callback, a tap leaves the dialog
            // open.
            dismiss();
            callback.onMoveSelected(position, account);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if (activity instanceof MoveSelectedListener)
            callback = (MoveSelectedListener) activity;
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

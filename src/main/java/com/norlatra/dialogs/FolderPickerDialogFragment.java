/*
 * Shows the active account's folders in a list dialog and reports the tapped folder to the host.
 * onAttach stores the host as context and, when it implements FolderSelectedListener, as the
 * callback. onCreateDialog loads the folder items, builds a themed title and adapter, and wraps
 * them in a ListDialog2. The adapter reports taps back through onViewStateChanged, which reads the
 * tapped item from the same folders list, so the list order and the adapter order must stay
 * identical.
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
public class FolderPickerDialogFragment extends DialogFragment implements ViewStateListener, TraceFieldInterface
{
    /**
     * Kept after onCreateDialog so that a tap position from the adapter can be resolved back to
     * its item's extras.
     */
    private ArrayList<TypedBundleItem> folders;

    private Context context;
    private Member account;
    private FolderSelectedListener callback;

    public static final String TAG = FolderPickerDialogFragment.class.getName();

    public interface FolderSelectedListener
    {
        /**
         * folderIdOrLabel carries the folder id for accounts with a member id and the folder name
         * for accounts without one; folderName is the display name, empty when that extra is
         * absent.
         */
        void onFolderSelected(String folderIdOrLabel, String folderName);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Both onAttach overloads store the host, so either entry point leaves context and
        // callback set; a host that does not implement the listener leaves callback null, and taps
        // are then ignored.
        this.context = context;
        if (context instanceof FolderSelectedListener)
        {
            callback = (FolderSelectedListener)context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AccountRepository accountRepository = new AccountRepository();
        account = accountRepository.getActive();

        // Accounts without a member id get the default folders
        FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
        if (account.hasNoMemberId())
        {
            folders = new ArrayList<>(folderManager.getDefaultFolderItems());
        }
        else
        {
            folders = new ArrayList<>();
            folders.addAll(folderManager.getFolderListItemsWithoutOutbox(Mail2WorldApplication.getAppContext(), account));
        }

        TitleTextDialogView titleTextView;
        FragmentActivity activity = getActivity();
        boolean darkMode = false;
        // Only a BaseActivity2 host can switch on dark mode, which turns the title text white and
        // is handed to the adapter; any other host gets black text.
        if (activity instanceof BaseActivity2)
        {
            darkMode = ((BaseActivity2)activity).darkMode;
        }
        titleTextView = new TitleTextDialogView(Mail2WorldApplication.getAppContext(), getString(R.string.select_folder_title), darkMode ? Color.WHITE : Color.BLACK);

        FolderListBaseAdapter adapter = new FolderListAdapter(Mail2WorldApplication.getAppContext(), darkMode);
        adapter.setFolderClickListener(this);
        adapter.setItems(folders);

        // Matches the ListDialog2 constructor that takes a RecyclerView adapter, so the folders
        // appear in its RecyclerView; context is the one stored in onAttach.
        ListDialog2 dialog = new ListDialog2(context, adapter, titleTextView);
        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void onDetach()
    {
        // Dropping the host references means a tap that arrives after detaching does nothing.
        callback = null;
        context = null;
        super.onDetach();
    }

    @Override
    public void onViewStateChanged(View v, int position)
    {
        if (callback != null)
        {
            // Dismisses before notifying, so the host's handler runs with the picker already
            // closing.
            dismiss();

            String folderIdOrLabel = "";
            // Repeats the member-id check from onCreateDialog so the extra read matches how the
            // list was built: an account with a member id yields EXTRA_KEY_FOLDER_ID, one without
            // yields EXTRA_KEY_FOLDER_NAME, each defaulting to an empty string.
            if (!account.hasNoMemberId())
            {
                folderIdOrLabel = folders.get(position).getExtras().getString("EXTRA_KEY_FOLDER_ID", "");
            }
            else
            {
                folderIdOrLabel = folders.get(position).getExtras().getString("EXTRA_KEY_FOLDER_NAME", "");
            }
            String folderName = folders.get(position).getExtras().getString("EXTRA_KEY_FOLDER_DISPLAY_NAME", "");
            callback.onFolderSelected(folderIdOrLabel, folderName);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if (activity instanceof FolderSelectedListener)
            callback = (FolderSelectedListener) activity;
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

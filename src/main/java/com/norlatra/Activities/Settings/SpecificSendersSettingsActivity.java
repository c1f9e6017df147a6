/*
 * Lists the senders, by email or domain, configured for one member and lets the user add and
 * remove them. SpecificSenderPresenter owns the data and calls back through the
 * SpecificSenderListView methods, which forward each change to SoundItemsAdapter. The adapter is
 * also handed the presenter to report row events. The member id comes from saved state or the
 * intent and is written back in onSaveInstanceState. The action bar's add event is forwarded to
 * the presenter's showAddDialog.
 */
package com.norlatra.Activities.Settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SoundItemsAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.base.notifications.settings.NotificationSettingsRepositoryImpl;
import com.norlatra.base.notifications.senders.SpecificSenderListView;
import com.norlatra.base.notifications.senders.SpecificSenderPresenter;
import com.norlatra.base.notifications.senders.SpecificSenderRepositoryImpl;
import com.norlatra.base.notifications.senders.SpecificSenderView;
import com.telmex.R;

import java.util.List;

public class SpecificSendersSettingsActivity extends BaseSettingsActivity implements SpecificSenderListView, CustomActionBar.OnActionBarEventListener
{
    private SoundItemsAdapter adapter = null;

    /**
     * Typed as the SpecificSenderView interface, so only the methods declared there are reachable
     * from this activity.
     */
    private SpecificSenderView mPresenter;

    /**
     * Kept as a field only so onSaveInstanceState can write it back under the same key getMemberId
     * reads.
     */
    private long mMemberId = -1;

    /**
     * Saved state takes priority over intent extras, and both paths fall back to -1 when the key
     * is absent.
     */
    private long getMemberId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                return -1;
            } else {
                return extras.getLong("member_id_key", -1);
            }
        } else {
            return savedInstanceState.getLong("member_id_key", -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        long memberId = getMemberId(savedInstanceState);
        mMemberId = memberId;
        // Built before setupViews because the adapter takes the presenter. loadData then runs once
        // the adapter exists to receive showItems.
        mPresenter = new SpecificSenderPresenter(new NotificationSettingsRepositoryImpl(), new SpecificSenderRepositoryImpl(), this, memberId);
        setupViews();
        mPresenter.loadData();
    }

    private void setupViews()
    {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_SENDERS, isDarkTheme);
        // Without this registration, onActionBarEvent would never receive the add action.
        actionBar.setOnActionBarEventListener(this);
        actionBar.setOnUpButtonClickListener(v -> onUpClick(v));

        RecyclerView rv_settings = findViewById(R.id.RecyclerViewSettingsList);
        rv_settings.setLayoutManager( new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_settings.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        adapter = new SoundItemsAdapter(mPresenter);
        adapter.setDarkTheme(isDarkTheme);

        rv_settings.setAdapter(adapter);
    }

    private void onUpClick(View v)
    {
        onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong("member_id_key", mMemberId);
    }

    @Override
    public void showDuplicateMessage()
    {
        // A cancelable alert whose OK button only hides the keyboard, leaving the list and the
        // typed text unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(R.string.alert_invalid_email_already_added);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onDuplicateConfirmed(dialog, which));
        builder.create().show();
    }

    private void onDuplicateConfirmed(DialogInterface dialog, int which)
    {
        // Looks up the entry field through the activity's view hierarchy and passes it to
        // hideKeyboard from the base class.
        EditText et_address = findViewById(R.id.et_add_domain_or_email);

        hideKeyboard(et_address);
    }

    @Override
    public void showInvalidMessage()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(R.string.alert_invalid_email_or_domain);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onInvalidConfirmed(dialog, which));
        builder.create().show();
    }

    @Override
    public void onActionBarEvent(CustomActionBar.ActionBarEvent event)
    {
        // Only the ADD_SIGNATURE event opens the add dialog, and other action bar events are
        // ignored.
        if(event == CustomActionBar.ActionBarEvent.ADD_SIGNATURE)
        {
            mPresenter.showAddDialog();
        }
    }

    private void onInvalidConfirmed(DialogInterface dialog, int which)
    {
        EditText et_address = findViewById(R.id.et_add_domain_or_email);

        hideKeyboard(et_address);
    }

    @Override
    public void addItem(TypedItem sender)
    {
        // Forwards a newly accepted sender to the adapter so it appears without reloading the
        // list.
        adapter.addItem(sender);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showItems(List<TypedItem> senders)
    {
        // The whole list is swapped, so a full refresh is needed rather than a per-row
        // notification.
        adapter.setItems(senders);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void insertItem(TypedItem sender, int position)
    {
        // Replaces the row at position in place.
        adapter.replaceItem(sender, position);
    }

    @Override
    public void notifyItemRemoved(int position)
    {
        // Removes the row at that position from the adapter, which is expected to keep its data
        // and display in step.
        adapter.removeItem(position);
    }

    @Override
    public AppCompatActivity getActivity()
    {
        // Returns this activity as the AppCompatActivity that the view interface requires of its
        // implementers.
        return this;
    }
}

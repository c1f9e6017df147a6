/*
 * Lists one member's custom notification sounds and applies the results of a ringtone pick.
 * SoundSettingsPresenter loads the rows and calls back through the SoundsView methods, which
 * forward to SoundItemsAdapter. The adapter is also handed the presenter for row events. A result
 * with request code 23 reaches onActivityResult and becomes either updateSoundSender or
 * onSoundDeleted, each carrying the row's model id and position from the result extras.
 */
package com.norlatra.Activities.Settings;

import android.app.Activity;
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
import com.norlatra.sounds.SoundSettingsPresenter;
import com.norlatra.sounds.SoundsView;
import com.telmex.R;

import java.util.List;

public class SpecificSoundsSettingsActivity extends BaseSettingsActivity implements SoundsView
{
    private SoundItemsAdapter adapter = null;

    private SoundSettingsPresenter presenter;
    /**
     * Holds -1 until read in onCreate. It is saved in onSaveInstanceState so recreation reloads
     * the same member.
     */
    private long memberId = -1;

    /**
     * Saved state takes priority over intent extras, and a missing bundle or key yields -1.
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
        memberId = getMemberId(savedInstanceState);
        // Created before setupViews because the adapter needs it. loadData runs after so showItems
        // finds the adapter ready.
        presenter = new SoundSettingsPresenter(this, memberId);

        setupViews();
        presenter.loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("member_id_key", memberId);
    }

    private void setupViews()
    {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_SOUNDS, isDarkTheme);
        actionBar.setOnUpButtonClickListener(v -> onUpClick(v));

        RecyclerView rv_settings = findViewById(R.id.RecyclerViewSettingsList);
        rv_settings.setLayoutManager( new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_settings.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new SoundItemsAdapter(presenter);
        adapter.setDarkTheme(isDarkTheme);
        rv_settings.setAdapter(adapter);
    }

    private void onUpClick(View v)
    {
        onBackPressed();
    }

    @Override
    public void showDuplicateMessage()
    {
        // A cancelable alert whose OK button only hides the keyboard and changes no data.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setCancelable(true);
        builder.setMessage(R.string.alert_invalid_email_already_added);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onDuplicateConfirmed(dialog, which));
        builder.create().show();
    }

    private void onDuplicateConfirmed(DialogInterface dialog, int which)
    {
        // Fetches the entry field by id from the activity's views for hideKeyboard.
        EditText et_address = findViewById(R.id.et_add_domain_or_email);

        hideKeyboard(et_address);
    }

    @Override
    public void insertItem(TypedItem sender, int pos)
    {
        // Overwrites the row at pos with the updated item rather than inserting a new one.
        adapter.replaceItem(sender, pos);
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

    private void onInvalidConfirmed(DialogInterface dialog, int which)
    {
        EditText et_address = findViewById(R.id.et_add_domain_or_email);

        hideKeyboard(et_address);
    }

    @Override
    public void addItem(TypedItem sender)
    {
        adapter.addItem(sender);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 23 is handled here, and results for any other request code are
        // ignored.
        if(requestCode == 23)
        {
            // A successful result with data updates the row. If the result is OK but data is null,
            // neither branch runs, because the else-if also fails.
            if(resultCode == Activity.RESULT_OK && data != null)
            {
                String uri_string = data.getStringExtra("selected_ringtone");
                String title = data.getStringExtra("selected_ringtone_name");
                // A missing URI extra ends handling, so nothing is updated.
                if(uri_string != null)
                {
                    // "None" and "Default" are shown by their own value instead of a ringtone title
                    if(uri_string.equals("None") || uri_string.equals("Default"))
                    {
                        title = uri_string;
                    }
                    // Missing extras pass through as -1 for both model id and position. For
                    // example, a result without selected_model_position reaches updateSoundSender
                    // with pos -1.
                    long model_id = data.getLongExtra("model_id", -1L);
                    int pos = data.getIntExtra("selected_model_position", -1);
                    // The title is the ringtone's display name, or the literal "None" or "Default"
                    // after the substitution above.
                    presenter.updateSoundSender(model_id, uri_string, title, pos);
                }
            }
            else if(resultCode == 17)
            {
                // Result code 17 reports a deletion for the row named in the extras, and without
                // data nothing happens.
                if(data != null)
                {
                    long model_id = data.getLongExtra("model_id", -1L);
                    int pos = data.getIntExtra("selected_model_position", -1);
                    presenter.onSoundDeleted(model_id, pos);
                }
            }
        }
    }

    @Override
    public void showItems(List<TypedItem> senders)
    {
        adapter.setItems(senders);
        // The whole list is replaced, so every row is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemRemoved(int pos)
    {
        // Drops the row at pos from the adapter, which is how the presenter reflects a deleted
        // sound.
        adapter.removeItem(pos);
    }

    @Override
    public AppCompatActivity getActivity()
    {
        return this;
    }
}

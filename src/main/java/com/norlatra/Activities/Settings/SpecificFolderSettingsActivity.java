/*
 * Shows one member's folder list in a RecyclerView, with FolderSettingsPresenter holding the data
 * and saving it. The member id comes from saved state or the launching intent and is passed into
 * the presenter. The adapter is wired to the presenter, and loadData then fills the list through
 * showFolders. Leaving by back or by the up button calls saveFolders before the activity closes.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.settings.adapter.SettingsAdapter;
import com.norlatra.Adapters.settings.adapter.SettingsItem;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.base.notifications.folders.FolderAdapterView;
import com.norlatra.base.notifications.folders.FolderRepositoryImpl;
import com.norlatra.base.notifications.folders.FolderSettingsPresenter;
import com.norlatra.base.notifications.folders.FolderSettingsView;
import com.norlatra.base.notifications.settings.NotificationSettingsRepositoryImpl;
import com.telmex.R;

import java.util.List;

public class SpecificFolderSettingsActivity extends BaseSettingsActivity implements FolderAdapterView
{
    private SettingsAdapter adapter;
    private FolderSettingsView presenter;
    /**
     * Holds -1 when no id was supplied. It is written to outState so a recreated activity loads
     * the same member.
     */
    private long memberId = -1;

    /**
     * Saved state takes priority over intent extras, because after recreation the saved value is
     * the one last written. Every path falls back to -1, so a fresh launch with no extras yields
     * -1.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_folder_settings);
        memberId = getMemberId(savedInstanceState);
        // The presenter must exist before setupViews, because the adapter is constructed with it.
        presenter = new FolderSettingsPresenter(new NotificationSettingsRepositoryImpl(), new FolderRepositoryImpl(this), this, memberId);
        setupViews();
        // Runs last because its results arrive through showFolders, which needs the adapter
        // already created.
        presenter.loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("member_id_key", memberId);
    }

    private void setupViews()
    {
        CustomActionBar actionBar = findViewById(R.id.cab_specific_folder_settings);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.LIST_OF_SPECIFIC_FOLDERS, isDarkTheme);
        actionBar.setOnUpButtonClickListener(v -> onUpClick(v));

        RecyclerView rv_folders_settings = findViewById(R.id.rv_specific_folder_settings);
        rv_folders_settings.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rv_folders_settings.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new SettingsAdapter(presenter);
        adapter.setDarkTheme(isDarkTheme);
        rv_folders_settings.setAdapter(adapter);
    }

    private void onUpClick(View v)
    {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // Saves before super finishes the activity. The up button also routes through
        // onBackPressed, so both exits persist the folder choices.
        presenter.saveFolders();
        super.onBackPressed();
    }

    @Override
    public void showFolders(List<SettingsItem> items)
    {
        // Hands the presenter's rows to the adapter, replacing whatever it showed before.
        adapter.setItems(items);
    }
}

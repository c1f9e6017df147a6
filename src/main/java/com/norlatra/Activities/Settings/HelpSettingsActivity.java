/*
 * Shows the help screen as a settings list whose rows come from a SupportPresenter. A row tap
 * passes the row's parentId to the presenter. The presenter decides what to open and calls back
 * openContactSupport or openArticles through SupportView. The presenter must exist before
 * initViews, which reads its items.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.zendesk.M2WZendeskSupportActivity;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.presentation.support.SupportContract;
import com.norlatra.presentation.support.SupportPresenter;
import com.norlatra.presentation.support.SupportView;
import com.telmex.R;

public class HelpSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener, SupportView {

    /**
     * Created in onCreate; also decides through isEnabled() whether the up button leaves the
     * screen.
     */
    private SupportContract presenter;

    private void initViews() {

        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compact);
        customActionBar.setTitle(R.string.zendesk_title);
        customActionBar.setOnUpButtonClickListener(v -> {
            onUpClicked(v);
        });

        RecyclerView recyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
        recyclerViewSettingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        SettingsItemAdapter adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        adapter.setCompact(compact);
        // The rows are the presenter's list; this screen builds none of its own.
        adapter.setItems(presenter.getItems());

        recyclerViewSettingsList.setAdapter(adapter);
    }

    private void onUpClicked(View view) {
        // Up only leaves the screen while presenter.isEnabled() is true; otherwise the tap does
        // nothing here.
        if (presenter.isEnabled()) onBackPressed();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        // Only the parentId is passed on, and the presenter maps it to an action.
        presenter.onItemSelected(item.getParentId());
    }

    @Override
    public void openContactSupport() {
        // Starts whatever contact intent BuildConstants.prepareContactUsIntent builds for this
        // activity.
        startActivity(BuildConstants.prepareContactUsIntent(this));
    }

    @Override
    public void openArticles(long... ids) {
        // Opens the help articles for the given section ids with the contact-us button hidden;
        // contacting support goes through openContactSupport instead.
        M2WZendeskSupportActivity.ZendeskSupportBuilder builder = new M2WZendeskSupportActivity.ZendeskSupportBuilder();
        builder.setContactUsButtonVisible(false);
        builder.setSectionIds(ids);
        builder.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        // The presenter comes first because initViews reads presenter.getItems().
        presenter = new SupportPresenter(this);
        initViews();
    }
}

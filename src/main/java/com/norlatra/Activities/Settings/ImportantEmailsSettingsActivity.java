/*
 * Lists three important-email options as settings rows: mail sent only to the user, mail marked
 * high priority and mail marked high urgency. Rows are built once in initViews, each with empty
 * text and an inactive state. No listener is set on the adapter, so the activity handles no row
 * taps itself. The up button goes back.
 */
package com.norlatra.Activities.Settings;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds.MenuIds.NotificationItemKind;
import com.telmex.R;

import java.util.ArrayList;

public class ImportantEmailsSettingsActivity extends BaseSettingsActivity {

    private void initViews() {

        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compact);
        customActionBar.setTitle(R.string.important_emails_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(v -> {
            onUpClicked(v);
        });

        RecyclerView recyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
        recyclerViewSettingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // No setListener call is made on this adapter, unlike the other settings screens, so row
        // taps never reach this activity.
        SettingsItemAdapter adapter = new SettingsItemAdapter(this);

        ArrayList<ItemOptions> items = new ArrayList<>();

        // Only the first row gets top padding; all three start with an empty path and inactive.
        ItemOptions sentToMeOnly = new ItemOptions(NotificationItemKind.ImportantEmailsItems.SENT_TO_ME_ONLY, 3, getString(R.string.important_emails_settings_sent_to_me_only), "", false);
        Bundle extras = new Bundle();
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        sentToMeOnly.setExtras(extras);

        items.add(sentToMeOnly);
        items.add(new ItemOptions(NotificationItemKind.ImportantEmailsItems.HIGH_PRIORITY, 3, getString(R.string.important_emails_settings_with_high_priority_status), "", false));
        items.add(new ItemOptions(NotificationItemKind.ImportantEmailsItems.HIGH_URGENCY, 3, getString(R.string.important_emails_settings_with_high_urgency_status), "", false));

        adapter.setItems(items);
        // Compact mode is applied after the items are set but before the adapter is attached to
        // the list.
        adapter.setCompact(compact);

        recyclerViewSettingsList.setAdapter(adapter);
    }

    /**
     * Up behaves the same as the system back action.
     */
    private void onUpClicked(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        initViews();
    }
}

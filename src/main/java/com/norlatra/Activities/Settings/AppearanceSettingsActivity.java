/*
 * Shows a one-row settings list for the app theme and lets the user change it. The choice is made
 * in a picker dialog, stored through M2WUserSettingsWrapper, and then the screen stack is
 * restarted so the new theme takes effect. onCreate inflates the list and creates the adapter
 * once, and onResume refills the adapter from buildItems each time the screen comes back. Clicking
 * the theme row opens ItemPickerDialogFragment with type 13. onItemChosen handles only that
 * request code: it saves the theme, applies the matching activity style and, after a short delay,
 * recreates this activity and relaunches the task from MainActivity.
 */
package com.norlatra.Activities.Settings;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.telmex.R;

import java.util.ArrayList;

/**
 * Serves both as the row click listener for its adapter and as the result listener for the picker
 * dialog it shows.
 */
public class AppearanceSettingsActivity extends BaseSettingsActivity implements SettingsItemAdapter.SettingsItemListener, ItemPickerDialogFragment.ItemActionListener {

    CustomActionBar actionBar = null;
    /**
     * Created once in setupViews during onCreate. onResume, saveTheme and the click handlers all
     * need it to be non-null, so setupViews must run before the first onResume.
     */
    private SettingsItemAdapter adapter = null;

    private void setupViews() {
        actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compact);
        actionBar.setTitle(R.string.appearance_settings_activity_name);
        actionBar.setOnUpButtonClickListener(this::onUpClicked);

        final RecyclerView recyclerView = findViewById(R.id.RecyclerViewSettingsList);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SettingsItemAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private ArrayList<ItemOptions> buildItems() {

        final ArrayList<ItemOptions> items = new ArrayList<>();
        {
            // The row's second line shows the stored theme's display name, so rebuilding in
            // onResume always reflects the saved value.
            ItemOptions item = new ItemOptions(ItemKinds.FlagIds.THEME,
                                               2,
                                               getString(R.string.appearance_settings_item_themes),
                                               M2WUserSettingsWrapper.getTheme(this).getName(this),
                                               true);
            final Bundle args = new Bundle();
            // Only this first row carries a top padding dimension resource in its extras, under
            // ITEM_ADD_PADDING_TOP.
            args.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
            item.setExtras(args);
            items.add(item);
        }

        return items;
    }

    private void onUpClicked(View view) {
        onBackPressed();
    }

    private void saveTheme(int chosenPosition, String theme) {
        // The picker position is turned back into a Theme through getByPositionInList. The theme
        // string is the label the user picked, and it becomes the row's second line.
        M2WUserSettingsWrapper.setTheme(this, AppPreferences2.Theme.getByPositionInList(chosenPosition));
        adapter.findItemByType(ItemKinds.FlagIds.THEME).setPath(theme);
        // Only the theme row is redrawn, and it is found by its kind rather than by a fixed index.
        adapter.notifyItemChanged(adapter.indexOfType(ItemKinds.FlagIds.THEME));
    }

    private void showThemeDialog() {

        final ArrayList<String> themes = new ArrayList<>();
        final AppPreferences2.Theme[] valuesArray = AppPreferences2.Theme.values();
        for (int i = 0; i < valuesArray.length; i++) {
            // From Android 9 (API 28) on, every Theme value is offered. On older versions SYSTEM
            // is left out, so the list there is one entry shorter.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                themes.add(valuesArray[i].getName(this));
            }
            else if(valuesArray[i] != AppPreferences2.Theme.SYSTEM) {
                themes.add(valuesArray[i].getName(this));
            }
        }

        // The preselected entry is the stored theme's enum ordinal.
        final long chosenPosition = M2WUserSettingsWrapper.getTheme(this).ordinal();

        final ItemPickerDialogFragment itemPickerDialogFragment = new ItemPickerDialogFragment();
        final Bundle args = new Bundle();
        args.putString("ARGS_ITITLE",
                       getResources().getString(R.string.appearance_settings_theme));
        args.putStringArrayList("ARGS_ITEMS", themes);
        // 13 is the request type that onItemChosen checks to recognise this dialog's result.
        args.putInt("ARGS_TYPE", 13);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        itemPickerDialogFragment.setArguments(args);
        itemPickerDialogFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {

        // Only the theme row reacts to clicks.
        if (item.getParentId() == ItemKinds.FlagIds.THEME) {
            showThemeDialog();
        }
    }

    @Override
    public void onItemChosen(int chosenPosition, int requestCode, String item, long userId) {
        if (requestCode == 13) {

            saveTheme(chosenPosition, item);

            // The theme is read back after saving, so the style applied here matches what was just
            // stored.
            final AppPreferences2.Theme currentTheme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());

            if (currentTheme == AppPreferences2.Theme.LIGHT) {
                setTheme(R.style.LightActivity);
            } else if (currentTheme == AppPreferences2.Theme.DARK) {
                setTheme(R.style.DarkActivity);
            } else if (currentTheme == AppPreferences2.Theme.SYSTEM) {
                // For SYSTEM, the night-mode bits of the current configuration decide: night yes
                // gives the dark style, and night no or undefined gives the light one.
                final int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (uiMode) {
                    case Configuration.UI_MODE_NIGHT_YES: {
                        setTheme(R.style.DarkActivity);
                    }
                    break;

                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_UNDEFINED: {
                        setTheme(R.style.LightActivity);
                    }
                    break;
                }
            }

            // The recreate and task restart are posted 100 ms later on the main looper instead of
            // running inline inside the dialog callback.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         AppearanceSettingsActivity.this.recreate();
                                         // Restart the task from the main screen so the new theme is applied everywhere
                                         TaskStackBuilder.create(AppearanceSettingsActivity.this)
                                                         .addNextIntent(new Intent(AppearanceSettingsActivity.this, MainActivity.class))
                                                         .startActivities();
                                     }
                                 },
                                 100);
        }
    }

    /**
     * Position-only results are not used by this screen.
     */
    @Override
    public void onPositionChosen(int chosenPosition, int requestCode) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The row list is rebuilt on every resume, so a theme stored elsewhere shows up when the
        // user returns.
        adapter.setItems(buildItems());
        adapter.setCompact(compact);
        adapter.notifyDataSetChanged();
    }
}

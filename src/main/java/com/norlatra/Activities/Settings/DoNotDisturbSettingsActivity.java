/*
 * Keeps a do-not-disturb schedule editable as a four-row settings list: an on/off switch, a start
 * time, an end time and a mode. onCreate recovers the member id, builds a DoNotDisturbPresenter
 * for it, lays out the rows and then asks the presenter to load. The presenter answers through
 * onSettingsLoaded, which fills every row. Row taps open a time picker or a mode picker. Their
 * results return through onTimeSet and onItemChosen, which hand the new value to the presenter and
 * rewrite the matching row's text. Times pass between presenter and pickers as milliseconds since
 * midnight.
 */
package com.norlatra.Activities.Settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.Fragments.TimePickerFragment;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.ItemKinds.MenuIds.NotificationItemKind;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.base.notifications.donotdisturb.DoNotDisturbCallback;
import com.norlatra.base.notifications.donotdisturb.DoNotDisturbPresenter;
import com.norlatra.base.notifications.donotdisturb.DoNotDisturbView;
import com.norlatra.base.notifications.settings.NotificationSettingsRepositoryImpl;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.norlatra.listeners.ReorderListener;
import com.norlatra.util.LocaleUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Do-not-disturb settings screen. It shows an on/off switch plus from, to and mode rows. The
 * presenter pushes stored values in through onSettingsLoaded. Time picker results come back
 * through onTimeSet and mode picker results through onItemChosen.
 */
public class DoNotDisturbSettingsActivity extends BaseSettingsActivity
        implements SettingsItemAdapter.SettingsItemListener,
        DoNotDisturbCallback, ReorderListener, ItemPickerDialogFragment.ItemActionListener {

    /**
     * Member whose settings are edited, or -1 when neither the saved state nor the launching
     * intent carries one. onSaveInstanceState writes it back so a recreated screen keeps it.
     */
    private long memberId;
    /**
     * Created in onCreate before initViews, because initViews already reads the switch state from
     * it.
     */
    private DoNotDisturbView presenter;
    /**
     * Null until initViews runs, yet onTimeSet, onItemClick, onSettingsLoaded and
     * applyModeSelection all dereference it.
     */
    private SettingsItemAdapter adapter = null;

    /**
     * Saved state is checked before the intent, so after recreation the value written by
     * onSaveInstanceState is used. Both paths fall back to -1 when the key is absent.
     */
    private long readMemberId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                return -1;
            } else {
                return extras.getLong("member_id_key", -1);
            }
        } else {
            return savedInstanceState.getLong("member_id_key", -1);
        }
    }

    private void initViews() {
        CustomActionBar actionBar = findViewById(R.id.CustomActionBar);
        actionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compact);
        actionBar.setTitle(R.string.smart_notification_settings_do_not_disturb);
        actionBar.setOnUpButtonClickListener(v -> {
            onUpClicked(v);
        });

        RecyclerView recyclerViewSettingsList = findViewById(R.id.RecyclerViewSettingsList);
        recyclerViewSettingsList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SettingsItemAdapter(this);
        adapter.setCompact(compact);
        adapter.setListener(this);

        ArrayList<ItemOptions> items = new ArrayList<>();

        // The switch row starts from presenter.isDoNotDisturb() before loadData has run;
        // onSettingsLoaded later overwrites its active flag with the stored value.
        ItemOptions doNotDisturbItem = new ItemOptions(NotificationItemKind.DoNotDisturbItems.ENABLED, 4, getString(R.string.notifications_settings_item_do_not_disturb), getString(R.string.settings_on), presenter.isDoNotDisturb());
        Bundle extras = new Bundle();
        // Only the switch row gets both top and bottom padding and the one-line switch background.
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        extras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        doNotDisturbItem.setExtras(extras);

        // The from, to and mode rows start with an empty path; onSettingsLoaded fills in their
        // text once data has loaded.
        ItemOptions fromItem = new ItemOptions(NotificationItemKind.DoNotDisturbItems.FROM, 2, getString(R.string.smart_notification_settings_do_not_disturb_from), "", false);

        // this bundle is never attached to an item
        extras = new Bundle();
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);

        ItemOptions toItem = new ItemOptions(NotificationItemKind.DoNotDisturbItems.TO, 2, getString(R.string.smart_notification_settings_do_not_disturb_to), "", false);

        extras = new Bundle();
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        // Only the to and mode rows end up with a top-padding bundle attached.
        toItem.setExtras(extras);

        ItemOptions modeItem = new ItemOptions(NotificationItemKind.DoNotDisturbItems.MODE, 2, getString(R.string.smart_notification_settings_do_not_disturb_mode), "", false);

        extras = new Bundle();
        extras.putInt("ITEM_ADD_PADDING_TOP", R.dimen.activity_settings_item_first_padding);
        modeItem.setExtras(extras);

        // Only from and to follow the switch here; the mode row is hidden with them later, in
        // onItemClick and onSettingsLoaded.
        fromItem.setVisible(doNotDisturbItem.isActive());
        toItem.setVisible(doNotDisturbItem.isActive());

        items.add(doNotDisturbItem);
        items.add(fromItem);
        items.add(toItem);
        items.add(modeItem);

        // Row order is switch, from, to, mode; the callbacks below find rows by parentId, not by
        // position.
        adapter.setItems(items);
        recyclerViewSettingsList.setAdapter(adapter);
    }

    private void onUpClicked(View view) {
        onBackPressed();
    }

    @SuppressLint("DefaultLocale")
    private String formatTime(int hours, int minutes) {
        String output = "";

        final Locale locale = LocaleUtils.getLocale();

        // Today's date at the given hour and minute is built only to look up the locale's AM/PM
        // marker; the printed digits come straight from the arguments.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        final Calendar localeCalendar = Calendar.getInstance(locale);

        Date date = new Date();
        date.setTime(calendar.getTimeInMillis());

        localeCalendar.setTime(date);

        // The 24-hour branch prints hours as given, and %2d pads a single digit with a space, so
        // (9, 5) gives " 9:05".
        if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) {
            output = String.format("%2d:%02d", hours, minutes);
        } else {
            // Hour 0 shows as 12 and hours above 12 drop by 12. So (0, 5) prints "12:05" and (13,
            // 7) prints " 1:07", each followed by the AM/PM name for that time in the app locale.
            output = String.format("%2d:%02d %s", hours == 0 ? 12 : (hours > 12 ? hours - 12 : hours), minutes, localeCalendar.getDisplayName(Calendar.AM_PM, Calendar.LONG, locale));
        }

        return output;
    }

    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    private String formatDuration(long duration) {
        String output = "";
        if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext())) {
            // Splits a millisecond offset into whole hours and leftover minutes: 27,000,000 ms is
            // 7 hours and 450 − 420 = 30 minutes, printed "07:30".
            output = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration), TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)));
        } else {

            final Calendar localeCalendar = Calendar.getInstance(LocaleUtils.getLocale());

            Date date = new Date();
            date.setTime(duration);

            localeCalendar.setTime(date);

            Time time = null;

            long millis = duration;

            localeCalendar.setTimeInMillis(millis);

            int hours = (int) TimeUnit.MILLISECONDS.toHours(millis);
            int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)));

            // The 12-hour branch puts the same hours and minutes into a java.sql.Time and formats
            // it with "h:mm a" in the default locale. In an English default locale, 27,000,000 ms
            // gives "7:30 AM".
            time = new Time(hours, minutes, 0);

            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");

            output = sdf.format(time);
        }
        return output;
    }

    /**
     * Takes a position in the picker list and turns it into a NotificationMode. It stores the
     * position through the presenter, then rewrites only the mode row's text and redraws just that
     * row via indexOfType.
     */
    private void applyModeSelection(int mode) {
        AppPreferences2.NotificationMode currentMode = AppPreferences2.NotificationMode.getByPositionInList(mode);

        presenter.setMode(mode);
        adapter.findItemByType(NotificationItemKind.DoNotDisturbItems.MODE).setPath(currentMode.getName(this));
        adapter.notifyItemChanged(adapter.indexOfType(NotificationItemKind.DoNotDisturbItems.MODE));
    }

    private void showModePicker(ItemOptions item) {
        ArrayList<String> items = new ArrayList<>();

        // Names are listed in NotificationMode.values() order; the chosen position is later passed
        // to getByPositionInList.
        for (AppPreferences2.NotificationMode mode : AppPreferences2.NotificationMode.values()) {
            items.add(mode.getName(this));
        }

        String currentPicked = item.getPath();
        int selectedIndex = 0;

        // Preselects the entry whose name equals the row's current text. With no match, such as
        // the empty text before onSettingsLoaded, index 0 stays selected.
        for (int i = 0; i < items.size(); i++) {
            if (currentPicked.equals(items.get(i))) {
                selectedIndex = i;
                break;
            }
        }

        ItemPickerDialogFragment fragmentAlert = new ItemPickerDialogFragment();

        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.smart_notification_settings_do_not_disturb_mode));
        args.putStringArrayList("ARGS_ITEMS", items);
        // Type 0 comes back as itemType 0 in onItemChosen, which routes it to applyModeSelection.
        args.putInt("ARGS_TYPE", 0);

        args.putLong("ARGS_CHOSEN_POSITION", (long) selectedIndex);

        fragmentAlert.setArguments(args);
        fragmentAlert.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_list);

        memberId = readMemberId(savedInstanceState);
        // The presenter is bound to the member id read just above, so readMemberId must run first.
        presenter = new DoNotDisturbPresenter(new NotificationSettingsRepositoryImpl(), this, memberId);

        initViews();

        // Runs after initViews because onSettingsLoaded walks the adapter's items.
        presenter.loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key readMemberId looks for, so the id survives recreation even without the
        // intent.
        outState.putLong("member_id_key", memberId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPositionChosen(int hourOfDay, int minute) {

    }

    @Override
    public void onTimeSet(int hourOfDay, int minute, int type) {
        // type 0 is the start time picker, type 1 the end time picker
        switch (type) {
            case 0:
                for (ItemOptions item : adapter.getItems()) {
                    if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.FROM) {
                        item.setPath(formatTime(hourOfDay, minute));
                        // Stored as milliseconds since midnight: 22:15 is 1,335 minutes, or
                        // 80,100,000 ms. Every row whose parentId is FROM is updated, and the list
                        // built in initViews holds one.
                        long duration = (TimeUnit.MINUTES.toMillis(hourOfDay * 60 + minute));
                        Logger.logVerbose("onTimeSelected", "onTimeSelected 1 " + duration);
                        presenter.setStartTime(duration);
                    }
                }
                break;
            case 1:
                for (ItemOptions item : adapter.getItems()) {
                    if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.TO) {
                        item.setPath(formatTime(hourOfDay, minute));
                        long duration = (TimeUnit.MINUTES.toMillis(hourOfDay * 60 + minute));
                        Logger.logVerbose("onTimeSelected", "onTimeSelected 1 " + duration);
                        presenter.setEndTime(duration);
                    }
                }
                break;
        }
        // One full refresh follows either case; an unknown type changes no row but still
        // refreshes.
        adapter.notifyDataSetChanged();
        Logger.logVerbose("onTimeSelected", "onTimeSelected" + hourOfDay + ":" + minute);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, ItemOptions item) {
        if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.ENABLED) {
            // The row's active flag is taken as the new enabled state, and every other row, mode
            // included, is shown or hidden to match.
            presenter.setEnabled(item.isActive());
            for (ItemOptions other : adapter.getItems()) {
                if (other.getParentId() != NotificationItemKind.DoNotDisturbItems.ENABLED) {
                    other.setVisible(item.isActive());
                }
            }
            adapter.notifyDataSetChanged();
        } else if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.FROM) {
            // Converts the stored start offset back to the picker's hour and minute: 80,100,000 ms
            // opens at hour 22 and minute 1,335 − 1,320 = 15.
            long duration = presenter.getStartTime();
            // Picker type 0 reports back through case 0 of onTimeSet.
            TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(
                    (int) TimeUnit.MILLISECONDS.toHours(duration),
                    (int) (TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))),
                    0, compact);
            timePickerFragment.show(getSupportFragmentManager(), getString(R.string.smart_notification_settings_do_not_disturb_from));
        } else if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.TO) {
            // The end offset is split into hour and minute the same way before the end picker
            // opens.
            long duration = presenter.getEndTime();
            // Picker type 1 reports back through case 1 of onTimeSet.
            TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(
                    (int) TimeUnit.MILLISECONDS.toHours(duration),
                    (int) (TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration))),
                    1, compact);
            timePickerFragment.show(getSupportFragmentManager(), getString(R.string.smart_notification_settings_do_not_disturb_to));
        } else if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.MODE) {
            showModePicker(item);
        }
    }

    @Override
    public void onSettingsLoaded(NotificationSettings settings) {
        // Visibility of the from, to and mode rows follows the stored enabled flag. Loaded times
        // are shown with formatDuration, while times picked on this screen are shown with
        // formatTime.
        for (ItemOptions item : adapter.getItems()) {
            if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.ENABLED) {
                item.setActive(settings.isDoNotDisturbEnabled());
            } else if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.FROM) {
                item.setVisible(settings.isDoNotDisturbEnabled());
                item.setPath(formatDuration(settings.getDoNotDisturbFrom()));
            } else if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.TO) {
                item.setVisible(settings.isDoNotDisturbEnabled());
                item.setPath(formatDuration(settings.getDoNotDisturbTo()));
            } else if (item.getParentId() == NotificationItemKind.DoNotDisturbItems.MODE) {
                item.setVisible(settings.isDoNotDisturbEnabled());
                // Mode text is looked up from the stored list position, the same position
                // applyModeSelection passes to the presenter.
                item.setPath(AppPreferences2.NotificationMode.getByPositionInList(settings.getDoNotDisturbMode()).getName(Mail2WorldApplication.getAppContext()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChosen(int position, int itemType, String item, long resultCode) {
        // Only item type 0, the mode picker opened by showModePicker, is handled; other types are
        // ignored.
        switch (itemType) {
            case 0:
                applyModeSelection(position);
                break;
        }
    }
}

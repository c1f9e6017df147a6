/*
 * Shows the mail settings screen as one RecyclerView list of ItemOptions rows. buildSettingsItems
 * rebuilds that list from the stored user settings on every resume, calling five section builders
 * in a fixed order. Every tap arrives in onItemClick, which dispatches on the row's parent id.
 * Toggle rows write item.isActive() through M2WUserSettingsWrapper, navigation rows start another
 * settings activity, and choice rows open an ItemPickerDialogFragment whose result comes back
 * through onItemChosen, keyed by an integer dialog type. Clearing search history runs through a
 * ConfirmDialog, then onConfirm, then a worker thread that posts its outcome to uiHandler;
 * setupList must run in onCreate before onResume touches settingsAdapter.
 */
package com.norlatra.Activities.Settings;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.norlatra.Adapters.SettingsItemAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.Fragments.ClearHistoryDialog;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.data.SearchTipsModel;
import com.norlatra.Model.items.settings.ItemOptions;
import com.norlatra.Model.items.settings.ids.SettingIds;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.InitialSynchronizationService;
import com.norlatra.Services.MessagesSyncService;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.dialogs.ConfirmDialog;
import com.norlatra.dialogs.ItemPickerDialogFragment;
import com.norlatra.dialogs.MoveSelectedDialogFragment;
import com.norlatra.prefetch.MessageContentDownloaderService;
import com.norlatra.sendmessage.SendMessagesService;
import com.norlatra.util.LocaleUtils;
import com.norlatra.util.Logger;
import com.norlatra.util.ShortcutUtils;
import com.telmex.R;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives row clicks from the adapter, chosen values from picker dialogs and confirmations from
 * ConfirmDialog, so all three result paths end in methods of this one activity.
 */
public class MailSettingsActivity extends BaseSettingsActivity implements
        SettingsItemAdapter.SettingsItemListener, ItemPickerDialogFragment.ItemActionListener, ConfirmDialog.ConfirmListener {

    /**
     * Created in setupList during onCreate and reused for the life of the activity. Every method
     * that reads or notifies it assumes onCreate has already run.
     */
    private SettingsItemAdapter settingsAdapter = null;
    /**
     * Each of the three section lists is cleared at the start of buildSettingsItems. The
     * replaceSectionWith methods splice its rows into the adapter in place of a single placeholder
     * row.
     */
    private ArrayList<ItemOptions> sectionItemsA = new ArrayList<>();
    private ArrayList<ItemOptions> sectionItemsB = new ArrayList<>();
    private ArrayList<ItemOptions> sectionItemsC = new ArrayList<>();

    /**
     * Created on the main thread in onCreate. The worker thread that clears search history posts
     * its toasts through it, and onDestroy drops whatever is still queued.
     */
    private Handler uiHandler;
    /**
     * Holds the clear-history ConfirmDialog while it is shown. It is set back to null on dismiss,
     * so a repeated tap replaces the dialog rather than stacking a second one.
     */
    private DialogFragment confirmationDialog;

    /**
     * Called from onConfirm. The deletion runs on a new thread so the main thread is not blocked,
     * and the outcome returns to the UI only through uiHandler.
     */
    private void clearSearchHistory() {
        new Thread(() -> clearSearchHistoryInBackground()).start();
    }

    @Override
    public void dismissConfirmationDialog() {
        // The base class keeps its own confirmation dialog; both are closed.
        super.dismissConfirmationDialog();
        // The null check makes repeated dismiss calls harmless. dismissAllowingStateLoss lets the
        // dialog close even after the activity's state has been saved.
        if (confirmationDialog != null) {
            confirmationDialog.dismissAllowingStateLoss();
            confirmationDialog = null;
        }
    }

    /**
     * Swaps the one row of type SECTION_B for every row in sectionItemsB at the same position. The
     * removal is notified first, then the insertion range. Example: placeholder at index 5 and
     * three section rows gives notifyItemRemoved(5), then notifyItemRangeInserted(5, 3) for
     * indexes 5 to 7.
     */
    private void replaceSectionWithB() {
        int index = settingsAdapter.indexOfType(SettingIds.MenuIds.SECTION_B);
        settingsAdapter.getItems().remove(index);
        settingsAdapter.notifyItemRemoved(index);
        settingsAdapter.getItems().addAll(index, sectionItemsB);
        settingsAdapter.notifyItemRangeInserted(index, sectionItemsB.size());
    }

    /**
     * Does the same swap as replaceSectionWithB, with the SECTION_A placeholder and sectionItemsA.
     * The remove and insert notifications keep the adapter's positions consistent with its backing
     * list.
     */
    private void replaceSectionWithA() {
        int index = settingsAdapter.indexOfType(SettingIds.MenuIds.SECTION_A);
        settingsAdapter.getItems().remove(index);
        settingsAdapter.notifyItemRemoved(index);
        settingsAdapter.getItems().addAll(index, sectionItemsA);
        settingsAdapter.notifyItemRangeInserted(index, sectionItemsA.size());
    }

    /**
     * Here the MORE row is the placeholder, and it is replaced by sectionItemsC at its own index.
     */
    private void replaceSectionWithC() {
        int index = settingsAdapter.indexOfType(SettingIds.MenuIds.MORE);
        settingsAdapter.getItems().remove(index);
        settingsAdapter.notifyItemRemoved(index);
        settingsAdapter.getItems().addAll(index, sectionItemsC);
        settingsAdapter.notifyItemRangeInserted(index, sectionItemsC.size());
    }

    private void setupList() {
        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        // compactMode comes from BaseSettingsActivity. The same flag is later passed to the
        // adapter in onResume, so the bar and the rows use the same density.
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.SETTINGS, compactMode);
        customActionBar.setTitle(R.string.mail_settings_activity_name);
        customActionBar.setOnUpButtonClickListener(view -> onUpButtonClicked(view));

        RecyclerView list = findViewById(R.id.RecyclerViewSettingsList);
        // A vertical, non-reversed layout, so list order equals the order in which
        // buildSettingsItems appends rows.
        list.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Keeps up to 50 off-screen row views cached instead of rebinding them while scrolling.
        list.setItemViewCacheSize(50);

        // The listener must be set before rows are bound, because onItemClick drives every action
        // on this screen.
        settingsAdapter = new SettingsItemAdapter(this);
        settingsAdapter.setListener(this);
        list.setAdapter(settingsAdapter);
    }

    /**
     * Builds a fresh row list whose order is the on-screen order: general, message list, message,
     * compose, data usage. The section lists are cleared first because this runs on every resume
     * and again after the undo toggle, and earlier rows must not accumulate.
     */
    private ArrayList<ItemOptions> buildSettingsItems() {
        sectionItemsA.clear();
        sectionItemsB.clear();
        sectionItemsC.clear();

        ArrayList<ItemOptions> items = new ArrayList<>();

        addGeneralItems(items);

        addMessageListItems(items);

        addMessageItems(items);

        addComposeItems(items);

        addDataUsageItems(items);

        return items;
    }

    /**
     * Runs on the worker thread. If clearTips returns true, the success toast is posted and the
     * method returns. Otherwise the model is handed to showClearResultMessage. Both paths post
     * through uiHandler because toasts must be shown on the main thread.
     */
    private void clearSearchHistoryInBackground() {
        SearchTipsModel tipsModel = new SearchTipsModel(this);
        if (tipsModel.clearTips()) {
            uiHandler.post(() -> showHistoryClearedToast());
            return;
        }

        uiHandler.post(() -> showClearResultMessage(tipsModel));
    }

    /**
     * The action bar's up button behaves exactly like the system back button.
     */
    private void onUpButtonClicked(View view) {
        onBackPressed();
    }

    private void showHistoryClearedToast() {
        showMessage(getString(R.string.mail_settings_search_history_removed), Toast.LENGTH_LONG);
    }

    /**
     * Shows the model's error message. If that message is null or only whitespace, the success
     * text is shown instead. Example: "  " trims to an empty string, so the search-history-removed
     * text appears.
     */
    private void showClearResultMessage(SearchTipsModel tipsModel) {
        String message = tipsModel.getErrorMessage();
        if (message == null || message.trim().isEmpty()) {
            message = getResources().getString(R.string.mail_settings_search_history_removed);
        }

        showMessage(message, Toast.LENGTH_LONG);
    }

    /**
     * Labels are added in enum declaration order, so list position i corresponds to ordinal i.
     * chosenPosition is the current language's ordinal, so the picker can mark it. ARGS_TYPE 1
     * sends the result to applyAppLanguage through onItemChosen.
     */
    private void showLanguageDialog() {
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < AppPreferences2.Language.values().length; i++) {
            array.add(AppPreferences2.Language.values()[i].getName(Mail2WorldApplication.getAppContext()));
        }
        long chosenPosition = M2WUserSettingsWrapper.getAppLanguage(this).ordinal();
        ItemPickerDialogFragment pickerFragment = new ItemPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_language_dialog_title));
        args.putStringArrayList("ARGS_ITEMS", array);
        args.putInt("ARGS_TYPE", 1);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        pickerFragment.setArguments(args);
        pickerFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    /**
     * Stores the AutoAdvance value for the chosen position, then writes the chosen label into the
     * row's second line and refreshes only that row. Without notifyItemChanged the old label would
     * stay visible until the next resume.
     */
    private void applyAutoAdvance(int position, String value) {
        M2WUserSettingsWrapper.setAutoAdvance(this, AppPreferences2.AutoAdvance.getByPositionInList(position));

        ItemOptions item = settingsAdapter.findItemByType(SettingIds.MenuIds.AUTO_ADVANCE);
        item.setPath(value);
        int index = settingsAdapter.indexOfType(SettingIds.MenuIds.AUTO_ADVANCE);
        settingsAdapter.notifyItemChanged(index);
    }

    /**
     * Follows the same steps as applyAutoAdvance for the sender avatar row. It also calls the base
     * activity's notifySettingsChanged after the row is refreshed.
     */
    private void applyAvatarSize(int position, String value) {
        M2WUserSettingsWrapper.setUserAvatarSize(this, AppPreferences2.AvatarSize.getByPositionInList(position));
        ItemOptions item = settingsAdapter.findItemByType(SettingIds.MenuIds.SENDER_AVATAR);
        item.setPath(value);
        int index = settingsAdapter.indexOfType(SettingIds.MenuIds.SENDER_AVATAR);
        settingsAdapter.notifyItemChanged(index);
        notifySettingsChanged();
    }

    /**
     * The five background services are stopped before the languages are compared, so they are
     * stopped even when the chosen language equals the current one.
     */
    private void applyAppLanguage(int position) {
        stopService(new Intent(this, AttachmentDownloaderService.class));
        stopService(new Intent(this, MessageContentDownloaderService.class));
        stopService(new Intent(this, InitialSynchronizationService.class));
        stopService(new Intent(this, SendMessagesService.class));
        stopService(new Intent(this, MessagesSyncService.class));
        AppPreferences2.Language currentLanguage = M2WUserSettingsWrapper.getAppLanguage(this);
        AppPreferences2.Language newLanguage = AppPreferences2.Language.getByPositionInList(position);
        // Choosing the language already in use ends here: nothing is saved, and neither the
        // shortcuts nor the UI are rebuilt.
        if (currentLanguage.equals(newLanguage)) {
            return;
        }
        Logger.logVerbose("AppLanguage!", "setAppLanguage " + newLanguage);
        M2WUserSettingsWrapper.setAppLanguage(this, newLanguage);

        ItemOptions languageMenuItem = settingsAdapter.findItemByType(SettingIds.MenuIds.LANGUAGE);
        // Updates the language row only when the adapter currently holds one.
        if (languageMenuItem != null) {
            languageMenuItem.setPath(newLanguage.getName(Mail2WorldApplication.getAppContext()));
            int index = settingsAdapter.indexOfType(SettingIds.MenuIds.LANGUAGE);
            settingsAdapter.notifyItemChanged(index);
        }

        // Applies the new locale and country to the application context, so later string lookups
        // use the new language.
        AppUtils.setAppLanguage(Mail2WorldApplication.getAppContext(), newLanguage.getLocale(), newLanguage.getCountry());

        // App shortcuts exist only from API 25 (N_MR1) on, so they are rebuilt with the new labels
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutUtils.createShortcuts();
        }

        // The locale now returned by LocaleUtils is passed on to the support SDK so its screens
        // follow the app language.
        Locale locale = LocaleUtils.getLocale();
        ZendeskConfig.INSTANCE.setDeviceLocale(locale);

        // Restart the UI so the new language takes effect
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // After a 100 ms delay on the main looper, this activity is recreated and a new task stack
        // starting at MainActivity is launched, so both screens are redrawn in the new language.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recreate();
                TaskStackBuilder.create(MailSettingsActivity.this)
                        .addNextIntent(new Intent(MailSettingsActivity.this, MainActivity.class))
                        .startActivities();
            }
        }, 100);
    }

    /**
     * Stores the UndoTimer value for the chosen position and relabels the UNDO_TIMER row. That row
     * exists only while undo is allowed, and this picker can only be opened from it.
     */
    private void applyUndoTimer(int position, String value) {
        M2WUserSettingsWrapper.setUndoTimer(this, AppPreferences2.UndoTimer.getByPositionInList(position));

        ItemOptions item = settingsAdapter.findItemByType(SettingIds.MenuIds.UNDO_TIMER);
        item.setPath(value);
        int index = settingsAdapter.indexOfType(SettingIds.MenuIds.UNDO_TIMER);
        settingsAdapter.notifyItemChanged(index);
    }

    /**
     * Appends the compose section: a hidden header, then five toggle rows. Only the last row, high
     * urgency, gets the closing-row extras.
     */
    private void addComposeItems(ArrayList<ItemOptions> items) {
        // Section headers use id -1, so onItemClick matches no branch for them. They start hidden.
        ItemOptions header = new ItemOptions(
                -1,
                1,
                getString(R.string.settings_activity_compose_part_title),
                "",
                false
        );
        header.setVisible(false);

        // The adapter reads these keys to style the header. The three int values are resource ids,
        // and the typeface value is an asset path.
        Bundle headerExtras = new Bundle();
        headerExtras.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        headerExtras.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        headerExtras.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        headerExtras.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        header.setExtras(headerExtras);
        items.add(header);

        // Type 3 rows carry a toggle whose initial state is the stored setting. onItemClick writes
        // item.isActive() back for each id.
        items.add(new ItemOptions(SettingIds.MenuIds.SHOW_CC_BCC, 3, getString(R.string.mail_settings_show_cc_bcc), "", M2WUserSettingsWrapper.getIsShowCcBcc(this)));
        items.add(new ItemOptions(SettingIds.MenuIds.BCC_MYSELF, 3, getString(R.string.mail_settings_always_bcc_myself), "", M2WUserSettingsWrapper.getIsBccMyself(this)));
        items.add(new ItemOptions(SettingIds.MenuIds.READ_RECEIPT, 3, getString(R.string.mail_settings_always_request_read_receipt), "", M2WUserSettingsWrapper.getIsAlwaysRequestReadReceipt(this)));


        // The closing-row extras give the section's last row the switch-row background and extra
        // bottom padding, which mark where the section ends.
        Bundle lastRowExtras = new Bundle();
        lastRowExtras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        lastRowExtras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);

        items.add(new ItemOptions(SettingIds.MenuIds.AUTO_DETECT_MISSING_ATTACHMENTS, 3, getString(R.string.mail_settings_auto_detect_missing_attachments), "", M2WUserSettingsWrapper.getIsAutoDetectMissingAttachments(this)));
        ItemOptions high_urgency = new ItemOptions(SettingIds.MenuIds.AUTO_DETECT_HIGH_URGENCY, 3, getString(R.string.mail_settings_auto_detect_high_urgency), "", M2WUserSettingsWrapper.getIsAutoDetectHighUrgency(this));
        high_urgency.setExtras(lastRowExtras);
        items.add(high_urgency);
    }

    /**
     * Appends the data-usage section: a hidden header and a single prefetch row. That row is also
     * the section's last row, so it carries the closing-row extras.
     */
    private void addDataUsageItems(ArrayList<ItemOptions> items) {
        ItemOptions header = new ItemOptions(
                -1,
                1,
                getString(R.string.settings_activity_data_usage_part_title),
                "",
                false
        );
        header.setVisible(false);

        Bundle headerExtras = new Bundle();
        headerExtras.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        headerExtras.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        headerExtras.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        headerExtras.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        header.setExtras(headerExtras);
        items.add(header);

        Bundle lastRowExtras = new Bundle();
        lastRowExtras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        lastRowExtras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);

        // Type 7 rows show a title, a description line and a toggle. The toggle starts from the
        // stored prefetch setting, and onItemClick writes it back.
        ItemOptions prefetch = new ItemOptions(SettingIds.MenuIds.PREFETCH_EMAILS, 7, getString(R.string.mail_settings_pre_fetch_emails), getString(R.string.mail_settings_pre_fetch_emails_desc), M2WUserSettingsWrapper.getIsPrefetchEmails(this));
        prefetch.setExtras(lastRowExtras);
        items.add(prefetch);
    }

    /**
     * Appends the general section: a hidden header, then the notifications, signatures, badge
     * counter, clear search history, confirmation and language rows.
     */
    private void addGeneralItems(ArrayList<ItemOptions> items) {
        ItemOptions header = new ItemOptions(
                -1,
                1,
                getString(R.string.settings_activity_general_part_title),
                "",
                false
        );
        header.setVisible(false);
        Bundle headerExtras = new Bundle();
        headerExtras.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        headerExtras.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        headerExtras.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        headerExtras.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        header.setExtras(headerExtras);
        items.add(header);

        // A plain type 1 row with no value line. Tapping it opens NotificationsSettingsActivity.
        items.add(new ItemOptions(
                SettingIds.MenuIds.NOTIFICATIONS,
                1,
                getString(R.string.mail_settings_notifications),
                "",
                false
        ));

        Bundle lastRowExtras = new Bundle();
        lastRowExtras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        lastRowExtras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        // The signatures row shows which mode is stored: a per-account label when the flag is
        // true, otherwise the all-accounts label.
        String value = M2WUserSettingsWrapper.getSignatureSetting() ? getString(R.string.sync_settings_customize_per_account) : getString(R.string.sync_settings_all_account);
        ItemOptions signatures = new ItemOptions(SettingIds.MenuIds.SIGNATURES, 2, getString(R.string.mail_settings_signatures),
                value, false);
        items.add(signatures);

        String syncFrequencyValue = getString(R.string.sync_settings_all_account);

        ItemOptions syncFrequency = new ItemOptions(SettingIds.MenuIds.SYNC_FREQUENCY, 2, getString(R.string.mail_settings_vacation_sync_frequency),
                syncFrequencyValue, false);

        // BadgeCounterSettingsActivity.java
        items.add(new ItemOptions(SettingIds.MenuIds.BADGE_COUNTER, 1, getString(R.string.mail_settings_vacation_badge_counter), "", false));
        // The clear search history row opens a confirmation dialog rather than clearing at once.
        items.add(new ItemOptions(SettingIds.MenuIds.CLEAR_SEARCH_HISTORY, 2, getString(R.string.mail_settings_clear_search_history), getString(R.string.mail_settings_clear_search_history_desc), false));
        items.add(new ItemOptions(SettingIds.MenuIds.CONFIRMATION, 2, getString(R.string.mail_settings_confirmation), getString(R.string.mail_settings_confirmation_desc), false));

        // The language row shows the current language name in its second line. It closes the
        // general section, so it takes lastRowExtras.
        ItemOptions language = new ItemOptions(
                SettingIds.MenuIds.LANGUAGE,
                2,
                getString(R.string.mail_settings_language),
                M2WUserSettingsWrapper.getAppLanguage(this).getName(this),
                false
        );
        language.setExtras(lastRowExtras);
        items.add(language);
    }

    /**
     * Appends the message section: a hidden header, then the autofit, allow undo, optional undo
     * timer, auto advance, quick reply, hide top header and hide quoted text rows.
     */
    private void addMessageItems(ArrayList<ItemOptions> items) {
        ItemOptions header = new ItemOptions(
                -1,
                1,
                getString(R.string.settings_activity_message_part_title),
                "",
                false
        );
        header.setVisible(false);

        Bundle headerExtras = new Bundle();
        headerExtras.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        headerExtras.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        headerExtras.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        headerExtras.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        header.setExtras(headerExtras);
        items.add(header);

        items.add(new ItemOptions(SettingIds.MenuIds.AUTOFIT_MESSAGES, 3, getString(R.string.mail_settings_auto_fit_message), "", M2WUserSettingsWrapper.getIsAutofitMessages(this)));

        ItemOptions allowUndo = new ItemOptions(SettingIds.MenuIds.ALLOW_UNDO, 3, getString(R.string.general_settings_item_allow_undo), "", M2WUserSettingsWrapper.getIsAllowUndoActions(this));
        items.add(allowUndo);

        // The undo timer row shows the stored timer's name. Toggling ALLOW_UNDO rebuilds the whole
        // list, so the check below adds or drops this row.
        ItemOptions undoTimer = new ItemOptions(SettingIds.MenuIds.UNDO_TIMER, 2, getString(R.string.mail_settings_undo_timer), M2WUserSettingsWrapper.getUndoTimer(this).getName(this), true);
        // The undo timer is only offered while undo is allowed
        if (allowUndo.isActive()) {
            items.add(undoTimer);
        }
        // The auto advance value line shows the stored choice. Tapping the row opens the picker,
        // and applyAutoAdvance updates the line.
        items.add(new ItemOptions(SettingIds.MenuIds.AUTO_ADVANCE, 2, getString(R.string.mail_settings_auto_advance), M2WUserSettingsWrapper.getAutoAdvance(this).getName(this), true));
        items.add(new ItemOptions(SettingIds.MenuIds.QUICK_REPLY, 7, getString(R.string.mail_settings_show_quick_reply), getString(R.string.mail_settings_show_quick_reply_desc), M2WUserSettingsWrapper.getIsAllowQuickReplyActions(this)));
        items.add(new ItemOptions(SettingIds.MenuIds.HIDE_TOP_HEADER, 7, getString(R.string.mail_settings_auto_hide_top_header), getString(R.string.mail_settings_auto_hide_top_header_and_compose_desc), M2WUserSettingsWrapper.getIsHideTopHeaderMsgPreview(this)));

        items.add(new ItemOptions(SettingIds.MenuIds.HIDE_QUOTED_TEXT, 3, getString(R.string.mail_settings_hide_quoted_text), "", M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(this)));

        ItemOptions middle = new ItemOptions(SettingIds.MenuIds.MORE, 1, getString(R.string.mail_settings_more), "", false);

        Bundle lastRowExtras = new Bundle();
        lastRowExtras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        lastRowExtras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
    }

    /**
     * Appends the message-list section: a hidden header, then the swipes, snippets, sender avatar
     * and hide-top-header-and-compose rows.
     */
    private void addMessageListItems(ArrayList<ItemOptions> items) {
        ItemOptions header = new ItemOptions(
                -1,
                1,
                getString(R.string.settings_activity_message_list_part_title),
                "",
                false
        );
        header.setVisible(false);

        Bundle headerExtras = new Bundle();
        headerExtras.putInt("ITEM_TEXT_COLOR", R.color.custom_actionbar_bg_color);
        headerExtras.putInt("ITEM_TEXT_SIZE", R.dimen.activity_settings_item_second_line_text_size);
        headerExtras.putInt("ITEM_HEIGHT", R.dimen.activity_settings_item_one_lines_height);
        headerExtras.putString("ITEM_TEXT_TYPEFACE", "fonts/roboto-medium.ttf");
        header.setExtras(headerExtras);
        items.add(header);

        items.add(new ItemOptions(SettingIds.MenuIds.SWIPES, 2, getString(R.string.mail_settings_swipes), getString(R.string.mail_settings_swipes_desc), false));
        items.add(new ItemOptions(SettingIds.MenuIds.SNIPPETS, 2, getString(R.string.mail_settings_snippets), getString(R.string.mail_settings_snippets_desc), false));
        // The avatar size name is read once per rebuild. After a change, applyAvatarSize rewrites
        // the row's path directly.
        String data = M2WUserSettingsWrapper.getUserAvatarSize(this).getName(this);
        items.add(new ItemOptions(SettingIds.MenuIds.SENDER_AVATAR, 2, getString(R.string.mail_settings_sender_avatar), data, false));

        // A type 7 toggle row that closes the message-list section, so it receives the closing-row
        // extras below.
        ItemOptions hideTopHeaderAndComposeItem = new ItemOptions(
                SettingIds.MenuIds.HIDE_TOP_HEADER_AND_COMPOSE,
                7,
                getString(R.string.mail_settings_auto_hide_top_header_and_compose),
                getString(R.string.mail_settings_auto_hide_top_header_and_compose_desc),
                M2WUserSettingsWrapper.getIsHideTopHeaderAndCompose(this)
        );

        Bundle lastRowExtras = new Bundle();
        lastRowExtras.putInt("ITEM_BACKGROUND", R.drawable.settings_item_one_line_with_switch_bg_selector);
        lastRowExtras.putInt("ITEM_ADD_PADDING_BOTTOM", R.dimen.activity_settings_item_first_padding);
        hideTopHeaderAndComposeItem.setExtras(lastRowExtras);

        items.add(hideTopHeaderAndComposeItem);
    }

    /**
     * Builds the AutoAdvance labels in ordinal order and preselects the stored value. ARGS_TYPE 2
     * sends the result to applyAutoAdvance.
     */
    private void showAutoAdvanceDialog() {
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < AppPreferences2.AutoAdvance.values().length; i++) {
            array.add(AppPreferences2.AutoAdvance.values()[i].getName(this));
        }
        long chosenPosition = M2WUserSettingsWrapper.getAutoAdvance(this).ordinal();
        ItemPickerDialogFragment pickerFragment = new ItemPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_auto_advance));
        args.putStringArrayList("ARGS_ITEMS", array);
        args.putInt("ARGS_TYPE", 2);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        pickerFragment.setArguments(args);
        pickerFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    /**
     * Builds the AvatarSize labels in ordinal order and preselects the stored size. ARGS_TYPE 3
     * sends the result to applyAvatarSize.
     */
    private void showAvatarSizeDialog() {
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < AppPreferences2.AvatarSize.values().length; i++) {
            array.add(AppPreferences2.AvatarSize.values()[i].getName(Mail2WorldApplication.getAppContext()));
        }
        long chosenPosition = M2WUserSettingsWrapper.getUserAvatarSize(this).ordinal();
        ItemPickerDialogFragment pickerFragment = new ItemPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_sender_avatar));
        args.putStringArrayList("ARGS_ITEMS", array);
        args.putInt("ARGS_TYPE", 3);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        pickerFragment.setArguments(args);
        pickerFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    /**
     * Reached from the CLEAR_HISTORY_DIALOG row id. It shows ClearHistoryDialog under the tag
     * "dialog".
     */
    private void showClearHistoryDialog() {
        ClearHistoryDialog clearDialog = ClearHistoryDialog.newInstance();
        clearDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Builds the UndoTimer labels in ordinal order and preselects the stored timer. ARGS_TYPE 12
     * sends the result to applyUndoTimer.
     */
    private void showUndoTimerDialog() {
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < AppPreferences2.UndoTimer.values().length; i++) {
            array.add(AppPreferences2.UndoTimer.values()[i].getName(this));
        }
        long chosenPosition = M2WUserSettingsWrapper.getUndoTimer(this).ordinal();
        ItemPickerDialogFragment pickerFragment = new ItemPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("ARGS_ITITLE", getResources().getString(R.string.mail_settings_undo_timer));
        args.putStringArrayList("ARGS_ITEMS", array);
        args.putInt("ARGS_TYPE", 12);
        args.putLong("ARGS_CHOSEN_POSITION", chosenPosition);
        pickerFragment.setArguments(args);
        pickerFragment.show(getSupportFragmentManager(), ItemPickerDialogFragment.TAG);
    }

    /**
     * Dispatches on the row's parent id through one if-else chain. The navigation branches share
     * the single intent created at the top. Ids that match no branch, such as the -1 section
     * headers, do nothing. Toggle branches store whatever item.isActive() holds when the click
     * arrives.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, final ItemOptions item) {
        Intent intent = new Intent();
        if (item.getParentId() == SettingIds.MenuIds.SECTION_A) {
            replaceSectionWithA();
        } else if (item.getParentId() == SettingIds.MenuIds.SECTION_B) {
            replaceSectionWithB();
        } else if (item.getParentId() == SettingIds.MenuIds.MORE) {
            replaceSectionWithC();
        } else if (item.getParentId() == SettingIds.MenuIds.NOTIFICATIONS) {
            intent.setClass(this, NotificationsSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.HEADER_1 || item.getParentId() == SettingIds.MenuIds.HEADER_2) {
            return;
        } else if (item.getParentId() == SettingIds.MenuIds.SIGNATURES) {
            intent.setClass(this, SignaturesSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.VACATION_RESPONDER) {
            intent.setClass(this, VacationResponderSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.SYNC_FREQUENCY) {
            intent.setClass(this, SyncFrequencySettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.BADGE_COUNTER) {
            intent.setClass(this, BadgeCounterSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.WIDGET) {
            intent.setClass(this, WidgetSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.CLEAR_SEARCH_HISTORY) {
            // Any earlier confirmation dialog is dismissed first, so at most one is tracked in
            // confirmationDialog. Its confirm button reaches onConfirm.
            dismissConfirmationDialog();
            confirmationDialog = new ConfirmDialog();
            Bundle args = new Bundle();
            args.putString("title", getString(R.string.mail_settings_confirmation));
            args.putString("info", getString(R.string.confirmations_before_deletion_search_history));
            confirmationDialog.setArguments(args);
            confirmationDialog.show(getSupportFragmentManager(), MoveSelectedDialogFragment.TAG);
        } else if (item.getParentId() == SettingIds.MenuIds.CONFIRMATION) {
            intent.setClass(this, ConfirmationSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.LANGUAGE) {
            showLanguageDialog();
        } else if (item.getParentId() == SettingIds.MenuIds.SWIPES) {
            intent.setClass(this, SwipesSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.SNIPPETS) {
            intent.setClass(this, SnippetsSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.SENDER_AVATAR) {
            showAvatarSizeDialog();
        } else if (item.getParentId() == SettingIds.MenuIds.HIDE_TOP_HEADER_AND_COMPOSE) {
            M2WUserSettingsWrapper.setIsHideTopHeaderAndCompose(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.AUTOFIT_MESSAGES) {
            M2WUserSettingsWrapper.setIsAutofitMessages(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.ALLOW_UNDO) {
            // Besides storing the flag, the list is rebuilt in full because the undo timer row's
            // presence depends on it. notifyDataSetChanged is used because rows may have been
            // added or removed.
            M2WUserSettingsWrapper.setIsAllowUndoActions(this, item.isActive());

            ArrayList<ItemOptions> items = buildSettingsItems();
            settingsAdapter.setItems(items);
            settingsAdapter.notifyDataSetChanged();
        } else if (item.getParentId() == SettingIds.MenuIds.AUTO_ADVANCE) {
            showAutoAdvanceDialog();
        } else if (item.getParentId() == SettingIds.MenuIds.QUICK_REPLY) {
            M2WUserSettingsWrapper.setIsAllowQuickReplyActions(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.HIDE_TOP_HEADER) {
            M2WUserSettingsWrapper.setIsHideTopHeaderMsgPreview(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.HIDE_QUOTED_TEXT) {
            M2WUserSettingsWrapper.setIsHideQuotedText(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.OPEN_LINKS_IN_BROWSER) {
            M2WUserSettingsWrapper.setIsOpenLinksInBrowser(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.SHOW_CC_BCC) {
            M2WUserSettingsWrapper.setIsShowCcBcc(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.BCC_MYSELF) {
            M2WUserSettingsWrapper.setIsBccMyself(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.READ_RECEIPT) {
            M2WUserSettingsWrapper.setIsAlwaysRequestReadReceipt(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.AUTO_DETECT_MISSING_ATTACHMENTS) {
            M2WUserSettingsWrapper.setIsAutoDetectMissingAttachments(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.AUTO_DETECT_HIGH_URGENCY) {
            M2WUserSettingsWrapper.setIsAutoDetectHighUrgency(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.AUTO_DOWNLOAD_ATTACHMENTS) {
            intent.setClass(this, AutoDownloadAttachmentsSettingsActivity.class);
            startActivity(intent);
        } else if (item.getParentId() == SettingIds.MenuIds.PREFETCH_EMAILS) {
            M2WUserSettingsWrapper.setIsPrefetchEmails(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.CLEAR_HISTORY_DIALOG) {
            showClearHistoryDialog();
        } else if (item.getParentId() == SettingIds.MenuIds.DELIVERY_RECEIPT) {
            M2WUserSettingsWrapper.setIsAlwaysRequestDeliveryReceipt(this, item.isActive());
        } else if (item.getParentId() == SettingIds.MenuIds.UNDO_TIMER) {
            showUndoTimerDialog();
        }
    }

    /**
     * The arguments are not inspected, so any confirmation delivered here starts the
     * search-history clear.
     */
    @Override
    public void onConfirm(String path, int dialogType, int optionsId) {
        clearSearchHistory();
    }

    /**
     * Picker results are handled in onItemChosen, so this callback has nothing to do.
     */
    @Override
    public void onPositionChosen(int position, int dialogType) {
    }

    /**
     * dialogType is the ARGS_TYPE the show method put into the picker's arguments. Example: the
     * language picker sends type 1, and choosing position 2 calls applyAppLanguage(2), which
     * stores Language.getByPositionInList(2). Unknown types fall to default and are ignored.
     */
    @Override
    public void onItemChosen(int position, int dialogType, String value, long optionalId) {
        switch (dialogType) {
            case 1:
                applyAppLanguage(position);
                break;
            case 3:
                applyAvatarSize(position, value);
                break;
            case 2:
                applyAutoAdvance(position, value);
                break;
            case 12:
                applyUndoTimer(position, value);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the given day count through the settings wrapper. The screen's rows are not refreshed
     * here.
     */
    public void saveDaysToSync(int days) {
        M2WUserSettingsWrapper.setDaysToSync(this, days);
    }

    /**
     * The content view must be set before setupList, which looks up the action bar and list views.
     * Handler() with no argument binds to the current thread's looper, which is the main thread
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        uiHandler = new Handler();

        setupList();
    }

    /**
     * Drops the toast posts still queued on uiHandler, so a clear that finishes late shows nothing
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * The list is rebuilt on every resume, so changes made in the sub-settings activities appear
     * when the user returns. setCompact is applied before the full refresh so the rebound rows use
     * the current mode.
     */
    @Override
    protected void onResume() {
        super.onResume();

        ArrayList<ItemOptions> items = buildSettingsItems();
        settingsAdapter.setItems(items);

        settingsAdapter.setCompact(compactMode);

        settingsAdapter.notifyDataSetChanged();
    }
}

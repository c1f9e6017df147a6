package com.norlatra.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.norlatra.Activities.Settings.AddIMAPAccountActivity;
import com.norlatra.Activities.Settings.AddM2WAccountActivity;
import com.norlatra.Adapters.ActionMenuAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.dialogs.ListDialog2;
import com.norlatra.ui.menu.MenuItem;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base of the app's screens: applies the stored language and theme, and offers the shared
 * navigation, toast, dialog and popup menu helpers.
 */
public class BaseActivity2 extends AppCompatActivity {

    /** Sent by MessageManager once the server has accepted a saved draft. */
    public static final String ACTION_DRAFT_SAVED = Mail2WorldApplication.PACKAGE_NAME + ".ACTION_DRAFT_SAVED";

    /** Sent when list appearance settings change; the main screen re-reads them on receipt. */
    public static final String UPDATE_ACTION = Mail2WorldApplication.PACKAGE_NAME + ".UPDATE_ACTION";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * True when the dark theme is applied. Set in onCreate before super.onCreate; the screens read
     * the flag under the other names below, which always hold the same value.
     */
    public boolean darkMode;
    protected boolean isDarkMode;
    protected boolean isDarkTheme;
    protected boolean darkTheme;
    protected boolean appTheme;
    protected boolean uiTheme;
    protected boolean compact;
    protected boolean compactMode;
    protected boolean ISCOMPACT;

    /** Main-thread handler shared by the screen; uiHandler is the same object. */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final Handler uiHandler = handler;

    /**
     * Set to ask AppLockHelper to check the app lock on the next resume even if the lock count
     * would let this screen through.
     */
    public boolean forceLockCheck;

    /** The action popup menu on screen, or null. */
    protected PopupWindow m_PopupWindow;

    private ProgressDialog progressDialog;
    private AlertDialog confirmationDialog;
    private ListDialog2 listDialog;

    /** The screen started last; of the started screens only it opens the login form. */
    private static BaseActivity2 lastStartedScreen;

    /**
     * The server ended the session of an account: its login form opens for that address (the IMAP
     * form for an IMAP account), unless this screen is that form already. Sent from the worker
     * that met the refusal, it arrives on the main thread.
     */
    private final BroadcastReceiver tokenInvalidationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String email = intent.getStringExtra(BasicsNetworkWrapper.KEY_TOKEN_INVALIDATION_ACCOUNT_NAME);
            Member account = new AccountRepository().getByEmail(email);
            if (lastStartedScreen != BaseActivity2.this || isFinishing() || account == null
                    || email.equals(getIntent().getStringExtra("EXTRA_KEY_EMAIL_FOR_LOGIN"))) {
                return;
            }
            Intent login = new Intent().putExtra("EXTRA_KEY_EMAIL_FOR_LOGIN", email);
            login.putExtra("EXTRA_KEY_TYPE_ACCOUNT", account.getAccountType());
            openActivityWithIntentAndOption(account.isImapAccount() ? AddIMAPAccountActivity.class : AddM2WAccountActivity.class, login, true);
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        // The stored language decides the locale of this screen's resources. A language without a
        // country gives a language-only Locale.
        AppPreferences2.Language language = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        Locale locale = language.getCountry() == null
                ? new Locale(language.getLocale()) : new Locale(language.getLocale(), language.getCountry());
        super.attachBaseContext(LanquageWrapper.wrap(base, locale));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply to the window.
        setDarkMode(resolveDarkMode());
        setTheme(darkMode ? R.style.DarkActivity : R.style.LightActivity);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lastStartedScreen = this;
        AppUtils.registerNotExportedReceiver(this, tokenInvalidationReceiver, new IntentFilter(BasicsNetworkWrapper.TOKEN_INVALIDATION_ACTION));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(tokenInvalidationReceiver);
        if (lastStartedScreen == this) {
            lastStartedScreen = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dismissPopupMenu();
        hideProgressDialog();
        dismissConfirmationDialog();
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * LIGHT and DARK are taken as stored; SYSTEM follows the night bits of the current
     * configuration, an undefined night mode counting as light.
     */
    private boolean resolveDarkMode() {
        AppPreferences2.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
        if (theme == AppPreferences2.Theme.DARK) {
            return true;
        }
        if (theme == AppPreferences2.Theme.SYSTEM) {
            int nightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return nightMode == Configuration.UI_MODE_NIGHT_YES;
        }
        return false;
    }

    private void setDarkMode(boolean dark) {
        darkMode = dark;
        isDarkMode = dark;
        isDarkTheme = dark;
        darkTheme = dark;
        appTheme = dark;
        uiTheme = dark;
        compact = dark;
        compactMode = dark;
        ISCOMPACT = dark;
    }

    // ---------------------------------------------------------------- navigation

    /**
     * Opens the screen as the start of a new task and closes this one, so Back does not return
     * through the screens that led here.
     */
    public void openActivity(Class<?> activityClass) {
        openActivityWithIntentAndOption(activityClass, new Intent(), true);
    }

    /**
     * Opens the screen with the extras of the given intent and closes this one.
     */
    public void openActivityWithIntent(Class<?> activityClass, Intent intent) {
        openActivityWithIntentAndOption(activityClass, intent, false);
    }

    /**
     * Opens activityClass with the given intent and finishes this screen. With clearTask the new
     * screen starts a fresh task, so every screen below it is closed as well.
     */
    public void openActivityWithIntentAndOption(Class<?> activityClass, Intent intent, boolean clearTask) {
        Intent launch = intent != null ? intent : new Intent();
        launch.setClass(this, activityClass);
        if (clearTask) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(launch);
        finish();
    }

    public void launchActivity(Class<?> activityClass) {
        openActivity(activityClass);
    }

    public void launchActivityWithIntent(Class<?> activityClass, Intent intent) {
        openActivityWithIntent(activityClass, intent);
    }

    // ---------------------------------------------------------------- toasts

    public void showToast(String text, int length) {
        if (text == null || isFinishing()) {
            return;
        }
        AppUtils.makeCustomToast(this, text, length);
    }

    public void showToastMessage(String text, int length) {
        showToast(text, length);
    }

    public void showMessage(String text, int length) {
        showToast(text, length);
    }

    // ---------------------------------------------------------------- settings

    /**
     * Tells the open screens that list appearance settings (avatar and snippet size, swipes)
     * changed, so they re-read them.
     */
    public void notifySettingsChanged() {
        Intent intent = new Intent(UPDATE_ACTION);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void onSettingsChanged() {
        notifySettingsChanged();
    }

    // ---------------------------------------------------------------- keyboard

    public void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    // ---------------------------------------------------------------- storage

    public void showLowStorageWarning() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle)
                .setTitle(getString(R.string.low_storage_could_not_sync))
                .setMessage(getString(R.string.low_storage_could_not_sync_info))
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public void showLowStorageMessage() {
        showLowStorageWarning();
    }

    /**
     * The external storage is read only, so nothing can be stored: the screen cannot work.
     */
    public void showStorageError() {
        showAlertDialog(getString(R.string.error), getString(R.string.storage_error_read_only), null, true);
    }

    // ---------------------------------------------------------------- dialogs

    /**
     * A dialog with an OK button only. A null listener just closes the dialog.
     */
    public AlertDialog showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener,
                                       boolean cancelable) {
        return showAlertDialog(title, message, okListener, cancelable, true);
    }

    /**
     * With okOnly false the dialog also has a cancel button, which only closes it.
     */
    public AlertDialog showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener,
                                       boolean cancelable, boolean okOnly) {
        if (isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(getString(R.string.ok), okListener != null ? okListener : (dialog, which) -> dialog.dismiss());
        if (!okOnly) {
            builder.setNegativeButton(getString(R.string.cancel_lowercase), (dialog, which) -> dialog.dismiss());
        }
        return builder.show();
    }

    public AlertDialog showInfoDialog(String title, String message) {
        return showAlertDialog(title, message, null, false);
    }

    public AlertDialog showErrorDialog(String title, String message) {
        return showAlertDialog(title, message, null, true);
    }

    /**
     * Both buttons go to the listener, which tells them apart by which
     * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). The dialog stays open until
     * dismissConfirmationDialog, so the listener decides when it closes.
     */
    public void showConfirmationDialog(String title, String message, String positiveText, String negativeText,
                                       DialogInterface.OnClickListener listener) {
        dismissConfirmationDialog();
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, listener);
        confirmationDialog = builder.show();
    }

    public void showConfirmDialog(String title, String message, String positiveText, String negativeText,
                                  DialogInterface.OnClickListener listener) {
        showConfirmationDialog(title, message, positiveText, negativeText, listener);
    }

    public void dismissConfirmationDialog() {
        if (confirmationDialog != null && confirmationDialog.isShowing()) {
            confirmationDialog.dismiss();
        }
        confirmationDialog = null;
    }

    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * The sender menu: the adapter's rows under titleView. A row click closes the dialog before the
     * listener runs; onDismiss runs whenever the dialog closes.
     */
    public void showSenderMenu(AdapterView.OnItemClickListener listener, BaseAdapter adapter, View titleView,
                               DialogInterface.OnDismissListener onDismiss) {
        showListDialog(new ListDialog2(this, listener, adapter, titleView), onDismiss);
    }

    /**
     * Lets the user pick one of several numbers; the listener gets the picked position.
     */
    public void showPhoneNumberPicker(AdapterView.OnItemClickListener listener, ArrayList<String> phoneNumbers) {
        showListDialog(new ListDialog2(this, listener, phoneNumbers, null), null);
    }

    private void showListDialog(ListDialog2 dialog, DialogInterface.OnDismissListener onDismiss) {
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
        }
        listDialog = dialog;
        listDialog.setOnDismissListener(onDismiss);
        if (!isFinishing()) {
            listDialog.show();
        }
    }

    // ---------------------------------------------------------------- popup menus

    /**
     * Shows the items as a drop-down under anchor, shifted by x and y. The popup is kept on
     * screen, so an x near the anchor's right edge lines the menu up with that edge. A row click
     * goes to the listener, which is expected to dismiss the menu.
     */
    public void showPopupMenu(View anchor, int x, int y, ArrayList<MenuItem> items,
                              AdapterView.OnItemClickListener listener) {
        dismissPopupMenu();
        if (isFinishing() || anchor == null || items == null || items.isEmpty()) {
            return;
        }
        int itemWidth = getResources().getDisplayMetrics().widthPixels / 2;
        ActionMenuAdapter adapter = new ActionMenuAdapter(this, R.layout.item_action_menu,
                items.toArray(new MenuItem[0]), itemWidth);

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        PopupWindow popupWindow = new PopupWindow(listView, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                darkMode ? android.R.color.background_dark : android.R.color.background_light, getTheme())));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (m_PopupWindow == popupWindow) {
                m_PopupWindow = null;
            }
        });
        m_PopupWindow = popupWindow;
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void dismissPopupMenu() {
        PopupWindow popupWindow = m_PopupWindow;
        m_PopupWindow = null;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void hideOverflowMenu() {
        dismissPopupMenu();
    }

    public void hideFilterMenu() {
        dismissPopupMenu();
    }

    // ---------------------------------------------------------------- menu contents

    /**
     * The selection overflow menu of a message list. Snoozing is offered only outside search-all
     * mode, whose results come from several folders.
     */
    public ArrayList<MenuItem> getOverflowItems(boolean searchAllMode) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.MARK_AS_SPAM));
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        if (!searchAllMode) {
            items.add(new MenuItem(MenuItem.MenuItemType.SNOOZE_MSG));
        }
        items.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        return items;
    }

    /**
     * The selection overflow menu of the search results; withSnooze adds the snooze entry.
     */
    public ArrayList<MenuItem> getOverflowMenuItems(boolean withSnooze) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.MARK_AS_SPAM));
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        if (withSnooze) {
            items.add(new MenuItem(MenuItem.MenuItemType.SNOOZE_MSG));
        }
        items.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        return items;
    }

    /**
     * The overflow menu of the attachment viewer.
     */
    public ArrayList<MenuItem> getOverflowMenuItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        items.add(new MenuItem(MenuItem.MenuItemType.SAVE_TO_DRIVE));
        return items;
    }

    /** The selection overflow menu in Junk Mail. */
    public ArrayList<MenuItem> getSpamOverflowItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.NOT_SPAM));
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        items.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        return items;
    }

    public ArrayList<MenuItem> getSpamMenuItems() {
        return getSpamOverflowItems();
    }

    /** The selection overflow menu in Outbox, whose messages are not on the server yet. */
    public ArrayList<MenuItem> getOutboxOverflowItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        items.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        return items;
    }

    /** The selection overflow menu in the Snooze folder. */
    public ArrayList<MenuItem> getSnoozeOverflowItems() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.UN_SNOOZE_MSG));
        items.add(new MenuItem(MenuItem.MenuItemType.MARK_AS_SPAM));
        items.add(new MenuItem(MenuItem.MenuItemType.SHARE));
        items.add(new MenuItem(MenuItem.MenuItemType.SELECT_ALL));
        return items;
    }

    /**
     * The quick-view filters of a folder. The snooze filter is offered in the inbox only, where
     * snoozed messages come back.
     */
    public ArrayList<MenuItem> getFilterMenuItems(com.norlatra.Model.MessageRecord folder) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_ALL));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_UNREAD));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_STARRED));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_WITH_ATTACHMENTS));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_TO_ME));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_MYSELF_INCLUDED));
        if (folder != null && "Inbox".equalsIgnoreCase(folder.getFolderName())) {
            items.add(new MenuItem(MenuItem.MenuItemType.FILTER_SNOOZE));
        }
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_TODAY));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_YESTERDAY));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_LAST_WEEK));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_LAST_MONTH));
        items.add(new MenuItem(MenuItem.MenuItemType.FILTER_ANYTIME));
        return items;
    }

    /**
     * The menu of a sender (or recipient) address. In search the address is looked up as a key
     * word within the results, elsewhere all its mail is searched. Blocking needs a mail account
     * of ours (not IMAP), a folder messages can be moved out of, and is not offered in Junk Mail.
     */
    public ArrayList<MenuItem> getSenderMenuItems(boolean isJunkFolder, boolean isImap, boolean isSearch, boolean canMove) {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_SEND_EMAIL));
        items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_COPY_EMAIL_ADDRESS));
        items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_ADD_CONTACT));
        items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_CALL));
        items.add(new MenuItem(isSearch
                ? MenuItem.MenuItemType.SENDER_MENU_FIND_ALL_EMAIL_BY_KEY_WORD
                : MenuItem.MenuItemType.SENDER_MENU_FIND_ALL_EMAIL));
        if (!isImap && canMove && !isJunkFolder) {
            items.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_BLOCK));
        }
        return items;
    }
}

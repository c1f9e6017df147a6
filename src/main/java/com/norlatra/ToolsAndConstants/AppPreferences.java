/*
 * Wraps the app's default SharedPreferences with typed getters and setters, each bound to one
 * fixed key and to a default returned when that key is absent. Most values are independent flags
 * and counters, and getAppId creates and stores a random UUID the first time it finds none. Log
 * entries are stored under numbered keys built from a shared prefix, and a separately stored
 * counter names the current entry. The current-entry methods therefore depend on
 * setCurrentLogNumber having been called to move that counter on.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

public class AppPreferences {

    /**
     * Values already saved on devices stay under these exact key strings, so renaming a key makes
     * its old value unreachable and the getter falls back to its default.
     */
    private static final String PREFERENCES_STRING_APP_ID = "PREFERENCES_STRING_APP_ID";
    private static final String PREFERENCES_INT_KEY_SAVED_BADGE = "PREFERENCES_INT_KEY_SAVED_BADGE";
    private static final String PREFERENCES_LONG_CURRENT_DB_VERSION = "PREFERENCES_LONG_CURRENT_DB_VERSION";
    private static final String PREFERENCES_STRING_KEY_GCM_DEVICE_ID = "PREFERENCES_STRING_KEY_GCM_DEVICE_ID";
    private static final String PREFERENCES_BOOLEAN_KEY_FIRST_FOLDERS_FETCHING = "PREFERENCES_BOOLEAN_KEY_FIRST_FOLDERS_FETCHING";
    private static final String PREFERENCES_BOOLEAN_KEY_SHOW_INTRO = "PREFERENCES_BOOLEAN_KEY_SHOW_INTRO";
    private static final String PREFERENCES_IS_LOGOUT_OCCURRED_EXTERNALLY = "PREFERENCES_IS_LOGOUT_OCCURRED_EXTERNALLY";
    private static final String PREFERENCES_IS_NEED_CHECK_VERSION_ON_MARKET = "PREFERENCES_IS_NEED_CHECK_VERSION_ON_MARKET";
    private static final String PREFERENCES_BOOLEAN_KEY_SHOW_POP_UP = "PREFERENCES_BOOLEAN_KEY_SHOW_POP_UP";
    private static final String PREFERENCES_PERIOD_INDEX = "PREFERENCES_PERIOD_INDEX";
    /**
     * Prefix joined with a log number to form one key per entry; for example, number 3 gives
     * "PREFERENCES_STRING_LOG_3".
     */
    private static final String PREFERENCES_STRING_LOG_ = "PREFERENCES_STRING_LOG_";
    private static final String PREFERENCES_LONG_CUR_NUM_LOG = "PREFERENCES_LONG_CUR_NUM_LOG";
    private static final String PREFERENCES_BOOLEAN_REGISTER_DEVICE = "PREFERENCES_BOOLEAN_REGISTER_DEVICE";
    private static final String PREFERENCES_STRING_KEY_REGISTERED_GCM_DEVICE_ID = "PREFERENCES_STRING_KEY_REGISTERED_GCM_DEVICE_ID";
    private static final String PREFERENCES_INT_KEY_SYNC_CONTACTS_PERMISSION = "PREFERENCES_INT_KEY_SYNC_CONTACTS_PERMISSION";

    /**
     * Assigned once in the constructor; every instance built from the same app reads and writes
     * the same default preferences store.
     */
    private SharedPreferences prefs = null;

    public AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Protected, so only this class, its subclasses or its package can set the id; getAppId calls
     * it when generating one.
     */
    protected void setAppId(String appId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCES_STRING_APP_ID, appId);
        // apply() updates the in-memory store at once and writes to disk in the background, so a
        // later getter sees the value immediately; every setter in this class follows the same
        // edit, put, apply pattern.
        editor.apply();
    }

    public String getAppId() {
        String appId = prefs.getString(PREFERENCES_STRING_APP_ID, "");
        // An empty string, whether the key is absent or "" was stored, counts as no id, so a new
        // UUID is generated and saved; later calls return that same value.
        if (appId.isEmpty()) {
            appId = UUID.randomUUID().toString();
            this.setAppId(appId);
        }
        return appId;
    }

    public int getSavedBadge() {
        return prefs.getInt(PREFERENCES_INT_KEY_SAVED_BADGE, 0);
    }

    public void setSavedBadge(int savedBadge) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFERENCES_INT_KEY_SAVED_BADGE, savedBadge);
        editor.apply();
    }

    public long getCurrentDbVersion() {
        // Returns -1 while no version has been stored.
        return prefs.getLong(PREFERENCES_LONG_CURRENT_DB_VERSION, -1);
    }

    public void setCurrentDbVersion(long currentDbVersion) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREFERENCES_LONG_CURRENT_DB_VERSION, currentDbVersion);
        editor.apply();
    }

    public String getGcmDeviceId() {
        return prefs.getString(PREFERENCES_STRING_KEY_GCM_DEVICE_ID, "");
    }

    public void setGcmDeviceId(String deviceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCES_STRING_KEY_GCM_DEVICE_ID, deviceId);
        editor.apply();
    }

    public boolean isFirstFoldersFetching() {
        // Defaults to true, so a fresh install reports a first fetch until false is stored.
        return prefs.getBoolean(PREFERENCES_BOOLEAN_KEY_FIRST_FOLDERS_FETCHING, true);
    }

    public void setFirstFoldersFetching(boolean isFirstFoldersFetching) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCES_BOOLEAN_KEY_FIRST_FOLDERS_FETCHING, isFirstFoldersFetching);
        editor.apply();
    }

    public boolean isShowIntro() {
        // Defaults to true, as isFirstFoldersFetching does.
        return prefs.getBoolean(PREFERENCES_BOOLEAN_KEY_SHOW_INTRO, true);
    }

    public void setShowIntro(boolean isShow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCES_BOOLEAN_KEY_SHOW_INTRO, isShow);
        editor.apply();
    }

    public int getLogoutOccurredExternally() {
        // Stored as an int rather than a boolean, and reads 0 when never set.
        return prefs.getInt(PREFERENCES_IS_LOGOUT_OCCURRED_EXTERNALLY, 0);
    }

    public void setLogoutOccurredExternally(int logoutOccurredExternally) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFERENCES_IS_LOGOUT_OCCURRED_EXTERNALLY, logoutOccurredExternally);
        editor.apply();
    }

    public boolean isCheckVersionOnMarket() {
        // Unlike the other flags here, this one defaults to false.
        return prefs.getBoolean(PREFERENCES_IS_NEED_CHECK_VERSION_ON_MARKET, false);
    }

    public void setCheckVersionOnMarket(boolean isCheckVersionOnMarket) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCES_IS_NEED_CHECK_VERSION_ON_MARKET, isCheckVersionOnMarket);
        editor.apply();
    }

    public boolean isShowPopUp() {
        return prefs.getBoolean(PREFERENCES_BOOLEAN_KEY_SHOW_POP_UP, true);
    }

    public void setShowPopUp(boolean isShow) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCES_BOOLEAN_KEY_SHOW_POP_UP, isShow);
        editor.apply();
    }

    public int getPeriodIndex() {
        // Returns -1 while no index has been stored.
        return prefs.getInt(PREFERENCES_PERIOD_INDEX, -1);
    }

    public void setPeriodIndex(int periodIndex) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFERENCES_PERIOD_INDEX, periodIndex);
        editor.apply();
    }
    /**
     * Returns current log entry
     * @return - String
     */
    public String getCurrentLogEntry() {
        // Reads the entry at the stored counter value, so on a fresh install (counter 0) this
        // reads key PREFERENCES_STRING_LOG_0, or "" if nothing is stored there.
        long currentLogNumber = getCurrentLogNumber();
        return prefs.getString(PREFERENCES_STRING_LOG_ + currentLogNumber, "");
    }

    /**
     * Set current log entry
     */
    public void setCurrentLogEntry(String logEntry) {
        // Overwrites the entry at the current counter without advancing it, so repeated calls
        // replace the same entry until setCurrentLogNumber moves the counter.
        long currentLogNumber = getCurrentLogNumber();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCES_STRING_LOG_ + currentLogNumber, logEntry);
        editor.apply();
    }

    /**
     * Returns log entry by it log number
     * @param logNumber - entry number
     * @return - String
     */
    public String getLogEntry(long logNumber) {
        // Any number is accepted; a number that was never written returns "".
        return prefs.getString(PREFERENCES_STRING_LOG_ + logNumber, "");
    }

    /**
     * Set log entry by it number
     * @param entry - entry value
     */
    public void setLogEntry(String entry, long logNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCES_STRING_LOG_ + logNumber, entry);
        editor.apply();
    }

    /**
     * Returns current log entry number
     * @return - long value
     */
    public long getCurrentLogNumber() {
        // Defaults to 0 when no counter has been stored.
        return prefs.getLong(PREFERENCES_LONG_CUR_NUM_LOG, 0);
    }

    /**
     * Set current log entry number
     */
    public void setCurrentLogNumber(long logNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(PREFERENCES_LONG_CUR_NUM_LOG, logNumber);
        editor.apply();
    }

    /**
     * Returns flag, that show app device is registered
     */
    public boolean isDeviceRegistered() {
        // Defaults to false on a fresh install.
        return prefs.getBoolean(PREFERENCES_BOOLEAN_REGISTER_DEVICE, false);
    }

    /**
     * Set flag, the device registered
     */
    public void setDeviceRegistered(boolean isRegister) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREFERENCES_BOOLEAN_REGISTER_DEVICE, isRegister);
        editor.apply();
    }

    /**
     * Returns registered GCM device id
     */
    public String getRegisteredGcmDeviceId() {
        // Falls back to the literal "notRegistrated" rather than the "" that getGcmDeviceId uses,
        // so the two ids compare unequal even when neither has been stored.
        return prefs.getString(PREFERENCES_STRING_KEY_REGISTERED_GCM_DEVICE_ID, "notRegistrated");
    }

    /**
     * Set registered GCM device id.
     */
    public void setRegisteredGcmDeviceId(String gcmDeviceId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCES_STRING_KEY_REGISTERED_GCM_DEVICE_ID, gcmDeviceId);
        editor.apply();
    }

    /**
     * Returns permission, to get access to phone contacts
     * @return - 0 if permission is not set
     */
    public int getSyncContactsPermission() {
        return prefs.getInt(PREFERENCES_INT_KEY_SYNC_CONTACTS_PERMISSION, 0);
    }

    /**
     * Sets permission, to get access to phone contacts
     * @param permission - permission
     */
    public void setSyncContactsPermission(int permission) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PREFERENCES_INT_KEY_SYNC_CONTACTS_PERMISSION, permission);
        editor.apply();
    }
}

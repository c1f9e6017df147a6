/*
 * Holds one member's notification preferences and moves them between a settings Cursor,
 * ContentValues and the app's stored user settings. Each on/off option is kept as an int and read
 * out as a boolean that is true for any value above zero, while the setters store 1 or 0.
 * loadFromSettings fills the object from the stored preferences plus fixed defaults, and
 * toContentValues writes the same column names that the Cursor constructor reads. Quiet-hour
 * bounds are millisecond offsets from midnight.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

public class NotificationSettings extends SerializableRecord {

    /**
     * Flags as ints: 0 means off and any positive value means on.
     */
    private int allowNotification, sound, smartNotification,
            specificFolders, specificSenders, specificSounds, doNotDisturbEnabled, doNotDisturbMode;
    private String receivedEmails, sentEmails, light, vibrate, memberId;
    private long doNotDisturbFrom, doNotDisturbTo;

    /**
     * Leaves every field at its zero value, with the strings null; fill it with loadFromSettings
     * or the setters before writing it out.
     */
    public NotificationSettings() {

    }

    /**
     * Looks up columns by name, so the cursor must sit on a row and every listed column must be in
     * its projection; a missing name gives index -1.
     */
    public NotificationSettings(Cursor cursor) {

        memberId = cursor.getString(cursor.getColumnIndex("memberId"));
        allowNotification = cursor.getInt(cursor.getColumnIndex("IsAllowNotification"));
        sound = cursor.getInt(cursor.getColumnIndex("IsSound"));
        receivedEmails = cursor.getString(cursor.getColumnIndex("ReceivedEmails"));
        sentEmails = cursor.getString(cursor.getColumnIndex("SentEmails"));
        light = cursor.getString(cursor.getColumnIndex("Light"));
        vibrate = cursor.getString(cursor.getColumnIndex("Vibrate"));
        smartNotification = cursor.getInt(cursor.getColumnIndex("IsSmartNotification"));
        specificFolders = cursor.getInt(cursor.getColumnIndex("IsSpecificFolders"));
        specificSenders = cursor.getInt(cursor.getColumnIndex("IsSpecificSenders"));
        specificSounds = cursor.getInt(cursor.getColumnIndex("IsSpecificSounds"));
        doNotDisturbEnabled = cursor.getInt(cursor.getColumnIndex("IsDoNotDistrubMode"));
        doNotDisturbFrom = cursor.getLong(cursor.getColumnIndex("DoNotDistrubFrom"));
        doNotDisturbTo = cursor.getLong(cursor.getColumnIndex("DoNotDistrubTo"));
        doNotDisturbMode = cursor.getInt(cursor.getColumnIndex("DoNotDistrubMode"));
    }

    /**
     * Flags are written through the boolean getters, so a stored value such as 2 goes back as true
     * rather than 2, while memberId and the other strings go in as they are.
     */
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        values.put("memberId", getMemberId());
        values.put("IsAllowNotification", isAllowNotification());
        values.put("IsSound", isSound());
        values.put("ReceivedEmails", getReceivedEmails());
        values.put("SentEmails", getSentEmails());
        values.put("Light", getLight());
        values.put("Vibrate", getVibrate());
        values.put("IsSmartNotification", isSmartNotification());
        values.put("IsSpecificFolders", isSpecificFolders());
        values.put("IsSpecificSenders", isSpecificSenders());
        values.put("IsSpecificSounds", isSpecificSounds());
        values.put("IsDoNotDistrubMode", isDoNotDisturbEnabled());
        values.put("DoNotDistrubFrom", getDoNotDisturbFrom());
        values.put("DoNotDistrubTo", getDoNotDisturbTo());
        values.put("DoNotDistrubMode", getDoNotDisturbMode());
        return values;
    }

    public long getDoNotDisturbFrom() {
        return doNotDisturbFrom;
    }

    public int getDoNotDisturbMode() {
        return doNotDisturbMode;
    }

    public long getDoNotDisturbTo() {
        return doNotDisturbTo;
    }

    /**
     * True for any positive stored value; zero and negatives count as off, as in the other
     * is-getters.
     */
    public boolean isAllowNotification() {
        return allowNotification > 0;
    }

    public boolean isDoNotDisturbEnabled() {
        return doNotDisturbEnabled > 0;
    }

    public boolean isSmartNotification() {
        return smartNotification > 0;
    }

    public boolean isSound() {
        return sound > 0;
    }

    public boolean isSpecificFolders() {
        return specificFolders > 0;
    }

    public boolean isSpecificSenders() {
        return specificSenders > 0;
    }

    public boolean isSpecificSounds() {
        return specificSounds > 0;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getReceivedEmails() {
        return receivedEmails;
    }

    public String getSentEmails() {
        return sentEmails;
    }

    public String getLight() {
        return light;
    }

    public String getVibrate() {
        return vibrate;
    }

    public void loadFromSettings() {

        // Each call reads the stored preferences through the application context; light and
        // vibrate are kept as the name() of the values the wrapper returns.
        allowNotification = M2WUserSettingsWrapper.getIsShowingNotification(Mail2WorldApplication.getAppContext())? 1 : 0;
        sound = M2WUserSettingsWrapper.getIsPlayingNotificationSound(Mail2WorldApplication.getAppContext()) ?  1 : 0;
        receivedEmails = M2WUserSettingsWrapper.getToneIncomingMessages(Mail2WorldApplication.getAppContext());
        sentEmails = M2WUserSettingsWrapper.getToneOutgoingMessages(Mail2WorldApplication.getAppContext());
        light = M2WUserSettingsWrapper.getLightColor(Mail2WorldApplication.getAppContext()).name();
        vibrate = M2WUserSettingsWrapper.getVibrate(Mail2WorldApplication.getAppContext()).name();

        // Smart, per-folder and per-sender notifications and quiet hours are set to off;
        // specificSounds and memberId are left as they were.
        smartNotification = 0;
        specificFolders = 0;
        specificSenders = 0;
        doNotDisturbEnabled = 0;
        // Default quiet hours: 23:00 to 08:00, in milliseconds
        doNotDisturbFrom = 23L * 60L * 60L * 1000L;
        // 23 h is 82,800,000 ms and 8 h is 28,800,000 ms, so From is later than To and the quiet
        // window runs across midnight.
        doNotDisturbTo = 8L * 60L * 60L * 1000L;
        doNotDisturbMode = 0;
    }

    public void setDoNotDisturbEnabled(boolean doNotDisturbEnabled) {
        this.doNotDisturbEnabled = doNotDisturbEnabled ? 1 : 0;
    }

    /**
     * The Long is unboxed into a long field, so a null argument throws NullPointerException; the
     * same holds for setDoNotDisturbTo.
     */
    public void setDoNotDisturbFrom(Long doNotDisturbFrom) {
        this.doNotDisturbFrom = doNotDisturbFrom;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setDoNotDisturbMode(int doNotDisturbMode) {
        this.doNotDisturbMode = doNotDisturbMode;
    }

    public void setDoNotDisturbTo(Long doNotDisturbTo) {
        this.doNotDisturbTo = doNotDisturbTo;
    }

    public void setAllowNotification(boolean allowNotification) {
        this.allowNotification = allowNotification ? 1 : 0;
    }

    public void setSmartNotification(boolean smartNotification) {
        this.smartNotification = smartNotification ? 1 : 0;
    }

    public void setSound(boolean sound) {
        this.sound = sound ? 1 : 0;
    }

    public void setSpecificFolders(boolean specificFolders) {
        this.specificFolders = specificFolders ? 1 : 0;
    }

    public void setSpecificSenders(boolean specificSenders) {
        this.specificSenders = specificSenders ? 1 : 0;
    }

    public void setSpecificSounds(boolean specificSounds) {
        this.specificSounds = specificSounds ? 1 : 0;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setReceivedEmails(String receivedEmails) {
        this.receivedEmails = receivedEmails;
    }

    public void setSentEmails(String sentEmails) {
        this.sentEmails = sentEmails;
    }

    public void setVibrate(String vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public void deserialize(String source) {

    }

    @Override
    public String serialize() {
        return null;
    }
}

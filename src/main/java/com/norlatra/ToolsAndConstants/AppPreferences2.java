/*
 * Wraps the app's default SharedPreferences store in typed getters and setters for mail,
 * notification, appearance, swipe and security settings. Each accessor is bound to a fixed string
 * key and to a fallback value that is returned when the key is absent. On/off style settings are
 * held as longs whose getter fallbacks are 0 or 1. Choice settings use the nested enums and are
 * saved either by constant name (Theme, SyncFrequency, UndoTimer, AutoAdvance, Language, swipe
 * actions) or by ordinal (LightColor, VibrateMode, AvatarSize, SnippetLines). Every setter opens
 * its own editor and calls apply, so calls need no order and are not batched. The enums also turn
 * a constant into a localized label, and resetDefaults writes the getters' fallback values back
 * for a subset of the settings.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.telmex.R;

import java.util.concurrent.TimeUnit;

/**
 * Instances hold no state except the preferences handle, so any number of them can be built from
 * any Context, and they all read and write the same default store.
 */
public class AppPreferences2 {

	/**
	 * Assigned once in the constructor and never reassigned. Every accessor goes through it, and
	 * apply updates the shared in-memory copy before writing to disk, so a value set through one
	 * instance is read back at once by another.
	 */
	private SharedPreferences preferences = null;

	public AppPreferences2(Context context) {
		// getDefaultSharedPreferences selects the file named after the app package, so the Context
		// only serves to locate it. An Activity and the application context lead to the same
		// store.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Reads the flag as a long and returns 0 until setRequestReadReceipt writes the same key. The
	 * getter and setter must spell the key identically, or writes would never reach reads.
	 */
	public long getRequestReadReceipt(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT", 0);
	}

	/**
	 * Accepts any long. Nothing limits it to 0 or 1, so readers that treat the value as a flag
	 * must agree on what any other number means. getOpenLinksInBrowser falls back to 1 when this
	 * has never been called.
	 */
	public void setOpenLinksInBrowser(long openLinksInBrowser){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER", openLinksInBrowser);
		editor.apply();
	}

	/**
	 * Falls back to 1, the same value resetDefaults writes, so a fresh install and a reset read
	 * alike.
	 */
	public long getSavePassword(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD", 1);
	}

	public void setPlayingNotificationsSound(long playingNotificationsSound){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND", playingNotificationsSound);
		editor.apply();
	}

	/**
	 * The fallback of 1 matches what resetDefaults stores, as it does for the other two
	 * badge-counter getters.
	 */
	public long getShowBadgeCounter(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER", 1);
	}

	public void setPrefetchEmail(long prefetchEmail){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL", prefetchEmail);
		editor.apply();
	}

	/**
	 * Falls back to 0. setShowCcBcc and resetDefaults use the same key.
	 */
	public long getShowCcBcc(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC", 0);
	}

	public void setRequestDeliveryReceipt(long requestDeliveryReceipt){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT", requestDeliveryReceipt);
		editor.apply();
	}

	/**
	 * Returns 1 when absent. It is kept under its own key, separate from getShowBadgeCounter, so
	 * the two can differ.
	 */
	public long getShowNewEmailOnlyBadgeCounter(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER", 1);
	}

	public void setRequestReadReceipt(long requestReadReceipt){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_REQUEST_READ_RECEIPT", requestReadReceipt);
		editor.apply();
	}

	/**
	 * Falls back to 1. resetDefaults writes 1 here through setShowingNotifications.
	 */
	public long getShowingNotifications()
	{
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS", 1);
	}

	public void setSavePassword(long savePassword){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_SAVE_PASSWORD", savePassword);
		editor.apply();
	}

	/**
	 * The key lacks the LONG_KEY_IS part used by most flags, but setSignatureAutoInsert still
	 * writes it with putLong, so the stored type matches this getLong call.
	 */
	public long getSignatureAutoInsert(){
		return preferences.getLong("PREFERENCES_SIGNATURE_AUTO_INSERT", 1);
	}

	public void setShowBadgeCounter(long showBadgeCounter){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_SHOW_BADGE_COUNTER", showBadgeCounter);
		editor.apply();
	}

	/**
	 * Falls back to 0. resetDefaults does not touch this key, so a reset keeps whatever was stored
	 * last.
	 */
	public long getSignaturePerAccount(){
		return preferences.getLong("PREFERENCES_SIGNATURE_PER_ACCOUNT", 0);
	}

	public void setShowCcBcc(long showCcBcc){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_SHOW_CC_BCC", showCcBcc);
		editor.apply();
	}

	/**
	 * Falls back to 1. This is a long flag, stored separately from the four swipe-direction
	 * settings, which are saved as names.
	 */
	public long getSwipeActions(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS", 1);
	}

	public void setShowNewEmailOnlyBadgeCounter(long showNewEmailOnlyBadgeCounter){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER", showNewEmailOnlyBadgeCounter);
		editor.apply();
	}

	/**
	 * Falls back to 0. resetDefaults does not write this key, and getSyncFrequency reads a
	 * separate key.
	 */
	public long getSyncSettingsCustomizePerAcc(){
		return preferences.getLong("PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC", 0);
	}

	/**
	 * Writes the same key that getShowingNotifications reads. It is the first call made by
	 * resetDefaults.
	 */
	public void setShowingNotifications(long value)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_SHOWING_NOTIFICATIONS", value);
		editor.apply();
	}

	/**
	 * Stored by constant name. valueOf throws IllegalArgumentException if the saved text names no
	 * SwipeActionType constant, for example after a constant is renamed. With no entry, the name
	 * of defaultLeftLongSwipe (DELETE) is parsed back.
	 */
	public SwipeItemConfig.SwipeActionType getLeftLongSwipeAction(){
		return SwipeItemConfig.SwipeActionType.valueOf(preferences.getString("PREFERENCES_LONG_KEY_LL_SWIPE_ACTION", defaultLeftLongSwipe.name()));
	}

	public void setSignatureAutoInsert(long signatureAutoInsert){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_SIGNATURE_AUTO_INSERT", signatureAutoInsert);
		editor.apply();
	}

	/**
	 * Same scheme as the long left swipe. An absent key yields defaultLeftShortSwipe, which is
	 * STAR_MESSAGE.
	 */
	public SwipeItemConfig.SwipeActionType getLeftShortSwipeAction(){
		return SwipeItemConfig.SwipeActionType.valueOf(preferences.getString("PREFERENCES_LONG_KEY_LS_SWIPE_ACTION", defaultLeftShortSwipe.name()));
	}

	public void setSignaturePerAccount(long signaturePerAccount){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_SIGNATURE_PER_ACCOUNT", signaturePerAccount);
		editor.apply();
	}

	/**
	 * Unlike the other name-based getters, this one never throws on an unknown saved name.
	 */
	public Language getLanguage()
	{
		// Reads the saved constant name, and uses the default language's name when the key is
		// absent.
		String sLanguage = preferences.getString("PREFERENCES_STRING_KEY_SET_LANGUAGE", defaultLanguage.name());
		boolean bFound = false;

		// Checks the name against every constant before calling valueOf. A stored string such as
		// "DUTCH" matches none, leaves bFound false and returns defaultLanguage instead of raising
		// IllegalArgumentException.
		for (Language language: Language.values())
			if (language.name().equals(sLanguage)) {
				bFound = true;
				break;
			}

		return bFound ? Language.valueOf(sLanguage) : defaultLanguage;
	}

	public void setSwipeActions(long swipeActions){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_SWIPE_ACTIONS", swipeActions);
		editor.apply();
	}

	/**
	 * A stored number that is not a valid position never throws; it falls back to DEFAULT.
	 */
	public LightColor getLightColor()
	{
		// The color is stored as the enum ordinal in a long. The cast narrows it to int, and
		// getByPositionInList maps any position outside 0 to 6 to DEFAULT. Reordering the
		// LightColor constants would change which color an already saved number means.
		return LightColor.getByPositionInList((int)preferences.getLong("PREFERENCES_STRING_KEY_LIGHT_COLOR", defaultLightColor.ordinal()));
	}

	/**
	 * Writes name(), the form that valueOf in the getter expects. A null swipeAction throws
	 * NullPointerException before anything is stored.
	 */
	public void setLeftLongSwipeAction(SwipeItemConfig.SwipeActionType swipeAction){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_LL_SWIPE_ACTION", swipeAction.name());
		editor.apply();
	}

	/**
	 * Falls back to defaultRightLongSwipe (SCHEDULE). An unknown stored name throws
	 * IllegalArgumentException from valueOf.
	 */
	public SwipeItemConfig.SwipeActionType getRightLongSwipeAction(){
		return SwipeItemConfig.SwipeActionType.valueOf(preferences.getString("PREFERENCES_LONG_KEY_RL_SWIPE_ACTION", defaultRightLongSwipe.name()));
	}

	public void setLeftShortSwipeAction(SwipeItemConfig.SwipeActionType swipeAction){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_LS_SWIPE_ACTION", swipeAction.name());
		editor.apply();
	}

	/**
	 * Falls back to defaultRightShortSwipe (STATUS_READ_UNREAD) when nothing is stored.
	 */
	public SwipeItemConfig.SwipeActionType getRightShortSwipeAction(){
		return SwipeItemConfig.SwipeActionType.valueOf(preferences.getString("PREFERENCES_LONG_KEY_RS_SWIPE_ACTION", defaultRightShortSwipe.name()));
	}

	/**
	 * Stores name(), which getLanguage checks against Language.values() before converting it back.
	 */
	public void setLanguage(Language language){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_STRING_KEY_SET_LANGUAGE", language.name());
		editor.apply();
	}

	/**
	 * Falls back to 2, next to 1 and 3 for the first and third actions. resetDefaults writes the
	 * same trio.
	 */
	public long getSecondNotificationAction(){
		return preferences.getLong("PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION", 2);
	}

	/**
	 * Persists ordinal(), so WHITE is saved as 2 and later read back by position, not by name.
	 */
	public void setLightColor(LightColor lightColor){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_STRING_KEY_LIGHT_COLOR", lightColor.ordinal());
		editor.apply();
	}

	/**
	 * Name-based like the swipe getters. An absent key yields EVERY_5_MINUTES through
	 * defaultSyncFrequency, and an unknown name throws IllegalArgumentException.
	 */
	public SyncFrequency getSyncFrequency(){
		return SyncFrequency.valueOf(preferences.getString("PREFERENCES_LONG_KEY_SYNC_FREQUENCY", defaultSyncFrequency.name()));
	}

	public void setRightLongSwipeAction(SwipeItemConfig.SwipeActionType swipeAction){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_RL_SWIPE_ACTION", swipeAction.name());
		editor.apply();
	}

	/**
	 * Falls back to 3, the value resetDefaults passes to setThirdNotificationAction.
	 */
	public long getThirdNotificationAction(){
		return preferences.getLong("PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION", 3);
	}

	public void setRightShortSwipeAction(SwipeItemConfig.SwipeActionType swipeAction){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_RS_SWIPE_ACTION", swipeAction.name());
		editor.apply();
	}

	public Theme getTheme(){
		// The version check only affects the fallback. On API 28 (VERSION_CODES.P) and later an
		// absent key gives SYSTEM, and on older releases it gives LIGHT. A stored value wins on
		// any version, so a SYSTEM saved earlier is still returned below P.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
			return Theme.valueOf(preferences.getString("PREFERENCES_LONG_KEY_THEME", Theme.SYSTEM.name()));
		else
			return Theme.valueOf(preferences.getString("PREFERENCES_LONG_KEY_THEME", Theme.LIGHT.name()));
	}

	public void setSecondNotificationAction(long value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_S_NOTIFICATION_ACTION", value);
		editor.apply();
	}

	/**
	 * Returns the text exactly as stored. "Default" is the fallback and is also what resetDefaults
	 * writes.
	 */
	public String getToneIncomingMessages(){
		return preferences.getString("PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES", "Default");
	}

	public void setSyncFrequency(SyncFrequency sSyncFrequency){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_SYNC_FREQUENCY", sSyncFrequency.name());
		editor.apply();
	}

	/**
	 * The fallback "None" differs from the incoming tone's "Default". resetDefaults writes each
	 * one's own fallback back.
	 */
	public String getToneOutgoingMessages(){
		return preferences.getString("PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES", "None");
	}

	public void setSyncSettingsCustomizePerAcc(long syncSettingsCustomizePerAcc){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_SYNC_SETTINGS_CUSTOMIZE_PER_ACC", syncSettingsCustomizePerAcc);
		editor.apply();
	}

	/**
	 * Name-based with fallback SECONDS_5. resetDefaults does not write this key.
	 */
	public UndoTimer getUndoTimer(){
		return UndoTimer.valueOf(preferences.getString("PREFERENCES_LONG_KEY_UNDO_TIMER", defaultUndoTimer.name()));
	}

	public void setThirdNotificationAction(long value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_T_NOTIFICATION_ACTION", value);
		editor.apply();
	}

	public AvatarSize getUserAvatarSize(){
		// Stored as an ordinal. An absent key reads defaultAvatarSize's ordinal 2 and gives LARGE.
		// An out-of-range number such as 7 gives NORMAL instead, because getByPositionInList uses
		// its own fallback.
		return AvatarSize.getByPositionInList((int)preferences.getLong("PREFERENCES_LONG_KEY_USER_AVATAR_SIZE", defaultAvatarSize.ordinal()));
	}

	public void setTheme(Theme theme){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_THEME", theme.name());
		editor.apply();
	}

	/**
	 * Returns an empty string when nothing is stored. resetDefaults leaves this key as it is.
	 */
	public String getUserLogin(){
		return preferences.getString("PREFERENCES_STRING_KEY_USER_LOGIN", "");
	}

	public void setToneIncomingMessages(String toneIncomingMessages){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_STRING_KEY_TONE_INCOMING_MESSAGES", toneIncomingMessages);
		editor.apply();
	}

	/**
	 * Returned exactly as setUserPassword stored it, or as an empty string when absent.
	 * resetDefaults does not clear it.
	 */
	public String getUserPassword(){
		return preferences.getString("PREFERENCES_STRING_KEY_USER_PASSWORD", "");
	}

	public void setToneOutgoingMessages(String toneOutgoingMessages){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_STRING_KEY_TONE_OUTGOING_MESSAGES", toneOutgoingMessages);
		editor.apply();
	}

	/**
	 * Name-based with fallback LIST. An unknown saved name throws IllegalArgumentException.
	 */
	public AutoAdvance getAutoAdvance(){
		return AutoAdvance.valueOf(preferences.getString("PREFERENCES_LONG_KEY_AUTO_ADVANCE", defaultAutoAdvance.name()));
	}

	/**
	 * Returns an empty string when absent, which is also what resetDefaults writes here.
	 */
	public String getUserPin(){
		return preferences.getString("PREFERENCES_STRING_KEY_USER_PIN", "");
	}

	public void setUndoTimer(UndoTimer sUndoTimer){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_UNDO_TIMER", sUndoTimer.name());
		editor.apply();
	}

	/**
	 * This is the only int-typed entry. It must stay paired with putInt in setDaysOfMailToSync,
	 * because SharedPreferences throws ClassCastException when a key holds a different type than
	 * the one requested. The fallback is 1.
	 */
	public int getDaysOfMailToSync(){
		return preferences.getInt("PREFERENCES_DAYS_OF_MAIL_TO_SYNC", 1);
	}

	public SnippetLines getUserSnippetsSize(){
		// Stored as an ordinal from 0 to 4. An absent key reads ordinal 2 and gives LINE_3, and
		// any out-of-range number also gives LINE_3.
		return SnippetLines.getByPositionInList((int)preferences.getLong("PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE", defaultSnippetLines.ordinal()));
	}

	public void setUserAvatarSize(AvatarSize sAvatarSize){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_USER_AVATAR_SIZE", sAvatarSize.ordinal());
		editor.apply();
	}

	/**
	 * Although the key text contains LONG_KEY, it holds a String, written with putString by
	 * setDefaultAccount. An empty string means nothing is set.
	 */
	public String getDefaultAccount(){
		return preferences.getString("PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT", "");
	}

	public VibrateMode getVibrate(){
		// Stored as an ordinal. An absent key reads ordinal 1 and gives DEFAULT, and
		// getByPositionInList maps unknown positions to DEFAULT as well.
		return VibrateMode.getByPositionInList((int)preferences.getLong("PREFERENCES_STRING_KEY_VIBRATE", defaultVibrate.ordinal()));
	}

	public void setUserLogin(String userLogin){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_STRING_KEY_USER_LOGIN", userLogin);
		editor.apply();
	}

	/**
	 * Falls back to 1, the first of the 1, 2, 3 sequence used by the three notification-action
	 * getters.
	 */
	public long getFirstNotificationAction(){
		return preferences.getLong("PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION", 1);
	}

	public void setAutoAdvance(AutoAdvance autoAdvance){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_AUTO_ADVANCE", autoAdvance.name());
		editor.apply();
	}

	public void setUserPassword(String userPassword){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_STRING_KEY_USER_PASSWORD", userPassword);
		editor.apply();
	}

	/**
	 * Falls back to 1. resetDefaults writes 1 through setAllAccountBadgeCounter.
	 */
	public long getAllAccountBadgeCounter(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER", 1);
	}

	/**
	 * Must keep using putInt, because getDaysOfMailToSync reads the key with getInt.
	 */
	public void setDaysOfMailToSync(int daysOfMailToSync){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("PREFERENCES_DAYS_OF_MAIL_TO_SYNC", daysOfMailToSync);
		editor.apply();
	}

	public void setUserPin(String userPin){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_STRING_KEY_USER_PIN", userPin);
		editor.apply();
	}

	/**
	 * Falls back to 0. resetDefaults does not write this key.
	 */
	public long getAllowQuickReplyActions(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS", 0);
	}

	public void setDefaultAccount(String defaultAccount){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("PREFERENCES_LONG_KEY_DEFAULT_ACCOUNT", defaultAccount);
		editor.apply();
	}

	public void setUserSnippetsSize(SnippetLines sSnippetsSize){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_USER_SNIPPETS_SIZE", sSnippetsSize.ordinal());
		editor.apply();
	}

	/**
	 * Falls back to 0. resetDefaults does not write this key either.
	 */
	public long getAllowQuickResponses(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES", 0);
	}

	/**
	 * Writes, one apply at a time, the same values the matching getters return when their key is
	 * absent, so each covered getter reads as it would on first launch. It leaves language, theme,
	 * sync frequency and its per-account flag, undo timer, auto-advance, login, password, days of
	 * mail to sync, fingerprint, quick reply actions, quick responses, per-account notifications
	 * and per-account signature untouched.
	 */
	public void resetDefaults(){
		setShowingNotifications(1);
		setPlayingNotificationsSound(1);
		setToneIncomingMessages("Default");
		setToneOutgoingMessages("None");
		setLightColor(defaultLightColor);
		setVibrate(defaultVibrate);

		setOpenLinksInBrowser(1);
		setBccMyself(0);
		setSavePassword(1);
		setAppLock(0);
		// Clears the PIN to an empty string, matching getUserPin's fallback, while the app lock
		// flag is set to 0 just above.
		setUserPin("");
		setUserAvatarSize(defaultAvatarSize);
		setUserSnippetsSize(defaultSnippetLines);
		setSwipeActions(1);
		setAutofitMessages(1);
		setConfBeforeDeleting(0);
		setConfBeforeSending(0);
		setConfBeforeMoving(0);
		setConfBeforeMarkingSpam(0);
		setAllowUndoActions(1);
		// The values 1, 2 and 3 mirror the fallbacks of the three notification-action getters.
		setFirstNotificationAction(1);
		setSecondNotificationAction(2);
		setThirdNotificationAction(3);
		// The swipe defaults come from the static fields, so changing a field changes both the
		// getters' fallback and what a reset stores.
		setRightShortSwipeAction(defaultRightShortSwipe);
		setRightLongSwipeAction(defaultRightLongSwipe);
		setLeftLongSwipeAction(defaultLeftLongSwipe);
		setLeftShortSwipeAction(defaultLeftShortSwipe);
		setDefaultAccount("");
		setPrefetchEmail(1);
		setAutoDetectMissingAttachments(1);
		setAutoDetectHighUrgency(1);
		setRequestReadReceipt(0);
		setRequestDeliveryReceipt(0);
		setShowCcBcc(0);
		setHideTopHeaderAndCompose(1);
		setHideTopHeader(1);
		setHideQuotedText(1);
		setShowBadgeCounter(1);
		setAllAccountBadgeCounter(1);
		setShowNewEmailOnlyBadgeCounter(1);
		setSignatureAutoInsert(1);
	}

	/**
	 * Persists ordinal(), so SHORT is saved as 2 and decoded again by
	 * VibrateMode.getByPositionInList.
	 */
	public void setVibrate(VibrateMode sVibrate){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_STRING_KEY_VIBRATE", sVibrate.ordinal());
		editor.apply();
	}

	/**
	 * Falls back to 1. resetDefaults writes 1 here through setAllowUndoActions.
	 */
	public long getAllowUndoActions(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS", 1);
	}

	public void setFirstNotificationAction(long value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_F_NOTIFICATION_ACTION", value);
		editor.apply();
	}

	/**
	 * Falls back to 0. resetDefaults sets 0 here and clears the PIN in the same pass.
	 */
	public long getAppLock(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_APP_LOCK", 0);
	}

	public void setAllAccountBadgeCounter(long allAccountBadgeCounter){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_ALL_ACCOUNT_BADGE_COUNTER", allAccountBadgeCounter);
		editor.apply();
	}

	/**
	 * Falls back to 1, the value resetDefaults writes.
	 */
	public long getAutoDetectHighUrgency(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY", 1);
	}

	public void setAllowQuickReplyActions(long allowQuickReplyActions){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_REPLY_ACTIONS", allowQuickReplyActions);
		editor.apply();
	}

	/**
	 * Falls back to 1, like the high-urgency detection flag.
	 */
	public long getAutoDetectMissingAttachments(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS", 1);
	}

	public void setAllowQuickResponses(long allowQuickResponses){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_ALLOW_QUICK_RESPONSES", allowQuickResponses);
		editor.apply();
	}

	/**
	 * Falls back to 1. resetDefaults writes 1 through setAutofitMessages.
	 */
	public long getAutofitMessages(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES", 1);
	}

	public void setAllowUndoActions(long allowUndoActions){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_ALLOW_UNDO_ACTIONS", allowUndoActions);
		editor.apply();
	}

	/**
	 * Falls back to 0. setBccMyself writes the same key, and resetDefaults stores 0 in it.
	 */
	public long getBccMyself(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_BBC_MYSELF", 0);
	}

	public void setAppLock(long appLock){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_APP_LOCK", appLock);
		editor.apply();
	}

	/**
	 * The four confirmation flags all fall back to 0, and resetDefaults writes 0 to each of them.
	 */
	public long getConfBeforeDeleting(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING", 0);
	}

	public void setAutoDetectHighUrgency(long autoDetectHighUrgency){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_AUTO_DETECT_HIGH_URGENCY", autoDetectHighUrgency);
		editor.apply();
	}

	public long getConfBeforeMarkingSpam(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM", 0);
	}

	public void setAutoDetectMissingAttachments(long autoDetectMissingAttachments){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_AUTO_DETECT_MISSING_ATTACHMENTS", autoDetectMissingAttachments);
		editor.apply();
	}

	public long getConfBeforeMoving(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING", 0);
	}

	public void setAutofitMessages(long autofitMessages){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_AUTOFIT_MESSAGES", autofitMessages);
		editor.apply();
	}

	public long getConfBeforeSending(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING", 0);
	}

	public void setBccMyself(long bccMyself){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_BBC_MYSELF", bccMyself);
		editor.apply();
	}

	/**
	 * Falls back to 0. resetDefaults does not touch this key.
	 */
	public long getCustomizePerAccountNotifications(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS", 0);
	}

	public void setConfBeforeDeleting(long confBeforeDeleting){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_DELETING", confBeforeDeleting);
		editor.apply();
	}

	/**
	 * Falls back to 0. resetDefaults does not touch this key, even though it resets the app lock
	 * flag and the PIN.
	 */
	public long getFingerprint(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_FINGERPRINT", 0);
	}

	public void setConfBeforeMarkingSpam(long confBeforeMarkingSpam){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MARKING_SPAM", confBeforeMarkingSpam);
		editor.apply();
	}

	/**
	 * The three hide flags all fall back to 1, the value resetDefaults writes to each of them.
	 */
	public long getHideQuotedText(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT", 1);
	}

	public void setConfBeforeMoving(long confBeforeMoving){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_MOVING", confBeforeMoving);
		editor.apply();
	}

	public long getHideTopHeader(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER", 1);
	}

	public void setConfBeforeSending(long confBeforeSending){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_CONF_BEFORE_SENDING", confBeforeSending);
		editor.apply();
	}

	public long getHideTopHeaderAndCompose(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE", 1);
	}

	public void setCustomizePerAccountNotifications(long customizePerAccountNotifications){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_CUSTOMIZE_PER_ACCOUNT_NOTIFICATIONS", customizePerAccountNotifications);
		editor.apply();
	}

	/**
	 * Falls back to 1. setOpenLinksInBrowser writes the same key.
	 */
	public long getOpenLinksInBrowser(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_OPEN_LINKS_IN_BROWSER", 1);
	}

	public void setFingerprint(long fingerprint){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_FINGERPRINT", fingerprint);
		editor.apply();
	}

	/**
	 * Falls back to 1, matching the value that resetDefaults passes to
	 * setPlayingNotificationsSound.
	 */
	public long getPlayingNotificationsSound()
	{
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_PLAYING_NOTIFICATIONS_SOUND", 1);
	}

	public void setHideQuotedText(long hideQuotedText){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_HIDE_QUOTED_TEXT", hideQuotedText);
		editor.apply();
	}

	/**
	 * Falls back to 1, the same as resetDefaults.
	 */
	public long getPrefetchEmail(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_PREFETCH_EMAIL", 1);
	}

	public void setHideTopHeader(long hideTopHeader){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER", hideTopHeader);
		editor.apply();
	}

	/**
	 * Falls back to 0. setRequestDeliveryReceipt writes the same key.
	 */
	public long getRequestDeliveryReceipt(){
		return preferences.getLong("PREFERENCES_LONG_KEY_IS_REQUEST_DELIVERY_RECEIPT", 0);
	}

	public void setHideTopHeaderAndCompose(long hideTopHeaderAndCompose){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("PREFERENCES_LONG_KEY_IS_HIDE_TOP_HEADER_AND_COMPOSE", hideTopHeaderAndCompose);
		editor.apply();
	}



	/**
	 * Saved by name through setTheme and getTheme. getByPositionInList maps an ordinal back to a
	 * constant and returns LIGHT for any position outside 0 to 2.
	 */
	public static enum Theme {
		LIGHT, DARK, SYSTEM;

		/**
		 * A linear scan that compares ordinals: position 1 gives DARK, while -1 or 3 gives LIGHT.
		 * The same pattern is repeated in every enum below, each with its own fallback constant.
		 */
		public static Theme getByPositionInList(int pos){
			Theme[] list = Theme.values();
			for (Theme anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return LIGHT;
		}

		/**
		 * Looks up a label in the app's string resources, so the text follows the locale of the
		 * given Context's configuration. Every constant has a case, so the empty starting value is
		 * never returned.
		 */
		public String getName(Context context) {
			String str = "";

			switch (this) {
				case LIGHT:
					str = context.getResources().getString(R.string.settings_light_theme);
					break;
				case DARK:
					str = context.getResources().getString(R.string.settings_dark_theme);
					break;
				case SYSTEM:
					str = context.getResources().getString(R.string.settings_system_theme);
					break;				
			}

			return str;
		}
	}

	/**
	 * A two-value choice with a position lookup and a localized label. No accessor in this class
	 * stores it.
	 */
	public static enum NotificationMode {
		SILENT, NONOTIFICATION;

		/**
		 * Positions other than 0 and 1 give SILENT.
		 */
		public static NotificationMode getByPositionInList(int pos){
			NotificationMode[] list = NotificationMode.values();
			for (NotificationMode anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return SILENT;
		}
		
		public String getName(Context context) {
			String str = "";
			
			switch (this) {
			
			case SILENT:
				str = context.getResources().getString(R.string.smart_notification_settings_do_not_disturb_silent);
				break;
			case NONOTIFICATION:
				str = context.getResources().getString(R.string.smart_notification_settings_do_not_disturb_no_notification);
				break;						
			}
			
			return str;
		}
	}

	/**
	 * Saved by name. Its positions run from 0 (SECONDS_3) to 2 (SECONDS_10).
	 */
	public static enum UndoTimer {
		SECONDS_3, SECONDS_5, SECONDS_10;

		/**
		 * The out-of-range fallback here is SECONDS_3, while the stored-setting fallback
		 * defaultUndoTimer is SECONDS_5. Position 5 therefore gives SECONDS_3, but an absent
		 * preference gives SECONDS_5.
		 */
		public static UndoTimer getByPositionInList(int pos){
			UndoTimer[] list = UndoTimer.values();
			for (UndoTimer anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return SECONDS_3;
		}

		public String getName(Context context) {
			String str = "";

			switch (this) {
				case SECONDS_3:
					str = context.getResources().getString(R.string.settings_3_seconds);
					break;
				case SECONDS_5:
					str = context.getResources().getString(R.string.settings_5_seconds);
					break;
				case SECONDS_10:
					str = context.getResources().getString(R.string.settings_10_seconds);
					break;				
			}

			return str;
		}
	}

	/**
	 * Its name is the fallback string parsed by getUndoTimer when no entry exists.
	 */
	public final static UndoTimer defaultUndoTimer = UndoTimer.SECONDS_5;

	/**
	 * Saved by name. Positions run from 0 (NEVER) to 8 (EVERY_DAY), and getInSecond turns each
	 * constant into a period.
	 */
	public static enum SyncFrequency {
		NEVER, EVERY_5_MINUTES, EVERY_10_MINUTES, EVERY_15_MINUTES, EVERY_30_MINUTES, EVERY_HOUR, EVERY_2_HOURS, EVERY_4_HOURS, EVERY_DAY;

		/**
		 * Out-of-range positions give NEVER, while an absent preference gives EVERY_5_MINUTES
		 * through defaultSyncFrequency.
		 */
		public static SyncFrequency getByPositionInList(int pos){
			SyncFrequency[] list = SyncFrequency.values();
			for (SyncFrequency anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return NEVER;
		}

		public String getName(Context context) {
			String str = "";

			switch (this) {
				case NEVER:
					str = context.getResources().getString(R.string.settings_sync_frequency_never);
					break;
				case EVERY_5_MINUTES:
					str = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_5);
					break;
				case EVERY_10_MINUTES:
					str = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_10);
					break;
				case EVERY_15_MINUTES:
					str = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_15);
					break;
				case EVERY_30_MINUTES:
					str = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_minutes_30);
					break;
				case EVERY_HOUR:
					str = context.getResources().getString(R.string.settings_sync_frequency_hour);
					break;
				case EVERY_2_HOURS:
					str = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_2);
					break;
				case EVERY_4_HOURS:
					str = context.getResources().getString(R.string.settings_sync_frequency_pattern_multiple_hours_4);
					break;
				case EVERY_DAY:
					str = context.getResources().getString(R.string.settings_sync_frequency_day);
					break;
			}

			return str;
		}

		/**
		 * Converts the constant to a period in seconds through TimeUnit: EVERY_5_MINUTES gives
		 * 300, EVERY_2_HOURS gives 7200 and EVERY_DAY gives 86400. NEVER yields -1 rather than 0,
		 * so it cannot be mistaken for a period.
		 */
		public long getInSecond(){
			long nSecond = 0;

			switch (this) {
				case NEVER:
					nSecond = -1;
					break;
				case EVERY_5_MINUTES:
					nSecond = TimeUnit.MINUTES.toSeconds(5);
					break;
				case EVERY_10_MINUTES:
					nSecond = TimeUnit.MINUTES.toSeconds(10);
					break;
				case EVERY_15_MINUTES:
					nSecond = TimeUnit.MINUTES.toSeconds(15);
					break;
				case EVERY_30_MINUTES:
					nSecond = TimeUnit.MINUTES.toSeconds(30);
					break;
				case EVERY_HOUR:
					nSecond = TimeUnit.HOURS.toSeconds(1);
					break;
				case EVERY_2_HOURS:
					nSecond = TimeUnit.HOURS.toSeconds(2);
					break;
				case EVERY_4_HOURS:
					nSecond = TimeUnit.HOURS.toSeconds(4);
					break;
				case EVERY_DAY:
					nSecond = TimeUnit.DAYS.toSeconds(1);
					break;
			}

			return nSecond;
		}
	}

	/**
	 * Its name is what getSyncFrequency parses when no entry exists. resetDefaults does not write
	 * it.
	 */
	public final static SyncFrequency defaultSyncFrequency = SyncFrequency.EVERY_5_MINUTES;

	/**
	 * Saved by name through setAutoAdvance. The position fallback and the stored-setting fallback
	 * are both LIST.
	 */
	public static enum AutoAdvance {
		LIST, PREVIOUS, NEXT;

		public static AutoAdvance getByPositionInList(int pos){
			AutoAdvance[] list = AutoAdvance.values();
			for (AutoAdvance anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return LIST;
		}

		public String getName(Context context) {
			String str = "";

			switch (this) {
				case LIST:
					str = context.getResources().getString(R.string.settings_list);
					break;
				case PREVIOUS:
					str = context.getResources().getString(R.string.settings_previous);
					break;
				case NEXT:
					str = context.getResources().getString(R.string.settings_next);
					break;
			}

			return str;
		}
	}

	public final static AutoAdvance defaultAutoAdvance = AutoAdvance.LIST;

	/**
	 * Each constant carries a language code and an optional country code, and a null country means
	 * language only. Saved by name, and resolved leniently by getLanguage.
	 */
	public static enum Language {
		GERMAN("de", null), ENGLISH("en", "US"), SPANISH_SPAIN("es", "ES"), SPANISH("es", "MX"), FRENCH("fr", null),
		CANADIAN("fr", "CA"), ITALIAN("it", null), POLAND("pl", null), PORTUGUESE("pt", "BR"), SWEDISH("sv", null),
		TURKISH("tr", null), ARABIC("ar", null), HEBREW("iw", null), KOREAN("ko", null), JAPANESE("ja", null),
		CHINESE("zh", null);

		/**
		 * These starting values are always replaced in the constructor, so a constant with a null
		 * country, such as GERMAN, ends up with null and not "MX".
		 */
		private String mStrLocale = "es";
		private String mStrCountry = "MX";

		Language(String sLocale, String sCountry){
			mStrLocale = sLocale;
			mStrCountry = sCountry;
		}

		public String getLocale(){
			return mStrLocale;
		}

		public String getCountry(){
			return mStrCountry;
		}

		/**
		 * Joins the language and the lower-cased country with a hyphen: ENGLISH gives "en-us" and
		 * PORTUGUESE gives "pt-br". A null country leaves only the language, as in "de".
		 */
		public String getFullLangId(){
			return getLocale() + (getCountry() == null ? "" : "-" + getCountry().toLowerCase());
		}

		/**
		 * Joins with an underscore and, when no country is set, repeats the language code in upper
		 * case: ENGLISH gives "en_US", GERMAN gives "de_DE" and CHINESE gives "zh_ZH".
		 */
		public String getFullLangName(){
			return getLocale() + "_" +  (getCountry() == null ? getLocale().toUpperCase() : getCountry());
		}

		/**
		 * Positions outside 0 to 15 return the outer class's defaultLanguage rather than a fixed
		 * constant of this enum.
		 */
		public static Language getByPositionInList(int pos){
			Language[] list = Language.values();
			for (Language anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return defaultLanguage;
		}

		/**
		 * Each of the 16 constants maps to its own string resource, so the label is localized by
		 * the Context passed in.
		 */
		public String getName(Context context) {
			String str = "";

			switch (this) {
				case GERMAN:
					str = context.getResources().getString(R.string.settings_language_de);
					break;
				case ENGLISH:
					str = context.getResources().getString(R.string.settings_language_en);
					break;
				case SPANISH_SPAIN:
					str = context.getResources().getString(R.string.settings_language_es_sp);
					break;
				case SPANISH:
					str = context.getResources().getString(R.string.settings_language_es);
					break;
				case FRENCH:
					str = context.getResources().getString(R.string.settings_language_fr);
					break;
				case CANADIAN:
					str = context.getResources().getString(R.string.settings_language_ca);
					break;
				case ITALIAN:
					str = context.getResources().getString(R.string.settings_language_it);
					break;
				case POLAND:
					str = context.getResources().getString(R.string.settings_language_pl);
					break;
				case PORTUGUESE:
					str = context.getResources().getString(R.string.settings_language_pt);
					break;
				case SWEDISH:
					str = context.getResources().getString(R.string.settings_language_sv);
					break;
				case TURKISH:
					str = context.getResources().getString(R.string.settings_language_tr);
					break;
				case ARABIC:
					str = context.getResources().getString(R.string.settings_language_ar);
					break;
				case HEBREW:
					str = context.getResources().getString(R.string.settings_language_iw);
					break;
				case KOREAN:
					str = context.getResources().getString(R.string.settings_language_ko);
					break;
				case JAPANESE:
					str = context.getResources().getString(R.string.settings_language_ja);
					break;
				case CHINESE:
					str = context.getResources().getString(R.string.settings_language_zh);
					break;
			}

			return str;
		}


	}

	/**
	 * getLanguage returns this both when no key is stored and when the stored name matches no
	 * constant, and Language.getByPositionInList returns it for unknown positions.
	 */
	public final static Language defaultLanguage = BuildConstants.DEFAULT_VALUE_SET_LANGUAGE;


	/**
	 * Saved as an ordinal, so NONE, NORMAL and LARGE correspond to stored numbers 0, 1 and 2.
	 */
	public static enum AvatarSize {
		NONE, NORMAL, LARGE;

		/**
		 * The position fallback is NORMAL, although the default setting is LARGE.
		 */
		public static AvatarSize getByPositionInList(int pos){
			AvatarSize[] list = AvatarSize.values();
			for (AvatarSize anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return NORMAL;
		}

		public String getName(Context context) {
			String str = "";
			
			switch (this) {
			case NONE:
				str = context.getResources().getString(R.string.settings_none);
				break;
			case NORMAL:
				str = context.getResources().getString(R.string.settings_normal);
				break;
			case LARGE:
				str = context.getResources().getString(R.string.settings_large);
				break;
			}
			
			return str;
		}		
	}

	/**
	 * Its ordinal 2 is what getUserAvatarSize reads when the key is absent and what resetDefaults
	 * stores.
	 */
	public final static AvatarSize defaultAvatarSize = AvatarSize.LARGE;


	/**
	 * Saved as an ordinal from 0 to 4, so inserting a constant before an existing one would shift
	 * the meaning of saved values.
	 */
	public static enum SnippetLines {
		LINE_1, LINE_2, LINE_3, LINE_4, LINE_5;

		/**
		 * Position 0 gives LINE_1, position 4 gives LINE_5, and any other number, such as 5, gives
		 * LINE_3.
		 */
		public static SnippetLines getByPositionInList(int pos){
			SnippetLines[] list = SnippetLines.values();
			for (SnippetLines anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return LINE_3;
		}

		public String getName(Context context) {
			String str = "";

			switch (this) {
				case LINE_1:
					str = context.getResources().getString(R.string.appearance_settings_snippets_lines_1);
					break;
				case LINE_2:
					str = context.getResources().getString(R.string.appearance_settings_snippets_lines_2);
					break;
				case LINE_3:
					str = context.getResources().getString(R.string.appearance_settings_snippets_lines_3);
					break;
				case LINE_4:
					str = context.getResources().getString(R.string.appearance_settings_snippets_lines_4);
					break;
				case LINE_5:
					str = context.getResources().getString(R.string.appearance_settings_snippets_lines_5);
					break;
			}

			return str;
		}
	}

	public final static SnippetLines defaultSnippetLines = SnippetLines.LINE_3;

	/**
	 * Each constant carries a long[] pattern that getVibrationPattern returns as is. DEFAULT
	 * carries null, so a caller gets null for it.
	 */
	public static enum VibrateMode {
		NONE(new long[]{0x01, 0, 0x01}), DEFAULT(null), SHORT(new long[]{0x01, 350}), LONG(new long[]{0x01,350,150,350,150,400});

		/**
		 * Always overwritten by the constructor. The null here only matters as the starting value.
		 */
		private long[] m_vibrationPattern = null;

		VibrateMode(long[] vibrationPattern) {
			m_vibrationPattern = vibrationPattern;
		}

		/**
		 * Positions outside 0 to 3 fall back to DEFAULT, the same constant as defaultVibrate.
		 */
		public static VibrateMode getByPositionInList(int pos){
			VibrateMode[] list = VibrateMode.values();
			for (VibrateMode anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return DEFAULT;
		}

		public String getName(Context context) {
			String str = "";

			switch (this) {
				case NONE:
					str = context.getResources().getString(R.string.settings_none);
					break;
				case DEFAULT:
					str = context.getResources().getString(R.string.settings_default);
					break;
				case SHORT:
					str = context.getResources().getString(R.string.settings_short);
					break;
				case LONG:
					str = context.getResources().getString(R.string.settings_long);
					break;
			}

			return str;
		}

		/**
		 * Returns the enum's own array, not a copy, so any change a caller makes to it is seen by
		 * every later call for that constant.
		 */
		public long[] getVibrationPattern(){
			return m_vibrationPattern;
		}
	}

	public final static VibrateMode defaultVibrate = VibrateMode.DEFAULT;

	/**
	 * NONE and DEFAULT both carry 0, so getColor alone cannot tell them apart; compare the
	 * constants instead. The other colors come from android.graphics.Color.
	 */
	public static enum LightColor {
		NONE(0x0), DEFAULT(0x0), WHITE(Color.WHITE), RED(Color.RED), GREEN(Color.GREEN), BLUE(Color.BLUE), YELLOW(Color.YELLOW);

		/**
		 * Always overwritten by the constructor, so this starting value is never what getColor
		 * returns.
		 */
		private int m_color = 0xFFFFFFFF;

		LightColor(int color) {
			m_color = color;
		}

		/**
		 * Ordinals run NONE 0 to YELLOW 6: position 3 gives RED, and 7 or -1 gives DEFAULT.
		 */
		public static LightColor getByPositionInList(int pos){
			LightColor[] list = LightColor.values();
			for (LightColor anItem : list) {
				if (anItem.ordinal() == pos)
					return anItem;
			}
			return DEFAULT;
		}

		public int getColor(){
			return m_color;
		}

		public String getName(Context context) {
			String str = "";

			switch (this) {
				case NONE:
					str = context.getResources().getString(R.string.settings_none);
					break;
				case DEFAULT:
					str = context.getResources().getString(R.string.settings_default);
					break;
				case WHITE:
					str = context.getResources().getString(R.string.settings_white);
					break;
				case RED:
					str = context.getResources().getString(R.string.settings_red);
					break;
				case GREEN:
					str = context.getResources().getString(R.string.settings_green);
					break;
				case BLUE:
					str = context.getResources().getString(R.string.settings_blue);
					break;
				case YELLOW:
					str = context.getResources().getString(R.string.settings_yellow);
					break;
			}

			return str;
		}
	}

	/**
	 * getLightColor reads its ordinal 1 when the key is absent, and resetDefaults writes the same
	 * value.
	 */
	public final static LightColor defaultLightColor = LightColor.DEFAULT;

	/**
	 * The four swipe defaults serve as both the getters' fallback names and the values
	 * resetDefaults writes.
	 */
	public final static SwipeItemConfig.SwipeActionType defaultRightShortSwipe = SwipeItemConfig.SwipeActionType.STATUS_READ_UNREAD;

	public final static SwipeItemConfig.SwipeActionType defaultRightLongSwipe = SwipeItemConfig.SwipeActionType.SCHEDULE;

	public final static SwipeItemConfig.SwipeActionType defaultLeftLongSwipe = SwipeItemConfig.SwipeActionType.DELETE;

	public final static SwipeItemConfig.SwipeActionType defaultLeftShortSwipe = SwipeItemConfig.SwipeActionType.STAR_MESSAGE;
}

/*
 * Static accessors that read and write single user settings through the Android content resolver,
 * where each setting has its own URI constant from the settings provider. Boolean settings use the
 * base class's hasFlag and setFlag, numbers use queryLong and updateLong, and text uses
 * queryString and updateString. Enum settings are stored as the constant's name() and read back
 * with valueOf, so writing a constant and then reading it returns the same constant. This class
 * keeps no state of its own: every call goes to the provider, so the provider is the one shared
 * store and the latest write wins. The language and sync-frequency getters apply fallback rules on
 * top of the stored value, and a few accessors use the global application context instead of
 * taking one.
 */
package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.norlatra.ContentProviders.UserSettingsContentProvider;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;
import com.norlatra.util.LocaleUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

/**
 * Has no fields and only static members, so callers never create an instance. Each call is a
 * separate round trip to the provider, with no caching between calls.
 */
public class M2WUserSettingsWrapper extends BaseContentProviderWrapper {

    /**
     * The provider value is a long, and the narrowing cast keeps only its low 32 bits, so a stored
     * value outside int range comes back altered. For example, 4294967297 becomes 1. The matching
     * setters widen an int, so any value written through them survives the round trip.
     */
    public static int getThirdNotificationAction(Context context) {
        return (int) queryLong(context, UserSettingsContentProvider.THIRD_NOTIFICATION_ACTION_URI);
    }

    /**
     * Widens the int to long and stores it at the second slot's URI. The three notification-action
     * slots are independent, and nothing here checks whether two slots hold the same action.
     */
    public static void setSecondNotificationAction(Context context, int action) {
        updateLong(context, UserSettingsContentProvider.SECOND_NOTIFICATION_ACTION_URI, action);
    }

    public static int getFirstNotificationAction(Context context) {
        return (int) queryLong(context, UserSettingsContentProvider.FIRST_NOTIFICATION_ACTION_URI);
    }

    public static int getSecondNotificationAction(Context context) {
        return (int) queryLong(context, UserSettingsContentProvider.SECOND_NOTIFICATION_ACTION_URI);
    }

    public static void setFirstNotificationAction(Context context, int action) {
        updateLong(context, UserSettingsContentProvider.FIRST_NOTIFICATION_ACTION_URI, action);
    }

    public static void setThirdNotificationAction(Context context, int action) {
        updateLong(context, UserSettingsContentProvider.THIRD_NOTIFICATION_ACTION_URI, action);
    }

    /**
     * Resolves the stored text by exact constant name. The text must equal a SwipeActionType name,
     * including case, or valueOf throws IllegalArgumentException; null text makes valueOf throw
     * NullPointerException. The setters write name(), which meets this rule.
     */
    public static SwipeItemConfig.SwipeActionType getRSSwipeAction(Context context) {
        return SwipeItemConfig.SwipeActionType.valueOf(queryString(context, UserSettingsContentProvider.RS_SWIPE_ACTION_URI));
    }

    /**
     * Same name-based lookup as the other swipe getters, against the RL slot's own URI. Each of
     * the four slots is read and written independently.
     */
    public static SwipeItemConfig.SwipeActionType getRLSwipeAction(Context context) {
        return SwipeItemConfig.SwipeActionType.valueOf(queryString(context, UserSettingsContentProvider.RL_SWIPE_ACTION_URI));
    }

    public static SwipeItemConfig.SwipeActionType getLLSwipeAction(Context context) { // long swipe left
        return SwipeItemConfig.SwipeActionType.valueOf(queryString(context, UserSettingsContentProvider.LL_SWIPE_ACTION_URI));
    }

    public static SwipeItemConfig.SwipeActionType getLSSwipeAction(Context context) { // short swipe  left
        return SwipeItemConfig.SwipeActionType.valueOf(queryString(context, UserSettingsContentProvider.LS_SWIPE_ACTION_URI));
    }

    /**
     * Persists name() rather than the ordinal, so reordering the enum does not change what a
     * stored value maps to. Renaming a constant would make earlier stored values fail valueOf.
     */
    public static void setLSSwipeAction(Context context, SwipeItemConfig.SwipeActionType action) {
        updateString(context, UserSettingsContentProvider.LS_SWIPE_ACTION_URI, action.name());
    }

    public static void setLLSwipeAction(Context context, SwipeItemConfig.SwipeActionType action) {
        updateString(context, UserSettingsContentProvider.LL_SWIPE_ACTION_URI, action.name());
    }

    public static void setRLSwipeAction(Context context, SwipeItemConfig.SwipeActionType action) {
        updateString(context, UserSettingsContentProvider.RL_SWIPE_ACTION_URI, action.name());
    }

    public static void setRSSwipeAction(Context context, SwipeItemConfig.SwipeActionType action) {
        updateString(context, UserSettingsContentProvider.RS_SWIPE_ACTION_URI, action.name());
    }

    /**
     * Resolution order: while the intro flag from AppPreferences is set, the stored value is
     * replaced by the first Language whose locale equals the current locale. Otherwise, an empty
     * stored value falls back to the default. For example, if the stored value is "", the intro is
     * showing and no constant matches the current locale, the result stays "" and the check after
     * the branches supplies the default name.
     */
    public static AppPreferences2.Language getAppLanguage(Context context) {
        String result = queryString(context, UserSettingsContentProvider.APP_LANGUAGE_URI);
        if (new AppPreferences(context).isShowIntro()) {
            // Scans the constants in declaration order and stops at the first locale match, so
            // when two constants share a locale the earlier one wins.
            for (AppPreferences2.Language value : AppPreferences2.Language.values()) {
                if (value.getLocale().equals(LocaleUtils.getCurrentLocale())) {
                    result = value.toString();
                    break;
                }
            }
        } else if (result.isEmpty()) {
            result = AppPreferences2.defaultLanguage.name();
        }

        // Covers the intro branch when no locale matched and nothing was stored. Without this
        // check, valueOf("") would throw IllegalArgumentException.
        if (result.isEmpty()) {
            result = AppPreferences2.defaultLanguage.name();
        }

        // A non-empty stored value that is not a Language constant name makes valueOf throw; no
        // fallback above handles that case.
        return AppPreferences2.Language.valueOf(result);
    }

    public static void setAppLanguage(Context context, AppPreferences2.Language language) {
        // Logs the locale at verbose level before writing. The stored value is the constant's
        // name(), which getAppLanguage reads back unless the intro flag overrides it.
        Logger.logVerbose("AppLanguage!", "setAppLanguage " + language.getLocale());
        BaseContentProviderWrapper.updateString(context, UserSettingsContentProvider.APP_LANGUAGE_URI, language.name());
    }

    /**
     * Maps a list position to a Language and stores that constant's name. The long is narrowed to
     * int first, so positions beyond int range wrap around. What happens for a position outside
     * the list depends on getByPositionInList.
     */
    public static void setLanguage(Context context, long language) {
        BaseContentProviderWrapper.updateString(context, UserSettingsContentProvider.APP_LANGUAGE_URI, AppPreferences2.Language.getByPositionInList((int) language).name());
    }

    /**
     * Stored by name(); getLightColor resolves it again with valueOf.
     */
    public static void setLightColor(Context context, AppPreferences2.LightColor lightColor) {
        updateString(context, UserSettingsContentProvider.LIGHT_COLOR_URI, lightColor.name());
    }

    /**
     * Same name-based lookup as getLightColor. Stored text that is not a VibrateMode name makes
     * valueOf throw.
     */
    public static AppPreferences2.VibrateMode getVibrate(Context context) {
        return AppPreferences2.VibrateMode.valueOf(queryString(context, UserSettingsContentProvider.VIBRATE_URI));
    }

    public static void setVibrate(Context context, AppPreferences2.VibrateMode vibrateMode) {
        updateString(context, UserSettingsContentProvider.VIBRATE_URI, vibrateMode.name());
    }

    public static AppPreferences2.LightColor getLightColor(Context context) {
        return AppPreferences2.LightColor.valueOf(queryString(context, UserSettingsContentProvider.LIGHT_COLOR_URI));
    }

    /**
     * Sends an update on the whole user-settings URI with no values, selection or arguments. The
     * provider's update for that URI decides what changes. The row count the resolver returns is
     * discarded, so callers cannot see how many rows were affected.
     */
    public static void setDefaultUserSettings(Context context) {
        context.getContentResolver().update(UserSettingsContentProvider.USER_SETTINGS_URI, null, null, null);
    }

    /**
     * Each flag has its own URI, so toggling one flag never changes another.
     */
    public static boolean getIsSyncSettingsCustomizePerAccounts(Context context) {
        return hasFlag(context, UserSettingsContentProvider.SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNTS_URI);
    }

    public static void setSyncSettingsCustomizePerAccounts(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNTS_URI, flag);
    }

    public static boolean getIsAllowQuickReSeponses(Context context) {
        return hasFlag(context, UserSettingsContentProvider.ALLOW_QUICK_RESPONSES_URI);
    }

    /**
     * Takes no Context and writes through the global application context, so code that holds no
     * Context can call it. Its getter, by contrast, takes a Context from the caller.
     */
    public static void setIsAllowQuickResponses(boolean flag) {
        setFlag(Mail2WorldApplication.getAppContext(), UserSettingsContentProvider.ALLOW_QUICK_RESPONSES_URI, flag);
    }

    public static boolean getIsAllowQuickReplyActions(Context context) {
        return hasFlag(context, UserSettingsContentProvider.ALLOW_QUICK_REPLY_ACTIONS_URI);
    }

    public static void setIsAllowQuickReplyActions(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.ALLOW_QUICK_REPLY_ACTIONS_URI, flag);
    }

    public static boolean getIsAllowUndoActions(Context context) {
        return hasFlag(context, UserSettingsContentProvider.ALLOW_UNDO_ACTIONS_URI);
    }

    public static void setIsAllowUndoActions(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.ALLOW_UNDO_ACTIONS_URI, flag);
    }

    public static boolean getIsConfBeforeDeleting(Context context) {
        return hasFlag(context, UserSettingsContentProvider.CONF_BEFORE_DELETING_URI);
    }

    public static void setIsConfBeforeDeleting(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.CONF_BEFORE_DELETING_URI, flag);
    }

    public static boolean getIsConfBeforeMarkingSpam(Context context) {
        return hasFlag(context, UserSettingsContentProvider.CONF_BEFORE_MARKING_SPAM_URI);
    }

    public static void setIsConfBeforeMarkingSpam(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.CONF_BEFORE_MARKING_SPAM_URI, flag);
    }

    public static boolean getIsConfBeforeMoving(Context context) {
        return hasFlag(context, UserSettingsContentProvider.CONF_BEFORE_MOVING_URI);
    }

    public static void setIsConfBeforeMoving(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.CONF_BEFORE_MOVING_URI, flag);
    }

    public static boolean getIsConfBeforeSending(Context context) {
        return hasFlag(context, UserSettingsContentProvider.CONF_BEFORE_SENDING_URI);
    }

    public static void setIsConfBeforeSending(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.CONF_BEFORE_SENDING_URI, flag);
    }

    public static boolean getIsAutofitMessages(Context context) {
        return hasFlag(context, UserSettingsContentProvider.AUTOFIT_MESSAGES_URI);
    }

    public static void setIsAutofitMessages(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.AUTOFIT_MESSAGES_URI, flag);
    }

    public static boolean getIsAppLock(Context context) {
        return hasFlag(context, UserSettingsContentProvider.APP_LOCK_URI);
    }

    public static boolean getIsCostomizePerAccountNotification(Context context) {
        return hasFlag(context, UserSettingsContentProvider.CUSTOMIZE_PER_ACCOUNT_NOTIFICATION_URI);
    }

    public static void setIsCostomizePerAccountNotification(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.CUSTOMIZE_PER_ACCOUNT_NOTIFICATION_URI, flag);
    }

    /**
     * Writes only the app-lock flag. The fingerprint flag at its own URI keeps whatever value it
     * already had.
     */
    public static void setIsAppLock(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.APP_LOCK_URI, flag);
    }

    public static boolean getIsFingerprint(Context context) {
        return hasFlag(context, UserSettingsContentProvider.FINGERPRINT_URI);
    }

    public static void setIsFingerprint(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.FINGERPRINT_URI, flag);
    }

    public static boolean getIsSwipeActions(Context context) {
        return hasFlag(context, UserSettingsContentProvider.SWIPE_ACTIONS_URI);
    }

    public static void setIsSwipeActions(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.SWIPE_ACTIONS_URI, flag);
    }

    /**
     * Read back with valueOf, which needs the exact constant name that setUserAvatarSize writes
     * through updateString.
     */
    public static AppPreferences2.AvatarSize getUserAvatarSize(Context context) {
        return AppPreferences2.AvatarSize.valueOf(queryString(context, UserSettingsContentProvider.USER_AVATAR_SIZE_URI));
    }

    public static void setUserAvatarSize(Context context, AppPreferences2.AvatarSize avatarSize) {
        BaseContentProviderWrapper.updateString(context, UserSettingsContentProvider.USER_AVATAR_SIZE_URI, avatarSize.name());
    }

    /**
     * Same name-based storage as the avatar size, under a separate URI for snippet lines.
     */
    public static AppPreferences2.SnippetLines getUserSnippetsSize(Context context) {
        return AppPreferences2.SnippetLines.valueOf(queryString(context, UserSettingsContentProvider.USER_SNIPPETS_SIZE_URI));
    }

    public static void setUserSnippetsSize(Context context, AppPreferences2.SnippetLines snippetLines) {
        BaseContentProviderWrapper.updateString(context, UserSettingsContentProvider.USER_SNIPPETS_SIZE_URI, snippetLines.name());
    }

    public static boolean getIsAlwaysRequestReadReceipt(Context context) {
        return hasFlag(context, UserSettingsContentProvider.ALWAYS_REQUEST_READ_RECEIPT_URI);
    }

    public static void setIsAlwaysRequestReadReceipt(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.ALWAYS_REQUEST_READ_RECEIPT_URI, flag);
    }

    public static boolean getIsAlwaysRequestDeliveryReceipt(Context context) {
        return hasFlag(context, UserSettingsContentProvider.ALWAYS_REQUEST_DELIVERY_RECEIPT_URI);
    }

    public static void setIsAlwaysRequestDeliveryReceipt(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.ALWAYS_REQUEST_DELIVERY_RECEIPT_URI, flag);
    }

    public static boolean getIsAutoDetectHighUrgency(Context context) {
        return hasFlag(context, UserSettingsContentProvider.AUTO_DETECT_HIGH_URGENCY_URI);
    }

    public static void setIsAutoDetectHighUrgency(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.AUTO_DETECT_HIGH_URGENCY_URI, flag);
    }

    public static boolean getIsAutoDetectMissingAttachments(Context context) {
        return hasFlag(context, UserSettingsContentProvider.AUTO_DETECT_MISSING_ATTACHMENTS_URI);
    }

    public static void setIsAutoDetectMissingAttachments(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.AUTO_DETECT_MISSING_ATTACHMENTS_URI, flag);
    }

    public static boolean getIsPrefetchEmails(Context context) {
        return hasFlag(context, UserSettingsContentProvider.PREFETCH_EMAILS_URI);
    }

    public static void setIsPrefetchEmails(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.PREFETCH_EMAILS_URI, flag);
    }

    /**
     * Returns the stored text unchanged. Nothing here checks that it is an email address or that
     * it matches an existing account.
     */
    public static String getDefaultAccountEmail(Context context) {
        return queryString(context, UserSettingsContentProvider.DEFAULT_ACCOUNT_EMAIL_URI);
    }

    public static void setDefaultAccountEmail(Context context, String email) {
        updateString(context, UserSettingsContentProvider.DEFAULT_ACCOUNT_EMAIL_URI, email);
    }

    public static boolean getIsPlayingNotificationSound(Context context) {
        return hasFlag(context, UserSettingsContentProvider.PLAYING_NOTIFICATION_SOUND_URI);
    }

    public static void setIsPlayingNotificationSound(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.PLAYING_NOTIFICATION_SOUND_URI, flag);
    }

    public static boolean getIsShowingNotification(Context context) {
        return hasFlag(context, UserSettingsContentProvider.SHOWING_NOTIFICATION_URI);
    }

    public static void setIsShowingNotification(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.SHOWING_NOTIFICATION_URI, flag);
    }

    /**
     * Holds a tone URI as text. This class neither parses nor validates it, so callers convert it
     * to a Uri themselves.
     */
    public static String getToneIncomingMessages(Context context) {
        return queryString(context, UserSettingsContentProvider.TONE_INCOMING_MESSAGES_URI);
    }

    public static void setToneIncomingMessages(Context context, String toneUri) {
        updateString(context, UserSettingsContentProvider.TONE_INCOMING_MESSAGES_URI, toneUri);
    }

    public static String getToneOutgoingMessages(Context context) {
        return queryString(context, UserSettingsContentProvider.TONE_OUTGOING_MESSAGES_URI);
    }

    public static void setToneOutgoingMessages(Context context, String toneUri) {
        updateString(context, UserSettingsContentProvider.TONE_OUTGOING_MESSAGES_URI, toneUri);
    }

    public static boolean getIsBccMyself(Context context) {
        return hasFlag(context, UserSettingsContentProvider.BCC_MYSELF_URI);
    }

    public static void setIsBccMyself(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.BCC_MYSELF_URI, flag);
    }

    public static boolean getIsOpenLinksInBrowser(Context context) {
        return hasFlag(context, UserSettingsContentProvider.OPEN_LINKS_IN_BROWSER_URI);
    }

    public static void setIsOpenLinksInBrowser(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.OPEN_LINKS_IN_BROWSER_URI, flag);
    }

    /**
     * Reads only the flag. setUserLogin and setUserPassword write their values whatever this flag
     * holds.
     */
    public static boolean getIsSavePassword(Context context) {
        return hasFlag(context, UserSettingsContentProvider.SAVE_PASSWORD_URI);
    }

    public static void setIsSavePassword(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.SAVE_PASSWORD_URI, flag);
    }

    public static String getUserLogin(Context context) {
        return queryString(context, UserSettingsContentProvider.USER_LOGIN_URI);
    }

    public static void setUserLogin(Context context, String login) {
        updateString(context, UserSettingsContentProvider.USER_LOGIN_URI, login);
    }

    /**
     * Returned exactly as stored; this class applies no encoding or transformation on read or
     * write.
     */
    public static String getUserPassword(Context context) {
        return queryString(context, UserSettingsContentProvider.USER_PASSWORD_URI);
    }

    public static void setUserPassword(Context context, String password) {
        updateString(context, UserSettingsContentProvider.USER_PASSWORD_URI, password);
    }

    public static String getUserPin(Context context) {
        return queryString(context, UserSettingsContentProvider.USER_PIN_URI);
    }

    /**
     * Stores the given text under the PIN URI as it is; the caller decides its format.
     */
    public static void setUserPin(Context context, String pass) {
        updateString(context, UserSettingsContentProvider.USER_PIN_URI, pass);
    }

    /**
     * In one build, identified by comparing the build string resource with a fixed package-name
     * string, the stored value is ignored and EVERY_15_MINUTES is always returned. Other builds
     * read the stored name. For example, in that build this getter still returns EVERY_15_MINUTES
     * even after setSyncFrequency has stored another constant.
     */
    public static AppPreferences2.SyncFrequency getSyncFrequency(Context context) {
        final String CURRENT_VERSION = context.getString(R.string.telmex_build);
        String frequencyName;

        // Calling equals on the string literal keeps the comparison from throwing if the resource
        // string were null; the comparison would just be false.
        if ("com.telmex".equals(CURRENT_VERSION)) {
            frequencyName = AppPreferences2.SyncFrequency.EVERY_15_MINUTES.name();
        } else {
            frequencyName = queryString(context, UserSettingsContentProvider.SYNC_FREQUENCY_URI);
        }

        return AppPreferences2.SyncFrequency.valueOf(frequencyName);
    }

    /**
     * Always writes the name. In the build where getSyncFrequency returns a fixed value, this
     * write does not change what that getter returns.
     */
    public static void setSyncFrequency(Context context, AppPreferences2.SyncFrequency syncFrequency) {
        updateString(context, UserSettingsContentProvider.SYNC_FREQUENCY_URI, syncFrequency.name());
    }

    /**
     * A stored name that is not a Theme constant makes valueOf throw; there is no default here,
     * unlike getAppLanguage.
     */
    public static AppPreferences2.Theme getTheme(Context context) {
        return AppPreferences2.Theme.valueOf(queryString(context, UserSettingsContentProvider.THEME_URI));
    }

    public static void setTheme(Context context, AppPreferences2.Theme theme) {
        updateString(context, UserSettingsContentProvider.THEME_URI, theme.name());
    }

    public static boolean getIsShowCcBcc(Context context) {
        return hasFlag(context, UserSettingsContentProvider.SHOW_CC_BCC_URI);
    }

    public static void setIsShowCcBcc(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.SHOW_CC_BCC_URI, flag);
    }

    public static boolean getIsHideTopHeaderMsgPreview(Context context) {
        return hasFlag(context, UserSettingsContentProvider.HIDE_TOP_HEADER_MSG_PREVIEW_URI);
    }

    public static void setIsHideTopHeaderMsgPreview(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.HIDE_TOP_HEADER_MSG_PREVIEW_URI, flag);
    }

    public static boolean getIsHideTopHeaderAndCompose(Context context) {
        return hasFlag(context, UserSettingsContentProvider.HIDE_TOP_HEADER_AND_COMPOSE_URI);
    }

    public static void setIsHideTopHeaderAndCompose(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.HIDE_TOP_HEADER_AND_COMPOSE_URI, flag);
    }

    /**
     * Name-based enum storage, like the other enum settings; the setter below writes name().
     */
    public static AppPreferences2.AutoAdvance getAutoAdvance(Context context) {
        return AppPreferences2.AutoAdvance.valueOf(queryString(context, UserSettingsContentProvider.AUTO_ADVANCE_URI));
    }

    public static void setAutoAdvance(Context context, AppPreferences2.AutoAdvance autoAdvance) {
        updateString(context, UserSettingsContentProvider.AUTO_ADVANCE_URI, autoAdvance.name());
    }

    /**
     * Stores the UndoTimer constant by name; whether undo is offered at all is the separate
     * undo-actions flag.
     */
    public static AppPreferences2.UndoTimer getUndoTimer(Context context) {
        return AppPreferences2.UndoTimer.valueOf(queryString(context, UserSettingsContentProvider.UNDO_TIMER_URI));
    }

    public static void setUndoTimer(Context context, AppPreferences2.UndoTimer undoTimer) {
        updateString(context, UserSettingsContentProvider.UNDO_TIMER_URI, undoTimer.name());
    }

    /**
     * Reads the same quoted-text URI that setIsHideQuotedText writes, so the two form a get/set
     * pair despite their different names.
     */
    public static boolean getIsHideQuotedTextMsgPreview(Context context) {
        return hasFlag(context, UserSettingsContentProvider.HIDE_QUOTED_TEXT_URI);
    }

    public static void setIsHideQuotedText(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.HIDE_QUOTED_TEXT_URI, flag);
    }

    /**
     * Pairs with setIsShowBageCounter, which writes this same URI.
     */
    public static boolean getIsShowBadgeCounter(Context context) {
        return hasFlag(context, UserSettingsContentProvider.SHOW_BADGE_COUNTER_URI);
    }

    public static void setIsShowBageCounter(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.SHOW_BADGE_COUNTER_URI, flag);
    }

    /**
     * The three badge-counter flags have separate URIs and no coupling here, so any combination of
     * values can be stored.
     */
    public static boolean getIsAllAccountBadgeCounter(Context context) {
        return hasFlag(context, UserSettingsContentProvider.ALL_ACCOUNT_BADGE_COUNTER_URI);
    }

    public static void setIsAllAccountBageCounter(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.ALL_ACCOUNT_BADGE_COUNTER_URI, flag);
    }

    public static boolean getIsShowNewEmailOnlyBadgeCounter(Context context) {
        return hasFlag(context, UserSettingsContentProvider.SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI);
    }

    public static void setIsShowNewEmailOnlyBageCounter(Context context, boolean flag) {
        setFlag(context, UserSettingsContentProvider.SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI, flag);
    }

    /**
     * Narrowed from long like the notification actions, so values outside int range lose their
     * high bits.
     */
    public static int getDaysToSync(Context context) {
        return (int) queryLong(context, UserSettingsContentProvider.DAYS_TO_SYNC_URI);
    }

    /**
     * Unlike the other numeric setters, this one builds the ContentValues itself, putting an
     * Integer under the key "KEY_DATA", and calls the resolver directly. The provider's update for
     * this URI must accept that key, and getDaysToSync reads the value back through queryLong as a
     * long.
     */
    public static void setDaysToSync(Context context, int daysToSync) {
        final Uri uri = UserSettingsContentProvider.DAYS_TO_SYNC_URI;
        ContentValues values = new ContentValues();
        values.put("KEY_DATA", Integer.valueOf(daysToSync));
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Reads through the global application context, so it needs no Context from the caller. The
     * signature flags have no variants here that take a Context.
     */
    public static boolean getSignatureSetting() {
        return hasFlag(Mail2WorldApplication.getAppContext(), UserSettingsContentProvider.SIGNATURE_SETTING_URI);
    }

    public static void setSignatureSetting(boolean flag) {
        setFlag(Mail2WorldApplication.getAppContext(), UserSettingsContentProvider.SIGNATURE_SETTING_URI, flag);
    }

    /**
     * A separate flag from the signature setting. This class does not link them, so auto-insert
     * can read true while the signature setting reads false.
     */
    public static boolean getSignatureAutoInsert() {
        return hasFlag(Mail2WorldApplication.getAppContext(), UserSettingsContentProvider.SIGNATURE_AUTO_INSERT_URI);
    }

    public static void setSignatureAutoInsert(boolean flag) {
        setFlag(Mail2WorldApplication.getAppContext(), UserSettingsContentProvider.SIGNATURE_AUTO_INSERT_URI, flag);
    }
}

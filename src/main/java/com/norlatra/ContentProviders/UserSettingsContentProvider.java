/*
 * Lets other components read and change the app's user settings through a ContentResolver, with
 * one Uri path per setting. Each path is registered in a static UriMatcher under an integer code,
 * and query and update switch on that same code to call the matching getter or setter of an
 * AppPreferences2 instance built in onCreate. A read returns a one-row, one-column cursor holding
 * the stored value. A write takes the new value from ContentValues under KEY_DATA and converts it
 * to the type the setter takes, parsing enum constant names where needed. The set_default_settings
 * path only triggers resetDefaults on update, and insert, delete and getType do nothing.
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;

/**
 * Content Provider for transferring user settings
 */
public class UserSettingsContentProvider extends ContentProvider {
    /**
     * Authority every Uri below is built on. A ContentResolver routes a call to this provider only
     * when the Uri's authority equals the one the provider is registered under, so changing this
     * string without changing that registration stops every call from arriving.
     */
    private static final String AUTHORITY = "com.telmex.ContentProviders.UserSettingsContentProvider";
    /**
     * ContentValues key that update reads each new value from. Because the field is private,
     * outside callers cannot reference it and must put their value under the same literal text, or
     * every read of the key returns null.
     */
    private static final String KEY_DATA = "KEY_DATA";

    /**
     * Only update acts on this path, by calling resetDefaults and ignoring the ContentValues.
     * query has no case for its code, 23, so reading it returns a cursor whose single cell is
     * null.
     */
    public static final Uri setDefaultSettingsUri = Uri.parse("content://" + AUTHORITY + "/set_default_settings");
    /**
     * Every path beginning with is_ is written through update as a long read from KEY_DATA and
     * passed straight to a setter that takes a long.
     */
    public static final Uri showNotificationsUri = Uri.parse("content://" + AUTHORITY + "/is_show_notifications");
    /**
     * Path text is matched character for character against the string registered in the static
     * block, so its spelling here and there must stay identical for this Uri to resolve to code
     * 52.
     */
    public static final Uri customizePerAccountNotificationsUri = Uri.parse("content://" + AUTHORITY + "/is_costomize_per_acount_notifications");
    public static final Uri playingNotificationsSoundUri = Uri.parse("content://" + AUTHORITY + "/is_playing_notifications_sound");
    /**
     * Both tone paths take a plain String through update, passed to the setter without any check
     * on its content.
     */
    public static final Uri toneIncomingMessagesUri = Uri.parse("content://" + AUTHORITY + "/tone_incoming_messages");
    public static final Uri toneOutgoingMessagesUri = Uri.parse("content://" + AUTHORITY + "/tone_outgoing_messages");
    /**
     * light_color and vibrate are written as the name of an AppPreferences2 enum constant
     * (LightColor or VibrateMode), which update turns back into the constant with valueOf.
     */
    public static final Uri lightColorUri = Uri.parse("content://" + AUTHORITY + "/light_color");
    public static final Uri vibrateUri = Uri.parse("content://" + AUTHORITY + "/vibrate");
    public static final Uri openLinksInBrowserUri = Uri.parse("content://" + AUTHORITY + "/is_open_links_in_browser");
    /**
     * Resolves to code 8, whose query and update cases use the BccMyself getter and setter.
     */
    public static final Uri bccMyselfUri = Uri.parse("content://" + AUTHORITY + "/is_bbc_myself");
    public static final Uri savePasswordUri = Uri.parse("content://" + AUTHORITY + "/is_save_password");
    /**
     * user_login, user_password and user_pin carry plain Strings. Their query and update cases
     * hand the value to and from AppPreferences2 unchanged.
     */
    public static final Uri userLoginUri = Uri.parse("content://" + AUTHORITY + "/user_login");
    public static final Uri userPasswordUri = Uri.parse("content://" + AUTHORITY + "/user_password");
    public static final Uri appLockUri = Uri.parse("content://" + AUTHORITY + "/is_app_lock");
    public static final Uri userPinUri = Uri.parse("content://" + AUTHORITY + "/user_pin");
    public static final Uri fingerprintUri = Uri.parse("content://" + AUTHORITY + "/is_fingerprint");
    /**
     * Written as the name of an AppPreferences2.AvatarSize constant. The snippets path below
     * likewise takes an AppPreferences2.SnippetLines constant name.
     */
    public static final Uri userAvatarSizeUri = Uri.parse("content://" + AUTHORITY + "/user_avatar_size");
    public static final Uri userSnippetsSizeUri = Uri.parse("content://" + AUTHORITY + "/user_snippets_size");
    public static final Uri swipeActionsUri = Uri.parse("content://" + AUTHORITY + "/is_swipe_actions");
    public static final Uri autofitMessagesUri = Uri.parse("content://" + AUTHORITY + "/is_autofit_messages");
    public static final Uri confirmBeforeDeletingUri = Uri.parse("content://" + AUTHORITY + "/is_conf_before_deleting");
    public static final Uri confirmBeforeSendingUri = Uri.parse("content://" + AUTHORITY + "/is_conf_before_sending");
    public static final Uri confirmBeforeMovingUri = Uri.parse("content://" + AUTHORITY + "/is_conf_before_moving");
    public static final Uri confirmBeforeMarkingSpamUri = Uri.parse("content://" + AUTHORITY + "/is_conf_before_marking_spam");
    public static final Uri allowUndoActionsUri = Uri.parse("content://" + AUTHORITY + "/is_allow_undo_actions");
    public static final Uri allowQuickReplyActionsUri = Uri.parse("content://" + AUTHORITY + "/is_allow_quick_reply_actions");
    public static final Uri allowQuickResponsesUri = Uri.parse("content://" + AUTHORITY + "/is_allow_quick_responses");
    public static final Uri syncSettingsCustomizePerAccountUri = Uri.parse("content://" + AUTHORITY + "/is_sync_settings_customize_per_account");
    /**
     * Written as the name of an AppPreferences2.Language constant.
     */
    public static final Uri languageUri = Uri.parse("content://" + AUTHORITY + "/language");
    /**
     * f, s and t resolve to codes 25, 26 and 27, which read and write the first, second and third
     * notification action, each stored through a setter that takes a long.
     */
    public static final Uri firstNotificationActionUri = Uri.parse("content://" + AUTHORITY + "/f_notification_action");
    public static final Uri secondNotificationActionUri = Uri.parse("content://" + AUTHORITY + "/s_notification_action");
    public static final Uri thirdNotificationActionUri = Uri.parse("content://" + AUTHORITY + "/t_notification_action");
    /**
     * The two-letter prefixes map, by the getters and setters their codes reach, as rs to right
     * short, rl to right long, ll to left long and ls to left short swipe. Each is written as a
     * SwipeItemConfig.SwipeActionType constant name.
     */
    public static final Uri rsSwipeActionUri = Uri.parse("content://" + AUTHORITY + "/rs_swipe_action");
    public static final Uri rlSwipeActionUri = Uri.parse("content://" + AUTHORITY + "/rl_swipe_action");
    public static final Uri llSwipeActionUri = Uri.parse("content://" + AUTHORITY + "/ll_swipe_action");
    public static final Uri lsSwipeActionUri = Uri.parse("content://" + AUTHORITY + "/ls_swipe_action");
    /**
     * Written as a plain String with no conversion.
     */
    public static final Uri defaultAccountUri = Uri.parse("content://" + AUTHORITY + "/default_account");
    public static final Uri prefetchEmailsUri = Uri.parse("content://" + AUTHORITY + "/prefetch_emails");
    public static final Uri autoDetectMissingAttachmentsUri = Uri.parse("content://" + AUTHORITY + "/is_auto_detect_missing_attachments");
    public static final Uri autoDetectHighUrgencyUri = Uri.parse("content://" + AUTHORITY + "/is_auto_detect_high_urgency");
    public static final Uri requestReadReceiptUri = Uri.parse("content://" + AUTHORITY + "/is_request_read_receipt");
    public static final Uri requestDeliveryReceiptUri = Uri.parse("content://" + AUTHORITY + "/is_request_delivery_receipt");
    public static final Uri showCcBccUri = Uri.parse("content://" + AUTHORITY + "/is_show_cc_bcc");
    public static final Uri hideTopHeaderAndComposeUri = Uri.parse("content://" + AUTHORITY + "/is_hide_top_header_and_compose");
    public static final Uri hideTopHeaderUri = Uri.parse("content://" + AUTHORITY + "/is_hide_top_header");
    /**
     * auto_advance, undo_timer, theme and sync_frequency are each written as the name of a
     * constant of the AppPreferences2 enum of the same role: AutoAdvance, UndoTimer, Theme or
     * SyncFrequency.
     */
    public static final Uri autoAdvanceUri = Uri.parse("content://" + AUTHORITY + "/auto_advance");
    public static final Uri undoTimerUri = Uri.parse("content://" + AUTHORITY + "/undo_timer");
    public static final Uri themeUri = Uri.parse("content://" + AUTHORITY + "/theme");
    public static final Uri syncFrequencyUri = Uri.parse("content://" + AUTHORITY + "/sync_frequency");
    public static final Uri hideQuotedTextUri = Uri.parse("content://" + AUTHORITY + "/is_hide_quoted_text");
    public static final Uri showBadgeCounterUri = Uri.parse("content://" + AUTHORITY + "/is_show_badge_counter");
    public static final Uri allAccountBadgeCounterUri = Uri.parse("content://" + AUTHORITY + "/is_all_account_badge_counter");
    public static final Uri showNewEmailOnlyBadgeCounterUri = Uri.parse("content://" + AUTHORITY + "/is_show_new_email_only_badge_counter");
    /**
     * Only setting whose update reads KEY_DATA with getAsInteger instead of getAsLong, so its
     * setter receives an int.
     */
    public static final Uri dayToSyncUri = Uri.parse("content://" + AUTHORITY + "/day_to_sync");
    public static final Uri signaturePerAccountUri = Uri.parse("content://" + AUTHORITY + "/signature_per_account");
    public static final Uri signatureAutoInsertUri = Uri.parse("content://" + AUTHORITY + "/signature_auto_insert");

    /*
     * The names M2WUserSettingsWrapper reads and writes. Each is the same Uri as the field it
     * names, so both spellings reach the same setting. USER_SETTINGS_URI is the reset-to-defaults
     * Uri and SIGNATURE_SETTING_URI the per-account signature switch.
     */
    public static final Uri USER_SETTINGS_URI = setDefaultSettingsUri;
    public static final Uri SHOWING_NOTIFICATION_URI = showNotificationsUri;
    public static final Uri CUSTOMIZE_PER_ACCOUNT_NOTIFICATION_URI = customizePerAccountNotificationsUri;
    public static final Uri PLAYING_NOTIFICATION_SOUND_URI = playingNotificationsSoundUri;
    public static final Uri TONE_INCOMING_MESSAGES_URI = toneIncomingMessagesUri;
    public static final Uri TONE_OUTGOING_MESSAGES_URI = toneOutgoingMessagesUri;
    public static final Uri LIGHT_COLOR_URI = lightColorUri;
    public static final Uri VIBRATE_URI = vibrateUri;
    public static final Uri OPEN_LINKS_IN_BROWSER_URI = openLinksInBrowserUri;
    public static final Uri BCC_MYSELF_URI = bccMyselfUri;
    public static final Uri SAVE_PASSWORD_URI = savePasswordUri;
    public static final Uri USER_LOGIN_URI = userLoginUri;
    public static final Uri USER_PASSWORD_URI = userPasswordUri;
    public static final Uri APP_LOCK_URI = appLockUri;
    public static final Uri USER_PIN_URI = userPinUri;
    public static final Uri FINGERPRINT_URI = fingerprintUri;
    public static final Uri USER_AVATAR_SIZE_URI = userAvatarSizeUri;
    public static final Uri USER_SNIPPETS_SIZE_URI = userSnippetsSizeUri;
    public static final Uri SWIPE_ACTIONS_URI = swipeActionsUri;
    public static final Uri AUTOFIT_MESSAGES_URI = autofitMessagesUri;
    public static final Uri CONF_BEFORE_DELETING_URI = confirmBeforeDeletingUri;
    public static final Uri CONF_BEFORE_SENDING_URI = confirmBeforeSendingUri;
    public static final Uri CONF_BEFORE_MOVING_URI = confirmBeforeMovingUri;
    public static final Uri CONF_BEFORE_MARKING_SPAM_URI = confirmBeforeMarkingSpamUri;
    public static final Uri ALLOW_UNDO_ACTIONS_URI = allowUndoActionsUri;
    public static final Uri ALLOW_QUICK_REPLY_ACTIONS_URI = allowQuickReplyActionsUri;
    public static final Uri ALLOW_QUICK_RESPONSES_URI = allowQuickResponsesUri;
    public static final Uri SYNC_SETTINGS_CUSTOMIZE_PER_ACCOUNTS_URI = syncSettingsCustomizePerAccountUri;
    public static final Uri APP_LANGUAGE_URI = languageUri;
    public static final Uri FIRST_NOTIFICATION_ACTION_URI = firstNotificationActionUri;
    public static final Uri SECOND_NOTIFICATION_ACTION_URI = secondNotificationActionUri;
    public static final Uri THIRD_NOTIFICATION_ACTION_URI = thirdNotificationActionUri;
    public static final Uri RS_SWIPE_ACTION_URI = rsSwipeActionUri;
    public static final Uri RL_SWIPE_ACTION_URI = rlSwipeActionUri;
    public static final Uri LL_SWIPE_ACTION_URI = llSwipeActionUri;
    public static final Uri LS_SWIPE_ACTION_URI = lsSwipeActionUri;
    public static final Uri DEFAULT_ACCOUNT_EMAIL_URI = defaultAccountUri;
    public static final Uri PREFETCH_EMAILS_URI = prefetchEmailsUri;
    public static final Uri AUTO_DETECT_MISSING_ATTACHMENTS_URI = autoDetectMissingAttachmentsUri;
    public static final Uri AUTO_DETECT_HIGH_URGENCY_URI = autoDetectHighUrgencyUri;
    public static final Uri ALWAYS_REQUEST_READ_RECEIPT_URI = requestReadReceiptUri;
    public static final Uri ALWAYS_REQUEST_DELIVERY_RECEIPT_URI = requestDeliveryReceiptUri;
    public static final Uri SHOW_CC_BCC_URI = showCcBccUri;
    public static final Uri HIDE_TOP_HEADER_AND_COMPOSE_URI = hideTopHeaderAndComposeUri;
    /**
     * Aliases hideTopHeaderUri, code 39, not the and-compose path, which is
     * HIDE_TOP_HEADER_AND_COMPOSE_URI and code 38.
     */
    public static final Uri HIDE_TOP_HEADER_MSG_PREVIEW_URI = hideTopHeaderUri;
    public static final Uri AUTO_ADVANCE_URI = autoAdvanceUri;
    public static final Uri UNDO_TIMER_URI = undoTimerUri;
    public static final Uri THEME_URI = themeUri;
    public static final Uri SYNC_FREQUENCY_URI = syncFrequencyUri;
    public static final Uri HIDE_QUOTED_TEXT_URI = hideQuotedTextUri;
    public static final Uri SHOW_BADGE_COUNTER_URI = showBadgeCounterUri;
    public static final Uri ALL_ACCOUNT_BADGE_COUNTER_URI = allAccountBadgeCounterUri;
    public static final Uri SHOW_NEW_EMAIL_ONLY_BADGE_COUNTER_URI = showNewEmailOnlyBadgeCounterUri;
    public static final Uri DAYS_TO_SYNC_URI = dayToSyncUri;
    public static final Uri SIGNATURE_SETTING_URI = signaturePerAccountUri;
    public static final Uri SIGNATURE_AUTO_INSERT_URI = signatureAutoInsertUri;

    /**
     * Starts with NO_MATCH, so match returns -1 for any Uri whose path was not registered below.
     * Neither switch has a case for -1: query then returns a null cell, and update writes nothing.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Codes run from 1 to 56 with each used once, and they are meaningful only inside this
        // class. The same number must appear in the matching case of both query and update. A new
        // setting therefore needs a fresh code, for example 57, added here and in both switches,
        // plus a Uri field built from the same path.
        uriMatcher.addURI(AUTHORITY, "is_show_notifications", 1);
        uriMatcher.addURI(AUTHORITY, "is_costomize_per_acount_notifications", 52);
        uriMatcher.addURI(AUTHORITY, "is_playing_notifications_sound", 2);
        uriMatcher.addURI(AUTHORITY, "tone_incoming_messages", 3);
        uriMatcher.addURI(AUTHORITY, "tone_outgoing_messages", 4);
        uriMatcher.addURI(AUTHORITY, "light_color", 5);
        uriMatcher.addURI(AUTHORITY, "vibrate", 6);
        uriMatcher.addURI(AUTHORITY, "is_open_links_in_browser", 7);
        uriMatcher.addURI(AUTHORITY, "is_bbc_myself", 8);
        uriMatcher.addURI(AUTHORITY, "is_save_password", 9);
        uriMatcher.addURI(AUTHORITY, "user_login", 10);
        uriMatcher.addURI(AUTHORITY, "user_password", 11);
        uriMatcher.addURI(AUTHORITY, "is_app_lock", 12);
        uriMatcher.addURI(AUTHORITY, "is_fingerprint", 49);
        uriMatcher.addURI(AUTHORITY, "user_pin", 13);
        uriMatcher.addURI(AUTHORITY, "user_avatar_size", 14);
        uriMatcher.addURI(AUTHORITY, "user_snippets_size", 15);
        uriMatcher.addURI(AUTHORITY, "is_swipe_actions", 16);
        uriMatcher.addURI(AUTHORITY, "is_autofit_messages", 17);
        uriMatcher.addURI(AUTHORITY, "is_conf_before_deleting", 18);
        uriMatcher.addURI(AUTHORITY, "is_conf_before_sending", 19);
        uriMatcher.addURI(AUTHORITY, "is_conf_before_moving", 20);
        uriMatcher.addURI(AUTHORITY, "is_conf_before_marking_spam", 21);
        uriMatcher.addURI(AUTHORITY, "is_allow_undo_actions", 22);
        uriMatcher.addURI(AUTHORITY, "is_allow_quick_reply_actions", 48);
        uriMatcher.addURI(AUTHORITY, "is_allow_quick_responses", 51);
        // Code 23 is handled only in update, where it resets the stored settings.
        uriMatcher.addURI(AUTHORITY, "set_default_settings", 23);
        uriMatcher.addURI(AUTHORITY, "language", 24);
        uriMatcher.addURI(AUTHORITY, "is_sync_settings_customize_per_account", 42);
        uriMatcher.addURI(AUTHORITY, "f_notification_action", 25);
        uriMatcher.addURI(AUTHORITY, "s_notification_action", 26);
        uriMatcher.addURI(AUTHORITY, "t_notification_action", 27);
        uriMatcher.addURI(AUTHORITY, "rs_swipe_action", 28);
        uriMatcher.addURI(AUTHORITY, "rl_swipe_action", 29);
        uriMatcher.addURI(AUTHORITY, "ll_swipe_action", 30);
        uriMatcher.addURI(AUTHORITY, "ls_swipe_action", 31);
        uriMatcher.addURI(AUTHORITY, "default_account", 32);
        uriMatcher.addURI(AUTHORITY, "prefetch_emails", 33);
        uriMatcher.addURI(AUTHORITY, "is_auto_detect_missing_attachments", 34);
        uriMatcher.addURI(AUTHORITY, "is_auto_detect_high_urgency", 35);
        uriMatcher.addURI(AUTHORITY, "is_request_read_receipt", 36);
        uriMatcher.addURI(AUTHORITY, "is_show_cc_bcc", 37);
        uriMatcher.addURI(AUTHORITY, "is_hide_top_header_and_compose", 38);
        uriMatcher.addURI(AUTHORITY, "is_hide_top_header", 39);
        uriMatcher.addURI(AUTHORITY, "auto_advance", 40);
        uriMatcher.addURI(AUTHORITY, "sync_frequency", 41);
        uriMatcher.addURI(AUTHORITY, "is_hide_quoted_text", 43);
        uriMatcher.addURI(AUTHORITY, "is_show_badge_counter", 44);
        uriMatcher.addURI(AUTHORITY, "is_all_account_badge_counter", 45);
        uriMatcher.addURI(AUTHORITY, "is_show_new_email_only_badge_counter", 46);
        // Code 47, whose update case reads the value as an Integer.
        uriMatcher.addURI(AUTHORITY, "day_to_sync", 47);
        uriMatcher.addURI(AUTHORITY, "signature_per_account", 50);
        uriMatcher.addURI(AUTHORITY, "signature_auto_insert", 53);
        uriMatcher.addURI(AUTHORITY, "is_request_delivery_receipt", 54);
        uriMatcher.addURI(AUTHORITY, "undo_timer", 55);
        uriMatcher.addURI(AUTHORITY, "theme", 56);
    }

    /**
     * Stays null until onCreate runs. query and update both dereference it without a check, so
     * they rely on the platform calling onCreate before any other method.
     */
    private AppPreferences2 settings = null;

    /**
     * Initialize
     */
    @Override
    public boolean onCreate() {
        // getContext is available once the platform calls onCreate, so the preferences object is
        // built here rather than in a field initializer.
        settings = new AppPreferences2(getContext());
        // Returning true reports that the provider loaded. Nothing here can fail before this point
        // except the AppPreferences2 constructor itself.
        return true;
    }

    /**
     * Ignores projection, selection, selectionArgs and sortOrder. Every call, matched or not,
     * yields a cursor with one column and exactly one row. For example, querying vibrateUri
     * matches code 6, stores whatever getVibrate returns in value, and the caller reads it from
     * column 0 after moving to the first row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for any code without a case, which includes the reset path (23) and
        // unregistered paths (-1). That null then becomes the cursor's single cell.
        Object value = null;
        // Case order in this switch does not matter, since only the matched code's branch runs.
        // Codes 12 and 13, for example, appear out of order without effect.
        switch (uriMatcher.match(uri)) {
            case 1:
                value = settings.getShowingNotifications();
                break;
            case 52:
                value = settings.getCustomizePerAccountNotifications();
                break;
            case 2:
                value = settings.getPlayingNotificationsSound();
                break;
            case 3:
                value = settings.getToneIncomingMessages();
                break;
            case 4:
                value = settings.getToneOutgoingMessages();
                break;
            case 5:
                value = settings.getLightColor();
                break;
            case 6:
                value = settings.getVibrate();
                break;
            case 7:
                value = settings.getOpenLinksInBrowser();
                break;
            case 8:
                value = settings.getBccMyself();
                break;
            case 9:
                value = settings.getSavePassword();
                break;
            case 10:
                value = settings.getUserLogin();
                break;
            case 11:
                value = settings.getUserPassword();
                break;
            case 13:
                value = settings.getUserPin();
                break;
            case 12:
                value = settings.getAppLock();
                break;
            case 49:
                value = settings.getFingerprint();
                break;
            case 16:
                value = settings.getSwipeActions();
                break;
            case 17:
                value = settings.getAutofitMessages();
                break;
            case 14:
                value = settings.getUserAvatarSize();
                break;
            case 15:
                value = settings.getUserSnippetsSize();
                break;
            case 18:
                value = settings.getConfBeforeDeleting();
                break;
            case 19:
                value = settings.getConfBeforeSending();
                break;
            case 20:
                value = settings.getConfBeforeMoving();
                break;
            case 21:
                value = settings.getConfBeforeMarkingSpam();
                break;
            case 22:
                value = settings.getAllowUndoActions();
                break;
            case 48:
                value = settings.getAllowQuickReplyActions();
                break;
            case 51:
                value = settings.getAllowQuickResponses();
                break;
            case 24:
                value = settings.getLanguage();
                break;
            case 42:
                value = settings.getSyncSettingsCustomizePerAcc();
                break;
            case 25:
                value = settings.getFirstNotificationAction();
                break;
            case 26:
                value = settings.getSecondNotificationAction();
                break;
            case 27:
                value = settings.getThirdNotificationAction();
                break;
            case 28:
                value = settings.getRightShortSwipeAction();
                break;
            case 29:
                value = settings.getRightLongSwipeAction();
                break;
            case 30:
                value = settings.getLeftLongSwipeAction();
                break;
            case 31:
                value = settings.getLeftShortSwipeAction();
                break;
            case 32:
                value = settings.getDefaultAccount();
                break;
            case 33:
                value = settings.getPrefetchEmail();
                break;
            case 34:
                value = settings.getAutoDetectMissingAttachments();
                break;
            case 35:
                value = settings.getAutoDetectHighUrgency();
                break;
            case 36:
                value = settings.getRequestReadReceipt();
                break;
            case 54:
                value = settings.getRequestDeliveryReceipt();
                break;
            case 37:
                value = settings.getShowCcBcc();
                break;
            case 38:
                value = settings.getHideTopHeaderAndCompose();
                break;
            case 39:
                value = settings.getHideTopHeader();
                break;
            case 40:
                value = settings.getAutoAdvance();
                break;
            case 56:
                value = settings.getTheme();
                break;
            case 41:
                value = settings.getSyncFrequency();
                break;
            case 43:
                value = settings.getHideQuotedText();
                break;
            case 44:
                value = settings.getShowBadgeCounter();
                break;
            case 45:
                value = settings.getAllAccountBadgeCounter();
                break;
            case 46:
                value = settings.getShowNewEmailOnlyBadgeCounter();
                break;
            case 47:
                value = settings.getDaysOfMailToSync();
                break;
            case 50:
                value = settings.getSignaturePerAccount();
                break;
            case 53:
                value = settings.getSignatureAutoInsert();
                break;
            case 55:
                value = settings.getUndoTimer();
                break;
        }
        // Read column is named Data, while update expects the value under KEY_DATA. Reads and
        // writes therefore use different names, and a caller cannot feed a queried row straight
        // back into update by column name.
        String[] columns = new String[]{"Data"};
        // Stores the getter's result object as is, so the column's type per row follows whatever
        // each getter returns.
        Object[] row = new Object[]{value};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Added even when value is null, so getCount is 1 for every Uri. A caller cannot tell an
        // unknown path from a stored null by the row count.
        cursor.addRow(row);
        // Built fresh on every call and not tied to a notification Uri, so the cursor does not
        // refresh when the setting changes later.
        return cursor;
    }

    /**
     * Converts KEY_DATA to the type each setter takes: long for the on/off and notification-action
     * settings, String for tones, login, password, pin and default account, an enum constant for
     * the named choices, and int for the sync-day count. Selection arguments are ignored. Any path
     * without a case does nothing.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Codes come from the same matcher as in query, so a path registered without a case here
        // is accepted by the resolver but silently ignored.
        switch (uriMatcher.match(uri)) {
            case 1:
                // getAsLong converts a number or numeric text. A missing key, a Boolean or
                // non-numeric text yields null, and unboxing that null into the long local throws
                // NullPointerException before the setter runs. Callers must store the flag as a
                // number, for example 1L.
                long showNotif = values.getAsLong(KEY_DATA);
                settings.setShowingNotifications(showNotif);
                break;
            case 52:
                long customNotif = values.getAsLong(KEY_DATA);
                settings.setCustomizePerAccountNotifications(customNotif);
                break;
            case 2:
                long playNotifs = values.getAsLong(KEY_DATA);
                settings.setPlayingNotificationsSound(playNotifs);
                break;
            case 3:
                // getAsString returns the stored object's text, so a number put under KEY_DATA
                // arrives as its decimal string. A missing key gives null, which is passed on to
                // the setter.
                String tone = values.getAsString(KEY_DATA);
                settings.setToneIncomingMessages(tone);
                break;
            case 4:
                String toneOut = values.getAsString(KEY_DATA);
                settings.setToneOutgoingMessages(toneOut);
                break;
            case 5:
                String lightColor = values.getAsString(KEY_DATA);
                // Enum valueOf needs the exact, case-sensitive constant name. Any other name
                // throws IllegalArgumentException, and a null from a missing key throws
                // NullPointerException, so the setter is never reached with a bad value. The same
                // holds for every valueOf below.
                AppPreferences2.LightColor valueColor = AppPreferences2.LightColor.valueOf(lightColor);
                settings.setLightColor(valueColor);
                break;
            case 6:
                String vibrate = values.getAsString(KEY_DATA);
                AppPreferences2.VibrateMode valueVibrate = AppPreferences2.VibrateMode.valueOf(vibrate);
                settings.setVibrate(valueVibrate);
                break;
            case 7:
                long openLinks = values.getAsLong(KEY_DATA);
                settings.setOpenLinksInBrowser(openLinks);
                break;
            case 8:
                long bccMyself = values.getAsLong(KEY_DATA);
                settings.setBccMyself(bccMyself);
                break;
            case 9:
                long savePass = values.getAsLong(KEY_DATA);
                settings.setSavePassword(savePass);
                break;
            case 10:
                String login = values.getAsString(KEY_DATA);
                settings.setUserLogin(login);
                break;
            case 11:
                String password = values.getAsString(KEY_DATA);
                settings.setUserPassword(password);
                break;
            case 13:
                String pin = values.getAsString(KEY_DATA);
                settings.setUserPin(pin);
                break;
            case 12:
                long appLock = values.getAsLong(KEY_DATA);
                settings.setAppLock(appLock);
                break;
            case 49:
                long finger = values.getAsLong(KEY_DATA);
                settings.setFingerprint(finger);
                break;
            case 16:
                long swipeAct = values.getAsLong(KEY_DATA);
                settings.setSwipeActions(swipeAct);
                break;
            case 17:
                long autofit = values.getAsLong(KEY_DATA);
                settings.setAutofitMessages(autofit);
                break;
            case 48:
                long quickReply = values.getAsLong(KEY_DATA);
                settings.setAllowQuickReplyActions(quickReply);
                break;
            case 51:
                long quickResponses = values.getAsLong(KEY_DATA);
                settings.setAllowQuickResponses(quickResponses);
                break;
            case 14:
                String avatarSize = values.getAsString(KEY_DATA);
                // Uses the AvatarSize enum. The next case parses SnippetLines, so each path needs
                // a name from its own enum.
                AppPreferences2.AvatarSize theSize = AppPreferences2.AvatarSize.valueOf(avatarSize);
                settings.setUserAvatarSize(theSize);
                break;
            case 15:
                String snippetsSize = values.getAsString(KEY_DATA);
                AppPreferences2.SnippetLines linesSize = AppPreferences2.SnippetLines.valueOf(snippetsSize);
                settings.setUserSnippetsSize(linesSize);
                break;
            case 18:
                long beforeDelete = values.getAsLong(KEY_DATA);
                settings.setConfBeforeDeleting(beforeDelete);
                break;
            case 19:
                long beforeSend = values.getAsLong(KEY_DATA);
                settings.setConfBeforeSending(beforeSend);
                break;
            case 20:
                long beforeMove = values.getAsLong(KEY_DATA);
                settings.setConfBeforeMoving(beforeMove);
                break;
            case 21:
                long beforeMark = values.getAsLong(KEY_DATA);
                settings.setConfBeforeMarkingSpam(beforeMark);
                break;
            case 22:
                long allow = values.getAsLong(KEY_DATA);
                settings.setAllowUndoActions(allow);
                break;
            case 23:
                // Never reads values, so this is the one code for which a caller may pass empty or
                // null ContentValues.
                settings.resetDefaults();
                break;
            case 42:
                long syncCustom = values.getAsLong(KEY_DATA);
                settings.setSyncSettingsCustomizePerAcc(syncCustom);
                break;
            case 24:
                String lang = values.getAsString(KEY_DATA);
                AppPreferences2.Language language = AppPreferences2.Language.valueOf(lang);
                settings.setLanguage(language);
                break;
            case 25:
                long fNot = values.getAsLong(KEY_DATA);
                settings.setFirstNotificationAction(fNot);
                break;
            case 26:
                long sNot = values.getAsLong(KEY_DATA);
                settings.setSecondNotificationAction(sNot);
                break;
            case 27:
                long tNot = values.getAsLong(KEY_DATA);
                settings.setThirdNotificationAction(tNot);
                break;
            case 28:
                String rsSwipe = values.getAsString(KEY_DATA);
                // The four swipe cases parse SwipeItemConfig.SwipeActionType, not an
                // AppPreferences2 enum, so their accepted names come from that class.
                SwipeItemConfig.SwipeActionType rightShortAction = SwipeItemConfig.SwipeActionType.valueOf(rsSwipe);
                settings.setRightShortSwipeAction(rightShortAction);
                break;
            case 29:
                String rlSwipe = values.getAsString(KEY_DATA);
                SwipeItemConfig.SwipeActionType rightLongAction = SwipeItemConfig.SwipeActionType.valueOf(rlSwipe);
                settings.setRightLongSwipeAction(rightLongAction);
                break;
            case 30:
                String llSwipe = values.getAsString(KEY_DATA);
                SwipeItemConfig.SwipeActionType leftLongAction = SwipeItemConfig.SwipeActionType.valueOf(llSwipe);
                settings.setLeftLongSwipeAction(leftLongAction);
                break;
            case 31:
                String lsSwipe = values.getAsString(KEY_DATA);
                SwipeItemConfig.SwipeActionType leftShortAction = SwipeItemConfig.SwipeActionType.valueOf(lsSwipe);
                settings.setLeftShortSwipeAction(leftShortAction);
                break;
            case 32:
                // Passed through unchanged, including null when KEY_DATA is absent.
                String defAcc = values.getAsString(KEY_DATA);
                settings.setDefaultAccount(defAcc);
                break;
            case 33:
                long prefetchEm = values.getAsLong(KEY_DATA);
                settings.setPrefetchEmail(prefetchEm);
                break;
            case 34:
                long autoDetectAtt = values.getAsLong(KEY_DATA);
                settings.setAutoDetectMissingAttachments(autoDetectAtt);
                break;
            case 35:
                long autoDetectHigh = values.getAsLong(KEY_DATA);
                settings.setAutoDetectHighUrgency(autoDetectHigh);
                break;
            case 36:
                long requetRead = values.getAsLong(KEY_DATA);
                settings.setRequestReadReceipt(requetRead);
                break;
            case 54:
                long deliveryReceipt = values.getAsLong(KEY_DATA);
                settings.setRequestDeliveryReceipt(deliveryReceipt);
                break;
            case 37:
                long showCc = values.getAsLong(KEY_DATA);
                settings.setShowCcBcc(showCc);
                break;
            case 38:
                long hideComp = values.getAsLong(KEY_DATA);
                settings.setHideTopHeaderAndCompose(hideComp);
                break;
            case 39:
                long hideHeader = values.getAsLong(KEY_DATA);
                settings.setHideTopHeader(hideHeader);
                break;
            case 40:
                String advStr = values.getAsString(KEY_DATA);
                AppPreferences2.AutoAdvance advVal = AppPreferences2.AutoAdvance.valueOf(advStr);
                settings.setAutoAdvance(advVal);
                break;
            case 56:
                String selTheme = values.getAsString(KEY_DATA);
                AppPreferences2.Theme theme = AppPreferences2.Theme.valueOf(selTheme);
                settings.setTheme(theme);
                break;
            case 41:
                String syncFreqStr = values.getAsString(KEY_DATA);
                AppPreferences2.SyncFrequency syncFreq = AppPreferences2.SyncFrequency.valueOf(syncFreqStr);
                settings.setSyncFrequency(syncFreq);
                break;
            case 43:
                long hideQuote = values.getAsLong(KEY_DATA);
                settings.setHideQuotedText(hideQuote);
                break;
            case 44:
                long showBadge = values.getAsLong(KEY_DATA);
                settings.setShowBadgeCounter(showBadge);
                break;
            case 45:
                long allAccBadge = values.getAsLong(KEY_DATA);
                settings.setAllAccountBadgeCounter(allAccBadge);
                break;
            case 46:
                long newBadge = values.getAsLong(KEY_DATA);
                settings.setShowNewEmailOnlyBadgeCounter(newBadge);
                break;
            case 47:
                // getAsInteger narrows a stored Long with intValue, so an out-of-range number
                // wraps. For example, 4294967297L becomes 1. A missing or non-numeric value gives
                // null, which throws NullPointerException when unboxed into days.
                int days = values.getAsInteger(KEY_DATA);
                settings.setDaysOfMailToSync(days);
                break;
            case 50:
                long signatureAcc = values.getAsLong(KEY_DATA);
                settings.setSignaturePerAccount(signatureAcc);
                break;
            case 53:
                long sigAuto = values.getAsLong(KEY_DATA);
                settings.setSignatureAutoInsert(sigAuto);
                break;
            case 55:
                String undoTimer = values.getAsString(KEY_DATA);
                // UndoTimer names are parsed the same way as the other enum settings, so an
                // unknown name aborts the call with IllegalArgumentException.
                AppPreferences2.UndoTimer timer = AppPreferences2.UndoTimer.valueOf(undoTimer);
                settings.setUndoTimer(timer);
                break;
        }
        // Returns 0 for every Uri, whether a setting was written, reset, or the path was unknown.
        // Callers cannot learn from this result whether anything changed.
        return 0;
    }

    /**
     * Settings change only through update, so inserting creates nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A null result tells the resolver that no new row Uri exists.
        return null;
    }

    /**
     * Removes nothing and reports zero deleted rows. A setting can return to its default only
     * through the set_default_settings path in update.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Reports no MIME type for any Uri, including the registered setting paths.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}

/*
 * Turns Firebase push payloads and snoozed-message wake-ups into status-bar notifications, and
 * later rebuilds, shrinks or cancels them when messages are removed or the user clears them.
 * onMessageReceived parses the JSON envelope, requests a sync and loads notification settings.
 * showSnoozedMessageNotification does the same setup starting from a stored message. Both then
 * call processNotification under syncLock; it chooses an avatar, applies the sender and folder
 * filters, computes default flags and hands off to postNotification. postNotification merges the
 * new message into the member's NotificationsStore record, posts the notification and saves the
 * updated record, which the static helpers read back to cancel or rebuild the notification under
 * the application's shared notification lock.
 */
package com.norlatra.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norlatra.Activities.MainActivity;
import com.norlatra.CustomViews.LetterAvatarView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.NotificationSettings;
import com.norlatra.Model.Participant;
import com.norlatra.Model.SenderSetting;
import com.norlatra.Model.SenderSoundSetting;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Model.items.MailItem;
import com.norlatra.NotificationsStore;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.BadgeUtils;
import com.norlatra.ToolsAndConstants.ImageFileUtils;
import com.norlatra.ToolsAndConstants.StringUtils;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.NotificationSettingsDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSendersDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SpecificSoundDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.gcm.GcmDeleteNotificationDataReceiver;
import com.norlatra.util.Logger;
import com.norlatra.util.MessageEnricher;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.text.StrBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold only the settings loaded for the message being handled. The icon id, request-code
 * counter, account flag, default channel and last avatar are static, so every instance and every
 * static helper shares them.
 */
@Instrumented
public class GcmService extends FirebaseMessagingService {

    /**
     * Loaded by onMessageReceived or showSnoozedMessageNotification before processNotification
     * runs. buildNotificationFlags, isQuietHours, addVibrationFlag and postNotification all read
     * it, so they must not be reached before one of those loads has happened.
     */
    private NotificationSettings notificationSettings;
    /**
     * Resolved by name in postNotification and read afterwards by the static
     * removeMessageFromNotification, so that method uses whatever value the most recent post
     * stored.
     */
    private static int launcherIconId;
    /**
     * Serialises processNotification calls from both entry points with
     * removeMessageFromNotification, so two updates cannot interleave their read-modify-write of
     * the same member's stored record.
     */
    private static final Object syncLock = new Object();
    /**
     * Recomputed from the enabled-account count on each incoming message; when true, notifications
     * show the account email as sub-text.
     */
    private static boolean hasMultipleAccounts;
    /**
     * Shared counter for PendingIntent request codes, so action intents built for different
     * notifications do not replace each other under FLAG_CANCEL_CURRENT.
     */
    private static int requestCode = 10;
    /**
     * Created at most once, by removeMessageFromNotification, with the app name as its id;
     * postNotification uses per-message channels instead.
     */
    private static NotificationChannel defaultNotificationChannel = null;


    /**
     * Action string formed by prefixing the application package name.
     */
    public static final String gcmAction = Mail2WorldApplication.PACKAGE_NAME + ".GCM_ACTION";

    /**
     * Settings stay null until a message handler loads them for the message being processed.
     */
    public GcmService() {
        super();
        notificationSettings = null;
    }

    /**
     * Holds the large icon chosen most recently by processNotification or
     * removeMessageFromNotification; postNotification receives it as its avatar argument.
     */
    private static Bitmap notificationAvatar;

    /**
     * Removes every notification and resets the bookkeeping, so the store and the counter agree
     * with an empty status bar.
     */
    public static void clearAllNotifications(final Context context) {
        // With the new-email-only badge option, the badge is refreshed here because the
        // notifications it counts are about to disappear.
        if ( M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context)) {

            BadgeUtils.refreshBadge(context);
        }
        // Same lock that postNotification and the other static helpers take, so a record cannot be
        // saved halfway through this clear.
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            final NotificationManager mNotifyBarManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            AccountRepository accountRepository = new AccountRepository();
            List<Member> members = accountRepository.getAll();

            for (Member member : members) {
                // Cancels the ids derived from each account's member id and login time before the
                // blanket cancelAll below.
                mNotifyBarManager.cancel((int) (member.getMemberId()));
                mNotifyBarManager.cancel((int) (member.getLoginTime()));
            }

            mNotifyBarManager.cancelAll();

            // Drops all per-member records; otherwise the next post for a member would merge into
            // message lists that are no longer shown.
            NotificationsStore notificationsStore = new NotificationsStore();
            notificationsStore.clear();

            // Resets the count that postNotification increments after each post.
            M2WAppSettingWrapper.setNotificationCount(context, 0);
        }
    }

    /**
     * Cancels one notification id through the application context, so static callers need no
     * Context of their own.
     */
    private static void cancelNotification(int notifyId) {
        final NotificationManager mNotifyBarManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyBarManager.cancel(notifyId);
    }

    /**
     * Deletes only the stored record for the member; any notification already on screen stays
     * posted.
     */
    public static void removeNotificationRecord(long memberId) {
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationsStore notificationsStore = new NotificationsStore();
            notificationsStore.removeNotification(memberId);
        }
    }

    /**
     * Cancels the member's notification using the id saved with its record, then forgets the
     * record.
     */
    public static void cancelNotificationForMember(long memberId) {
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationsStore notificationsStore = new NotificationsStore();
            NotificationsStore.NotificationData notificationData = notificationsStore.getNotification(memberId);

            // With no record there is no saved id, so the member id cast to int is cancelled,
            // which matches the id regular-mail notifications use.
            if (notificationData == null) {
                cancelNotification((int) memberId);
                return;
            }

            // The priority field holds the notifyId that postNotification saved, which is 0 if the
            // last post for this member was a snoozed message.
            Integer notifyId = notificationData.getPriority();
            final NotificationManager mNotifyBarManager = (NotificationManager) Mail2WorldApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotifyBarManager.cancel(notifyId);

            notificationsStore.removeNotification(memberId);
        }
    }

    /**
     * Takes the given message ids out of the member's stored notification and reposts it. With
     * more than one id left it shows a count summary; with exactly one it shows that message in
     * full; with none it cancels and forgets the notification.
     */
    public static void removeMessageFromNotification(ArrayList<String> deletedMessageIds, long memberId) {
        // Lock order is syncLock first, then the application notification lock, the same order a
        // post takes (processNotification holds syncLock while postNotification locks the other).
        // A consistent order keeps these two paths from deadlocking.
        synchronized (syncLock) {
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            NotificationsStore notificationsStore = new NotificationsStore();
            NotificationsStore.NotificationData notificationData = notificationsStore.getNotification(memberId);
            int notifyId = (int) memberId;

            // The notification is cancelled before it is rebuilt, so if an early return happens
            // below, nothing stale stays visible.
            cancelNotification(notifyId);

            if (notificationData == null) {
                return;
            }

            // Tags are the member's regular-message ids in arrival order; title and text hold one
            // entry per id in the opposite order, newest first.
            ArrayList<String> existList = notificationData.getTags();

            for (String deletedMessageId : deletedMessageIds) {
                for (int i = 0; i < existList.size(); i++) {
                    String id = existList.get(i);
                    if (id.equals(deletedMessageId)) {
                        ArrayList<String> newTitle = new ArrayList<>();
                        ArrayList<String> newSubtitle = new ArrayList<>();
                        // Each id is removed from the tag list as soon as it is found, and the
                        // matching title and text entries are removed in the same pass so all
                        // three stay aligned.
                        final int posForDelete = existList.indexOf(id);
                        existList.remove(posForDelete);

                        StrBuilder sb = new StrBuilder();

                        String title = notificationData.getTitle();
                        // Titles are stored joined by ", " and text entries by "\n", matching how
                        // postNotification builds them.
                        String[] titleSplit = title.split(", ");
                        for (String el : titleSplit) {
                            newTitle.add(el);
                        }
                        // Because entries run newest first, tag position pos maps to entry size -
                        // pos - 1. For tags [a, b, c] and title "C, B, A", deleting b (pos 1)
                        // removes index 3 - 1 - 1 = 1 and leaves "C, A".
                        if (posForDelete < newTitle.size()) {
                            newTitle.remove(newTitle.size() - posForDelete - 1);
                        }
                        int k;
                        // Rejoins the remaining entries and skips empty ones. A separator is still
                        // appended after an empty entry that is not last, because the check uses
                        // the index, not the entries actually written.
                        for (k = 0; k < newTitle.size(); k++) {
                            if (!TextUtils.isEmpty(newTitle.get(k))) {
                                sb.append(newTitle.get(k));
                                if (k < newTitle.size() - 1) {
                                    sb.append(", ");
                                }
                            }

                        }
                        notificationData.setTitle(sb.toString());
                        sb.clear();

                        String subTitle = notificationData.getText();
                        String[] subTitleSplit = subTitle.split("\n");
                        for (String el : subTitleSplit) {
                            newSubtitle.add(el);
                        }

                        // Same reverse-index removal as the title, applied to the
                        // newline-separated text.
                        if (posForDelete < newSubtitle.size()) {
                            newSubtitle.remove(newSubtitle.size() - posForDelete - 1);
                        }

                        for (k = 0; k < newSubtitle.size(); k++) {
                            if (!TextUtils.isEmpty(newSubtitle.get(k))) {
                                sb.append(newSubtitle.get(k));
                                if (k < newSubtitle.size() - 1) {
                                    sb.append("\n");
                                }
                            }

                        }
                        notificationData.setText(sb.toString());
                        sb.clear();
                    }
                }
            }
            // The shortened tag list and the rewritten texts are saved before the notification is
            // rebuilt from them.
            notificationData.setTags(existList);

            notificationsStore.putNotification(memberId, notificationData);

            NotificationCompat.Builder mBuilder;
            String subtitle;
            final NotificationManager mNotifyBarManager;
            // This rebuild uses the app name as its channel id, unlike postNotification, which
            // uses a per-message channel.
            mBuilder = new NotificationCompat.Builder(Mail2WorldApplication.getAppContext(), Mail2WorldApplication.getAppContext().getResources()
                    .getString(R.string.app_name));
            subtitle = notificationData.getTitle();
            final Intent mainActivityIntent = new Intent(Mail2WorldApplication.getAppContext(), MainActivity.class);

            // Two or more messages left: the builder gets a mark-all-as-read action over every
            // remaining id, the launcher icon, a count title and the joined sender names as text.
            if (existList.size() > 1) {
                Logger.logVerbose("deleteNotificationFor", "deleteNotificationFor 1");
                addMarkAsReadAction(mBuilder, existList, memberId, false);

                notificationAvatar = BitmapFactoryInstrumentation.decodeResource(Mail2WorldApplication.getAppContext().getResources(),
                        launcherIconId);

                // The count comes from the remaining ids, for example 3 ids gives "3 " followed by
                // the new_messages string.
                mBuilder.setContentTitle(existList.size() + " " + Mail2WorldApplication.getAppContext().getString(R.string.new_messages));
                mBuilder.setContentText(subtitle);

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

                bigTextStyle.bigText(notificationData.getText());
                mBuilder.setStyle(bigTextStyle);
            } else if (existList.size() == 1) {
                Member member = new AccountRepository().getByMemberId(memberId);
                String messageId = existList.get(0);
                final Message tempMessage = new MessageDBWrapper().getByID(messageId);

                // If the message is no longer stored, the notification and its record are dropped
                // rather than shown with no content.
                if (tempMessage == null) {
                    cancelNotification(notifyId);
                    notificationsStore.removeNotification(memberId);
                    return;
                }

                addQuickActions(mBuilder, member, messageId, tempMessage.getMsgFolderId(), false);

                // These extras make a tap open this message in its folder instead of just the app.
                mainActivityIntent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
                mainActivityIntent.putExtra("EXTRA_KEY_FOLDER_ID", tempMessage.getMsgFolderId());
                mainActivityIntent.putExtra("EXTRA_KEY_TYPE", "TYPE_OPEN_MESSAGE");

                String sender_name = tempMessage.getFromName();

                String senderEmail = tempMessage.getFromEmail();

                long email_member_id = member.getMemberId();

                String title = sender_name;

                LetterAvatarView letterAvatar = new LetterAvatarView(Mail2WorldApplication.getAppContext());
                letterAvatar.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // A non-zero domain type picks a bundled icon. Otherwise the avatar follows the
                // same rules as processNotification: the account's own address shows "me"
                // initials, a known contact shows its photo or initials, and anyone else gets
                // initials.
                int domainType = AppUtils.getDomainType(senderEmail);
                if (domainType != 0) {
                    notificationAvatar = loadNotificationIcon(domainType);
                } else {
                    ContactSearcher contactSearcher = new ContactSearcher(Mail2WorldApplication.getAppContext());
                    MailItem contact = contactSearcher.findFirstContact(Mail2WorldApplication.getAppContext(), senderEmail, email_member_id);
                    if (member != null && member.getAccountEmail().equalsIgnoreCase(senderEmail)) {
                        title = Mail2WorldApplication.getAppContext().getString(R.string.me);
                        notificationAvatar = createLetterAvatar(letterAvatar, senderEmail, title);
                    } else if (contact != null) {
                        if (contact.getAvatarUrl() != null) {
                            // The contact photo is passed through the letter-avatar view, so the
                            // large icon comes from that view's bitmap rather than the raw photo.
                            notificationAvatar = ImageFileUtils.loadBitmap(Mail2WorldApplication.getAppContext(), Uri.parse(contact.getAvatarUrl()));
                            letterAvatar.setImageBitmap(notificationAvatar);
                            notificationAvatar = letterAvatar.getCurrentBitmap();
                        } else {
                            notificationAvatar = createLetterAvatar(letterAvatar, senderEmail, title);
                        }
                        if (contact.getDisplayName() != null && !contact.getDisplayName().isEmpty()) {
                            title = contact.getDisplayName();
                        }
                    } else {
                        notificationAvatar = createLetterAvatar(letterAvatar, senderEmail, title);
                    }
                }

                String subtitle_body = tempMessage.getPartBodyText();
                String subject = tempMessage.getSubject();

                String notification_body = subtitle_body;

                // The literal "(no subject)" is treated as empty, so it is replaced by the
                // localized placeholder on the next check.
                if (subject.equals("(no subject)")) {
                    subject = "";
                }

                if (TextUtils.isEmpty(subject)) {
                    subject = Mail2WorldApplication.getAppContext().getResources()
                            .getString(R.string.no_msg_subject);
                }

                // The placeholder replaces only the collapsed text; the expanded text below still
                // uses the raw body, which may be empty.
                if (TextUtils.isEmpty(subtitle_body)) {
                    notification_body = Mail2WorldApplication.getAppContext().getResources()
                            .getString(R.string.no_msg_text);
                }

                String bigText = subject + "\n" + subtitle_body;

                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.bigText(bigText);

                mBuilder.setStyle(bigStyle);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(notification_body);

                // Shows which account the mail belongs to when more than one account is enabled.
                if (hasMultipleAccounts) {
                    mBuilder.setSubText(member.getAccountEmail());
                }
            } else {
                cancelNotification(notifyId);
                notificationsStore.removeNotification(memberId);
                return;
            }

            // Falls back to the launcher icon whenever no avatar could be loaded.
            mBuilder.setLargeIcon((notificationAvatar == null) ? BitmapFactoryInstrumentation.decodeResource(Mail2WorldApplication.getAppContext().getResources(),
                    launcherIconId) : notificationAvatar);
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainActivityIntent.putExtra("EXTRA_KEY_MEMBER_ID", memberId);
            // Using notifyId as the request code means this tap intent replaces the one the
            // previous version of this notification carried.
            mBuilder.setContentIntent(PendingIntent.getActivity(Mail2WorldApplication.getAppContext(), notifyId, mainActivityIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT));

            mBuilder.setAutoCancel(true);

            CharSequence name = Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name);
            mBuilder.setChannelId(name.toString());
            mNotifyBarManager = (NotificationManager) Mail2WorldApplication.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // The app-name channel is created only once per process; failures are logged and the
            // notify below is still attempted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && existList.size() > 0 && defaultNotificationChannel == null) {
                try {
                    defaultNotificationChannel = new NotificationChannel(name.toString(), name, NotificationManager.IMPORTANCE_DEFAULT);
                    mNotifyBarManager.createNotificationChannel(defaultNotificationChannel);
                } catch (IllegalStateException e) {
                    Logger.logVerbose("createNotificationChannel", "" + e.getMessage());
                }
            }

            // Attaches the dismissal broadcast so swiping the notification away also clears the
            // member's stored record.
            setDeleteIntent(mBuilder, memberId, notifyId);

            try {
                Logger.logVerbose("deleteNotificationFor", "try  notify");
                // An IllegalArgumentException from notify is logged and swallowed, leaving the
                // notification cancelled.
                mNotifyBarManager.notify(notifyId, mBuilder.build());
            } catch (IllegalArgumentException e) {
                Logger.logVerbose("deleteNotificationFor", "" + e.getMessage());
            }
        }
        }
    }

    /**
     * Maps a non-zero domain type to a bundled drawable: 404 and 1 have fixed icons, and other
     * types take the icon of the matching EmailDomain. An unknown type leaves the drawable id at
     * 0.
     */
    private static Bitmap loadNotificationIcon(int domainType) {
        int drawableId = 0;
        if (domainType == 404) {
            drawableId = R.drawable.postmaster;
        } else if (domainType == 1) {
            drawableId = R.drawable.calendar;
        } else if (AppUtils.EmailDomain.findByType(domainType) != null) {
            drawableId = AppUtils.EmailDomain.findByType(domainType).getIconRes();
        }
        return BitmapFactoryInstrumentation.decodeResource(Mail2WorldApplication.getAppContext().getResources(), drawableId);
    }

    /**
     * Builds the PendingIntent for one quick-action type: 1 and 2 start
     * BackgroundChangeStatusMessageService to delete or mark as read, and 3 and 4 open
     * MainActivity in reply or reply-all mode. Any other type returns null, which
     * addNotificationAction then skips.
     */
    protected static PendingIntent createActionPendingIntent(Context context, int type, Member member, String messageId, String folderId) {
        Logger.logVerbose("DEV_SYNC_GCM", "getPendingIntentByType -> " + member.getAccountEmail());
        Logger.logVerbose("DEV_SYNC_GCM", "getPendingIntentByType -> " + member.getRowId());
        PendingIntent intentAction = null;
        // Pre-increment, then wrap: the codes run from 11 up to 2001. When the counter holds 2000,
        // this call gets 2001 and resets it to 10, so the next call gets 11.
        int myRequestCode = ++requestCode;
        if (requestCode > 2000) {
            requestCode = 10;
        }

        // 1 = delete, 2 = mark as read, 3 = reply, 4 = reply all
        if (type == 1) {
            intentAction = PendingIntent.getService(context, myRequestCode,
                    createStatusChangeIntent(context, "CHANGE_DELETE_STATUS", member.getMemberId(), messageId),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Logger.logVerbose("DEV_SYNC_GCM", "getPendingIntentByType -> intentDelete -> " + myRequestCode);
        } else if (type == 2) {
            intentAction = PendingIntent.getService(context, myRequestCode,
                    createStatusChangeIntent(context, "CHANGE_READ_STATUS", member.getMemberId(), messageId),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Logger.logVerbose("DEV_SYNC_GCM", "getPendingIntentByType -> intentMarkAsRead -> " + myRequestCode);
        } else if (type == 3) {
            intentAction = PendingIntent.getActivity(context, myRequestCode,
                    createMainActivityIntent(context, member.getMemberId(), messageId, folderId, "TYPE_REPLAY_MESSAGE"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Logger.logVerbose("DEV_SYNC_GCM", "getPendingIntentByType -> intentReply -> " + myRequestCode);
        } else if (type == 4) {
            intentAction = PendingIntent.getActivity(context, myRequestCode,
                    createMainActivityIntent(context, member.getMemberId(), messageId, folderId, "TYPE_REPLAY_ALL_MESSAGE"),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Logger.logVerbose("DEV_SYNC_GCM", "getPendingIntentByType -> intentReplyAll -> " + myRequestCode);
        }
        return intentAction;
    }

    /**
     * Reports whether the current wall-clock time falls inside the do-not-disturb window. Both
     * ends are inclusive, and the window may wrap past midnight.
     */
    private boolean isQuietHours() {
        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        // The current time is minutes since midnight in milliseconds, for example 22:30 becomes
        // 1350 minutes or 81,000,000 ms; the stored from/to values are compared directly, so they
        // must use the same unit.
        long currentTime = TimeUnit.MINUTES.toMillis(hours * 60 + minutes);

        // from > to means the window crosses midnight. With from 22:00 and to 07:00, 23:00 is
        // quiet because it is not between them, while 12:00 is not quiet.
        if (notificationSettings.getDoNotDisturbFrom() > notificationSettings.getDoNotDisturbTo()) {
            return !(notificationSettings.getDoNotDisturbFrom() > currentTime && currentTime > notificationSettings.getDoNotDisturbTo());
        }

        // Otherwise the window lies within one day and is quiet only when from <= now <= to.
        return !(notificationSettings.getDoNotDisturbFrom() > currentTime || currentTime > notificationSettings.getDoNotDisturbTo());
    }

    /**
     * The bitmap is cleared first so the view draws initials on a colour derived from the email;
     * the same sender therefore always gets the same colour.
     */
    private static Bitmap createLetterAvatar(LetterAvatarView letterAvatar, String senderEmail, String sender_name) {
        letterAvatar.setImageBitmap(null);
        letterAvatar.setColorAsImage(MessageEnricher.getAvatarColor(senderEmail));
        letterAvatar.setText(AppUtils.getInitials(sender_name, senderEmail));
        return letterAvatar.getCurrentBitmap();
    }

    /**
     * Builds the defaults mask passed to the builder's setDefaults. It starts from the base value
     * 16, adds default lights when the light colour is DEFAULT, and adds default sound only
     * outside smart quiet hours when the received-email sound is "Default".
     */
    private int buildNotificationFlags() {
        // default color
        AppPreferences2.LightColor lightColor = M2WUserSettingsWrapper.getLightColor(Mail2WorldApplication.getAppContext());

        // check for custom color
        String light = notificationSettings.getLight();
        if (light != null) {
            // A per-setting light name overrides the user-wide colour. valueOf throws
            // IllegalArgumentException if the upper-cased name matches no enum constant.
            lightColor = AppPreferences2.LightColor.valueOf(light.toUpperCase());
        }

        // initialize flags
        int flags = 16;

        // add default lights if it's default color
        if (lightColor == AppPreferences2.LightColor.DEFAULT) {
            flags |= Notification.DEFAULT_LIGHTS;
        }

        // During smart quiet hours, lights may still be added but sound never is.
        if (notificationSettings.isSmartNotification()
                && notificationSettings.isDoNotDisturbEnabled()
                && isQuietHours()) {
            return flags;
        }

        if ("Default".equals(notificationSettings.getReceivedEmails())) {
            flags |= Notification.DEFAULT_SOUND;
        }

        return flags;
    }

    /**
     * Builds the service intent that BackgroundChangeStatusMessageService reads: the change type,
     * the member id and the id or ids to change.
     */
    private static Intent createStatusChangeIntent(final Context context,
                                                   final String changeType,
                                                   final long memberId,
                                                   final String messageId) {
        final Intent intent = new Intent(context, BackgroundChangeStatusMessageService.class);

        intent.putExtra("KEY_CHANGE_TYPE", changeType);
        intent.putExtra("KEY_MEMBER_ID", memberId);
        intent.putExtra("KEY_ID_FOR_CHANGE", messageId);

        return intent;
    }

    /**
     * Builds a MainActivity intent that starts a fresh task and carries the member, message,
     * folder and action type, for example reply or reply-all.
     */
    private static Intent createMainActivityIntent(Context context, long memberId, String messageId, String folderId, String type) {
        final Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainActivityIntent.putExtra("EXTRA_KEY_MEMBER_ID", memberId);
        mainActivityIntent.putExtra("EXTRA_KEY_MESSAGE_ID", messageId);
        mainActivityIntent.putExtra("EXTRA_KEY_FOLDER_ID", folderId);
        mainActivityIntent.putExtra("EXTRA_KEY_TYPE", type);
        return mainActivityIntent;
    }

    /**
     * Merges one message into the member's notification and posts it. Regular mail gets
     * notification id memberId and a growing summary over the ids in tags. Snoozed mail gets id 0
     * and its own list, stored in the record's recipients, summary and link fields. On Android O
     * and later, sound, vibration, lights and importance go on a fresh channel named after the
     * message id. The updated record is saved last.
     */
    private void postNotification(final Context context, String sender_name, String subject, Bitmap avatar, String messageId, String folderId, String body, long unreadEmails, final int flags,
                                  final Member member, boolean hasMultipleAccounts, String senderEmail,
                                  boolean isSnoozedMessage) {

        final NotificationManager mNotifyBarManager = (NotificationManager) Mail2WorldApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        CharSequence name = Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name);
        // The message id doubles as the channel id, so each message gets its own channel; a null
        // id becomes the empty string.
        final String channelId = (messageId == null) ? "" : messageId;

        NotificationChannel notificationChannel = null;

        NotificationCompat.Builder mBuilder;
        NotificationCompat.BigTextStyle bigStyle;

        // Channels carry the member id as their description (set further down), so the member's
        // earlier per-message channels are deleted here before a new one is created. This runs
        // even when notifications are turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> list = mNotifyBarManager.getNotificationChannels();
            for (NotificationChannel channel : list) {
                if (String.valueOf(member.getMemberId()).equals(channel.getDescription())) {
                    mNotifyBarManager.deleteNotificationChannel(channel.getId());
                }
            }
        }

        if (!notificationSettings.isAllowNotification()) {
            return;
        }

        // In smart quiet hours, any do-not-disturb mode other than 0 suppresses the post. Mode 0
        // posts with a low-importance channel and silences sound.
        if (notificationSettings.isSmartNotification() && notificationSettings.isDoNotDisturbEnabled() && isQuietHours()) {
            if (notificationSettings.getDoNotDisturbMode() != 0) {
                return;
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            }
            // This changes the settings object held in the field, so the sound block below takes
            // its silent branch.
            notificationSettings.setSound(false);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            }
        }

        // Read before posting and written back as this value plus one after the notify.
        int currentNotificationCount = M2WAppSettingWrapper.getNotificationCount(context);

        ArrayList<String> tags = new ArrayList<>();
        ArrayList<String> recipients = new ArrayList<>();

        String title = "";
        String subtitle = "";
        String snoozeTitle = "";
        String snoozeSubtitle = "";
        NotificationsStore notificationsStore = new NotificationsStore();

        // Continues from the member's previous record, if any, so the new message joins the lists
        // and texts already shown.
        if (notificationsStore.hasNotification(member.getMemberId())) {
            NotificationsStore.NotificationData notificationData = notificationsStore.getNotification(member.getMemberId());
            if (notificationData != null) {
                tags = notificationData.getTags();
                recipients = notificationData.getRecipients();
                title = notificationData.getTitle();
                subtitle = notificationData.getText();
                snoozeTitle = notificationData.getSummary();
                snoozeSubtitle = notificationData.getLink();
            }
        }

        String owner = member.getAccountEmail();
        String mem_alias = member.getAlias();

        Integer notifyId = 0;

        // Accounts without an email or alias get no notification, and nothing is stored.
        if (owner.isEmpty() || mem_alias.isEmpty()) {
            return;
        }

        String newTitle = title;
        String newSubtitle = subtitle;
        String singleMessageSubtitle = "";

        // The new id goes into tags for regular mail or into recipients for snoozed mail; the
        // count of that list decides between single and summary layouts.
        if (!isSnoozedMessage) {
            tags.add(channelId);
        } else {
            recipients.add(channelId);
        }

        final Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainActivityIntent.putExtra("EXTRA_KEY_MEMBER_ID", member.getMemberId());

        final Bitmap defaultIcon;
        PendingIntent pendingIntent = null;

        // Resolved here and kept in the static field, which removeMessageFromNotification later
        // reuses.
        launcherIconId = context.getResources().getIdentifier("ic_launcher", "drawable", Mail2WorldApplication.getAppContext().getPackageName());

        if (!isSnoozedMessage) {
            // Regular mail for one account always reuses the same id, so each post replaces the
            // member's previous notification.
            notifyId = (int) member.getMemberId();

            // First message: a tap opens it, the stored title and text start with this sender, and
            // the expanded text is the subject and body.
            if (tags.size() == 1) {
                mainActivityIntent.putExtra("EXTRA_KEY_MESSAGE_ID", channelId);
                mainActivityIntent.putExtra("EXTRA_KEY_FOLDER_ID", folderId);
                mainActivityIntent.putExtra("EXTRA_KEY_TYPE", "TYPE_OPEN_MESSAGE");
                newTitle = title + sender_name;
                newSubtitle = subtitle + sender_name + ": " + subject;


                singleMessageSubtitle = subject + "\n" + body;

                defaultIcon = avatar;

            } else {
                // Summary layout: for example, a stored title "Ann" and text "Ann: Hi", plus Bob
                // with subject "Lunch", give the title "Bob, Ann" and the text "Bob: Lunch\nAnn:
                // Hi". The content title becomes "2 " plus the new_messages string, and the
                // content text shows the joined names.
                defaultIcon = BitmapFactoryInstrumentation.decodeResource(Mail2WorldApplication.getAppContext().getResources(),
                        launcherIconId);
                title = sender_name + ", " + title;
                subtitle = sender_name + ": " + subject + "\n" + subtitle;
                subject = title;

                sender_name = String.valueOf(tags.size()) + " " + Mail2WorldApplication.getAppContext().getString(R.string.new_messages);
                newTitle = title;
                newSubtitle = subtitle;
            }

            // The request code equals notifyId, so this tap intent replaces the one from the
            // member's previous post.
            pendingIntent = PendingIntent.getActivity(
                    context,
                    notifyId,
                    mainActivityIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            // Every snoozed notification shares id 0, whichever account it belongs to.
            notifyId = 0;

            if (subject.isEmpty()) {
                subject = Mail2WorldApplication.getAppContext().getString(R.string.no_msg_subject);
            }

            // A single snoozed message is labelled with the snoozed_txt prefix, and its subject
            // and body are stored as the expanded text.
            if (recipients.size() == 1) {
                mainActivityIntent.putExtra("EXTRA_KEY_MESSAGE_ID", channelId);
                mainActivityIntent.putExtra("EXTRA_KEY_FOLDER_ID", folderId);
                mainActivityIntent.putExtra("EXTRA_KEY_TYPE", "TYPE_OPEN_MESSAGE");
                snoozeTitle = snoozeTitle + sender_name;
                sender_name = Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt) + ": " + sender_name;
                snoozeSubtitle = snoozeSubtitle + subject + "\n" + body;
            } else {
                // Several snoozed messages: names and subjects are prepended newest first, and the
                // title shows the count with the snoozed_txt label.
                snoozeTitle = sender_name + ", " + snoozeTitle;
                snoozeSubtitle = sender_name + ": " + subject + "\n" + snoozeSubtitle;
                sender_name = String.valueOf(recipients.size()) + " " +
                        Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt);
            }

            defaultIcon = avatar;
            // The login time, cast to int, is the request code, keeping this tap intent apart from
            // the regular one keyed by member id.
            pendingIntent = PendingIntent.getActivity(
                    context,
                    (int) (member.getLoginTime()),
                    mainActivityIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        mBuilder = new NotificationCompat.Builder(context, Mail2WorldApplication.getAppContext().getResources().getString(R.string.app_name));

        // Must match the channel created below on Android O and later; the channel id given to the
        // builder's constructor is replaced here.
        mBuilder.setChannelId(channelId);

        String vibrate = notificationSettings.getVibrate();
        if (vibrate == null) {
            vibrate = AppPreferences2.VibrateMode.DEFAULT.getName(Mail2WorldApplication.getAppContext());
        }
        // A null vibrate setting falls back to the DEFAULT mode's name. A name that matches no
        // VibrateMode makes valueOf throw IllegalArgumentException.
        AppPreferences2.VibrateMode vibrateMode = AppPreferences2.VibrateMode.valueOf(vibrate.toUpperCase());
        if (vibrateMode.getVibrationPattern() != null) {
            mBuilder.setVibrate(vibrateMode.getVibrationPattern());
        }

        if (notificationSettings.isSound()) {
            boolean isDefault = true;

            // Per-sender sounds are checked first. A match other than "Default" stops the general
            // sound setting below from applying.
            if (notificationSettings.isSpecificSounds()) {
                long memberId = 0;
                // Member id 0 selects the shared sender-sound list when sounds are not customised
                // per account.
                if (M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {
                    memberId = member.getMemberId();
                }

                SpecificSoundDBWrapper senderSoundDBWrapper = new SpecificSoundDBWrapper();
                List<SenderSoundSetting> senderSoundSettings = senderSoundDBWrapper.getAllSpecificSoundsForCurrentUser(memberId);
                for (SenderSoundSetting sender : senderSoundSettings) {
                    // An entry matches either the exact sender address or, when it has no "@", any
                    // address containing it, such as a bare domain. Every matching entry is
                    // applied in list order, so a later match overrides an earlier one.
                    if (senderEmail.equals(sender.getSender()) ||
                            (!sender.getSender().contains("@")
                                    && senderEmail.contains(sender.getSender()))) {
                        String soundUri = sender.getSoundUri();
                        if (!soundUri.equals("Default")) {
                            isDefault = false;
                            // A custom sound URI goes on both the builder and the channel; "None"
                            // instead swaps in a new low-importance channel, which drops any sound
                            // set on the previous channel object.
                            if (!soundUri.equals("None")) {
                                Logger.logVerbose("mBuilderSetSound", " mBuilderSetSound 1");
                                mBuilder.setSound(Uri.parse(soundUri));
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                            .build();

                                    notificationChannel.setSound(Uri.parse(soundUri), audioAttributes);
                                }
                            } else {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                    Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                                    notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                                }
                            }
                        }
                    }
                }
            }

            // With no per-sender override, "None" makes the notification low-importance on O and
            // later but still applies the flags on older versions, "Default" applies the flags,
            // and any other value is used as a sound URI.
            if (isDefault) {
                String receivedEmails = notificationSettings.getReceivedEmails();
                if (receivedEmails.equals("None")
                        || receivedEmails.equals("Default")) {
                    if (receivedEmails.equals("None")) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                            notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
                        } else {
                            mBuilder.setDefaults(flags);
                        }
                    } else {
                        mBuilder.setDefaults(flags);
                    }
                } else {
                    Logger.logVerbose("mBuilderSetSound", " mBuilderSetSound 2");
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build();

                        notificationChannel.setSound(Uri.parse(receivedEmails), audioAttributes);
                    }
                    mBuilder.setSound(Uri.parse(receivedEmails));
                }
            }
        } else {
            // With sound off, whether from settings or the quiet-hours branch, the channel is
            // recreated at low importance.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                Log.d("IMPORTANCE_LOW", "IMPORTANCE_LOW");
                notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            }
        }

        // set light color
        String light = notificationSettings.getLight();
        // A missing light setting falls back to WHITE. NONE and DEFAULT set no explicit colour,
        // since DEFAULT is handled through the flags.
        AppPreferences2.LightColor lightColor = AppPreferences2.LightColor.valueOf(((light != null) ? light : AppPreferences2.LightColor.WHITE.getName(Mail2WorldApplication.getAppContext())).toUpperCase());
        if (lightColor != AppPreferences2.LightColor.NONE && lightColor != AppPreferences2.LightColor.DEFAULT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationChannel.setLightColor(lightColor.getColor());
            }
            // Custom colours blink one second on and one second off on builders that honour LED
            // settings.
            mBuilder.setLights(lightColor.getColor(), 1000, 1000);
        }

        // A single message gets the user's quick actions; any other count gets one mark-as-read
        // action covering all listed ids.
        if (!isSnoozedMessage) {
            if (tags.size() != 1) {
                addMarkAsReadAction(mBuilder, tags, member.getMemberId(), isSnoozedMessage);
            } else {
                addQuickActions(mBuilder, member, channelId, folderId, isSnoozedMessage);
            }
        } else {
            if (recipients.size() != 1) {
                addMarkAsReadAction(mBuilder, recipients, member.getMemberId(), isSnoozedMessage);
            } else {
                addQuickActions(mBuilder, member, channelId, folderId, isSnoozedMessage);
            }
        }

        // Large icon appears on the left of the notification
        mBuilder.setLargeIcon((defaultIcon == null) ? BitmapFactoryInstrumentation.decodeResource(getResources(),
                launcherIconId) : defaultIcon);
        // Content title, which appears in large type at the top of the notification
        mBuilder.setContentTitle(sender_name);
        // Content text, which appears in smaller text below the title
        mBuilder.setContentText(subject);

        // The account email appears as sub-text only when more than one account is enabled.
        if (hasMultipleAccounts) {
            mBuilder.setSubText(member.getAccountEmail());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrateMode.getVibrationPattern() != null) {
            notificationChannel.setVibrationPattern(vibrateMode.getVibrationPattern());
        }

        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Sets the pending intent to be sent when the bar is clicked
        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setAutoCancel(true);
        // A style object can be applied, inside which you can add more
        // text.

        if (isSnoozedMessage || tags.size() != 1) {
            // The accumulated list is used for snoozed messages or when tags holds other than one
            // id; otherwise the single message's subject and body.
            bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(isSnoozedMessage ? snoozeSubtitle : subtitle);
            mBuilder.setStyle(bigStyle);
        } else {
            bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(singleMessageSubtitle);
            mBuilder.setStyle(bigStyle);
        }

        // Tags the channel with the member id so the deletion loop at the top of this method finds
        // it on the member's next post.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationChannel.setDescription(String.valueOf(member.getMemberId()));
        }

        // Builds the notification and issues it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A failure to create the channel is printed, and the notify below still runs.
            try {
                mNotifyBarManager.createNotificationChannel(notificationChannel);
            } catch (IllegalStateException e) {
                System.out.println(e.getLocalizedMessage());
            }
        }

        // Dismissing the notification broadcasts the member id so its stored record can be
        // dropped.
        setDeleteIntent(mBuilder, member.getMemberId(), notifyId);

        mNotifyBarManager.notify(notifyId, mBuilder.build());

        // The badge is updated only for regular mail: it is set per account when both badge
        // options are on, and refreshed otherwise.
        if (!isSnoozedMessage) {
            if (M2WUserSettingsWrapper.getIsShowBadgeCounter(context) && M2WUserSettingsWrapper.getIsShowNewEmailOnlyBadgeCounter(context)) {
                BadgeUtils.updateBadgeCounter(context, member);
            } else {
                BadgeUtils.refreshBadge(context);
            }
        }

        M2WAppSettingWrapper.setNotificationCount(context, currentNotificationCount + 1);

        NotificationsStore.NotificationData notificationData;
        // Saved under the shared notification lock so the static helpers never read a half-written
        // record. The priority field holds notifyId, which cancelNotificationForMember later
        // cancels.
        synchronized (Mail2WorldApplication.getSyncNotificationObject()) {
            notificationData = new NotificationsStore.NotificationData();
            notificationData.setTags(tags);
            notificationData.setRecipients(recipients);
            notificationData.setTitle(newTitle);
            notificationData.setText(newSubtitle);
            notificationData.setSummary(snoozeTitle);
            notificationData.setLink(snoozeSubtitle);
            notificationData.setPriority(notifyId);
            try {
                notificationsStore.putNotification(member.getMemberId(), notificationData);
            } catch (Exception e) {
                Logger.logVerbose("showNotification", "" + e.getMessage());
            }
        }

    }

    /**
     * Adds an action only when its intent exists. For snoozed messages, the action whose label
     * equals the notification_action_settings_options_item_3 string is left out.
     */
    private static void addNotificationAction(NotificationCompat.Builder mBuilder,
                                              PendingIntent actionPendingIntent, String actionName, boolean isSnoozedMessage) {
        if (actionPendingIntent != null) {
            if (!isSnoozedMessage) {
                mBuilder.addAction(R.drawable.transparent,
                        actionName, actionPendingIntent);
            } else {
                if (!actionName.equals(Mail2WorldApplication.getAppContext().getResources()
                        .getString(R.string.notification_action_settings_options_item_3))) {
                    mBuilder.addAction(R.drawable.transparent,
                            actionName, actionPendingIntent);
                }
            }
        }
    }

    /**
     * The request code is notifyId, so every notification posted under the same id shares one
     * delete intent.
     */
    private static void setDeleteIntent(NotificationCompat.Builder mBuilder, long member_id, int notifyId) {
        Intent removeNotificationRecord = new Intent(Mail2WorldApplication.getAppContext(), GcmDeleteNotificationDataReceiver.class);
        removeNotificationRecord.setAction("com.m2w.remove_notification");
        removeNotificationRecord.putExtra("delelte_notification", true);
        removeNotificationRecord.putExtra("member_id", member_id);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so its
        // member_id extra is always the one set here.
        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(Mail2WorldApplication.getAppContext(), notifyId, removeNotificationRecord, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setDeleteIntent(actionPendingIntent);
    }

    /**
     * A null setting means DEFAULT, which adds the platform's default vibration. Here the fallback
     * uses the enum constant's name, while postNotification uses a localized name.
     */
    private int addVibrationFlag(int flags) {
        String vibrate = notificationSettings.getVibrate();
        if (vibrate == null) {
            vibrate = AppPreferences2.VibrateMode.DEFAULT.name();
        }
        AppPreferences2.VibrateMode vibrateMode = AppPreferences2.VibrateMode.valueOf(vibrate.toUpperCase());
        if (vibrateMode == AppPreferences2.VibrateMode.DEFAULT) {
            flags |= Notification.DEFAULT_VIBRATE;
        }
        return flags;
    }

    /**
     * Prepares one message for posting. It picks the large icon and display name, drops the
     * message if a sender filter matches or a folder filter excludes it, then computes flags and
     * calls postNotification. It runs under syncLock, and its avatar is left in the shared static
     * field.
     */
    private void processNotification(final String senderEmail, Member member, String sender_name, long memberId,
                                     String subject, String messageId, final String folderId, String contentBody, final long unreadEmails, boolean hasMultipleAccounts,
                                     boolean isSnoozedMessage) {
        LetterAvatarView letterAvatar = new LetterAvatarView(Mail2WorldApplication.getAppContext());
        letterAvatar.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-zero domain type uses a bundled icon and keeps the given sender name unchanged.
        int domainType = AppUtils.getDomainType(senderEmail);
        if (domainType != 0) {
            notificationAvatar = loadNotificationIcon(domainType);
        } else {
            ContactSearcher contactSearcher = new ContactSearcher(Mail2WorldApplication.getAppContext());
            MailItem contact = contactSearcher.findFirstContact(Mail2WorldApplication.getAppContext(), senderEmail, memberId);
            // Mail sent from the account's own address is labelled with the "me" string and drawn
            // as initials.
            if (member != null && member.getAccountEmail().equalsIgnoreCase(senderEmail)) {
                sender_name = Mail2WorldApplication.getAppContext().getString(R.string.me);
                notificationAvatar = createLetterAvatar(letterAvatar, senderEmail, sender_name);
            } else if (contact != null) {
                // A contact photo is loaded and passed through the letter-avatar view, and a
                // non-empty contact display name replaces the sender name.
                if (contact.getAvatarUrl() != null) {
                    notificationAvatar = ImageFileUtils.loadBitmap(Mail2WorldApplication.getAppContext(), Uri.parse(contact.getAvatarUrl()));
                    letterAvatar.setImageBitmap(notificationAvatar);
                    notificationAvatar = letterAvatar.getCurrentBitmap();
                } else {
                    notificationAvatar = createLetterAvatar(letterAvatar, senderEmail, sender_name);
                }
                if (contact.getDisplayName() != null && !contact.getDisplayName().isEmpty()) {
                    sender_name = contact.getDisplayName();
                }
            } else {
                notificationAvatar = createLetterAvatar(letterAvatar, senderEmail, sender_name);
            }
        }


       // With smart notifications and the specific-senders option on, a sender that matches
       // exactly, or contains an entry that has no "@", ends processing with no notification.
       if (notificationSettings.isSmartNotification() && notificationSettings.isSpecificSenders()) {
            SpecificSendersDBWrapper specificSendersDBWrapper = new SpecificSendersDBWrapper();
            List<SenderSetting> senderSettings = specificSendersDBWrapper.getAllSpecificSendersForCurrentUser(member.getMemberId());
            for (Participant participant : senderSettings) {
                if (participant.toString().equals(senderEmail) ||
                        (!participant.toString().contains("@")
                                && senderEmail.contains(participant.toString()))) {
                    return;
                }
            }
        }

        // With the specific-folders option on, only messages whose folder id is among the selected
        // folders continue.
        if (notificationSettings.isSmartNotification() && notificationSettings.isSpecificFolders()) {
            boolean hasFolder = false;
            FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
            List<MessageRecord> selectedFolders = folderManager.getSelectedSpecificFolders(Mail2WorldApplication.getAppContext(), member);
            for (MessageRecord messageRecord : selectedFolders) {
                if (messageRecord.getItemId().equals(folderId)) {
                    hasFolder = true;
                }
            }
            if (!hasFolder) {
                return;
            }
        }

        // An empty sender name falls back to the address.
        String displayName = senderEmail;
        if (!sender_name.isEmpty()) {
            displayName = sender_name;
        }

        // Base flags used if buildNotificationFlags itself throws before a value is assigned.
        int flags = 16;

        // If posting throws SecurityException, it is retried with the flags computed so far, which
        // lack the default-vibration bit. Any failure on the retry is swallowed.
        try {
            flags = buildNotificationFlags();
            int flagsWithVibration = addVibrationFlag(flags);

            postNotification(Mail2WorldApplication.getAppContext(), displayName, subject, notificationAvatar, messageId,
                    folderId, contentBody, unreadEmails, flagsWithVibration, member, hasMultipleAccounts, senderEmail, isSnoozedMessage);
        } catch (SecurityException e) {
            e.printStackTrace();

            try {
                postNotification(Mail2WorldApplication.getAppContext(), displayName, subject, notificationAvatar, messageId,
                        folderId, contentBody, unreadEmails, flags, member, hasMultipleAccounts, senderEmail, isSnoozedMessage);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Adds one mark-as-read action covering every given id, joined into a single extra. It also
     * sets the small icon: a plural icon for more than one id and a single icon otherwise.
     */
    private static void addMarkAsReadAction(NotificationCompat.Builder mBuilder,
                                            ArrayList<String> messageIds, long memberId, boolean isSnoozedMessage) {
        // Draws a request code from the same wrapping counter as createActionPendingIntent, so
        // this action cannot replace a quick-action intent.
        int myRequestCode = ++requestCode;
        if (requestCode > 2000) {
            requestCode = 10;
        }

        if (messageIds.size() > 1) {
            mBuilder.setSmallIcon(R.drawable.notifications_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.notification_icon);

        }

        final Intent markAsReadIntent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundChangeStatusMessageService.class);
        markAsReadIntent.putExtra("KEY_CHANGE_TYPE", "CHANGE_READ_STATUS");
        markAsReadIntent.putExtra("KEY_MEMBER_ID", memberId);
        markAsReadIntent.putExtra("KEY_ID_FOR_CHANGE", StringUtils.joinList(messageIds));

        final PendingIntent actionPendingIntentMarkAsRead = PendingIntent.getService(
                Mail2WorldApplication.getAppContext(),
                myRequestCode,
                markAsReadIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Snoozed notifications get no mark-as-read action here, though the icon and request code
        // are still used. A single id is labelled with the item_3 option string instead of "mark
        // all as read".
        if (!isSnoozedMessage) {
            if (messageIds.size() != 1) {
                mBuilder.addAction(R.drawable.push_mark_as_read,
                        Mail2WorldApplication.getAppContext().getString(R.string.mark_all_as_read),
                        actionPendingIntentMarkAsRead);
            } else {
                mBuilder.addAction(R.drawable.push_mark_as_read,
                        Mail2WorldApplication.getAppContext().getString(R.string.notification_action_settings_options_item_3),
                        actionPendingIntentMarkAsRead);
            }
        }
    }

    /**
     * Adds the three quick actions the user chose in settings. Each stored value is used both as
     * the action type for createActionPendingIntent and as an index into the label array, so array
     * position must match type numbers 1 to 4.
     */
    private static void addQuickActions(NotificationCompat.Builder mBuilder,
                                        Member member,
                                        String messageId,
                                        String folderId,
                                        boolean isSnoozedMessage) {

        Context context = Mail2WorldApplication.getAppContext();

        ArrayList<String> quickActions = new ArrayList<>(Arrays.asList(context.getResources()
                .getStringArray(R.array.notification_action_settings_options)));

        mBuilder.setSmallIcon(R.drawable.notification_icon);

        int firstNotificationAction = M2WUserSettingsWrapper.getFirstNotificationAction(context);
        int secondNotificationAction = M2WUserSettingsWrapper.getSecondNotificationAction(context);
        int thirdNotificationAction = M2WUserSettingsWrapper.getThirdNotificationAction(context);

        // Intents are created third, second, first, so their request codes increase in that order.
        PendingIntent pendingIntent3 = createActionPendingIntent(context, thirdNotificationAction, member, messageId, folderId);
        PendingIntent pendingIntent2 = createActionPendingIntent(context, secondNotificationAction, member, messageId, folderId);
        PendingIntent pendingIntent1 = createActionPendingIntent(context, firstNotificationAction, member, messageId, folderId);

        // Right-to-left languages add the same three actions in reverse order.
        if (!AppUtils.isRightToLeftLanguage(context)) {
            addNotificationAction(mBuilder, pendingIntent1, quickActions.get(firstNotificationAction), isSnoozedMessage);
            addNotificationAction(mBuilder, pendingIntent2, quickActions.get(secondNotificationAction), isSnoozedMessage);
            addNotificationAction(mBuilder, pendingIntent3, quickActions.get(thirdNotificationAction), isSnoozedMessage);
        } else {
            addNotificationAction(mBuilder, pendingIntent3, quickActions.get(thirdNotificationAction), isSnoozedMessage);
            addNotificationAction(mBuilder, pendingIntent2, quickActions.get(secondNotificationAction), isSnoozedMessage);
            addNotificationAction(mBuilder, pendingIntent1, quickActions.get(firstNotificationAction), isSnoozedMessage);
        }

    }

    /**
     * Posts the notification for a snoozed message that has come due. It clears and saves the
     * message's snoozed flag first, so the flag is cleared even when push display is off.
     */
    public void showSnoozedMessageNotification(String messageId) {
        AccountRepository accountRepository = new AccountRepository();
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        Message message = messageManager.getMessageById(messageId);

        if (message == null) {
            return;
        }

        MessageDBWrapper messageDBWrapper = new MessageDBWrapper();
        message.setSnoozed(false);
        messageDBWrapper.update(message);

        if (!Mail2WorldApplication.isShowPush()) {
            return;
        }

        Member member = accountRepository.getByMemberId(message.getMemberId());

        // Refreshes the shared account flag that controls the account-email sub-text.
        hasMultipleAccounts = accountRepository.getEnabledAccounts().size() > 1;

        String messageBodyText = message.getPartBodyText();

        NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();

        // Settings come from the member's own record when customised per account, otherwise from
        // the shared record under id 0. A missing record is created in memory and filled from the
        // stored preferences.
        if (M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {
            notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(member.getMemberId());
            if (notificationSettings == null) {
                notificationSettings = new NotificationSettings();
                notificationSettings.setMemberId(Long.toString(member.getMemberId()));
                notificationSettings.loadFromSettings();
            }
        } else {
            notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0);
            if (notificationSettings == null) {
                notificationSettings = new NotificationSettings();
                notificationSettings.setMemberId("0");
                notificationSettings.loadFromSettings();
            }
        }

        // An empty body is replaced by the localized placeholder before posting.
        if (messageBodyText == null || messageBodyText.isEmpty()) {
            messageBodyText = Mail2WorldApplication.getAppContext().getString(R.string.no_msg_text);
        }

        synchronized (syncLock) {
            // The sender's address is passed as the name too; processNotification may replace it
            // with "me" or a contact's display name.
            String senderName = message.getFromEmail();
            String senderEmail = message.getFromEmail();
            String subject = message.getSubject();
            long memberId = message.getMemberId();
            String folderId = message.getMsgFolderId();
            String mID = message.getMessageId();
            // Unread count 0 and the snoozed flag route this through the snoozed layout with
            // notification id 0.
            processNotification(senderEmail, member, senderName, memberId, subject, mID, folderId, messageBodyText, 0, hasMultipleAccounts, true);
        }
    }

    /**
     * Handles a Firebase data message whose "data" entry is a JSON envelope describing one new
     * email. It parses the envelope, resolves the account, requests a sync, loads settings and, if
     * push display is on, posts under syncLock.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        Map data;

        data = remoteMessage.getData();

        // Messages without a "data" entry are ignored.
        if (data.get("data") == null) {
            return;
        }

        String message = data.get("data").toString();

        if (message != null) {
            JSONObject alert = null;


            long memberId = -1;


            String fromName = "";
            String subject = "";
            String fromEmail = "";
            String bodyText = "";

            String messageId = "";
            String folderId = "";
            long unreadEmails = 0;

            // On a JSONException, fields read before the failure keep their values and the rest
            // keep the defaults above. memberId stays -1 if memberId was not read.
            try {
                // parse from 'data' key

                JSONObject pushMessageEnvelope = BasicsNetworkWrapper.convertToJSONObj(message);

                // Fields are read in this order; a missing key throws JSONException and stops the
                // reads, so later fields keep their defaults.
                messageId = pushMessageEnvelope.getString("id");
                memberId = pushMessageEnvelope.getLong("memberId");
                unreadEmails = pushMessageEnvelope.getLong("newEmails");
                alert = pushMessageEnvelope.getJSONObject("alert");
                fromName = alert.getString("from");
                String rawSubject = alert.getString("subject");
                fromEmail = alert.getString("fromEmail");
                String rawBody = alert.getString("bodySnippet");
                // The folder id is lower-cased, so comparisons against selected folders depend on
                // those ids being lower-case as well.
                folderId = pushMessageEnvelope.getString("folderId").toLowerCase();

                // The literal "(no subject)" and an empty subject both become the localized
                // no-subject string, as an empty snippet becomes the no-text string.
                if (rawSubject.equals("(no subject)")) {
                    rawSubject = "";
                }

                if (TextUtils.isEmpty(rawSubject)) {
                    subject = getResources().getString(R.string.no_msg_subject);
                } else {
                    subject = rawSubject;
                }

                if (TextUtils.isEmpty(rawBody)) {
                    bodyText = getResources().getString(R.string.no_msg_text);
                } else {
                    bodyText = rawBody;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AccountRepository accountRepository = new AccountRepository();

            Member member = accountRepository.getByMemberId(memberId);

            hasMultipleAccounts = accountRepository.getEnabledAccounts().size() > 1;

            // When no stored account matches the member id, offline members are logged out and no
            // notification is shown.
            if (member == null) {
                SyncAccountUtils.logOutOfflineMembers(Mail2WorldApplication.getAppContext());
                return;
            }

            // A sync is requested for the account whether or not a notification follows.
            SyncAccountUtils.requestSync(Mail2WorldApplication.getAppContext(), member, "");

            SyncAccountUtils.checkConnection(Mail2WorldApplication.getAppContext());

            NotificationSettingsDBWrapper notificationSettingsDBWrapper = new NotificationSettingsDBWrapper();

            // Same settings selection as in showSnoozedMessageNotification: per-account when
            // customised, otherwise the shared record under id 0, created from preferences if
            // missing.
            if (M2WUserSettingsWrapper.getIsCostomizePerAccountNotification(Mail2WorldApplication.getAppContext())) {
                notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(member.getMemberId());
                if (notificationSettings == null) {
                    notificationSettings = new NotificationSettings();
                    notificationSettings.setMemberId(Long.toString(member.getMemberId()));
                    notificationSettings.loadFromSettings();
                }
            } else {
                notificationSettings = notificationSettingsDBWrapper.getNotificationSettingsByMemberId(0);
                if (notificationSettings == null) {
                    notificationSettings = new NotificationSettings();
                    notificationSettings.setMemberId("0");
                    notificationSettings.loadFromSettings();
                }
            }

            // Holding syncLock serialises this with snoozed posts and with
            // removeMessageFromNotification, all of which read and rewrite the same stored record.
            if (Mail2WorldApplication.isShowPush()) {
                synchronized (syncLock) {
                    processNotification(fromEmail, member, fromName, memberId, subject, messageId, folderId, bodyText, unreadEmails, hasMultipleAccounts, false);
                }
            }

        }
    }
}

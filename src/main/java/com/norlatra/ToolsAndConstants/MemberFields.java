/*
 * Declares the Field constants for a member account, 85 in all, each pairing an index with a name
 * string. The indexes run from 0 to 84 in declaration order without gaps or repeats, so each index
 * equals the constant's position in the class. The names cover login identity, profile, per-kind
 * sync switches, notification settings, plan features, quota figures, sync bookkeeping, device
 * registration and account state.
 */
package com.norlatra.ToolsAndConstants;

import com.norlatra.Wrappers.DBWrappers.Field;

public class MemberFields {
	/**
	 * As in AttachmentFields and ContactEntryFields, "_id" is the only lower-case name and takes
	 * index 0.
	 */
	public static final Field rowId = new Field(0, "_id");
	/**
	 * MEMBER_ID is at index 1 here but at 0 in ContactDetailFields and 18 in AttachmentFields, so
	 * an index is meaningful only inside the class that declares it.
	 */
	public static final Field memberId = new Field(1, "MEMBER_ID");
	public static final Field username = new Field(2, "USERNAME");
	public static final Field domainName = new Field(3, "DOMAINNAME");
	public static final Field token = new Field(4, "TOKEN");
	public static final Field firstName = new Field(5, "FIRST_NAME");
	public static final Field lastName = new Field(6, "LAST_NAME");
	public static final Field gender = new Field(7, "GENDER");
	public static final Field birthDate = new Field(8, "BIRTH_DATE");
	public static final Field countryId = new Field(9, "COUNTRY_ID");
	public static final Field language = new Field(10, "LANGUAGE");
	public static final Field timeZoneId = new Field(11, "TIME_ZONE_ID");
	public static final Field zip = new Field(12, "ZIP");
	public static final Field useMobileSignature = new Field(13, "USE_MOBILE_SIGNATURE");
	public static final Field mobileSignature = new Field(14, "MOBILE_SIGNATURE");
	public static final Field calendar = new Field(15, "CALENDAR");
	/**
	 * Indexes 16 to 24 hold the per-kind *_SYNCHRONIZABLE names, broken only by ALERTS_ALIASES at
	 * 22 and FAVORITES at 23.
	 */
	public static final Field contactsSynchronizable = new Field(16, "CONTACTS_SYNCHRONIZABLE");
	public static final Field calendarsSynchronizable = new Field(17, "CALENDARS_SYNCHRONIZABLE");
	public static final Field cameraSynchronizable = new Field(18, "CAMERA_SYNCHRONIZABLE");
	public static final Field photoSynchronizable = new Field(19, "PHOTO_SYNCHRONIZABLE");
	public static final Field videoSynchronizable = new Field(20, "VIDEO_SYNCHRONIZABLE");
	public static final Field audioSynchronizable = new Field(21, "AUDIO_SYNCHRONIZABLE");
	public static final Field alertsAliases = new Field(22, "ALERTS_ALIASES");
	public static final Field favorites = new Field(23, "FAVORITES");
	public static final Field documentsSynchronizable = new Field(24, "DOCUMENTS_SYNCHRONIZABLE");
	public static final Field mobileFileSync = new Field(25, "MOBILE_FILE_SYNC");
	public static final Field mobilePimsync = new Field(26, "MOBILE_PIMSYNC");
	public static final Field desktopPimsync = new Field(27, "DESKTOP_PIMSYNC");
	/**
	 * Indexes 28 to 31 group the notification and SMS settings, two of which are named as tone
	 * ids.
	 */
	public static final Field notificationsEnabled = new Field(28, "NOTIFICATIONS_ENABLED");
	public static final Field notificationToneId = new Field(29, "NOTIFICATION_TONE_ID");
	public static final Field sendNotificationToneId = new Field(30, "SEND_NOTIFICATION_TONE_ID");
	public static final Field smsEnabled = new Field(31, "SMSENABLED");
	public static final Field mobilePushEmail = new Field(32, "MOBILE_PUSH_EMAIL");
	/**
	 * From 33 to 57, AD_FREE through UNRESTRICTED_EMAIL_FORWARDING, the names run in alphabetical
	 * order, with CREATE_DATE at 37 inside that run.
	 */
	public static final Field adFree = new Field(33, "AD_FREE");
	public static final Field broadband = new Field(34, "BROADBAND");
	public static final Field business = new Field(35, "BUSINESS");
	public static final Field consumer = new Field(36, "CONSUMER");
	public static final Field createDate = new Field(37, "CREATE_DATE");
	public static final Field disableReceiving = new Field(38, "DISABLE_RECEIVING");
	public static final Field disableSending = new Field(39, "DISABLE_SENDING");
	public static final Field emailScheduling = new Field(40, "EMAIL_SCHEDULING");
	public static final Field expressAttachments = new Field(41, "EXPRESS_ATTACHMENTS");
	public static final Field fixedLine = new Field(42, "FIXED_LINE");
	public static final Field inactiveMember = new Field(43, "INACTIVE_MEMBER");
	public static final Field messageDownload = new Field(44, "MESSAGE_DOWNLOAD");
	public static final Field mobile = new Field(45, "MOBILE");
	public static final Field mobileEmail = new Field(46, "MOBILE_EMAIL");
	public static final Field optionsRole = new Field(47, "OPTIONS_ROLE");
	public static final Field popSmtpImap = new Field(48, "POPSMTPIMAP");
	public static final Field postpaid = new Field(49, "POSTPAID");
	public static final Field prepaid = new Field(50, "PREPAID");
	public static final Field publicContacts = new Field(51, "PUBLIC_CONTACTS");
	public static final Field referredBy = new Field(52, "REFERRED_BY");
	public static final Field storageSize = new Field(53, "STORAGE_SIZE");
	public static final Field translation = new Field(54, "TRANSLATION");
	public static final Field unlimitedFilteringColorCoding = new Field(55, "UNLIMITED_FILTERING_COLOR_CODING");
	public static final Field unlimitedStorage = new Field(56, "UNLIMITED_STORAGE");
	public static final Field unrestrictedEmailForwarding = new Field(57, "UNRESTRICTED_EMAIL_FORWARDING");
	/**
	 * Quota and usage pairs follow at 58 to 61, mailbox before file, each quota just ahead of its
	 * matching used figure.
	 */
	public static final Field mailboxQuota = new Field(58, "MAILBOX_QUOTA");
	public static final Field mailboxUsed = new Field(59, "MAILBOX_USED");
	public static final Field fileQuota = new Field(60, "FILE_QUOTA");
	public static final Field fileUsed = new Field(61, "FILE_USED");
	public static final Field isActive = new Field(62, "IS_ACTIVE");
	/**
	 * USEREMAIL at 63 is kept apart from USERNAME and DOMAINNAME at 2 and 3.
	 */
	public static final Field userEmail = new Field(63, "USEREMAIL");
	/**
	 * Indexes 64 to 72 hold the sync bookkeeping names; the trio ID_LAST_SYNC, TIME_LAST_SYNC and
	 * IS_HAVE_ID_LAST_SYNC at 66 to 68 is mirrored by the _FOLDER trio at 69 to 71.
	 */
	public static final Field timeAfterInitialSync = new Field(64, "TIME_AFTER_INITIAL_SYNC");
	public static final Field timeBeforeInitialSync = new Field(65, "TIME_BEFORE_INITIAL_SYNC");
	public static final Field idLastSync = new Field(66, "ID_LAST_SYNC");
	public static final Field timeLastSync = new Field(67, "TIME_LAST_SYNC");
	public static final Field isHaveIdLastSync = new Field(68, "IS_HAVE_ID_LAST_SYNC");
	public static final Field idLastSyncFolder = new Field(69, "ID_LAST_SYNC_FOLDER");
	public static final Field timeLastSyncFolder = new Field(70, "TIME_LAST_SYNC_FOLDER");
	public static final Field isHaveIdLastSyncFolder = new Field(71, "IS_HAVE_ID_LAST_SYNC_FOLDER");
	public static final Field isFirstTime = new Field(72, "IS_FIRST_TIME");
	public static final Field syncContactPermission = new Field(73, "SYNC_CONTACT_PERMISSION");
	/**
	 * REGISTERED_GCM_DEVICE_ID and IS_REGISTER_DEVICE at 74 and 75 are the only
	 * device-registration names.
	 */
	public static final Field registeredGcmDeviceId	= new Field(74, "REGISTERED_GCM_DEVICE_ID");
	public static final Field isRegisterDevice	= new Field(75, "IS_REGISTER_DEVICE");
	/**
	 * BADGE_COUNT at 76 and IS_SHOW_BADGE_COUNTER at 78 are split by LOGIN_TIME at 77.
	 */
	public static final Field badgeCount = new Field(76, "BADGE_COUNT");
	public static final Field loginTime = new Field(77, "LOGIN_TIME");
	public static final Field isShowBadgeCounter = new Field(78, "IS_SHOW_BADGE_COUNTER");
	/**
	 * Indexes 79 to 84 close the list with account-type and account-state names; 84 is the highest
	 * index, so a new constant takes 85.
	 */
	public static final Field accountType = new Field(79, "ACCOUNT_TYPE");
	public static final Field isEnabled = new Field(80, "IS_ENABLED");
	public static final Field isNeedReinitsync = new Field(81, "IS_NEED_REINITSYNC");
	public static final Field isSendAllowed = new Field(82, "IS_SEND_ALLOWED");
	public static final Field isRecieveAllowed = new Field(83, "IS_RECIEVE_ALLOWED");
	public static final Field isOverQuota = new Field(84, "IS_OVER_QUOTA");

}

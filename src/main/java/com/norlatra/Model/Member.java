/*
 * Holds one member account's profile, plan options and local sync state, and carries it between a
 * database cursor row, ContentValues for writing that row, and a JSON string keyed by the same
 * database column names. The @SerializedName keys on the non-transient fields give a second,
 * separate JSON naming for Gson, while transient fields have no Gson key. Many fields sit in
 * columns named for other data, and the cursor constructor, converObjectToContentValues, serialize
 * and deserialize all depend on the same MemberFields entry for each field. AccountType turns the
 * stored integer into a provider kind, and isImapAccount, with the four checks built on it,
 * derives from that kind which features an account lacks. The two initial-sync getters fill in a
 * time whenever their field is 0 or less, so any write path that calls them stores that filled-in
 * time.
 */
package com.norlatra.Model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.MemberFields;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Member Object For Handling All User Related Information
 */

@Instrumented
public class Member extends SerializableRecord {

    /**
     * Local database row id. Gson leaves transient fields out by default, so this and every other
     * transient field below has no place in the Gson form. serialize and deserialize still carry
     * rowId under its column name, but converObjectToContentValues leaves it out. Every
     * constructor except the cursor one starts it at -1.
     */
    private transient long rowId;
    /**
     * Server member id, under the Gson key MemberID. The no-argument and MemberEntry-less
     * constructors start it at -1, while hasNoMemberId tests for exactly 0, so a Member built with
     * no id returns false from hasNoMemberId.
     */
    @SerializedName("MemberID")
    @Expose
    private long memberId;
    /**
     * Username and domainName are plain strings copied as given; nothing in this class joins or
     * checks them.
     */
    @SerializedName("Username")
    @Expose
    private String username;
    @SerializedName("Domainname")
    @Expose
    private String domainName;
    /**
     * Stored in the token column. Outside the cursor, deserialize and setAlias, only the
     * MemberEntry constructor gives it a value other than the empty string.
     */
    private transient String alias;
    @SerializedName("FirstName")
    @Expose
    private String firstName;
    @SerializedName("LastName")
    @Expose
    private String lastName;
    @SerializedName("Gender")
    @Expose
    private String gender;
    /**
     * Kept as a string in whatever form it arrives; no date parsing happens anywhere in this
     * class.
     */
    @SerializedName("BirthDate")
    @Expose
    private String birthDate;
    /**
     * countryId and timezoneId start at -1 in the non-cursor constructors and are stored as longs
     * without any range check.
     */
    @SerializedName("CountryID")
    @Expose
    private long countryId;
    @SerializedName("Language")
    @Expose
    private String language;
    /**
     * Stored in the timeZoneId column, whose name differs from the field only in case.
     */
    @SerializedName("TimezoneID")
    @Expose
    private long timezoneId;
    @SerializedName("Zip")
    @Expose
    private String zipCode;
    /**
     * Lives in the useMobileSignature column. It is written as a boolean and read back as true
     * only when that column holds exactly 1.
     */
    private transient boolean activated;
    /**
     * Kept in the mobileSignature column and in serialize's JSON under that column's name. Being
     * transient, it never appears in the Gson form.
     */
    private transient String sessionToken;

    /**
     * One of the few flags that has both a Gson key, Calendar, and a database column, calendar.
     */
    @SerializedName("Calendar")
    @Expose
    private boolean calendarEnabled;
    /**
     * The sync flags from here to videoSyncEnabled are transient and each lives in a column ending
     * in Synchronizable; contacts and calendars use contactsSynchronizable and
     * calendarsSynchronizable.
     */
    private transient boolean contactsSyncEnabled;
    private transient boolean calendarSyncEnabled;
    private transient boolean cameraSyncEnabled;
    private transient boolean photoSyncEnabled;
    private transient boolean videoSyncEnabled;
    /**
     * Stored in the audioSynchronizable column. The cursor constructor,
     * converObjectToContentValues, serialize and deserialize all use that column for this field.
     */
    private transient boolean readReceipts;

    @SerializedName("AlertsAliases")
    @Expose
    private boolean alertsAliases;

    // Option Favourite
    @SerializedName("Favorites")
    @Expose
    private boolean favorites;

    /**
     * Transient, and stored in the documentsSynchronizable column alongside the other
     * Synchronizable flags.
     */
    private transient boolean documentsSyncEnabled;

    //        MobileFileSync
    @SerializedName("MobileFileSync")
    @Expose
    private boolean mobileFileSync;

    /**
     * Stored in the mobilePimsync column and desktopPimSync in desktopPimsync; both also have Gson
     * keys, MobilePIMSync and DesktopPIMSync.
     */
    @SerializedName("MobilePIMSync")
    @Expose
    private boolean mobilePimSync;
    @SerializedName("DesktopPIMSync")
    @Expose
    private boolean desktopPimSync;

    // Option sync schedule
    private transient boolean syncSchedule;
    /**
     * colorTheme lives in the notificationToneId column and timeFormat in sendNotificationToneId;
     * both are strings with no format check.
     */
    private transient String colorTheme;
    private transient String timeFormat;
    // SMS Enabled option
    @SerializedName("SMSEnabled")
    @Expose
    private boolean smsEnabled;

    // MobilePushEmail option
    @SerializedName("MobilePushEmail")
    @Expose
    private boolean mobilePushEmail;

    // AdFree option
    @SerializedName("AdFree")
    @Expose
    private boolean adFree;

    // Broadband option
    @SerializedName("Broadband")
    @Expose
    private boolean broadband;

    // Business option
    @SerializedName("Business")
    @Expose
    private boolean business;

    // Consumer option
    @SerializedName("Consumer")
    @Expose
    private boolean consumer;

    // Created date option
    @SerializedName("CreateDate")
    @Expose
    private String createDate;

    // Disable receiving option
    @SerializedName("DisableReceiving")
    @Expose
    private boolean disableReceiving;

    // Disable sending option
    @SerializedName("DisableSending")
    @Expose
    private boolean disableSending;

    // Email Scheduling option
    @SerializedName("EmailScheduling")
    @Expose
    private boolean emailScheduling;

    // Express Attachments option
    @SerializedName("ExpressAttachments")
    @Expose
    private boolean expressAttachments;

    // Fixed Line option
    @SerializedName("FixedLine")
    @Expose
    private boolean fixedLine;

    // Inactive  option
    @SerializedName("InactiveMember")
    @Expose
    private boolean inactiveMember;

    // Message Download option
    @SerializedName("MessageDownload")
    @Expose
    private boolean messageDownload;

    // Mobile option
    @SerializedName("Mobile")
    @Expose
    private boolean mobile;

    // Mobile Email option
    @SerializedName("MobileEmail")
    @Expose
    private boolean mobileEmail;

    // Options Role option
    @SerializedName("OptionsRole")
    @Expose
    private long optionsRole;

    // Pop SMTP IMAP option
    @SerializedName("POPSMTPIMAP")
    @Expose
    private boolean popSmtpImap;

    // Postpaid option
    @SerializedName("Postpaid")
    @Expose
    private boolean postpaid;

    // Prepaid option
    @SerializedName("Prepaid")
    @Expose
    private boolean prepaid;

    // Public Contactes option
    @SerializedName("PublicContacts")
    @Expose
    private boolean publicContacts;

    // Referrey By option
    @SerializedName("ReferredBy")
    @Expose
    private String referredBy;

    // Storage Size option
    @SerializedName("StorageSize")
    @Expose
    private long storageSize;

    // Translation option
    @SerializedName("Translation")
    @Expose
    private boolean translation;

    // Unlimited Filtering & Color Coding option
    @SerializedName("UnlimitedFilteringColorCoding")
    @Expose
    private boolean unlimitedFilteringColorCoding;

    // Unlimited Storage option
    @SerializedName("UnlimitedStorage")
    @Expose
    private boolean unlimitedStorage;

    // Unrestricted Email Forwarding option
    @SerializedName("UnrestrictedEmailForwarding")
    @Expose
    private boolean unrestrictedEmailForwarding;


    /**
     * Mailbox and file quota and usage numbers are stored as given in their own columns; nothing
     * here converts units or compares used against quota.
     */
    private transient long mailboxQuota;
    private transient long mailboxUsed;
    private transient long fileQuota;
    private transient long fileUsed;


    /**
     * Stored in the isActive column. This flag is separate from enabled, accountEnabled and
     * inactiveMember, each of which has its own column.
     */
    private transient boolean active;
    /**
     * Stored in the userEmail column. getDisplayName returns it when both name parts are empty,
     * and the MemberEntry constructor copies it from getAccountEmail.
     */
    private transient String accountEmail;
    /**
     * Both initial-sync times are milliseconds stored in timeAfterInitialSync and
     * timeBeforeInitialSync. Constructors set -1, and the getters replace any value of 0 or less,
     * with one week back for this field and the current time for beforeInitialSyncTime.
     */
    private transient long afterInitialSyncTime;
    private transient long beforeInitialSyncTime;
    /**
     * Stored in the idLastSync column, which the cursor constructor, converObjectToContentValues,
     * serialize and deserialize all use for this string.
     */
    private transient String avatarUrl;
    /**
     * Stored in the timeLastSync column. It is a separate value from storageSize, which has the
     * Gson key StorageSize and its own column.
     */
    private transient long storageQuota;
    /**
     * Stored in the isHaveIdLastSync column and read with getLong, true only for exactly 1.
     */
    private transient boolean primary;


    /**
     * externalId lives in the idLastSyncFolder column, and lastUpdateTime below lives in
     * timeLastSyncFolder.
     */
    private transient String externalId;
    private transient long lastUpdateTime;
    /**
     * Stored in the isHaveIdLastSyncFolder column, true only when that column holds exactly 1.
     */
    private transient boolean synced;
    /**
     * Stored in the isFirstTime column. It is a different flag from accountEnabled, which uses the
     * isEnabled column; both start true in the non-cursor constructors.
     */
    private transient boolean enabled;
    /**
     * Stored in the syncContactPermission column as a long; the constructors start it at 0.
     */
    private transient long sortOrder;
    /**
     * Stored in the registeredGcmDeviceId column. The MemberEntry constructor copies it from
     * getDeviceId.
     */
    private transient String gcmDeviceId;
    /**
     * migrated lives in the isRegisterDevice column, and pendingChanges below in badgeCount.
     */
    private transient boolean migrated;
    private transient long pendingChanges;
    /**
     * Stored in its own loginTime column. Unlike the initial-sync times, a 0 here is returned as
     * is.
     */
    private transient long loginTime;
    private transient boolean showBadgeCounter;
    /**
     * Stored in the isEnabled column and written last by both converObjectToContentValues and
     * serialize.
     */
    private transient boolean accountEnabled;
    private transient boolean sendAllowed;
    private transient boolean receiveAllowed;
    private transient boolean overQuota;
    /**
     * The account's provider kind, stored as the integer from getIdType and read back through
     * getTypeById. Non-cursor constructors start it at TYPE_M2W, so isImapAccount is false for
     * them. It must be non-null whenever isImapAccount, converObjectToContentValues or serialize
     * run, since each calls getIdType on it.
     */
    private transient AccountType accountType;

    /**
     * The number stored for each constant comes from getIdType, not from ordinal(). Reordering the
     * constants therefore keeps stored rows readable, while changing a number in getIdType changes
     * how existing rows and JSON are read.
     */
    public enum AccountType {
        TYPE_OTHER,
        TYPE_GOOGLE,
        TYPE_OUTLOOK,
        TYPE_YAHOO,
        TYPE_AOL,
        TYPE_ICLOUD,
        TYPE_M2W,
        TYPE_ALL_ACCOUNT;

        /**
         * Scans all eight constants in declaration order. Because every constant has a different
         * number, at most one matches. Example: 12 gives TYPE_OUTLOOK, 3 gives TYPE_YAHOO, and 2
         * or -1 match nothing and fall back to TYPE_OTHER.
         */
        public static AccountType getTypeById(int id) {
            for (AccountType value : AccountType.values()) {
                if (value.getIdType() == id) {
                    return value;
                }
            }
            // Unknown numbers map here rather than throwing, so any stored integer yields a usable
            // type.
            return TYPE_OTHER;
        }

        /**
         * The numbers 0, 1, 3, 4, 5, 6, 7 and 12 are what the accountType column and JSON hold.
         * They must stay distinct, or getTypeById would return whichever matching constant is
         * declared first.
         */
        public int getIdType() {
            // -1 is returned only for a constant with no case below, and every current constant
            // has one.
            int idType = -1;
            switch (this) {

                case TYPE_OTHER:
                    idType = 0;
                    break;
                case TYPE_GOOGLE:
                    idType = 1;
                    break;
                case TYPE_OUTLOOK:
                    // TYPE_OUTLOOK uses 12, so no constant has the number 2, and a stored 2 reads
                    // back as TYPE_OTHER.
                    idType = 12;
                    break;
                case TYPE_YAHOO:
                    idType = 3;
                    break;
                case TYPE_AOL:
                    idType = 4;
                    break;
                case TYPE_ICLOUD:
                    idType = 5;
                    break;
                case TYPE_M2W:
                    idType = 6;
                    break;
                case TYPE_ALL_ACCOUNT:
                    idType = 7;

            }
            return idType;
        }
    }

    /**
     * Reads by column index: each MemberFields entry's getOrdinal is used as the index, so the
     * query's projection must put every column at that index, or values from other columns land in
     * these fields. The cursor must already sit on a row, and this constructor neither moves nor
     * closes it.
     */
    public Member(Cursor localCursor) {
        // Only this constructor sets a real rowId; all the others start it at -1.
        rowId = localCursor.getLong(MemberFields.rowId.getOrdinal());
        memberId = localCursor.getLong(MemberFields.memberId.getOrdinal());
        username = localCursor.getString(MemberFields.username.getOrdinal());
        domainName = localCursor.getString(MemberFields.domainName.getOrdinal());
        // Many fields live in columns with other names: alias uses token, activated uses
        // useMobileSignature, and so on. The same field-to-column
        // pairing is repeated in converObjectToContentValues, serialize and deserialize, so a
        // change to one pairing must be made in all four places.
        alias = localCursor.getString(MemberFields.token.getOrdinal());
        firstName = localCursor.getString(MemberFields.firstName.getOrdinal());
        lastName = localCursor.getString(MemberFields.lastName.getOrdinal());
        gender = localCursor.getString(MemberFields.gender.getOrdinal());
        birthDate = localCursor.getString(MemberFields.birthDate.getOrdinal());
        countryId = localCursor.getLong(MemberFields.countryId.getOrdinal());
        language = localCursor.getString(MemberFields.language.getOrdinal());
        timezoneId = localCursor.getLong(MemberFields.timeZoneId.getOrdinal());
        zipCode = localCursor.getString(MemberFields.zip.getOrdinal());
        // Booleans are kept as integers, and only exactly 1 counts as true here, so 0, 2 or -1 all
        // give false.
        activated = 1 == localCursor.getInt(MemberFields.useMobileSignature.getOrdinal());
        sessionToken = localCursor.getString(MemberFields.mobileSignature.getOrdinal());
        calendarEnabled = 1 == localCursor.getInt(MemberFields.calendar.getOrdinal());
        contactsSyncEnabled = 1 == localCursor.getInt(MemberFields.contactsSynchronizable.getOrdinal());
        calendarSyncEnabled = 1 == localCursor.getInt(MemberFields.calendarsSynchronizable.getOrdinal());
        cameraSyncEnabled = 1 == localCursor.getInt(MemberFields.cameraSynchronizable.getOrdinal());
        photoSyncEnabled = 1 == localCursor.getInt(MemberFields.photoSynchronizable.getOrdinal());
        videoSyncEnabled = 1 == localCursor.getInt(MemberFields.videoSynchronizable.getOrdinal());
        readReceipts = 1 == localCursor.getInt(MemberFields.audioSynchronizable.getOrdinal());
        alertsAliases = 1 == localCursor.getInt(MemberFields.alertsAliases.getOrdinal());
        favorites = 1 == localCursor.getInt(MemberFields.favorites.getOrdinal());
        documentsSyncEnabled = 1 == localCursor.getInt(MemberFields.documentsSynchronizable.getOrdinal());
        mobileFileSync = 1 == localCursor.getInt(MemberFields.mobileFileSync.getOrdinal());
        mobilePimSync = 1 == localCursor.getInt(MemberFields.mobilePimsync.getOrdinal());
        desktopPimSync = 1 == localCursor.getInt(MemberFields.desktopPimsync.getOrdinal());
        // syncSchedule is read from the notificationsEnabled column.
        syncSchedule = 1 == localCursor.getInt(MemberFields.notificationsEnabled.getOrdinal());
        colorTheme = localCursor.getString(MemberFields.notificationToneId.getOrdinal());
        timeFormat = localCursor.getString(MemberFields.sendNotificationToneId.getOrdinal());
        smsEnabled = 1 == localCursor.getInt(MemberFields.smsEnabled.getOrdinal());
        mobilePushEmail = 1 == localCursor.getInt(MemberFields.mobilePushEmail.getOrdinal());
        adFree = 1 == localCursor.getInt(MemberFields.adFree.getOrdinal());
        broadband = 1 == localCursor.getInt(MemberFields.broadband.getOrdinal());
        business = 1 == localCursor.getInt(MemberFields.business.getOrdinal());
        consumer = 1 == localCursor.getInt(MemberFields.consumer.getOrdinal());
        createDate = localCursor.getString(MemberFields.createDate.getOrdinal());
        disableReceiving = 1 == localCursor.getInt(MemberFields.disableReceiving.getOrdinal());
        disableSending = 1 == localCursor.getInt(MemberFields.disableSending.getOrdinal());
        emailScheduling = 1 == localCursor.getInt(MemberFields.emailScheduling.getOrdinal());
        expressAttachments = 1 == localCursor.getInt(MemberFields.expressAttachments.getOrdinal());
        fixedLine = 1 == localCursor.getInt(MemberFields.fixedLine.getOrdinal());
        inactiveMember = 1 == localCursor.getInt(MemberFields.inactiveMember.getOrdinal());
        messageDownload = 1 == localCursor.getInt(MemberFields.messageDownload.getOrdinal());
        mobile = 1 == localCursor.getInt(MemberFields.mobile.getOrdinal());
        mobileEmail = 1 == localCursor.getInt(MemberFields.mobileEmail.getOrdinal());
        // optionsRole is a long read directly, with no mapping like the one accountType gets.
        optionsRole = localCursor.getLong(MemberFields.optionsRole.getOrdinal());

        popSmtpImap = 1 == localCursor.getInt(MemberFields.popSmtpImap.getOrdinal());
        postpaid = 1 == localCursor.getInt(MemberFields.postpaid.getOrdinal());
        prepaid = 1 == localCursor.getInt(MemberFields.prepaid.getOrdinal());
        publicContacts = 1 == localCursor.getInt(MemberFields.publicContacts.getOrdinal());
        referredBy = localCursor.getString(MemberFields.referredBy.getOrdinal());
        storageSize = localCursor.getLong(MemberFields.storageSize.getOrdinal());
        translation = 1 == localCursor.getInt(MemberFields.translation.getOrdinal());
        unlimitedFilteringColorCoding = 1 == localCursor.getInt(MemberFields.unlimitedFilteringColorCoding.getOrdinal());
        unlimitedStorage = 1 == localCursor.getInt(MemberFields.unlimitedStorage.getOrdinal());
        unrestrictedEmailForwarding = 1 == localCursor.getInt(MemberFields.unrestrictedEmailForwarding.getOrdinal());

        mailboxQuota = localCursor.getLong(MemberFields.mailboxQuota.getOrdinal());
        mailboxUsed = localCursor.getLong(MemberFields.mailboxUsed.getOrdinal());
        fileQuota = localCursor.getLong(MemberFields.fileQuota.getOrdinal());
        fileUsed = localCursor.getLong(MemberFields.fileUsed.getOrdinal());
        // From here through badgeCount most fields come from columns named for other data, paired
        // as the field declarations above describe.
        active = 1 == localCursor.getInt(MemberFields.isActive.getOrdinal());
        accountEmail = localCursor.getString(MemberFields.userEmail.getOrdinal());
        afterInitialSyncTime = localCursor.getLong(MemberFields.timeAfterInitialSync.getOrdinal());
        beforeInitialSyncTime = localCursor.getLong(MemberFields.timeBeforeInitialSync.getOrdinal());
        avatarUrl = localCursor.getString(MemberFields.idLastSync.getOrdinal());
        storageQuota = localCursor.getLong(MemberFields.timeLastSync.getOrdinal());
        // Uses getLong instead of getInt for the 0/1 test; both give true only for exactly 1.
        primary = 1 == localCursor.getLong(MemberFields.isHaveIdLastSync.getOrdinal());
        externalId = localCursor.getString(MemberFields.idLastSyncFolder.getOrdinal());
        lastUpdateTime = localCursor.getLong(MemberFields.timeLastSyncFolder.getOrdinal());
        synced = 1 == localCursor.getLong(MemberFields.isHaveIdLastSyncFolder.getOrdinal());
        enabled = 1 == localCursor.getLong(MemberFields.isFirstTime.getOrdinal());
        sortOrder = localCursor.getLong(MemberFields.syncContactPermission.getOrdinal());
        gcmDeviceId = localCursor.getString(MemberFields.registeredGcmDeviceId.getOrdinal());
        migrated = 1 == localCursor.getLong(MemberFields.isRegisterDevice.getOrdinal());
        pendingChanges = localCursor.getLong(MemberFields.badgeCount.getOrdinal());

        // Read as stored, so a 0 here stays 0; no getter fills it in.
        loginTime = localCursor.getLong(MemberFields.loginTime.getOrdinal());

        showBadgeCounter = localCursor.getLong(MemberFields.isShowBadgeCounter.getOrdinal()) == 1;
        // The stored integer goes through getTypeById, so an unknown number becomes TYPE_OTHER,
        // which isImapAccount reports as true.
        accountType = AccountType.getTypeById(localCursor.getInt(MemberFields.accountType.getOrdinal()));
        // accountEnabled comes from the isEnabled column, while enabled above came from
        // isFirstTime.
        accountEnabled = localCursor.getLong(MemberFields.isEnabled.getOrdinal()) == 1;

        sendAllowed = localCursor.getLong(MemberFields.isSendAllowed.getOrdinal()) == 1;
        // receiveAllowed and overQuota are only read from these columns; this class has no setter
        // for them, and no write path here fills them.
        receiveAllowed = localCursor.getLong(MemberFields.isRecieveAllowed.getOrdinal()) == 1;
        overQuota = localCursor.getLong(MemberFields.isOverQuota.getOrdinal()) == 1;

    }

    /*Defaulte Constructer*/
    public Member() {
        // Every field gets an explicit value. Strings start as empty strings rather than null, so
        // getDisplayName, serialize and converObjectToContentValues see "" for a new Member.
        rowId = -1;
        // Ids and optionsRole start at -1, while counters, sizes and quotas start at 0.
        memberId = -1;
        username = "";
        domainName = "";
        alias = "";
        firstName = "";
        lastName = "";
        gender = "";
        birthDate = "";
        countryId = -1;
        language = "";
        timezoneId = -1;
        zipCode = "";
        activated = false;
        sessionToken = "";
        calendarEnabled = false;
        contactsSyncEnabled = false;
        calendarSyncEnabled = false;
        cameraSyncEnabled = false;
        photoSyncEnabled = false;
        videoSyncEnabled = false;
        readReceipts = false;
        alertsAliases = false;
        favorites = false;
        documentsSyncEnabled = false;
        mobileFileSync = false;
        mobilePimSync = false;
        desktopPimSync = false;
        syncSchedule = false;
        colorTheme = "";
        timeFormat = "";
        smsEnabled = false;
        mobilePushEmail = false;
        adFree = false;
        broadband = false;
        business = false;
        consumer = false;
        createDate = "";
        disableReceiving = false;
        disableSending = false;
        emailScheduling = false;
        expressAttachments = false;
        fixedLine = false;
        inactiveMember = false;
        messageDownload = false;
        mobile = false;
        mobileEmail = false;
        optionsRole = -1;
        popSmtpImap = false;
        postpaid = false;
        prepaid = false;
        publicContacts = false;
        referredBy = "";
        storageSize = 0;
        translation = false;
        unlimitedFilteringColorCoding = false;
        unlimitedStorage = false;
        unrestrictedEmailForwarding = false;
        mailboxQuota = 0;
        mailboxUsed = 0;
        fileQuota = 0;
        fileUsed = 0;
        active = false;
        accountEmail = "";
        // -1 is 0 or less, so the first call to either initial-sync getter replaces it with a
        // computed time.
        afterInitialSyncTime = -1;
        beforeInitialSyncTime = -1;
        avatarUrl = "";
        storageQuota = 0;
        primary = false;
        externalId = "";
        lastUpdateTime = 0;
        synced = false;
        // enabled, accountEnabled, sendAllowed and receiveAllowed start true. Every other flag starts false.
        enabled = true;
        sortOrder = 0;
        gcmDeviceId = "";
        migrated = false;
        pendingChanges = 0;
        loginTime = 0;
        showBadgeCounter = false;
        accountEnabled = true;
        sendAllowed = true;
        receiveAllowed = true;
        overQuota = false;
        // TYPE_M2W makes isImapAccount, and the four checks built on it, return false for a
        // freshly built Member.
        accountType = AccountType.TYPE_M2W;
    }

    /**
     * Same defaults as the no-argument constructor except memberId. The defaults are written out
     * separately in each of the three non-cursor constructors, so a new field or a changed default
     * has to be added to all three.
     */
    @SuppressWarnings("SameParameterValue")
    public Member(long memberId) {
        rowId = -1;
        // Any long is accepted. Passing 0 makes hasNoMemberId true, while the no-argument
        // constructor's -1 does not.
        this.memberId = memberId;
        username = "";
        domainName = "";
        alias = "";
        firstName = "";
        lastName = "";
        gender = "";
        birthDate = "";
        countryId = -1;
        language = "";
        timezoneId = -1;
        zipCode = "";
        activated = false;
        sessionToken = "";
        calendarEnabled = false;
        contactsSyncEnabled = false;
        calendarSyncEnabled = false;
        cameraSyncEnabled = false;
        photoSyncEnabled = false;
        videoSyncEnabled = false;
        readReceipts = false;
        alertsAliases = false;
        favorites = false;
        documentsSyncEnabled = false;
        mobileFileSync = false;
        mobilePimSync = false;
        desktopPimSync = false;
        syncSchedule = false;
        colorTheme = "";
        timeFormat = "";
        smsEnabled = false;
        mobilePushEmail = false;
        adFree = false;
        broadband = false;
        business = false;
        consumer = false;
        createDate = "";
        disableReceiving = false;
        disableSending = false;
        emailScheduling = false;
        expressAttachments = false;
        fixedLine = false;
        inactiveMember = false;
        messageDownload = false;
        mobile = false;
        mobileEmail = false;
        optionsRole = -1;
        popSmtpImap = false;
        postpaid = false;
        prepaid = false;
        publicContacts = false;
        referredBy = "";
        storageSize = 0;
        translation = false;
        unlimitedFilteringColorCoding = false;
        unlimitedStorage = false;
        unrestrictedEmailForwarding = false;
        mailboxQuota = 0;
        mailboxUsed = 0;
        fileQuota = 0;
        fileUsed = 0;
        active = false;
        accountEmail = "";
        afterInitialSyncTime = -1;
        beforeInitialSyncTime = -1;
        avatarUrl = "";
        storageQuota = 0;
        primary = false;
        externalId = "";
        lastUpdateTime = 0;
        synced = false;
        enabled = true;
        sortOrder = 0;
        gcmDeviceId = "";
        migrated = false;
        pendingChanges = 0;
        loginTime = 0;
        showBadgeCounter = false;
        accountEnabled = true;
        sendAllowed = true;
        receiveAllowed = true;
        overQuota = false;
        accountType = AccountType.TYPE_M2W;
    }

    /**
     * Takes only four values from the entry: memberId, alias from getAlias, accountEmail from
     * getAccountEmail and gcmDeviceId from getDeviceId. Everything else uses the common defaults.
     */
    public Member(MemberEntry memberEntry) {
        // memberEntry must be non-null. Its getter results go into the fields as returned, so a
        // null from any of them lands in the field unchanged.
        rowId = -1;
        memberId = memberEntry.getMemberId();
        username = "";
        domainName = "";
        // The entry's alias later goes to the token column on a write.
        alias = memberEntry.getAlias();
        firstName = "";
        lastName = "";
        gender = "";
        birthDate = "";
        countryId = -1;
        language = "";
        timezoneId = -1;
        zipCode = "";
        activated = false;
        sessionToken = "";
        calendarEnabled = false;
        contactsSyncEnabled = false;
        calendarSyncEnabled = false;
        cameraSyncEnabled = false;
        photoSyncEnabled = false;
        videoSyncEnabled = false;
        readReceipts = false;
        alertsAliases = false;
        favorites = false;
        documentsSyncEnabled = false;
        mobileFileSync = false;
        mobilePimSync = false;
        desktopPimSync = false;
        syncSchedule = false;
        colorTheme = "";
        timeFormat = "";
        smsEnabled = false;
        mobilePushEmail = false;
        adFree = false;
        broadband = false;
        business = false;
        consumer = false;
        createDate = "";
        disableReceiving = false;
        disableSending = false;
        emailScheduling = false;
        expressAttachments = false;
        fixedLine = false;
        inactiveMember = false;
        messageDownload = false;
        mobile = false;
        mobileEmail = false;
        optionsRole = -1;
        popSmtpImap = false;
        postpaid = false;
        prepaid = false;
        publicContacts = false;
        referredBy = "";
        storageSize = 0;
        translation = false;
        unlimitedFilteringColorCoding = false;
        unlimitedStorage = false;
        unrestrictedEmailForwarding = false;
        mailboxQuota = 0;
        mailboxUsed = 0;
        fileQuota = 0;
        fileUsed = 0;
        active = false;
        // This becomes getDisplayName's fallback, since both name parts start empty here.
        accountEmail = memberEntry.getAccountEmail();
        afterInitialSyncTime = -1;
        beforeInitialSyncTime = -1;
        avatarUrl = "";
        storageQuota = 0;
        primary = false;
        externalId = "";
        lastUpdateTime = 0;
        synced = false;
        enabled = true;
        sortOrder = 0;
        // The device id later goes to the registeredGcmDeviceId column on a write.
        gcmDeviceId = memberEntry.getDeviceId();
        migrated = false;
        pendingChanges = 0;
        loginTime = 0;
        showBadgeCounter = false;
        accountEnabled = true;
        sendAllowed = true;
        receiveAllowed = true;
        overQuota = false;
        // Like the other non-cursor constructors, the type is fixed at TYPE_M2W rather than taken
        // from the entry.
        accountType = AccountType.TYPE_M2W;
    }

    public long getRowId() {
        return rowId;
    }

    /**
     * A new rowId matters only to serialize, because converObjectToContentValues leaves it out.
     */
    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Whatever is set here is what the token column receives on the next write.
     */
    @SuppressWarnings("SameParameterValue")
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public long getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(long timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * The next write stores this in the useMobileSignature column.
     */
    @SuppressWarnings("SameParameterValue")
    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * The next write stores this in the mobileSignature column and in serialize's JSON under that
     * name.
     */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public boolean isCalendarEnabled() {
        return calendarEnabled;
    }

    public void setCalendarEnabled(boolean calendarEnabled) {
        this.calendarEnabled = calendarEnabled;
    }

    public boolean isContactsSyncEnabled() {
        return contactsSyncEnabled;
    }

    public void setContactsSyncEnabled(boolean contactsSyncEnabled) {
        this.contactsSyncEnabled = contactsSyncEnabled;
    }

    public boolean isCalendarSyncEnabled() {
        return calendarSyncEnabled;
    }

    public void setCalendarSyncEnabled(boolean calendarSyncEnabled) {
        this.calendarSyncEnabled = calendarSyncEnabled;
    }

    public boolean isCameraSyncEnabled() {
        return cameraSyncEnabled;
    }

    public void setCameraSyncEnabled(boolean cameraSyncEnabled) {
        this.cameraSyncEnabled = cameraSyncEnabled;
    }

    public boolean isPhotoSyncEnabled() {
        return photoSyncEnabled;
    }

    public void setPhotoSyncEnabled(boolean photoSyncEnabled) {
        this.photoSyncEnabled = photoSyncEnabled;
    }

    public boolean isVideoSyncEnabled() {
        return videoSyncEnabled;
    }

    public void setVideoSyncEnabled(boolean videoSyncEnabled) {
        this.videoSyncEnabled = videoSyncEnabled;
    }

    public boolean isReadReceipts() {
        return readReceipts;
    }

    /**
     * The next write stores this in the audioSynchronizable column.
     */
    public void setReadReceipts(boolean readReceipts) {
        this.readReceipts = readReceipts;
    }

    public boolean isAlertsAliases() {
        return alertsAliases;
    }

    public void setAlertsAliases(boolean alertsAliases) {
        this.alertsAliases = alertsAliases;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }

    public boolean isDocumentsSyncEnabled() {
        return documentsSyncEnabled;
    }

    public void setDocumentsSyncEnabled(boolean documentsSyncEnabled) {
        this.documentsSyncEnabled = documentsSyncEnabled;
    }

    public boolean isMobileFileSync() {
        return mobileFileSync;
    }

    /**
     * The annotation only silences a lint warning; the value still goes to the mobileFileSync
     * column on a write.
     */
    @SuppressWarnings("SameParameterValue")
    public void setMobileFileSync(boolean mobileFileSync) {
        this.mobileFileSync = mobileFileSync;
    }

    /**
     * Read from and written to the sendNotificationToneId column.
     */
    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public boolean isMobilePimSync() {
        return mobilePimSync;
    }

    @SuppressWarnings("SameParameterValue")
    public void setMobilePimSync(boolean mobilePimSync) {
        this.mobilePimSync = mobilePimSync;
    }

    public boolean isDesktopPimSync() {
        return desktopPimSync;
    }

    public void setDesktopPimSync(boolean desktopPimSync) {
        this.desktopPimSync = desktopPimSync;
    }

    public boolean isSyncSchedule() {
        return syncSchedule;
    }

    /**
     * Written to the notificationsEnabled column by converObjectToContentValues and serialize.
     */
    public void setSyncSchedule(boolean syncSchedule) {
        this.syncSchedule = syncSchedule;
    }

    public String getColorTheme() {
        return colorTheme;
    }

    /**
     * The value goes to the notificationToneId column on the next write.
     */
    @SuppressWarnings("SameParameterValue")
    public void setColorTheme(String colorTheme) {
        this.colorTheme = colorTheme;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    @SuppressWarnings("SameParameterValue")
    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public boolean isMobilePushEmail() {
        return mobilePushEmail;
    }

    public void setMobilePushEmail(boolean mobilePushEmail) {
        this.mobilePushEmail = mobilePushEmail;
    }

    public boolean isAdFree() {
        return adFree;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public boolean isBroadband() {
        return broadband;
    }

    @SuppressWarnings("SameParameterValue")
    public void setBroadband(boolean broadband) {
        this.broadband = broadband;
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public boolean isConsumer() {
        return consumer;
    }

    public void setConsumer(boolean consumer) {
        this.consumer = consumer;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isDisableReceiving() {
        return disableReceiving;
    }

    public void setDisableReceiving(boolean disableReceiving) {
        this.disableReceiving = disableReceiving;
    }

    public boolean isDisableSending() {
        return disableSending;
    }

    public void setDisableSending(boolean disableSending) {
        this.disableSending = disableSending;
    }

    public boolean isEmailScheduling() {
        return emailScheduling;
    }

    public void setEmailScheduling(boolean emailScheduling) {
        this.emailScheduling = emailScheduling;
    }

    public boolean isExpressAttachments() {
        return expressAttachments;
    }

    public void setExpressAttachments(boolean expressAttachments) {
        this.expressAttachments = expressAttachments;
    }

    public boolean isFixedLine() {
        return fixedLine;
    }

    public void setFixedLine(boolean fixedLine) {
        this.fixedLine = fixedLine;
    }

    public boolean isInactiveMember() {
        return inactiveMember;
    }

    public void setInactiveMember(boolean inactiveMember) {
        this.inactiveMember = inactiveMember;
    }

    public boolean isMessageDownload() {
        return messageDownload;
    }

    public void setMessageDownload(boolean messageDownload) {
        this.messageDownload = messageDownload;
    }

    public boolean isMobile() {
        return mobile;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public boolean isMobileEmail() {
        return mobileEmail;
    }

    public void setMobileEmail(boolean mobileEmail) {
        this.mobileEmail = mobileEmail;
    }

    public long getOptionsRole() {
        return optionsRole;
    }

    /**
     * Stored as a plain long; the constructors use -1 and nothing here maps it to named roles.
     */
    public void setOptionsRole(long optionsRole) {
        this.optionsRole = optionsRole;
    }

    public boolean isPopSmtpImap() {
        return popSmtpImap;
    }

    public void setPopSmtpImap(boolean popSmtpImap) {
        this.popSmtpImap = popSmtpImap;
    }

    public boolean isPostpaid() {
        return postpaid;
    }

    public void setPostpaid(boolean postpaid) {
        this.postpaid = postpaid;
    }

    public boolean isPrepaid() {
        return prepaid;
    }

    public void setPrepaid(boolean prepaid) {
        this.prepaid = prepaid;
    }

    public boolean isPublicContacts() {
        return publicContacts;
    }

    public void setPublicContacts(boolean publicContacts) {
        this.publicContacts = publicContacts;
    }

    public String getReferredBy() {
        return referredBy;
    }

    public void setReferredBy(String referredBy) {
        this.referredBy = referredBy;
    }

    public long getStorageSize() {
        return storageSize;
    }

    /**
     * storageSize has its own column and the Gson key StorageSize, and it is separate from
     * storageQuota.
     */
    public void setStorageSize(long storageSize) {
        this.storageSize = storageSize;
    }

    public boolean isTranslation() {
        return translation;
    }

    public void setTranslation(boolean translation) {
        this.translation = translation;
    }

    public boolean isUnlimitedFilteringColorCoding() {
        return unlimitedFilteringColorCoding;
    }

    public void setUnlimitedFilteringColorCoding(boolean unlimitedFilteringColorCoding) {
        this.unlimitedFilteringColorCoding = unlimitedFilteringColorCoding;
    }

    public boolean isUnlimitedStorage() {
        return unlimitedStorage;
    }

    public void setUnlimitedStorage(boolean unlimitedStorage) {
        this.unlimitedStorage = unlimitedStorage;
    }

    public boolean isUnrestrictedEmailForwarding() {
        return unrestrictedEmailForwarding;
    }

    public void setUnrestrictedEmailForwarding(boolean unrestrictedEmailForwarding) {
        this.unrestrictedEmailForwarding = unrestrictedEmailForwarding;
    }

    public long getMailboxQuota() {
        return mailboxQuota;
    }

    /**
     * No check ties mailboxUsed to this value; both are stored exactly as set.
     */
    public void setMailboxQuota(long mailboxQuota) {
        this.mailboxQuota = mailboxQuota;
    }

    public long getMailboxUsed() {
        return mailboxUsed;
    }

    public void setMailboxUsed(long mailboxUsed) {
        this.mailboxUsed = mailboxUsed;
    }

    public long getFileQuota() {
        return fileQuota;
    }

    public void setFileQuota(long fileQuota) {
        this.fileQuota = fileQuota;
    }

    public long getFileUsed() {
        return fileUsed;
    }

    public void setFileUsed(long fileUsed) {
        this.fileUsed = fileUsed;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Written to the isActive column.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    /**
     * Written to the userEmail column, and returned by getDisplayName when both name parts are
     * empty.
     */
    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public long getAfterInitialSyncTime() {
        // Logs on every call, before any fill-in, so the log shows the stored value even when it
        // is -1 or 0.
        Logger.logVerbose("TimeBeforeInitialSync", "TimeAfterInitialSync = " + afterInitialSyncTime);
        // When unset, defaults to one week before the current time
        if (afterInitialSyncTime <= 0) {
            // Here 7L * 24 * 60 * 60 * 1000 = 604800000, so the value is 604800000 less than what
            // AppUtils.getCurrentTimeMillis returns. It is written back to the field, so later
            // calls return the same value.
            afterInitialSyncTime = AppUtils.getCurrentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
        }
        // A stored value above 0 is returned unchanged; nothing compares it with
        // beforeInitialSyncTime.
        return afterInitialSyncTime;
    }

    public void setAfterInitialSyncTime(long afterInitialSyncTime) {
        // Any value is accepted, including 0 or less, which the next getter call then replaces.
        this.afterInitialSyncTime = afterInitialSyncTime;
    }

    public long getBeforeInitialSyncTime() {
        // Logs the stored value before any fill-in, the same way getAfterInitialSyncTime does.
        Logger.logVerbose("TimeBeforeInitialSync", "TimeBeforeInitialSync = " + beforeInitialSyncTime);
        // Example: a stored -1 or 0 becomes the value of AppUtils.getCurrentTimeMillis at this
        // call and is kept in the field, so later calls on the same object return that same time.
        if (beforeInitialSyncTime <= 0) {
            beforeInitialSyncTime = AppUtils.getCurrentTimeMillis();
        }
        return beforeInitialSyncTime;
    }

    public void setBeforeInitialSyncTime(long beforeInitialSyncTime) {
        // Values of 0 or less are accepted here and filled in only when the getter next runs.
        this.beforeInitialSyncTime = beforeInitialSyncTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getStorageQuota() {
        // Backed by the timeLastSync column, not by a column named for a quota.
        return storageQuota;
    }

    public void setStorageQuota(long storageQuota) {
        this.storageQuota = storageQuota;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public boolean isEnabled() {
        // Backed by the isFirstTime column; isAccountEnabled is the flag stored in isEnabled.
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getGcmDeviceId() {
        return gcmDeviceId;
    }

    public void setGcmDeviceId(String gcmDeviceId) {
        // Written to the registeredGcmDeviceId column on the next write.
        this.gcmDeviceId = gcmDeviceId;
    }

    public boolean isMigrated() {
        return migrated;
    }

    public void setMigrated(boolean migrated) {
        this.migrated = migrated;
    }

    public long getPendingChanges() {
        // Backed by the badgeCount column.
        return pendingChanges;
    }

    public void setPendingChanges(long pendingChanges) {
        this.pendingChanges = pendingChanges;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        // Stored as given; loginTime has no fill-in, unlike the initial-sync times.
        this.loginTime = loginTime;
    }

    public boolean isShowBadgeCounter() {
        return showBadgeCounter;
    }

    public void setShowBadgeCounter(boolean showBadgeCounter) {
        this.showBadgeCounter = showBadgeCounter;
    }

    public boolean isAccountEnabled() {
        return accountEnabled;
    }

    public void setAccountEnabled(boolean accountEnabled) {
        this.accountEnabled = accountEnabled;
    }

    /**
     * Returns sendAllowed, which is read from the isSendAllowed column. There is no setter, so only a
     * cursor or a constructor can change it.
     */
    public boolean isSendAllowed() {
        return sendAllowed;
    }

    /**
     * Returns receiveAllowed, which is read from the isRecieveAllowed column. There is no setter, and
     * this value is never written back to the database or to JSON.
     */
    public boolean isReceiveAllowed() {
        return receiveAllowed;
    }

    /**
     * Returns overQuota, which is read from the isOverQuota column. There is no setter, and this
     * value is never written back to the database or to JSON.
     */
    public boolean isOverQuota() {
        return overQuota;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountTye) {
        // Accepts null, but a null type makes isImapAccount, converObjectToContentValues and
        // serialize throw NullPointerException when they call getIdType.
        this.accountType = accountTye;
    }

    /**
     * True only when memberId is exactly 0. The -1 default from the non-cursor constructors and
     * any other negative id give false.
     */
    @SuppressWarnings("SameParameterValue")
    public boolean hasNoMemberId() {
        return getMemberId() == 0;
    }

    /**
     * First and last name joined by a space; the account address when both are empty.
     */
    public String getDisplayName() {
        // Nulls become empty strings before joining, and trim removes the space left by a missing
        // part. Example: "Ann" and null give "Ann ", trimmed to "Ann". Two empty names give " ",
        // which trims to "".
        String name = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        // An empty joined name falls back to getAccountEmail, which may itself be empty or null.
        return name.isEmpty() ? getAccountEmail() : name;
    }

    /*
     * An account of another mail provider (IMAP, Google, Outlook ...) has only mail: the
     * provider's own services (contact groups, contact, calendar and file sync, the storage quota,
     * the drive) belong to its own accounts. The checks below say which of them an account lacks.
     */

    /** No contact groups are loaded for this account. */
    public boolean isGroupsDisabled() {
        // isGroupsDisabled, isSyncDisabled, isQuotaHidden and isSecondaryAccount all return
        // isImapAccount's result, so changing the account-type rule there changes all four
        // together.
        return isImapAccount();
    }

    /** The account has no contact, calendar and file sync to configure. */
    public boolean isSyncDisabled() {
        return isImapAccount();
    }

    /** No storage quota is known for the account, so none is shown. */
    public boolean isQuotaHidden() {
        return isImapAccount();
    }

    /** The account has no drive of its own; files go through the provider's primary account. */
    public boolean isSecondaryAccount() {
        return isImapAccount();
    }

    public boolean isImapAccount() {
        // Logs the numeric type on every call. This dereferences accountType, so a null type
        // throws here before the comparison.
        Logger.logVerbose("devServer", "getIsIMAPAccount -> " + accountType.getIdType());
        // Only TYPE_M2W and TYPE_ALL_ACCOUNT give false; TYPE_OTHER, TYPE_GOOGLE, TYPE_OUTLOOK,
        // TYPE_YAHOO, TYPE_AOL and TYPE_ICLOUD give true. Example: a row whose accountType column
        // holds 2 reads as TYPE_OTHER and so counts as an IMAP account.
        return accountType != AccountType.TYPE_M2W && accountType != AccountType.TYPE_ALL_ACCOUNT;
    }

    /**
     * Builds the values for inserting or updating this member, keyed by MemberFields column names.
     * rowId is not included. receiveAllowed and overQuota are also not written, so their columns are
     * read by the cursor constructor but never set from here.
     */
    public ContentValues converObjectToContentValues() {
        // Keys come from getColumnName, while the cursor constructor reads by getOrdinal, so each
        // MemberFields entry's name and index must refer to the same column for a written row to
        // read back into the same fields.
        ContentValues contentValues = new ContentValues();
        contentValues.put(MemberFields.memberId.getColumnName(), getMemberId());
        contentValues.put(MemberFields.username.getColumnName(), getUsername());
        contentValues.put(MemberFields.domainName.getColumnName(), getDomainName());
        contentValues.put(MemberFields.token.getColumnName(), getAlias());
        contentValues.put(MemberFields.firstName.getColumnName(), getFirstName());
        contentValues.put(MemberFields.lastName.getColumnName(), getLastName());
        contentValues.put(MemberFields.gender.getColumnName(), getGender());
        contentValues.put(MemberFields.birthDate.getColumnName(), getBirthDate());
        contentValues.put(MemberFields.countryId.getColumnName(), getCountryId());
        contentValues.put(MemberFields.language.getColumnName(), getLanguage());
        contentValues.put(MemberFields.timeZoneId.getColumnName(), getTimezoneId());
        contentValues.put(MemberFields.zip.getColumnName(), getZipCode());
        // Booleans go in as Boolean values, which Android's SQLite binding stores as 1 or 0. That
        // matches the cursor constructor's test for exactly 1.
        contentValues.put(MemberFields.useMobileSignature.getColumnName(), isActivated());
        contentValues.put(MemberFields.mobileSignature.getColumnName(), getSessionToken());
        contentValues.put(MemberFields.calendar.getColumnName(), isCalendarEnabled());
        contentValues.put(MemberFields.contactsSynchronizable.getColumnName(), isContactsSyncEnabled());
        contentValues.put(MemberFields.calendarsSynchronizable.getColumnName(), isCalendarSyncEnabled());
        contentValues.put(MemberFields.cameraSynchronizable.getColumnName(), isCameraSyncEnabled());
        contentValues.put(MemberFields.photoSynchronizable.getColumnName(), isPhotoSyncEnabled());
        contentValues.put(MemberFields.videoSynchronizable.getColumnName(), isVideoSyncEnabled());
        contentValues.put(MemberFields.audioSynchronizable.getColumnName(), isReadReceipts());
        contentValues.put(MemberFields.alertsAliases.getColumnName(), isAlertsAliases());
        contentValues.put(MemberFields.favorites.getColumnName(), isFavorites());
        contentValues.put(MemberFields.documentsSynchronizable.getColumnName(), isDocumentsSyncEnabled());
        contentValues.put(MemberFields.mobileFileSync.getColumnName(), isMobileFileSync());
        contentValues.put(MemberFields.mobilePimsync.getColumnName(), isMobilePimSync());
        contentValues.put(MemberFields.desktopPimsync.getColumnName(), isDesktopPimSync());
        contentValues.put(MemberFields.notificationsEnabled.getColumnName(), isSyncSchedule());
        contentValues.put(MemberFields.notificationToneId.getColumnName(), getColorTheme());
        contentValues.put(MemberFields.sendNotificationToneId.getColumnName(), getTimeFormat());
        contentValues.put(MemberFields.smsEnabled.getColumnName(), isSmsEnabled());
        contentValues.put(MemberFields.mobilePushEmail.getColumnName(), isMobilePushEmail());
        contentValues.put(MemberFields.adFree.getColumnName(), isAdFree());
        contentValues.put(MemberFields.broadband.getColumnName(), isBroadband());
        contentValues.put(MemberFields.business.getColumnName(), isBusiness());
        contentValues.put(MemberFields.consumer.getColumnName(), isConsumer());
        contentValues.put(MemberFields.createDate.getColumnName(), getCreateDate());
        contentValues.put(MemberFields.disableReceiving.getColumnName(), isDisableReceiving());
        contentValues.put(MemberFields.disableSending.getColumnName(), isDisableSending());
        contentValues.put(MemberFields.emailScheduling.getColumnName(), isEmailScheduling());
        contentValues.put(MemberFields.expressAttachments.getColumnName(), isExpressAttachments());
        contentValues.put(MemberFields.fixedLine.getColumnName(), isFixedLine());
        contentValues.put(MemberFields.inactiveMember.getColumnName(), isInactiveMember());
        contentValues.put(MemberFields.messageDownload.getColumnName(), isMessageDownload());
        contentValues.put(MemberFields.mobile.getColumnName(), isMobile());
        contentValues.put(MemberFields.mobileEmail.getColumnName(), isMobileEmail());
        contentValues.put(MemberFields.optionsRole.getColumnName(), getOptionsRole());
        contentValues.put(MemberFields.popSmtpImap.getColumnName(), isPopSmtpImap());
        contentValues.put(MemberFields.postpaid.getColumnName(), isPostpaid());
        contentValues.put(MemberFields.prepaid.getColumnName(), isPrepaid());
        contentValues.put(MemberFields.publicContacts.getColumnName(), isPublicContacts());
        contentValues.put(MemberFields.referredBy.getColumnName(), getReferredBy());
        contentValues.put(MemberFields.storageSize.getColumnName(), getStorageSize());
        contentValues.put(MemberFields.translation.getColumnName(), isTranslation());
        contentValues.put(MemberFields.unlimitedFilteringColorCoding.getColumnName(), isUnlimitedFilteringColorCoding());
        contentValues.put(MemberFields.unlimitedStorage.getColumnName(), isUnlimitedStorage());
        contentValues.put(MemberFields.unrestrictedEmailForwarding.getColumnName(), isUnrestrictedEmailForwarding());
        contentValues.put(MemberFields.mailboxQuota.getColumnName(), getMailboxQuota());
        contentValues.put(MemberFields.mailboxUsed.getColumnName(), getMailboxUsed());
        contentValues.put(MemberFields.fileQuota.getColumnName(), getFileQuota());
        contentValues.put(MemberFields.fileUsed.getColumnName(), getFileUsed());
        contentValues.put(MemberFields.isActive.getColumnName(), isActive());
        contentValues.put(MemberFields.userEmail.getColumnName(), getAccountEmail());
        // Goes through the getter, so a field at 0 or less is filled in first, and the column
        // receives the computed time rather than the -1 default.
        contentValues.put(MemberFields.timeAfterInitialSync.getColumnName(), getAfterInitialSyncTime());
        contentValues.put(MemberFields.timeBeforeInitialSync.getColumnName(), getBeforeInitialSyncTime());
        contentValues.put(MemberFields.idLastSync.getColumnName(), getAvatarUrl());
        contentValues.put(MemberFields.timeLastSync.getColumnName(), getStorageQuota());
        contentValues.put(MemberFields.isHaveIdLastSync.getColumnName(), isPrimary());
        contentValues.put(MemberFields.idLastSyncFolder.getColumnName(), getExternalId());
        contentValues.put(MemberFields.timeLastSyncFolder.getColumnName(), getLastUpdateTime());
        contentValues.put(MemberFields.isHaveIdLastSyncFolder.getColumnName(), isSynced());
        contentValues.put(MemberFields.isFirstTime.getColumnName(), isEnabled());
        contentValues.put(MemberFields.syncContactPermission.getColumnName(), getSortOrder());
        contentValues.put(MemberFields.registeredGcmDeviceId.getColumnName(), getGcmDeviceId());
        contentValues.put(MemberFields.isRegisterDevice.getColumnName(), isMigrated());
        contentValues.put(MemberFields.badgeCount.getColumnName(), getPendingChanges());
        contentValues.put(MemberFields.loginTime.getColumnName(), getLoginTime());
        // Stored as getIdType's number and read back by getTypeById, so each constant round-trips
        // unchanged. A null accountType throws here.
        contentValues.put(MemberFields.accountType.getColumnName(), getAccountType().getIdType());
        contentValues.put(MemberFields.isShowBadgeCounter.getColumnName(), isShowBadgeCounter());
        // The isSendAllowed column takes the value returned by isSendAllowed.
        contentValues.put(MemberFields.isSendAllowed.getColumnName(), isSendAllowed());
        // accountEnabled goes to isEnabled, while enabled went to isFirstTime a few lines above.
        contentValues.put(MemberFields.isEnabled.getColumnName(), isAccountEnabled());
        return contentValues;
    }

    /**
     * Writes the fields to JSON under the same column names the database uses, and includes rowId.
     * sendAllowed, receiveAllowed and overQuota are not written. Like converObjectToContentValues, this call
     * can fill in the initial-sync times through their getters.
     */
    @Override
    public String serialize() {
        // Stays null if building fails, which selects the empty-string return below.
        JSONObject memberObject = null;
        try {
            memberObject = new JSONObject();
            // rowId is included here, although converObjectToContentValues omits it, so a JSON
            // round trip restores the row id.
            memberObject.put(MemberFields.rowId.getColumnName(), getRowId());
            memberObject.put(MemberFields.memberId.getColumnName(), getMemberId());
            // Android's JSONObject.put removes the key when the value is null. A null String field
            // therefore leaves its key out, and deserialize's getString for that key then throws
            // and stops reading.
            memberObject.put(MemberFields.username.getColumnName(), getUsername());
            memberObject.put(MemberFields.domainName.getColumnName(), getDomainName());
            memberObject.put(MemberFields.token.getColumnName(), getAlias());
            memberObject.put(MemberFields.firstName.getColumnName(), getFirstName());
            memberObject.put(MemberFields.lastName.getColumnName(), getLastName());
            memberObject.put(MemberFields.gender.getColumnName(), getGender());
            memberObject.put(MemberFields.birthDate.getColumnName(), getBirthDate());
            memberObject.put(MemberFields.countryId.getColumnName(), getCountryId());
            memberObject.put(MemberFields.language.getColumnName(), getLanguage());
            memberObject.put(MemberFields.timeZoneId.getColumnName(), getTimezoneId());
            memberObject.put(MemberFields.zip.getColumnName(), getZipCode());
            // Booleans are written as JSON true and false, not as the 1 and 0 the database holds.
            memberObject.put(MemberFields.useMobileSignature.getColumnName(), isActivated());
            memberObject.put(MemberFields.mobileSignature.getColumnName(), getSessionToken());
            memberObject.put(MemberFields.calendar.getColumnName(), isCalendarEnabled());
            memberObject.put(MemberFields.contactsSynchronizable.getColumnName(), isContactsSyncEnabled());
            memberObject.put(MemberFields.calendarsSynchronizable.getColumnName(), isCalendarSyncEnabled());
            memberObject.put(MemberFields.cameraSynchronizable.getColumnName(), isCameraSyncEnabled());
            memberObject.put(MemberFields.photoSynchronizable.getColumnName(), isPhotoSyncEnabled());
            memberObject.put(MemberFields.videoSynchronizable.getColumnName(), isVideoSyncEnabled());
            memberObject.put(MemberFields.audioSynchronizable.getColumnName(), isReadReceipts());
            memberObject.put(MemberFields.alertsAliases.getColumnName(), isAlertsAliases());
            memberObject.put(MemberFields.favorites.getColumnName(), isFavorites());
            memberObject.put(MemberFields.documentsSynchronizable.getColumnName(), isDocumentsSyncEnabled());
            memberObject.put(MemberFields.mobileFileSync.getColumnName(), isMobileFileSync());
            memberObject.put(MemberFields.mobilePimsync.getColumnName(), isMobilePimSync());
            memberObject.put(MemberFields.desktopPimsync.getColumnName(), isDesktopPimSync());
            memberObject.put(MemberFields.notificationsEnabled.getColumnName(), isSyncSchedule());
            memberObject.put(MemberFields.notificationToneId.getColumnName(), getColorTheme());
            memberObject.put(MemberFields.sendNotificationToneId.getColumnName(), getTimeFormat());
            memberObject.put(MemberFields.smsEnabled.getColumnName(), isSmsEnabled());
            memberObject.put(MemberFields.mobilePushEmail.getColumnName(), isMobilePushEmail());
            memberObject.put(MemberFields.adFree.getColumnName(), isAdFree());
            memberObject.put(MemberFields.broadband.getColumnName(), isBroadband());
            memberObject.put(MemberFields.business.getColumnName(), isBusiness());
            memberObject.put(MemberFields.consumer.getColumnName(), isConsumer());
            memberObject.put(MemberFields.createDate.getColumnName(), getCreateDate());
            memberObject.put(MemberFields.disableReceiving.getColumnName(), isDisableReceiving());
            memberObject.put(MemberFields.disableSending.getColumnName(), isDisableSending());
            memberObject.put(MemberFields.emailScheduling.getColumnName(), isEmailScheduling());
            memberObject.put(MemberFields.expressAttachments.getColumnName(), isExpressAttachments());
            memberObject.put(MemberFields.fixedLine.getColumnName(), isFixedLine());
            memberObject.put(MemberFields.inactiveMember.getColumnName(), isInactiveMember());
            memberObject.put(MemberFields.messageDownload.getColumnName(), isMessageDownload());
            memberObject.put(MemberFields.mobile.getColumnName(), isMobile());
            memberObject.put(MemberFields.mobileEmail.getColumnName(), isMobileEmail());
            memberObject.put(MemberFields.optionsRole.getColumnName(), getOptionsRole());
            memberObject.put(MemberFields.popSmtpImap.getColumnName(), isPopSmtpImap());
            memberObject.put(MemberFields.postpaid.getColumnName(), isPostpaid());
            memberObject.put(MemberFields.prepaid.getColumnName(), isPrepaid());
            memberObject.put(MemberFields.publicContacts.getColumnName(), isPublicContacts());
            memberObject.put(MemberFields.referredBy.getColumnName(), getReferredBy());
            memberObject.put(MemberFields.storageSize.getColumnName(), getStorageSize());
            memberObject.put(MemberFields.translation.getColumnName(), isTranslation());
            memberObject.put(MemberFields.unlimitedFilteringColorCoding.getColumnName(), isUnlimitedFilteringColorCoding());
            memberObject.put(MemberFields.unlimitedStorage.getColumnName(), isUnlimitedStorage());
            memberObject.put(MemberFields.unrestrictedEmailForwarding.getColumnName(), isUnrestrictedEmailForwarding());
            memberObject.put(MemberFields.mailboxQuota.getColumnName(), getMailboxQuota());
            memberObject.put(MemberFields.mailboxUsed.getColumnName(), getMailboxUsed());
            memberObject.put(MemberFields.fileQuota.getColumnName(), getFileQuota());
            memberObject.put(MemberFields.fileUsed.getColumnName(), getFileUsed());
            memberObject.put(MemberFields.isActive.getColumnName(), isActive());
            memberObject.put(MemberFields.userEmail.getColumnName(), getAccountEmail());
            memberObject.put(MemberFields.timeAfterInitialSync.getColumnName(), getAfterInitialSyncTime());
            memberObject.put(MemberFields.timeBeforeInitialSync.getColumnName(), getBeforeInitialSyncTime());
            memberObject.put(MemberFields.idLastSync.getColumnName(), getAvatarUrl());
            memberObject.put(MemberFields.timeLastSync.getColumnName(), getStorageQuota());
            memberObject.put(MemberFields.isHaveIdLastSync.getColumnName(), isPrimary());
            memberObject.put(MemberFields.idLastSyncFolder.getColumnName(), getExternalId());
            memberObject.put(MemberFields.timeLastSyncFolder.getColumnName(), getLastUpdateTime());
            memberObject.put(MemberFields.isHaveIdLastSyncFolder.getColumnName(), isSynced());
            memberObject.put(MemberFields.isFirstTime.getColumnName(), isEnabled());
            memberObject.put(MemberFields.syncContactPermission.getColumnName(), getSortOrder());
            memberObject.put(MemberFields.registeredGcmDeviceId.getColumnName(), getGcmDeviceId());
            memberObject.put(MemberFields.isRegisterDevice.getColumnName(), isMigrated());
            memberObject.put(MemberFields.badgeCount.getColumnName(), getPendingChanges());
            memberObject.put(MemberFields.loginTime.getColumnName(), getLoginTime());
            // The type is written as its getIdType number, so deserialize must pass it through
            // getTypeById.
            memberObject.put(MemberFields.accountType.getColumnName(), getAccountType().getIdType());
            memberObject.put(MemberFields.isShowBadgeCounter.getColumnName(), isShowBadgeCounter());
            // isEnabled, carrying accountEnabled, is the last key. deserialize reads it last too,
            // so a failure on any earlier key leaves accountEnabled unchanged.
            memberObject.put(MemberFields.isEnabled.getColumnName(), isAccountEnabled());
        } catch (JSONException e) {
            // The stack trace is only printed; the caller learns of the failure from the empty
            // return.
            e.printStackTrace();
            // Discards a partly built object so that no half-filled JSON is returned.
            memberObject = null;
        }
        if (null != memberObject) {
            // The text is produced through New Relic's JSONObjectInstrumentation.toString instead
            // of calling memberObject.toString() directly.
            return JSONObjectInstrumentation.toString(memberObject);
        }
        // The empty string marks failure. Passing it to deserialize fails to parse and changes
        // nothing.
        return "";
    }

    /**
     * Reads the keys that serialize writes, in the same order. Input that does not parse leaves
     * the object unchanged. sendAllowed, receiveAllowed and overQuota are never read, so they keep their
     * current values.
     */
    @Override
    public void deserialize(String jsonString) {
        JSONObject memberObject = null;
        // The whole input is parsed as one JSON object; text that is not an object fails in the
        // next step.
        JSONTokener tokener = new JSONTokener(jsonString);
        try {
            // A parse failure is only logged. memberObject stays null, and the null check below
            // skips every setter.
            memberObject = new JSONObject(tokener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != memberObject) {
            try {
                // Keys are read in serialize's order through the setters, and each get call throws
                // JSONException if its key is missing or cannot be converted. A throw stops the
                // sequence, so fields already set keep their new values and the rest keep their
                // old ones. Example: JSON without the username key sets rowId and memberId, then
                // stops.
                setRowId(memberObject.getLong(MemberFields.rowId.getColumnName()));
                setMemberId(memberObject.getLong(MemberFields.memberId.getColumnName()));
                setUsername(memberObject.getString(MemberFields.username.getColumnName()));
                setDomainName(memberObject.getString(MemberFields.domainName.getColumnName()));
                setAlias(memberObject.getString(MemberFields.token.getColumnName()));
                setFirstName(memberObject.getString(MemberFields.firstName.getColumnName()));
                setLastName(memberObject.getString(MemberFields.lastName.getColumnName()));
                setGender(memberObject.getString(MemberFields.gender.getColumnName()));
                setBirthDate(memberObject.getString(MemberFields.birthDate.getColumnName()));
                setCountryId(memberObject.getLong(MemberFields.countryId.getColumnName()));
                setLanguage(memberObject.getString(MemberFields.language.getColumnName()));
                setTimezoneId(memberObject.getLong(MemberFields.timeZoneId.getColumnName()));
                setZipCode(memberObject.getString(MemberFields.zip.getColumnName()));
                // Android's getBoolean accepts JSON booleans and the strings "true" and "false",
                // but not 1 or 0. Booleans written by serialize read back, while database-style
                // numbers would throw here.
                setActivated(memberObject.getBoolean(MemberFields.useMobileSignature.getColumnName()));
                setSessionToken(memberObject.getString(MemberFields.mobileSignature.getColumnName()));
                setCalendarEnabled(memberObject.getBoolean(MemberFields.calendar.getColumnName()));
                setContactsSyncEnabled(memberObject.getBoolean(MemberFields.contactsSynchronizable.getColumnName()));
                setCalendarSyncEnabled(memberObject.getBoolean(MemberFields.calendarsSynchronizable.getColumnName()));
                setCameraSyncEnabled(memberObject.getBoolean(MemberFields.cameraSynchronizable.getColumnName()));
                setPhotoSyncEnabled(memberObject.getBoolean(MemberFields.photoSynchronizable.getColumnName()));
                setVideoSyncEnabled(memberObject.getBoolean(MemberFields.videoSynchronizable.getColumnName()));
                setReadReceipts(memberObject.getBoolean(MemberFields.audioSynchronizable.getColumnName()));
                setAlertsAliases(memberObject.getBoolean(MemberFields.alertsAliases.getColumnName()));
                setFavorites(memberObject.getBoolean(MemberFields.favorites.getColumnName()));
                setDocumentsSyncEnabled(memberObject.getBoolean(MemberFields.documentsSynchronizable.getColumnName()));
                setMobileFileSync(memberObject.getBoolean(MemberFields.mobileFileSync.getColumnName()));
                setMobilePimSync(memberObject.getBoolean(MemberFields.mobilePimsync.getColumnName()));
                setDesktopPimSync(memberObject.getBoolean(MemberFields.desktopPimsync.getColumnName()));
                setSyncSchedule(memberObject.getBoolean(MemberFields.notificationsEnabled.getColumnName()));
                setColorTheme(memberObject.getString(MemberFields.notificationToneId.getColumnName()));
                setTimeFormat(memberObject.getString(MemberFields.sendNotificationToneId.getColumnName()));
                setSmsEnabled(memberObject.getBoolean(MemberFields.smsEnabled.getColumnName()));
                setMobilePushEmail(memberObject.getBoolean(MemberFields.mobilePushEmail.getColumnName()));
                setAdFree(memberObject.getBoolean(MemberFields.adFree.getColumnName()));
                setBroadband(memberObject.getBoolean(MemberFields.broadband.getColumnName()));
                setBusiness(memberObject.getBoolean(MemberFields.business.getColumnName()));
                setConsumer(memberObject.getBoolean(MemberFields.consumer.getColumnName()));
                setCreateDate(memberObject.getString(MemberFields.createDate.getColumnName()));
                setDisableReceiving(memberObject.getBoolean(MemberFields.disableReceiving.getColumnName()));
                setDisableSending(memberObject.getBoolean(MemberFields.disableSending.getColumnName()));
                setEmailScheduling(memberObject.getBoolean(MemberFields.emailScheduling.getColumnName()));
                setExpressAttachments(memberObject.getBoolean(MemberFields.expressAttachments.getColumnName()));
                setFixedLine(memberObject.getBoolean(MemberFields.fixedLine.getColumnName()));
                setInactiveMember(memberObject.getBoolean(MemberFields.inactiveMember.getColumnName()));
                setMessageDownload(memberObject.getBoolean(MemberFields.messageDownload.getColumnName()));
                setMobile(memberObject.getBoolean(MemberFields.mobile.getColumnName()));
                setMobileEmail(memberObject.getBoolean(MemberFields.mobileEmail.getColumnName()));
                setOptionsRole(memberObject.getLong(MemberFields.optionsRole.getColumnName()));
                setPopSmtpImap(memberObject.getBoolean(MemberFields.popSmtpImap.getColumnName()));
                setPostpaid(memberObject.getBoolean(MemberFields.postpaid.getColumnName()));
                setPrepaid(memberObject.getBoolean(MemberFields.prepaid.getColumnName()));
                setPublicContacts(memberObject.getBoolean(MemberFields.publicContacts.getColumnName()));
                setReferredBy(memberObject.getString(MemberFields.referredBy.getColumnName()));
                setStorageSize(memberObject.getLong(MemberFields.storageSize.getColumnName()));
                setTranslation(memberObject.getBoolean(MemberFields.translation.getColumnName()));
                setUnlimitedFilteringColorCoding(memberObject.getBoolean(MemberFields.unlimitedFilteringColorCoding.getColumnName()));
                setUnlimitedStorage(memberObject.getBoolean(MemberFields.unlimitedStorage.getColumnName()));
                setUnrestrictedEmailForwarding(memberObject.getBoolean(MemberFields.unrestrictedEmailForwarding.getColumnName()));
                setMailboxQuota(memberObject.getLong(MemberFields.mailboxQuota.getColumnName()));
                setMailboxUsed(memberObject.getLong(MemberFields.mailboxUsed.getColumnName()));
                setFileQuota(memberObject.getLong(MemberFields.fileQuota.getColumnName()));
                setFileUsed(memberObject.getLong(MemberFields.fileUsed.getColumnName()));
                setActive(memberObject.getBoolean(MemberFields.isActive.getColumnName()));
                setAccountEmail(memberObject.getString(MemberFields.userEmail.getColumnName()));
                // Uses the setter, so a value of 0 or less is stored as read and filled in only on
                // the next getter call.
                setAfterInitialSyncTime(memberObject.getLong(MemberFields.timeAfterInitialSync.getColumnName()));
                setBeforeInitialSyncTime(memberObject.getLong(MemberFields.timeBeforeInitialSync.getColumnName()));
                setAvatarUrl(memberObject.getString(MemberFields.idLastSync.getColumnName()));
                setStorageQuota(memberObject.getLong(MemberFields.timeLastSync.getColumnName()));
                setPrimary(memberObject.getBoolean(MemberFields.isHaveIdLastSync.getColumnName()));
                setExternalId(memberObject.getString(MemberFields.idLastSyncFolder.getColumnName()));
                setLastUpdateTime(memberObject.getLong(MemberFields.timeLastSyncFolder.getColumnName()));
                setSynced(memberObject.getBoolean(MemberFields.isHaveIdLastSyncFolder.getColumnName()));
                setEnabled(memberObject.getBoolean(MemberFields.isFirstTime.getColumnName()));
                setSortOrder(memberObject.getLong(MemberFields.syncContactPermission.getColumnName()));
                setGcmDeviceId(memberObject.getString(MemberFields.registeredGcmDeviceId.getColumnName()));
                setMigrated(memberObject.getBoolean(MemberFields.isRegisterDevice.getColumnName()));
                setPendingChanges(memberObject.getLong(MemberFields.badgeCount.getColumnName()));
                setLoginTime(memberObject.getLong(MemberFields.loginTime.getColumnName()));
                // An unknown number gives TYPE_OTHER rather than an exception, so only a missing
                // or non-numeric key can stop the sequence at this step.
                setAccountType(AccountType.getTypeById(memberObject.getInt(MemberFields.accountType.getColumnName())));
                setShowBadgeCounter(memberObject.getBoolean(MemberFields.isShowBadgeCounter.getColumnName()));
                // Reached only when every earlier key was present and convertible.
                setAccountEnabled(memberObject.getBoolean(MemberFields.isEnabled.getColumnName()));

            } catch (JSONException e) {
                // Only logged; the partial update from the keys read before the failure stands.
                e.printStackTrace();
            }
        }
    }
}

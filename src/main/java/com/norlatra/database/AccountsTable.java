/*
 * Defines the ACCOUNTS table: its content URI, its CREATE TABLE statement and a seed row.
 * createTable runs the create statement first. It then builds a Member for the combined
 * all-accounts entry with member id 0, converts it to ContentValues and inserts it. Both database
 * calls go through SQLiteInstrumentation whenever db is an SQLiteDatabase instance.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.Model.Member;
import com.norlatra.ToolsAndConstants.MemberFields;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class AccountsTable extends DatabaseTable {

	/**
	 * Content URI for the accounts data; its last path segment is the same name that is passed to
	 * the superclass and used in the SQL below.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/ACCOUNTS");

	public AccountsTable() {
		// The name handed to DatabaseTable must stay equal to the table name in createTable's SQL,
		// because both are written as separate literals.
		super("ACCOUNTS");
	}

	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
		// Because of "if not exists", the statement does nothing on a database that already has an
		// ACCOUNTS table, so columns added to this string never reach an existing table. MEMBER_ID
		// is the primary key, and LOGIN_TIME is NOT NULL with no default. The last four column
		// names come from MemberFields' toString.
		String sql = "create table if not exists "
                + "ACCOUNTS"
                + "(\"_id\" INTEGER,"
				+ "\"MEMBER_ID\" INTEGER PRIMARY KEY  NOT NULL ,"
				+ "\"USERNAME\" TEXT,\"DOMAINNAME\" TEXT,\"TOKEN\" TEXT,\"FIRST_NAME\" TEXT,\"LAST_NAME\" TEXT,\"GENDER\" TEXT,\"BIRTH_DATE\" TEXT,"
				+ "\"COUNTRY_ID\" INTEGER,\"LANGUAGE\" TEXT,\"TIME_ZONE_ID\" INTEGER,\"ZIP\" INTEGER,\"USE_MOBILE_SIGNATURE\" INTEGER,"
				+ "\"MOBILE_SIGNATURE\" TEXT,\"CALENDAR\" INTEGER,\"CONTACTS_SYNCHRONIZABLE\" INTEGER,\"CALENDARS_SYNCHRONIZABLE\" INTEGER,"
				+ "\"CAMERA_SYNCHRONIZABLE\" INTEGER,\"PHOTO_SYNCHRONIZABLE\" INTEGER,\"VIDEO_SYNCHRONIZABLE\" INTEGER,"
				+ "\"AUDIO_SYNCHRONIZABLE\" INTEGER,\"ALERTS_ALIASES\" INTEGER,\"FAVORITES\" INTEGER,\"DOCUMENTS_SYNCHRONIZABLE\" INTEGER,"
				+ "\"MOBILE_FILE_SYNC\" INTEGER,\"MOBILE_PIMSYNC\" INTEGER,\"DESKTOP_PIMSYNC\" INTEGER,"
				+ "\"NOTIFICATIONS_ENABLED\" INTEGER,\"NOTIFICATION_TONE_ID\" TEXT,\"SEND_NOTIFICATION_TONE_ID\" TEXT,\"SMSENABLED\" INTEGER,"
				+ "\"MOBILE_PUSH_EMAIL\" INTEGER,\"AD_FREE\" INTEGER,\"BROADBAND\" INTEGER,\"BUSINESS\" INTEGER,\"CONSUMER\" INTEGER,\"CREATE_DATE\" TEXT,"
				+ "\"DISABLE_RECEIVING\" INTEGER,\"DISABLE_SENDING\" INTEGER,\"EMAIL_SCHEDULING\" INTEGER,\"EXPRESS_ATTACHMENTS\" INTEGER,"
				+ "\"FIXED_LINE\" INTEGER,\"INACTIVE_MEMBER\" INTEGER,\"MESSAGE_DOWNLOAD\" INTEGER,\"MOBILE\" INTEGER,\"MOBILE_EMAIL\" INTEGER,"
				+ "\"OPTIONS_ROLE\" INTEGER,\"POPSMTPIMAP\" INTEGER,\"POSTPAID\" INTEGER,\"PREPAID\" INTEGER,"
				+ "\"PUBLIC_CONTACTS\" INTEGER,\"REFERRED_BY\" TEXT,\"STORAGE_SIZE\" INTEGER,\"TRANSLATION\" INTEGER,\"UNLIMITED_FILTERING_COLOR_CODING\" INTEGER,"
				+ "\"UNLIMITED_STORAGE\" INTEGER,\"UNRESTRICTED_EMAIL_FORWARDING\" INTEGER,\"MAILBOX_QUOTA\" INTEGER,\"MAILBOX_USED\" INTEGER," +
				"\"FILE_QUOTA\" INTEGER," +
				"\"FILE_USED\" INTEGER," +
				"\"IS_ACTIVE\" INTEGER," +
				"\"USEREMAIL\" TEXT," +
				"\"TIME_AFTER_INITIAL_SYNC\" INTEGER," +
				"\"TIME_BEFORE_INITIAL_SYNC\" INTEGER," +
				"\"ID_LAST_SYNC\" TEXT," +
				"\"TIME_LAST_SYNC\" INTEGER," +
				"\"IS_HAVE_ID_LAST_SYNC\" INTEGER," +
				"\"ID_LAST_SYNC_FOLDER\" TEXT," +
				"\"TIME_LAST_SYNC_FOLDER\" INTEGER," +
				"\"IS_HAVE_ID_LAST_SYNC_FOLDER\" INTEGER," +
				"\"IS_FIRST_TIME\" INTEGER," +
				"\"SYNC_CONTACT_PERMISSION\" INTEGER," +
				"\"REGISTERED_GCM_DEVICE_ID\" TEXT," +
				"\"IS_REGISTER_DEVICE\" INTEGER," +
				"\"BADGE_COUNT\" INTEGER," +
				"\"LOGIN_TIME\" INTEGER NOT NULL ," +
				"\"IS_SHOW_BADGE_COUNTER\" INTEGER DEFAULT 0 ," +
				"\"ACCOUNT_TYPE\" INTEGER, " +
				"\"IS_ENABLED\" INTEGER DEFAULT 1," +
                "\"" + MemberFields.isNeedReinitsync.toString() + "\"" + " INTEGER DEFAULT 0," +
                "\"" + MemberFields.isSendAllowed.toString() + "\"" + " INTEGER ," +
                "\"" + MemberFields.isRecieveAllowed.toString() + "\"" + " INTEGER ," +
                "\"" + MemberFields.isOverQuota.toString() + "\"" + " INTEGER " +
				"\n)";
        // For any non-null db the instanceof test holds, so the create statement runs through the
        // SQLiteInstrumentation wrapper rather than the direct execSQL call.
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.execSQL(db, sql);
        }else{
            db.execSQL(sql);
        }

        // Placeholder row representing the combined "All Accounts" view
        Member member = new Member();
        member.setRowId(0);
        // MEMBER_ID is the table's primary key, so the seed row is keyed on the fixed id 0. A
        // second insert with id 0 conflicts with this row.
        member.setMemberId(0);
        member.setUsername("AllAccounts");
        member.setDomainName("accounts.example");
        member.setFirstName("All Accounts");
        member.setGender("1");
        member.setBirthDate("01.01.1970");
        member.setCountryId(1);
        member.setTimezoneId(0);
        member.setZipCode("");
        member.setColorTheme("0");
        member.setTimeFormat("0");
        member.setCreateDate("0");
        member.setOptionsRole(0);
        member.setReferredBy("0");
        member.setAccountEmail("@");
        member.setAvatarUrl("-1");
        member.setStorageQuota(-1);
        member.setPrimary(true);
        member.setExternalId("-1");
        member.setLastUpdateTime(-1);
        member.setSynced(true);
        member.setSortOrder(1);
        member.setMigrated(true);
        member.setEnabled(false);

        // Only the columns that the conversion fills get values. Any column left out takes its
        // declared default (IS_ENABLED 1, IS_SHOW_BADGE_COUNTER 0, the reinit-sync flag 0) or
        // NULL. LOGIN_TIME must be among the filled columns, or the NOT NULL rule rejects the row.
        ContentValues cv = member.converObjectToContentValues();
        if(db instanceof SQLiteDatabase){
            // SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
            // throwing. If createTable runs again on a table that already holds member 0, the
            // duplicate insert is dropped without an exception, and the return value is not
            // checked.
            SQLiteInstrumentation.insert(db, "ACCOUNTS",null, cv);
        }else{
            db.insert("ACCOUNTS", null, cv);
        }
	}

	
}

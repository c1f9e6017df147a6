/*
 * Opens and migrates the app's SQLite mail database through SQLiteOpenHelper. A fresh install
 * builds every table registered in DataBaseContentProvider.tableHandlers in one transaction. An
 * older file is brought up by upgradeSchema, which runs cumulative steps keyed on the stored
 * version: ALTER TABLE column additions, new tables, table-specific upgrades, and backfills that
 * add one outbox or snooze folder per account. Each backfill queries ACCOUNTS for member IDs and
 * then inserts FOLDERS rows inside a transaction that also closes the cursor.
 */
package com.norlatra.ToolsAndConstants;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.database.DatabaseTable;
import com.norlatra.database.FilterTable;
import com.norlatra.database.FoldersTable;
import com.norlatra.database.GroupsTable;
import com.norlatra.database.MessagesTable;
import com.norlatra.database.NotificationTable;
import com.norlatra.database.QuickResponseTable;
import com.norlatra.database.SearchMessagesTable;
import com.norlatra.database.SignatureTable;
import com.norlatra.database.SpecificSendersTable;
import com.norlatra.database.SpecificSoundsTable;
import com.norlatra.util.MessageFolderUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on existing databases; each new
 * step belongs in upgradeSchema under an oldVersion check against the new number.
 */
@Instrumented
public class MailDatabaseHelper extends SQLiteOpenHelper  {

    /** Database version. */
    private static final int DATABASE_VERSION = 16;

    /** Database name. */
    private final static String DATABASE_NAME = "m2w.db";

    /**
     * Instantiates a new mail database helper.
     *
     * @param context
     *            the context
     */
    public MailDatabaseHelper(final Context context)  {
        // Opening is lazy: onCreate or onUpgrade runs on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Fresh databases skip upgradeSchema entirely, so every table the upgrade steps add must also
     * be among tableHandlers. Without setTransactionSuccessful, endTransaction rolls back, so a
     * single failing createTable leaves no tables behind.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.beginTransactionNonExclusive();
        try {

            for (final DatabaseTable table : DataBaseContentProvider.tableHandlers.values()) {
                table.createTable(db);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * SQLiteOpenHelper runs this inside its own transaction, so a step that throws rolls back the
     * whole upgrade and the stored version stays at oldVersion.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        upgradeSchema(db, oldVersion, newVersion);
    }

    /**
     * Steps are cumulative and run in ascending order: each block runs when the stored version is
     * below its number, so a version-12 database runs the 13, 14, 15 and 16 blocks, and a
     * version-2 database runs them all. MessagesTable.onUpgrade can therefore run up to three
     * times in one upgrade, each time with the original oldVersion and newVersion.
     */
    private boolean upgradeSchema(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Set only by the steps below version 6, then returned to the caller.
        boolean fNeedEraseOldDb = false;

        if (oldVersion < 3) {
            insertOutboxFoldersFromAccounts(db);
            fNeedEraseOldDb = true;
        }

        if (oldVersion < 4) {
            addMessageAndFolderColumns(db);
            fNeedEraseOldDb = true;
        }

        if (oldVersion < 5) {
            addDraftHtmlColumn(db);
            fNeedEraseOldDb = true;
        }

        if (oldVersion < 6) {
            new QuickResponseTable().createTable(db);
            fNeedEraseOldDb = true;
        }

        if (oldVersion < 10) {
            new NotificationTable().createTable(db);
            new SpecificSendersTable().createTable(db);
            new SpecificSoundsTable().createTable(db);
            new SignatureTable().createTable(db);
        }

        if(oldVersion < 11){
            new SpecificSoundsTable().createTable(db);
            new FoldersTable().upgradeTable(db, oldVersion, newVersion);
        }

        if (oldVersion < 12) {
            addOriginalTextColumn(db);
            new FilterTable().createTable(db);
        }

        if(oldVersion < 13){
            addAccountIntegerColumns(db);
        }

        if(oldVersion < 14){
            insertSnoozeFoldersFromAccounts(db);
            new MessagesTable().onUpgrade(db, oldVersion, newVersion);
        }

        if(oldVersion < 15){
            new MessagesTable().onUpgrade(db, oldVersion, newVersion);
            new SearchMessagesTable().onUpgrade(db, oldVersion, newVersion);
        }

        if(oldVersion < 16){
            new MessagesTable().onUpgrade(db, oldVersion, newVersion);
            new SearchMessagesTable().onUpgrade(db, oldVersion, newVersion);
            new GroupsTable().onUpgrade(db, oldVersion, newVersion);
        }

        return fNeedEraseOldDb;
    }

    private void addAccountIntegerColumns(final SQLiteDatabase db){
        // db is typed SQLiteDatabase, so the instanceof test passes for any non-null db and the
        // statement goes through SQLiteInstrumentation.execSQL; the same pattern repeats for every
        // query, insert and execSQL in this class. These columns have no DEFAULT, so existing
        // ACCOUNTS rows get NULL.
        String qString = "ALTER TABLE ACCOUNTS ADD COLUMN " + MemberFields.isSendAllowed.toString() + " INTEGER;";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);

        qString = "ALTER TABLE ACCOUNTS ADD COLUMN " + MemberFields.isRecieveAllowed.toString() + " INTEGER;";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);

        qString = "ALTER TABLE ACCOUNTS ADD COLUMN " + MemberFields.isOverQuota.toString() + " INTEGER;";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);

    }
    private void addMessageAndFolderColumns(final SQLiteDatabase db){
        // DEFAULT 1 marks every existing message, and with the next statement every existing
        // folder, as active; the isNeedReinitsync column below starts at 0 for existing accounts.
        String qString = "ALTER TABLE MESSAGES ADD COLUMN " + MessageColumns.IS_MSG_ACTIVE.toString() + " INTEGER DEFAULT 1;";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);



        qString = "ALTER TABLE FOLDERS ADD COLUMN " + FolderColumns2.IS_ACTIVE.toString() + " INTEGER DEFAULT "+ 1 +";";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);

        qString = "ALTER TABLE ACCOUNTS ADD COLUMN " + MemberFields.isNeedReinitsync.toString() + " INTEGER DEFAULT 0;";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);

    }

    private void addOriginalTextColumn(final SQLiteDatabase db) {
        // Existing messages get NULL in the new TEXT column.
        final String qString = "ALTER TABLE MESSAGES ADD COLUMN " + MessageColumns.ORIGINAL_TEXT.toString() + " TEXT;";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);
    }

    private void addDraftHtmlColumn(final SQLiteDatabase db) {
        final String qString = "ALTER TABLE MESSAGES ADD COLUMN " + MessageColumns.DRAFT_HTML.toString() + " TEXT;";

        if(!(db instanceof SQLiteDatabase))
            db.execSQL(qString);
        else
            SQLiteInstrumentation.execSQL(db, qString);
    }


    /**
     * Takes ownership of the cursor and closes it whether or not the inserts succeed; the inserts
     * commit together in one transaction, and an exception rolls them all back.
     */
    private void backfillOutboxFolders(final Cursor cr, final SQLiteDatabase db) {
        db.beginTransactionNonExclusive();
        try {
            insertOutboxFolderRows(cr, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cr.close();
        }
    }
    private void backfillSnoozeFolders(final Cursor cr, final SQLiteDatabase db) {
        db.beginTransactionNonExclusive();
        try {
            insertSnoozeFolderRows(cr, db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cr.close();
        }
    }

    /**
     * Adds one FOLDERS row per account, built by createOutboxFolder. A null cursor skips the step
     * without error.
     */
    private void insertOutboxFoldersFromAccounts(final SQLiteDatabase db) {
        // Only memberId is projected, so the row helpers read it as column 0.
        final String[] projection = {MemberFields.memberId.getColumnName() };
        Cursor cr = null;
        if(!(db instanceof SQLiteDatabase))
            cr = db.query("ACCOUNTS",
                    projection, null, null, null, null, null);
        else
            cr = SQLiteInstrumentation.query(db, "ACCOUNTS",
                    projection, null, null, null, null, null);
        if (cr == null) {
            return;
        }
        backfillOutboxFolders(cr, db);
    }

    /**
     * Same as insertOutboxFoldersFromAccounts, but the rows are built by createSnoozeFolder.
     */
    private void insertSnoozeFoldersFromAccounts(final SQLiteDatabase db) {
        final String[] projection = {MemberFields.memberId.getColumnName() };
        Cursor cr = null;
        if(!(db instanceof SQLiteDatabase))
            cr = db.query("ACCOUNTS",
                    projection, null, null, null, null, null);
        else
            cr = SQLiteInstrumentation.query(db, "ACCOUNTS",
                    projection, null, null, null, null, null);
        if (cr == null) {
            return;
        }
        backfillSnoozeFolders(cr, db);
    }

    private void insertOutboxFolderRows(final Cursor cr, final SQLiteDatabase db) {
        // The timestamp starts at the current time and rises by one per account, so three accounts
        // get T, T+1 and T+2 as the second argument to createOutboxFolder.
        long timeStamp = System.currentTimeMillis();
        while (cr.moveToNext()) {
            final long memberId = cr.getLong(0);
            final ContentValues values = MessageFolderUtils
                    .createOutboxFolder(memberId, timeStamp++).toContentValues();
            if(!(db instanceof SQLiteDatabase))
                db.insert("FOLDERS", null, values);
            else
                SQLiteInstrumentation.insert(db, "FOLDERS", null, values);
        }
    }

    private void insertSnoozeFolderRows(final Cursor cr, final SQLiteDatabase db) {
        // Uses the same rising per-account timestamp as insertOutboxFolderRows, here passed to
        // createSnoozeFolder.
        long timeStamp = System.currentTimeMillis();
        while (cr.moveToNext()) {
            final long memberId = cr.getLong(0);
            final ContentValues values = MessageFolderUtils
                    .createSnoozeFolder(memberId, timeStamp++).toContentValues();
            if(!(db instanceof SQLiteDatabase))
                db.insert("FOLDERS", null, values);
            else
                SQLiteInstrumentation.insert(db, "FOLDERS", null, values);
        }
    }


}

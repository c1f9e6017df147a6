/*
 * Defines the CONTACTS SQLite table and the content URI that addresses it. Each row is a full
 * contact record: names, emails, phones, websites, job data, and home and work addresses.
 * createTable joins the column clauses into a single CREATE TABLE statement and runs it through
 * New Relic's SQLiteInstrumentation.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class ContactsTable extends DatabaseTable {
    public static final Uri contentUri = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/CONTACTS");

    public ContactsTable() {
        // This table name must match the literal in createTable and the last segment of
        // contentUri.
        super("CONTACTS");
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public void createTable(SQLiteDatabase db) {

        // Because of "if not exists", calling this on a database that already has CONTACTS changes
        // nothing, so columns added to this list never reach an existing table. Every column
        // clause ends with ", " except WORKFAX, the last one, which the closing parenthesis
        // follows. CONTACT_ID is declared INTEGER PRIMARY KEY, so in SQLite it aliases the rowid.
        String sqlScript = "create table if not exists " + "CONTACTS" + " (" +
                "\"MEMBER_ID\" " + "INTEGER" + ", " +

                "\"CONTACT_ID\" " + "INTEGER PRIMARY KEY " + " NOT NULL " + " UNIQUE " + ", " +
                "\"ISSUED\" " + "TEXT" + ", " +
                "\"UPDATED\" " + "TEXT" + ", " +
                "\"CREATE_DATE\" " + "TEXT" + ", " +

                "\"FIRST_NAME\" " + "TEXT" + ", " +
                "\"LAST_NAME\" " + "TEXT" + ", " +
                "\"NICKNAME\" " + "TEXT" + ", " +
                "\"HOMEEMAIL1\" " + "TEXT" + ", " +
                "\"HOMEEMAIL2\" " + "TEXT" + ", " +
                "\"WORKEMAIL\" " + "TEXT" + ", " +
                "\"AVATAR_COLOR\" " + "INTEGER" + ", " +
                "\"HOMEPHONE\" " + "TEXT" + ", " +
                "\"WORKPHONE\" " + "TEXT" + ", " +
                "\"PERSONAL_MOBILE_PHONE\" " + "TEXT" + ", " +
                "\"WORK_MOBILE_PHONE\" " + "TEXT" + ", " +
                "\"PERSONAL_WEBSITE\" " + "TEXT" + ", " +
                "\"WORK_WEBSITE\" " + "TEXT" + ", " +
                "\"JOB_TITLE\" " + "TEXT" + ", " +
                "\"COMPANY\" " + "TEXT" + ", " +
                "\"HOMESTREET1\" " + "TEXT" + ", " +
                "\"HOMESTREET2\" " + "TEXT" + ", " +
                "\"HOMECITY\" " + "TEXT" + ", " +
                "\"HOMESTATE\" " + "TEXT" + ", " +
                "\"HOMEZIP\" " + "TEXT" + ", " +
                "\"HOMECOUNTRY\" " + "TEXT" + ", " +
                "\"HOMEFAX\" " + "TEXT" + ", " +

                "\"WORKSTREET1\" " + "TEXT" + ", " +
                "\"WORKSTREET2\" " + "TEXT" + ", " +
                "\"WORKCITY\" " + "TEXT" + ", " +
                "\"WORKSTATE\" " + "TEXT" + ", " +
                "\"WORKZIP\" " + "TEXT" + ", " +
                "\"WORKCOUNTRY\" " + "TEXT" + ", " +
                "\"WORKFAX\" " + "TEXT" +
                ")";

        // Executed through New Relic's SQLite instrumentation
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sqlScript);
        } else {
            // A non-null db is always a SQLiteDatabase, so this instrumented call is the branch
            // taken.
            SQLiteInstrumentation.execSQL(db, sqlScript);
        }
    }
}

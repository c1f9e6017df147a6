/*
 * Defines the CONTACTS_SEARCH_DATA SQLite table, a narrow copy of contact name and email columns,
 * and the content URI that addresses it. createTable builds one CREATE TABLE statement and runs it
 * through New Relic's SQLiteInstrumentation.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class ContactsSearchDataTable extends DatabaseTable {
	/**
	 * The last path segment repeats the table name given to the superclass and used in
	 * createTable, so a rename must change all three.
	 */
	public static final Uri contentUri = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/CONTACTS_SEARCH_DATA");

	public ContactsSearchDataTable() {
		super("CONTACTS_SEARCH_DATA");
	}

	@Override
	public Uri getContentUri() {
		return contentUri;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
        String sqlScript = "create table if not exists " + "CONTACTS_SEARCH_DATA" + " (" +

                "\"CONTACT_ID\" " + "INTEGER PRIMARY KEY " + " NOT NULL " + " UNIQUE " + ", " +

                "\"FIRST_NAME\" " + "TEXT" + ", " +
                "\"LAST_NAME\" " + "TEXT" + ", " +
                " " + "\"HOMEEMAIL1\" " + "TEXT" + ", " +
                "\"HOMEEMAIL2\" " + "TEXT" + ", " +
                "\"WORKEMAIL\" " + "TEXT" +
                ")";

        // Executed through New Relic's SQLite instrumentation
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sqlScript);
        } else {
            // A non-null db always matches the declared SQLiteDatabase type, so this is the branch
            // taken.
            SQLiteInstrumentation.execSQL(db, sqlScript);
        }
	}
}

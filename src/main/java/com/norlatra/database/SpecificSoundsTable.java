/*
 * Defines SPECIFIC_SOUNDS_TABLE, which stores a sound URI and name for each sender and member id,
 * and the content URI that addresses it. createTable creates the table once through New Relic's
 * SQLiteInstrumentation.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class SpecificSoundsTable extends DatabaseTable {
	public static final Uri contentUri = Uri.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/SPECIFIC_SOUNDS_TABLE");

	public SpecificSoundsTable() {
		super("SPECIFIC_SOUNDS_TABLE");
	}

	@Override
	public Uri getContentUri() {
		return contentUri;
	}

	@Override
	public void createTable(SQLiteDatabase db) {
        // With AUTOINCREMENT, SQLite never hands out an _id that was used before, even after the
        // highest row is deleted. It keeps the counter in its sqlite_sequence table.
        String sqlScript =  "create table if not exists " + "SPECIFIC_SOUNDS_TABLE" +
                "(" +
                "\"_id\" " + "INTEGER PRIMARY KEY " + " AUTOINCREMENT " + " NOT NULL , " +
                "\"specificSender\" " + "TEXT" + " , " +
                "\"soundUri\" " + "TEXT" + " , " +
                "\"soundName\" " + "TEXT" + " , " +
                "\"memberId\" " + "INTEGER" + " )";

        // Executed through New Relic's SQLite instrumentation
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sqlScript);
        } else {
            SQLiteInstrumentation.execSQL(db, sqlScript);
        }
	}
}

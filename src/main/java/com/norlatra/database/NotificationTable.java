/*
 * Creates the NOTIFICATION table of notification settings and seeds it in the same call.
 * createTable runs the create-if-not-exists statement, then inserts one row built by
 * NotificationSettings for member id "0" after loadFromSettings. getContentUri returns null.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.Model.NotificationSettings;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class NotificationTable extends DatabaseTable {

	public NotificationTable() {
		super("NOTIFICATION");
	}
	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/NOTIFICATION");

	@Override
	public void createTable(SQLiteDatabase db) {
		String sql ="";	
		// Every column except _id has a default, so a row can be inserted with any subset of the
		// settings.
		sql = "create table if not exists NOTIFICATION" + 
				"(\"_id\" INTEGER PRIMARY KEY " +
				"AUTOINCREMENT NOT NULL , \"memberId\" INTEGER DEFAULT 0,"
				+" \"IsAllowNotification\" INTEGER DEFAULT 1, "+
				 "\"IsSound\" INTEGER DEFAULT 1, "+
                 "\"ReceivedEmails\" TEXT DEFAULT \"Default\", "+
                 "\"SentEmails\" TEXT DEFAULT \"None\", "+
                 "\"Light\" TEXT DEFAULT \"Default\", "+
                 "\"Vibrate\" TEXT DEFAULT \"Default\", "+
                 "\"IsSmartNotification\" INTEGER DEFAULT 0, "+
                 "\"IsSpecificFolders\" INTEGER DEFAULT 0, "+
                "\"IsSpecificSenders\" INTEGER DEFAULT 0, "+
                "\"IsSpecificSounds\" INTEGER DEFAULT 0, "+
                "\"IsDoNotDistrubMode\" INTEGER DEFAULT 0, "+
                "\"DoNotDistrubFrom\" LONG DEFAULT 0, "+
                "\"DoNotDistrubTo\" LONG DEFAULT 0, "+
                "\"DoNotDistrubMode\" INTEGER DEFAULT 0"+
                ")";
		if(!(db instanceof SQLiteDatabase))
		{
			db.execSQL(sql);
		}
		else
		{
			SQLiteInstrumentation.execSQL(db, sql);
		}

		// The seed insert runs on each call and _id is the only key, so calling createTable on an
		// existing table adds another member-0 row. It has to follow the create, or on a new
		// database there would be no table to insert into.
		NotificationSettings settings = new NotificationSettings();
		settings.setMemberId("0");
		settings.loadFromSettings();
		ContentValues values = settings.toContentValues();
		if(!(db instanceof SQLiteDatabase))
		{
			db.insert("NOTIFICATION", null, values);
		}
		else
		{
			SQLiteInstrumentation.insert(db, "NOTIFICATION", null, values);
		}
	}

	@Override
	public Uri getContentUri() {
		return null;
	}

}

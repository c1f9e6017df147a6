/*
 * Defines the LOCAL_SYNC_EVENT_DATA table and exposes its content URI; createTable uses
 * create-if-not-exists, so running it again on a database that already has the table leaves the
 * table unchanged.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class LocalSyncEventDataTable extends DatabaseTable {
	
	
	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/LOCAL_SYNC_EVENT_DATA");
	
	public LocalSyncEventDataTable() {
		super("LOCAL_SYNC_EVENT_DATA");
	}
	
	@Override
	public Uri getContentUri() {
		return contentUri;
	}
	
	@Override
	public void createTable(SQLiteDatabase db) {
    	// Only MEMBER_ID must be given on insert: _id comes from AUTOINCREMENT, EVENT_ID and
    	// EVENT_TIME default to -1, and the two text columns have defaults too.
    	String sql = "create table if not exists LOCAL_SYNC_EVENT_DATA" + 
    						" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT "+
    							" NOT NULL  UNIQUE , \n \"MESSAGE_ID" +
    					 		"\" TEXT DEFAULT \"\"" + ",\n \"EVENT_ID" + 
    								"\" INTEGER DEFAULT -1" +
    							",\n \"EVENT_VALUE\" TEXT DEFAULT \"\"" +
    							",\n \"EVENT_TIME\" INTEGER DEFAULT -1" + 
    							",\n \"MEMBER_ID\" INTEGER NOT NULL" + 
    							")\n";
    	if(!(db instanceof SQLiteDatabase))
    	{
    		db.execSQL(sql);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(db, sql);
    	}
	}

}

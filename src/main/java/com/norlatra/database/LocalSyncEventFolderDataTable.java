/*
 * Defines the LOCAL_SYNC_EVENT_FOLDER_DATA table and exposes its content URI; createTable uses
 * create-if-not-exists, so a repeat call leaves an existing table as it is.
 */
package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class LocalSyncEventFolderDataTable extends DatabaseTable {
	
	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/LOCAL_SYNC_EVENT_FOLDER_DATA");
	
	public LocalSyncEventFolderDataTable() {
		super("LOCAL_SYNC_EVENT_FOLDER_DATA");
	}
	
	@Override
	public Uri getContentUri() {
		return contentUri;
	}
	

	
	@Override
	public void createTable(SQLiteDatabase db) {
    	// Unlike LOCAL_SYNC_EVENT_DATA, no column here has a default, so any field other than
    	// MEMBER_ID that is left out of an insert is stored as NULL. MEMBER_ID is NOT NULL, so it
    	// must be given. Folder ids are TEXT, while counts and times are INTEGER.
    	String sql = "create table if not exists LOCAL_SYNC_EVENT_FOLDER_DATA" + 
    						" (\"_id\" INTEGER PRIMARY KEY  AUTOINCREMENT "+
    							" NOT NULL  UNIQUE ," + 
    					 		"\n \"FOLDER_ID" +
    					 		"\" TEXT" + ","+
    							" \"EVENT_ID" + 
								"\" INTEGER"+
								",\n \"MESSAGE_COUNT\" INTEGER" + 
								",\n \"NEW_MESSAGE_COUNT\" INTEGER" +
								",\n \"PARENT_FOLDER_ID\" TEXT" + 
								",\n \"FOLDER_NAME\" TEXT" + 
								",\n \"EVENT_TIME\" INTEGER" + 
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

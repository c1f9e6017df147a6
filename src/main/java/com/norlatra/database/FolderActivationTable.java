/*
 * Maps a content URI onto a custom folder update rather than a table of its own: update runs one
 * UPDATE on FOLDERS whose folder set comes from the active rows of MESSAGES. createTable creates
 * nothing, so both tables must already exist when update is called.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.FolderColumns2;
import com.norlatra.ToolsAndConstants.MessageColumns;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class FolderActivationTable extends DatabaseTable {
	
	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/MESSAGES/make_folders_with_active_message_is_first_time_false");
	
	public FolderActivationTable() {
		// No table name is passed, since this class creates no table.
		super("");
	}

	@Override
	public void createTable(SQLiteDatabase database) {
		//do nothing	
	}

	@Override
	public Uri getContentUri() {
		return contentUri;
	}

	/**
	 * where is spliced in as text before AND, so it must be a non-empty SQL condition; a caller
	 * passing "x=1" gets "where x=1 AND <folder id column> IN (...)".
	 */
	@Override
	public int update(SQLiteDatabase database, ContentValues values,
			String where, String[] where_args) {
		String activeFoldersQuery = "";
		String sql = "";
		activeFoldersQuery = "Select " 
					   + MessageColumns.folderId.toString()
					   +" FROM " 
					   + "MESSAGES "
					   + "WHERE "
					   + MessageColumns.isActive.toString()
					   + "=" 
					   + "1";
		
		// Only ever sets IS_FIRST_TIME_IN_FOLDER to 1, for folders matching where that hold at least one
		// active message; folders whose active messages are gone keep their flag.
		sql = "update FOLDERS"
				+" SET "+FolderColumns2.IS_FIRST_TIME_IN_FOLDER.toString()+"=1 "
				+"where " + where + " AND " + FolderColumns2.FOLDER_ID.toString()
			    + " IN (" 
			    + activeFoldersQuery 
			    + ")";
		
		if(!(database instanceof SQLiteDatabase))
    	{
    		database.execSQL(sql);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(database, sql);
    	}
		
		// 0 is returned whatever number of rows the statement changed.
		return 0;
	}

}

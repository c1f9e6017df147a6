package com.norlatra.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.GroupColumns;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

@Instrumented
public class GroupsTable extends DatabaseTable {
	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/GROUPS");

	public GroupsTable() {
		super("GROUPS");
	}

	@Override
	public Uri getContentUri() {
		return contentUri;
	}

	@Override
	public void createTable(SQLiteDatabase database) {
		// LONG has no INT in its name, so SQLite gives these columns NUMERIC affinity; whole
		// numbers are still stored as integers. There is no key, so duplicate group rows are
		// allowed. GROUP_TYPE holds the group's server id that GroupDBWrapper stores; the columns
		// come in GroupColumns order.
		String sql = "create table if not exists GROUPS"+
				"(\""+GroupColumns.GROUP_ID.toString()+"\" LONG "+
				",\n\""+GroupColumns.GROUP_TYPE.toString()+"\" LONG "+
				",\n\""+GroupColumns.GROUP_NAME.toString()+"\" TEXT "+
				",\n\""+GroupColumns.MEMBER_ID.toString()+"\" INTEGER "+
				")\n";
    	if(!(database instanceof SQLiteDatabase))
    	{
    		database.execSQL(sql);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(database, sql);
    	}
	}

	/**
	 * Drops and recreates GROUPS whatever the versions, so every stored group is lost.
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int currentVersion) {
		String sql = "DROP TABLE IF EXISTS GROUPS";
		if(!(database instanceof SQLiteDatabase))
    	{
			database.execSQL(sql);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(database, sql);
    	}
		createTable(database);
	}

}

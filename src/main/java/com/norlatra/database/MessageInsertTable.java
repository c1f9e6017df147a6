/*
 * Turns an insert through its content URI into one INSERT OR REPLACE on the messages table that
 * carries over nine fields of a stored row. insert takes the message id from values and fills _id
 * and the eight columns of insertPrefix from subqueries that look that id up. It then appends
 * every key of values as an extra column bound to its value. When a row with that id already
 * exists, the replace rewrites it with its old _id and those fields, while columns missing from
 * both the subqueries and values come back at their defaults.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norlatra.ToolsAndConstants.MessageColumns;
import com.norlatra.Wrappers.DBWrappers.Field;
import com.norlatra.util.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Instrumented
public class MessageInsertTable extends DatabaseTable {
	
	public static final Uri contentUri = Uri
			.parse("content://com.telmex.ContentProviders.DataBaseContentProvider/MESSAGES/insert_message_or_update_it");
	private static final String TAG = MessageInsertTable.class.getName();
	public static final String insertPrefix = "Insert or replace into " + "messages(_id, "
							+ MessageColumns.bodyHtml.toString() + "," + MessageColumns.bodyText.toString()
							+ "," + MessageColumns.draftHtml.toString() + ","
							+ MessageColumns.draft.toString() + ","
							+ MessageColumns.originalText.toString() + ","
							+ MessageColumns.originalHtml.toString() + ","
							+ MessageColumns.isIgnoreOriginal.toString() + ","
							+ MessageColumns.isContentLoaded.toString();
	
	/**
	 * Each call adds one more ? placeholder, which is bound to the message id; if no row matches,
	 * the subquery gives NULL.
	 */
	private String buildColumnQuery(String id, Field columnField)
	{
		// Parenthesised, because SQLite takes a subquery as a value only inside parentheses.
		String sql = "(Select " 
				   + columnField.getColumnName()
				   +" FROM " 
				   + "MESSAGES "
				   + "WHERE "
				   + MessageColumns.messageId.toString() 
				   + " LIKE ?)";
		
		return sql;
	}
	
	public MessageInsertTable() {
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

	@Override
	public long insert(SQLiteDatabase database, ContentValues values) {
		Set<String> keys = values.keySet();

		StringBuilder builder  = new StringBuilder();
		StringBuilder endBuilder = new StringBuilder();
		List<Object> valueArgs = new ArrayList<Object>();
		
		builder.append(insertPrefix);
		// Column names and value placeholders are built in the same pass, so their order matches
		// valueArgs.
		for (String key : keys) {
			builder.append(',');
			builder.append(key);
			
			endBuilder.append(',');
			endBuilder.append('?');
			valueArgs.add(values.get(key));
		}
		builder.append(')');
		
		StringBuilder end = new StringBuilder();
		String id = values.getAsString(MessageColumns.messageId.getColumnName());
		
		// the leading columns keep the values of the stored row with the same message id
		String idSQL = buildColumnQuery(id,MessageColumns.id);
		String isIgnoreOriginalSQL = buildColumnQuery(id,MessageColumns.isIgnoreOriginal);
		String bodyHtmlSQL = buildColumnQuery(id,MessageColumns.bodyHtml);
		String bodyTextSQL = buildColumnQuery(id,MessageColumns.bodyText);
		String draftHtmlSQL = buildColumnQuery(id,MessageColumns.draftHtml);
		String originalTextSQL = buildColumnQuery(id,MessageColumns.originalText);
		String draftSQL = buildColumnQuery(id,MessageColumns.draft);
		String originalHtmlSQL = buildColumnQuery(id,MessageColumns.originalHtml);
		String contentLoadedSQL = buildColumnQuery(id,MessageColumns.isContentLoaded);
		
		// The nine subquery placeholders come first in the SQL text, so the id is bound nine times
		// before the values. With two keys in values, args holds 11 entries: the id nine times,
		// then the two values in keySet order.
		List<Object> bindArgs = new ArrayList<Object>();
		for (int i = 0; i < 9; i++) {
			bindArgs.add(id);
		}
		bindArgs.addAll(valueArgs);
		Object[] args = bindArgs.toArray();
		
		// The order here has to match insertPrefix column by column. When there is no stored row,
		// a NULL _id makes SQLite assign a new one.
		end.append("VALUES(");
		end.append(idSQL);
		end.append(',');
		end.append(bodyHtmlSQL);
		end.append(',');
		end.append(bodyTextSQL);
		end.append(',');
		end.append(draftHtmlSQL);
		end.append(',');
		end.append(draftSQL);
		end.append(',');
		end.append(originalTextSQL);
		end.append(',');
		end.append(originalHtmlSQL);
		end.append(',');
		end.append(isIgnoreOriginalSQL);
		end.append(',');
		end.append(contentLoadedSQL);
		end.append(endBuilder);
		end.append(')');
		Logger.logVerbose(TAG, builder.toString() + end.toString());
		String sql = builder.toString() + end.toString();
    	if(!(database instanceof SQLiteDatabase))
    	{
    		database.execSQL(sql, args);
    	}
    	else
    	{
    		SQLiteInstrumentation.execSQL(database, sql, args);
    	}

		return 0;
	}
}

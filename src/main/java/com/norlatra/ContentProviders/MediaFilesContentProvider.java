/*
 * Serves rows of the mediaFiles SQLite table through the DatabaseHelper instance fetched in
 * onCreate, under three content authorities for photo, video and document files. Each authority
 * maps the bare mediaFiles path to the collection and mediaFiles/<id> to one row keyed by the
 * FILE_ID column. Query, update and delete accept only the photo authority's two paths. Insert
 * writes any URI into the same table with replace-on-conflict and returns the URI with the new row
 * ID appended.
 */
package com.norlatra.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.ToolsAndConstants.DatabaseHelper;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

/**
 * Content provider for the media files table.
 */
@Instrumented
public class MediaFilesContentProvider extends ContentProvider {

	/**
	 * Matcher codes. The video and document codes are handled only by insert, and getType answers
	 * only for the photo codes.
	 */
	private static final int MEDIA_FILES = 0;
	private static final int MEDIA_FILE_ID = 1;
	private static final int VIDEO_FILES = 2;
	private static final int VIDEO_FILE_ID = 3;
	private static final int DOCUMENT_FILES = 4;
	private static final int DOCUMENT_FILE_ID = 5;

	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.telmex.content.media.photo", "mediaFiles", MEDIA_FILES);
		uriMatcher.addURI("com.telmex.content.media.photo", "mediaFiles/*", MEDIA_FILE_ID);
		uriMatcher.addURI("com.telmex.content.media.video", "mediaFiles", VIDEO_FILES);
		uriMatcher.addURI("com.telmex.content.media.video", "mediaFiles/*", VIDEO_FILE_ID);
		uriMatcher.addURI("com.telmex.content.media.document", "mediaFiles", DOCUMENT_FILES);
		uriMatcher.addURI("com.telmex.content.media.document", "mediaFiles/*", DOCUMENT_FILE_ID);
	}

	//storage
	private DatabaseHelper databaseHelper = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int rows;
		switch (uriMatcher.match(uri)) {
			case MEDIA_FILES:
                if (db instanceof SQLiteDatabase) {
                    rows = SQLiteInstrumentation.delete(db, "mediaFiles", selection,
                            selectionArgs);
                } else {
                    rows = db.delete("mediaFiles", selection,
                            selectionArgs);
                }
				break;
			case MEDIA_FILE_ID: {
				final String fileId = uri.getLastPathSegment();
				// The ID condition goes first and its argument is prepended, so the placeholders
				// still line up. Selection "TITLE = ?" with args ["a"] and ID "7" becomes "FILE_ID
				// = ? AND TITLE = ?" with ["7", "a"].
				selection = !TextUtils.isEmpty(selection) ? "FILE_ID = ? AND " + selection : "FILE_ID = ?";
				selectionArgs = prependArg(selectionArgs, fileId);
                if (db instanceof SQLiteDatabase) {
                    rows = SQLiteInstrumentation.delete(db, "mediaFiles", selection,
                            selectionArgs);
                } else {
                    rows = db.delete("mediaFiles", selection,
                            selectionArgs);
                }
				break;
				}
			default:
				// Video, document and any other URIs are rejected here with
				// IllegalArgumentException.
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		return rows;
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case MEDIA_FILES:
				// The MIME types follow the platform's dir and item conventions. Every other URI,
				// including video and document ones, gets null.
				return "vnd.android.cursor.dir/vnd.com.telmex.content.media.photo";
			case MEDIA_FILE_ID:
				return "vnd.android.cursor.item/vnd.com.telmex.content.media.photo";
			default:
				return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long row;
		switch (uriMatcher.match(uri)) {
			// CONFLICT_REPLACE removes any row that clashes on a unique constraint before
			// inserting, so inserting an existing key replaces that row instead of failing.
			case MEDIA_FILES: {
                if (db instanceof SQLiteDatabase) {
                    row = SQLiteInstrumentation.insertWithOnConflict(db,
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    row = db.insertWithOnConflict(
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
				return buildInsertedUri(row, uri);
			}
			case VIDEO_FILES: {
                if (db instanceof SQLiteDatabase) {
                    row = SQLiteInstrumentation.insertWithOnConflict(db,
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    row = db.insertWithOnConflict(
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
				return buildInsertedUri(row, uri);
			}
			case DOCUMENT_FILES: {
                if (db instanceof SQLiteDatabase) {
                    row = SQLiteInstrumentation.insertWithOnConflict(db,
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    row = db.insertWithOnConflict(
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
				return buildInsertedUri(row, uri);
			}
			default: {
				// any other uri is inserted into the same table
                if (db instanceof SQLiteDatabase) {
                    row = SQLiteInstrumentation.insertWithOnConflict(db,
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    row = db.insertWithOnConflict(
                            "mediaFiles", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                }
				// Appending the new row ID to a URI that already ends in an ID gives paths such as
				// mediaFiles/7/12.
				return buildInsertedUri(row, uri);
			}
		}
	}

	@Override
	public boolean onCreate() {
		// Only the helper is fetched here. Each operation asks it for a readable or writable
		// database when it runs.
		databaseHelper = DatabaseHelper.getInstance(getContext().getApplicationContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final SQLiteDatabase db = databaseHelper.getReadableDatabase();
		final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		String orderBy;
		switch (uriMatcher.match(uri)) {
			case MEDIA_FILES: {
				queryBuilder.setTables("mediaFiles");
				// With no caller sort order, the collection is sorted by TITLE ascending. A
				// single-row query keeps the caller's order as given, even if it is null.
				orderBy = TextUtils.isEmpty(sortOrder) ? "TITLE ASC" : sortOrder;
				break;
			}
			case MEDIA_FILE_ID:{
				queryBuilder.setTables("mediaFiles");
				queryBuilder.appendWhere("FILE_ID = ?"); // referencing to individual entries by ID
				// The ID becomes the only bound argument, and the caller's selectionArgs are
				// discarded. Update and delete prepend the ID instead.
				selectionArgs = new String[]{uri.getLastPathSegment()};
				orderBy = sortOrder;
				break;
			}
			default:
				// If the URI doesn't match any of the known patterns, throw an exception.
				throw new IllegalArgumentException("Unsupported URI for query: " + uri);
		}
		// No GROUP BY or HAVING clause is applied.
		Cursor cursor = queryBuilder.query(
				db,
				projection,
				selection,
				selectionArgs,
				null,
				null,
				orderBy
				);
		// dumpCursor prints every row to standard output before the cursor is returned, and then
		// restores the cursor's position.
		DatabaseUtils.dumpCursor(cursor);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int rows;
		switch (uriMatcher.match(uri)) {
			case MEDIA_FILES: {
                if (db instanceof SQLiteDatabase) {
                    rows = SQLiteInstrumentation.update(db, "mediaFiles", values,
                            selection, selectionArgs);
                } else {
                    rows = db.update("mediaFiles", values,
                            selection, selectionArgs);
                }
				break;
			}
			case MEDIA_FILE_ID: {
				final String fileId = uri.getLastPathSegment();
				selection = !TextUtils.isEmpty(selection) ? "FILE_ID = ? AND " + selection : "FILE_ID = ?";
				selectionArgs = prependArg(selectionArgs, fileId);
                if (db instanceof SQLiteDatabase) {
                    rows = SQLiteInstrumentation.update(db, "mediaFiles", values,
                            selection, selectionArgs);
                } else {
                    rows = db.update("mediaFiles", values,
                            selection, selectionArgs);
                }
				break;
			}
			default:
				// cannot update unknown uri
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Returns the number of rows changed. An ID URI whose row does not exist gives 0.
		return rows;
	}

	/** prepend arg element at the beginning of the original args array 
	 * @return new created array including prepended element
	 * **/
	private String[] prependArg( String[] args, String arg){
		// A null args array yields just the new element. Otherwise arg becomes element 0 and the
		// old args shift right by one, so ["a", "b"] with "7" gives ["7", "a", "b"].
		if (args == null) return new String[] {arg};
		String[] newArgs = new String[args.length + 1];
		newArgs[0] = arg;
		System.arraycopy(args, 0, newArgs, 1, args.length );
		return newArgs;
	}

	/**
	 * insertWithOnConflict returns -1 on failure, so a row ID of 0 or below becomes an
	 * SQLException instead of a URI.
	 */
	private Uri buildInsertedUri(final long row, final Uri uri) {
		if (row > 0) {
			return ContentUris.withAppendedId(uri, row);
		} else {
			throw new SQLException("Problem while inserting into uri: " + uri);
		}
	}
}

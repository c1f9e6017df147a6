/*
 * Gives each table class shared delete, insert, query and update helpers bound to one table name,
 * while subclasses supply the schema through createTable and a provider URI through getContentUri.
 * Each helper passes tableName and the caller's arguments straight to the matching SQLite call.
 * The subclass therefore only decides which table is touched and how it is built.
 */
package com.norlatra.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

// Calls on a real SQLiteDatabase are routed through New Relic's instrumentation wrappers.
@Instrumented
public abstract class DatabaseTable {
    /**
     * Set once by the subclass constructor, and every helper targets it, so it must equal the name
     * used in the subclass's CREATE statement.
     */
    protected final String tableName;

    public DatabaseTable(String tableName) { this.tableName = tableName; }

    /**
     * Returns the count of rows removed; under SQLiteDatabase.delete rules a null whereClause
     * removes every row.
     */
    public int delete(SQLiteDatabase database, String whereClause, String[] whereArgs) {
        // Any non-null SQLiteDatabase passes this instanceof test, so such calls go through the
        // SQLiteInstrumentation wrapper.
        if (!(database instanceof SQLiteDatabase)) {
            return database.delete(this.tableName, whereClause, whereArgs);
        }
        return SQLiteInstrumentation.delete(database, this.tableName, whereClause, whereArgs);
    }

    // Conflict algorithm 5 replaces the existing row.
    public long insert(SQLiteDatabase database, ContentValues values) {
        // Returns the new row id, or -1 on failure; with REPLACE, a row clashing on a unique
        // column is deleted first, so the stored row gets a fresh _id.
        if (!(database instanceof SQLiteDatabase)) {
            return database.insertWithOnConflict(this.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return SQLiteInstrumentation.insertWithOnConflict(database, this.tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Group-by and having are always null, so callers can filter and sort but not aggregate; the
     * caller must close the returned Cursor.
     */
    public Cursor query(SQLiteDatabase database, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        if (!(database instanceof SQLiteDatabase)) {
            return database.query(this.tableName, columns, selection, selectionArgs, null, null, orderBy);
        }
        return SQLiteInstrumentation.query(database, this.tableName, columns, selection, selectionArgs, null, null, orderBy);
    }

    // Conflict algorithm 4 ignores conflicting rows.
    public int update(SQLiteDatabase database, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the count of rows changed; a row whose update would break a constraint is
        // skipped and not counted.
        if (!(database instanceof SQLiteDatabase)) {
            return database.updateWithOnConflict(this.tableName, values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return SQLiteInstrumentation.updateWithOnConflict(database, this.tableName, values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public abstract Uri getContentUri();

    /**
     * Must create the table named by tableName, since every helper above addresses that name.
     */
    public abstract void createTable(SQLiteDatabase database);
}

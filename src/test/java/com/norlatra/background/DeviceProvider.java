package com.norlatra.background;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/**
 * A stand-in for the device's own contacts and calendar providers (com.android.contacts,
 * com.android.calendar), which Robolectric does not have. The first path segment of a URI names a
 * table, a number after it a row; a table and its columns appear as they are first written or
 * asked for. Contact data rows are read together with their raw contact's account, as the
 * provider's data view does.
 */
public class DeviceProvider extends ContentProvider {
    private static final Pattern MISSING_COLUMN = Pattern.compile("no such column: (?:\\w+\\.)?(\\w+)");
    private static final Pattern MISSING_TABLE = Pattern.compile("no such table: (\\w+)");

    private SQLiteDatabase db;

    /** Puts the stand-ins in place of the device's contacts and calendar providers. */
    public static void install() {
        Robolectric.buildContentProvider(DeviceProvider.class).create("com.android.contacts");
        Robolectric.buildContentProvider(DeviceProvider.class).create("com.android.calendar");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String rowSelection(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String last = path.get(path.size() - 1);
        if (path.size() < 2 || !last.matches("\\d+")) {
            return selection;
        }
        String byId = "_id=" + last;
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    /** Runs the statement, adding the tables and columns it names that are not there yet. */
    private <T> T withSchema(String table, java.util.function.Supplier<T> statement) {
        for (int attempt = 0; ; attempt++) {
            try {
                return statement.get();
            } catch (SQLiteException e) {
                String message = String.valueOf(e.getMessage());
                Matcher column = MISSING_COLUMN.matcher(message);
                Matcher missingTable = MISSING_TABLE.matcher(message);
                if (attempt > 50) {
                    throw e;
                } else if (missingTable.find()) {
                    db.execSQL("CREATE TABLE \"" + missingTable.group(1) + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
                } else if (column.find()) {
                    db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column.group(1) + "\"");
                } else {
                    throw e;
                }
            }
        }
    }

    private void ensureTable(String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    private void ensureColumns(String table, ContentValues values) {
        ensureTable(table);
        java.util.Set<String> columns = new java.util.HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        for (String key : values.keySet()) {
            if (!columns.contains(key)) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + key + "\"");
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = table(uri);
        ensureTable(table);
        String from = "\"" + table + "\"";
        if (table.equals("data")) {
            ensureTable("raw_contacts");
            ensureColumns("raw_contacts", accountColumns());
            from = "(SELECT data.*, raw_contacts.account_name AS account_name, raw_contacts.account_type AS account_type"
                    + " FROM data LEFT JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id)";
            ensureColumns("data", rawContactIdColumn());
        }
        String source = from;
        Cursor cursor = withSchema(table, () -> {
            Cursor c = db.query(source, projection, rowSelection(uri, selection), args, null, null, sortOrder);
            c.getCount();
            return c;
        });
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private static ContentValues accountColumns() {
        ContentValues values = new ContentValues();
        values.putNull("account_name");
        values.putNull("account_type");
        return values;
    }

    private static ContentValues rawContactIdColumn() {
        ContentValues values = new ContentValues();
        values.putNull("raw_contact_id");
        return values;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        for (String key : new String[]{"account_name", "account_type"}) {
            String fromUri = uri.getQueryParameter(key);
            if (fromUri != null && !row.containsKey(key) && !table.equals("data")) {
                row.put(key, fromUri);
            }
        }
        ensureColumns(table, row);
        long id = db.insertOrThrow("\"" + table + "\"", null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        ensureColumns(table, values);
        return withSchema(table, () -> db.update("\"" + table + "\"", values, rowSelection(uri, selection), args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        ensureTable(table);
        return withSchema(table, () -> db.delete("\"" + table + "\"", rowSelection(uri, selection), args));
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

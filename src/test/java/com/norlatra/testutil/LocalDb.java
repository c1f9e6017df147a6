package com.norlatra.testutil;

import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

/** Reads the app's local database through its content provider. */
public final class LocalDb {
    private LocalDb() {
    }

    /** How many rows of the table match the selection (selectionArgs as in a query). */
    public static int count(Uri table, String selection, String... args) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, args, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}

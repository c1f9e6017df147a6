package com.norlatra.composing;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.norlatra.testutil.QueryOnlyProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * A stand-in for the device's address book (the contacts provider, which Robolectric lacks): the
 * e-mail rows the composer's contact lookup reads.
 */
public class AddressBook extends QueryOnlyProvider {
    private static final List<String[]> ENTRIES = new ArrayList<>();

    /** Puts an address book holding these (name, e-mail) entries on the device. */
    static void install(String[]... entries) {
        ENTRIES.clear();
        for (String[] entry : entries) {
            ENTRIES.add(entry);
        }
        Robolectric.buildContentProvider(AddressBook.class).create("com.android.contacts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{Email._ID, Email.DISPLAY_NAME, Email.PHOTO_THUMBNAIL_URI, Email.DATA1, Email.CONTACT_ID};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < ENTRIES.size(); i++) {
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case Email._ID:
                    case Email.CONTACT_ID:
                        row[c] = i + 1;
                        break;
                    case Email.DISPLAY_NAME:
                        row[c] = ENTRIES.get(i)[0];
                        break;
                    case Email.DATA1:
                        row[c] = ENTRIES.get(i)[1];
                        break;
                    default:
                        row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }
}

/*
 * Keeps Category records behind the avatar-color URI, found by lower-cased email. getByEmail
 * always queries, while getCachedByEmail first scans an in-memory list and queries only on a miss,
 * adding the row it finds to that list. Each read method reacts to certain exceptions by closing
 * the cursor and calling itself again with the same argument. Writes go straight to the provider
 * and leave the cache as it is.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

import com.norlatra.ContentProviders.DataBaseContentProvider;
import com.norlatra.Model.Category;
import com.norlatra.ToolsAndConstants.ContactEntryFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores Category rows keyed by email at AVATAR_COLOR_URI. cache keeps rows already found by
 * getCachedByEmail.
 */
public class AvatarColorsDBWrapper extends BaseDBWrapper<Category> {
    /**
     * Synchronized so that concurrent getCachedByEmail calls can add to it. Nothing in this class
     * removes entries, so a cached category stays after remove or removeAll.
     */
    private List<Category> cache = Collections.synchronizedList(new ArrayList<Category>());

    /**
     * On SQLiteDiskIOException the cursor is closed and the method calls itself to run the whole
     * query again.
     */
    @Override
    public List<Category> getAll() {
        Cursor cursor = null;
        List<Category> list = new ArrayList<>();
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;

        try {
            cursor = getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {

                do {
                    list.add(new Category(cursor));

                } while (cursor.moveToNext());
            }
        } catch (SQLiteDiskIOException e){
            if (cursor != null) {
                cursor.close();
            }
            return getAll();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * A null or empty email returns null before any query runs. Otherwise the lower-cased email is
     * matched against the email column.
     */
    public Category getByEmail(String email) {
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        Cursor cursor = null;
        Category value = null;

        try {
        	if(email == null || email.isEmpty()) {
        		return null;
        	}
        	
            cursor = getContext().getContentResolver().query(uri, null,ContactEntryFields.email + "=?"
            		, new String[]{email.toLowerCase()}, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            	value = new Category(cursor);
            }
        } catch (IllegalStateException e){
        	if (cursor != null) {
                cursor.close();
            }

        	return getByEmail(email);
        } catch (NullPointerException e){
            if (cursor != null) {
                cursor.close();
            }
            
            return getByEmail(email);
        } catch (SQLiteDiskIOException e){
            if (cursor != null) {
                cursor.close();
            }
            return getByEmail(email);
        } finally {
            // The isClosed check is needed because a catch block may already have closed this
            // cursor.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * The cache is searched with getTitle against the email as given, case-sensitive, while the
     * query uses the lower-cased email. Only non-null results are cached, so an email with no row
     * is queried again on every call. For example, once a row titled a@x is cached,
     * getCachedByEmail("a@x") returns it without a query.
     */
    public Category getCachedByEmail(String email) {
        if(email == null || email.isEmpty()) {
            return null;
        }

        for (Category cat: cache) {
            if (cat.getTitle().equals(email)) {
                return cat;
            }
        }

        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        Cursor cursor = null;
        Category value = null;
        try {

            cursor = getContext().getContentResolver().query(uri, null,ContactEntryFields.email + "=?"
                    , new String[]{email.toLowerCase()}, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                value = new Category(cursor);
            }
        } catch (NullPointerException e){
            if (cursor != null) {
                cursor.close();
            }

            return getCachedByEmail(email);
        } catch (SQLiteDiskIOException e){
            if (cursor != null) {
                cursor.close();
            }
            return getCachedByEmail(email);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        if (value != null) {
            cache.add(value);
        }

        return value;
    }

    /**
     * Returns -1 for a null list, otherwise the count reported by bulkInsert.
     */
    @Override
    public long insertInTx(List<Category> list) {
        if (list == null) {
            return -1;
        }

        List<ContentValues> listCv = new ArrayList<>();

        for (Category cat : list) {

            listCv.add(cat.converObjectToContentValues());

        }

        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        return getContext().getContentResolver().bulkInsert(uri, listCv.toArray(new ContentValues[0]));
    }

    @Override
    public void removeAll() {

        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        getContext().getContentResolver().delete(uri, null, null);

    }

    /**
     * A null list is ignored; each item is then deleted by its own remove call.
     */
    @Override
    public void removeInTx(List<Category> list) {
        if (list == null) {
            return;
        }

        List<ContentValues> listCv = new ArrayList<>();
        for (Category cat : list) {
            remove(cat);
        }
    }

    /**
     * Sends every converted item through bulkInsert and drops the returned count.
     */
    @Override
    public void updateInTx(List<Category> list) {
        if (list == null) {
            return;
        }

        List<ContentValues> listCv = new ArrayList<>();
        for (Category cat : list) {
            listCv.add(cat.converObjectToContentValues());
        }

        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        getContext().getContentResolver().bulkInsert(uri, listCv.toArray(new ContentValues[0]));

    }

    /**
     * Returns the row id parsed from the last segment of the returned Uri, or 0 when there is
     * none.
     */
    @Override
    public long insert(Category item) {

        ContentValues categoryCV = item.converObjectToContentValues();
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;

        Uri value = getContext().getContentResolver().insert(uri, categoryCV);
        long insertedId = 0;
        if(value != null && value.getLastPathSegment() != null) {
            insertedId = Long.parseLong(value.getLastPathSegment());
        }
        return insertedId;
    }

    /**
     * Deletes rows whose email column equals the category's title, lower-cased; the title must not
     * be null.
     */
    @Override
    public void remove(Category type) {

        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;
        getContext().getContentResolver().delete(uri, ContactEntryFields.email.getColumnName()
                        + "=?", new String[] { type.getTitle().toLowerCase() });
    }

    /**
     * Overwrites the converted columns of the row whose id equals item.getRowId().
     */
    @Override
    public void update(Category item) {
        ContentValues categoryCV = item.converObjectToContentValues();
        Uri uri = DataBaseContentProvider.AVATAR_COLOR_URI;

        getContext().getContentResolver().update(uri, categoryCV,ContactEntryFields.rowId + "=?"
                , new String[]{Long.toString(item.getRowId())});
    }
}

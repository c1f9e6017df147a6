package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

/**
 * Static helpers that read or write one value through the content resolver. Every write puts the
 * value under "KEY_DATA" with no selection, so the URI alone picks the target.
 */
public class BaseContentProviderWrapper
{
    protected static void updateString(Context context, Uri uri, String value)
    {
        ContentValues values = new ContentValues();
        values.put("KEY_DATA", value);

        context.getContentResolver().update(uri, values, null, null);
    }

    protected static void updateLong(Context context, Uri uri, long value)
    {
        ContentValues values = new ContentValues();

        values.put("KEY_DATA", value);

        context.getContentResolver().update(uri, values, null, null);
    }

    protected static void updateInt(Context context, Uri uri, int value)
    {
        ContentValues values = new ContentValues();
        values.put("KEY_DATA", value);

        // Only this writer catches IllegalArgumentException from the provider, so a rejected int
        // update is dropped without notice.
        try {
            context.getContentResolver().update(uri, values, null, null);
        }
        catch (java.lang.IllegalArgumentException e){
        }
    }

    protected static boolean hasFlag(Context context, Uri uri)
    {
        // Only a stored 1 counts as set. Any other value, and the 0 default when nothing is read,
        // gives false.
        return ( queryLong(context, uri) == 1 );
    }

    protected static void setFlag(Context context, Uri uri, boolean flag)
    {
        updateLong(context, uri, (flag) ? 1 : 0);
    }

    protected static String queryString(Context context, Uri uri)
    {
        String retVal = "";
        boolean retry = true;

        // Only a CursorIndexOutOfBoundsException re-runs the query. A null or empty cursor returns
        // "" at once.
        while(retry)
        {
            retry = false;

            Cursor cs = null;

            try
            {
                cs = context.getContentResolver().query(uri, null, null, null, null);

                if ( ( cs != null ) && (cs.getCount() > 0) &&(cs.moveToFirst()) )
                {
                    retVal = cs.getString(0);
                }
            }
            catch (android.database.CursorIndexOutOfBoundsException e)
            {
                retry = true;
            }
            finally {
                if(cs != null) {
                    cs.close();
                }
            }
        }

        return retVal;
    }

    protected static long queryLong(Context context, Uri uri)
    {
        long retVal = 0;
        boolean retry = true;

        // Retries only on CursorIndexOutOfBoundsException. Any other exception keeps the value
        // already held, which is 0 on the first pass.
        while ( retry )
        {
            retry = false;

            //try-with-resources closes the cursor
            try (Cursor cs = context.getContentResolver().query(uri, null, null, null, null)) {

                if (cs != null) {

                    if (cs.moveToFirst()) {
                        retVal = cs.getInt(0);
                    }
                }
            } catch ( CursorIndexOutOfBoundsException e ) {
                retry = true;
            } catch ( Exception e ) { //any other error keeps the current value
            }
        }

        return retVal;
    }
}

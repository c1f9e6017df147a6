package com.norlatra.Wrappers.ContentProviderWrapper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;

import com.norlatra.ContentProviders.AppSettingsContentProvider;

/**
 * Typed getters and setters for the AppSettingsContentProvider URIs. Each value is stored under
 * "KEY_DATA".
 */
public class M2WAppSettingWrapper extends BaseContentProviderWrapper
{
    //region setters
    public static void setLog(Context context, String value)
    {
        updateString(context, AppSettingsContentProvider.logUri, value);
    }

    public static void setLog(Context context, String value, long seconds)
    {
        // Per-period log entries add the seconds as an extra path segment, for example seconds
        // 3600 gives logUri + "/3600". getLog builds the same URI to read it back.
        Uri uri = Uri.parse(AppSettingsContentProvider.logUri.toString() + "/" + seconds);

        updateString(context, uri, value);
    }

    public static void setNotificationCount(Context context, int value)
    {
        // Goes through updateInt, so an IllegalArgumentException is swallowed. setSaveBadge calls
        // update directly and lets it propagate.
        updateInt(context, AppSettingsContentProvider.notificationCountUri, value);
    }

    public static void setSaveBadge(Context context, int badge)
    {
        Uri uri = AppSettingsContentProvider.savedBadgeUri;
        ContentValues values = new ContentValues();
        values.put("KEY_DATA", badge);

        context.getContentResolver().update(uri, values, null, null);
    }

    public static void setNumPageLog(Context context, long value)
    {
        updateLong(context, AppSettingsContentProvider.pageLogUri, value);
    }

    public static void setIsLogoutOccurredExternally(Context context, boolean value)
    {
        Uri uri = AppSettingsContentProvider.externalLogoutUri;
        ContentValues values = new ContentValues();

        // Stored as 1 or 0 to match the value == 1 test in isLogoutOccurredExternally.
        values.put("KEY_DATA", value ? 1 : 0);

        context.getContentResolver().update(uri, values, null, null);
    }

    public static void setIsLockedDB(Context context, boolean value)
    {
        Uri uri = AppSettingsContentProvider.isLockedDbUri;
        ContentValues values = new ContentValues();

        values.put("KEY_DATA", value);

        context.getContentResolver().update(uri, values, null, null);
    }

    public static void setDBVersion(Context context, long value)
    {
        updateLong(context, AppSettingsContentProvider.dbVersionUri, value);
    }

    public static void setGCMDeviceId(Context context, String value)
    {
        updateString(context, AppSettingsContentProvider.gcmDeviceIdUri, value);
    }
    //endregion

    //region getters
    public static int getNotificationCount(Context context)
    {
        int count = 0;
        boolean queryDone = false;

        // A null cursor queries again without ending the loop. A CursorIndexOutOfBoundsException
        // also queries again. An empty cursor returns 0.
        while (!queryDone)
        {
            Uri uri = AppSettingsContentProvider.notificationCountUri;
            Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

            if (cs == null)
            {
                continue;
            }

            queryDone = true;

            try
            {
                if (cs.moveToFirst())
                {
                    count = cs.getInt(0);
                }
            }
            catch (android.database.CursorIndexOutOfBoundsException e)
            {
                queryDone = false;
            }
            finally
            {
                cs.close();
            }
        }

        return count;
    }

    public static String getLog(Context context, long seconds)
    {
        String retVal = "";
        boolean retry = true;

        while(retry)
        {
            retry = false;

            // Must match the URI built in setLog(context, value, seconds).
            Uri uri = Uri.parse(AppSettingsContentProvider.logUri.toString() + "/" + seconds);
            Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

            if(cs == null)
            {
                retry = true;
                continue;
            }

            try
            {
                if (cs.moveToFirst())
                {
                    retVal = cs.getString(0);
                }
            }
            catch (android.database.CursorIndexOutOfBoundsException e)
            {
                retry = true;
            }
            finally {
                cs.close();
            }
        }

        return retVal;
    }

    public static int getSaveBadge(Context context)
    {
        int count = 0;
        boolean queryDone = false;

        while (!queryDone)
        {
            Uri uri = AppSettingsContentProvider.savedBadgeUri;
            Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

            if (cs == null)
            {
                continue;
            }

            queryDone = true;

            try
            {
                // The result of moveToFirst is not checked. On an empty cursor, getInt runs at
                // position -1, throws, and causes another query.
                cs.moveToFirst();
                count = cs.getInt(0);
            }
            catch (CursorIndexOutOfBoundsException e)
            {
                queryDone = false;
            }
            finally
            {
                cs.close();
            }
        }

        return count;
    }

    public static long getNumPageLog(Context context)
    {
        long retVal = 0;
        boolean retry = true;

        while(retry)
        {
            retry = false;

            Uri uri =  AppSettingsContentProvider.pageLogUri;
            Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

            if(cs == null)
            {
                retry = true;
                continue;
            }

            try
            {
                if (cs.moveToFirst())
                {
                    // Returns 0 when the cursor has no rows.
                    retVal = cs.getLong(0);
                }
            }
            catch (android.database.CursorIndexOutOfBoundsException e)
            {
                retry = true;
            }
            finally {
                cs.close();
            }
        }

        return retVal;
    }

    public static boolean isLogoutOccurredExternally(Context context)
    {
        boolean isExternalLogout = false;
        Uri uri = AppSettingsContentProvider.externalLogoutUri;
        Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

        if(cs != null) {

            try
            {
                // On an empty cursor getLong throws. That is read as no external logout and is not
                // retried.
                cs.moveToFirst();

                long value = cs.getLong(0);

                if(value == 1)
                {
                    isExternalLogout = true;
                }
            }
            catch (CursorIndexOutOfBoundsException e)
            {
                // no external logout signal stored
            }
            finally
            {
                cs.close();
            }
        }

        return isExternalLogout;
    }

    public static boolean getIsLockedDB(Context context)
    {
        boolean retry = true;
        boolean isLock = false;

        while( retry )
        {
            retry = false;

            Uri uri = AppSettingsContentProvider.isLockedDbUri;
            Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

            try
            {
                // On an empty cursor getLong throws, and the loop queries again.
                cs.moveToFirst();

                long value = cs.getLong(0);

                if(value == 1)  {
                    isLock = true;
                }
            }
            catch (CursorIndexOutOfBoundsException e)
            {
                retry = true;
            }
            finally
            {
                if(cs != null) {

                    cs.close();
                }
            }
        }

        return isLock;
    }

    public static long getDBVersion(Context context)
    {
        // -1 is returned when the cursor has no rows.
        long retVal = -1;
        boolean retry = true;

        while(retry)
        {
            retry = false;

            Uri uri =  AppSettingsContentProvider.dbVersionUri;
            Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

            if(cs == null)
            {
                retry = true;
            }
            else
            {
                try
                {
                    if (cs.moveToFirst())
                    {
                        cs.moveToFirst();
                        retVal = cs.getLong(0);
                    }
                }
                catch (CursorIndexOutOfBoundsException e)
                {
                    retry = true;
                }
                finally
                {
                    cs.close();
                }
            }
        }

        return retVal;
    }

    public static String getGCMDeviceId(Context context)
    {
        // "" is returned when the cursor has no rows.
        String retVal = "";
        boolean retry = true;

        while(retry)
        {
            retry = false;

            Uri uri = AppSettingsContentProvider.gcmDeviceIdUri;
            Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

            if(cs == null)
            {
                retry = true;
            }
            else
            {
                try
                {
                    if (cs.moveToFirst())
                    {
                        cs.moveToFirst();
                        retVal = cs.getString(0);
                    }
                }
                catch (CursorIndexOutOfBoundsException e)
                {
                    retry = true;
                }
                finally
                {
                    cs.close();
                }
            }
        }

        return retVal;
    }
    //endregion
}

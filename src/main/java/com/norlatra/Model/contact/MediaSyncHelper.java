/*
 * Decides which media files to upload, download or report as local-only by comparing three
 * sources: the device media store files of a given type, the MediaFileDBWrapper records of an
 * account, and item lists passed in by the caller. Items are matched between lists by title and
 * against the database by file id. findAndUpdateMatch also copies the file id onto the matched
 * device entry, so lookups change the device list entries they find. Each public method rereads
 * the device files for its media type, and removeAccountFiles drops an account's database records.
 */
package com.norlatra.Model.contact;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlatra.Adapters.BaseSyncAdapter;
import com.norlatra.Model.MailItem;
import com.norlatra.Model.data.BaseHandler;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceMediaStoreWrapper;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.util.Logger;

import java.util.ArrayList;

public class MediaSyncHelper extends BaseHandler
{
    private static final String TAG = "e";

    public MediaSyncHelper(Context context)
    {
        super(context);
    }

    /**
     * True when the database holds a record with this file id for the account.
     */
    private boolean hasMediaFile(String id, String account_name)
    {
        MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
        return dbWrapper.getByFileId(id, account_name) != null;
    }

    /**
     * Returns the first entry with an equal title and copies the given item's file id onto it;
     * returns null for a null list or no match.
     */
    private MailItem findAndUpdateMatch(ArrayList<MailItem> items, MailItem item)
    {
        if (items != null)
        {
            for (MailItem mediaFile : items)
            {
                if (TextUtils.equals(mediaFile.getTitle(), item.getTitle()))
                {
                    mediaFile.setFileId(item.getFileId());
                    return mediaFile;
                }
            }
        }
        return null;
    }

    /**
     * Same title lookup as findAndUpdateMatch, but it changes nothing.
     */
    private MailItem findMatch(ArrayList<MailItem> items, MailItem item)
    {
        if (items != null)
        {
            for (MailItem mediaFile : items)
            {
                if (TextUtils.equals(mediaFile.getTitle(), item.getTitle()))
                {
                    return mediaFile;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the stored record for the item's file id and treats its content as a path; true
     * when that path maps to a media uri whose string is not empty.
     */
    private boolean hasFileWithPath(MailItem item, String account_name)
    {
        MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
        MailItem residentItem = dbWrapper.getByFileId(item.getFileId(), account_name);

        if (residentItem != null)
        {
            Uri uri = AppUtils.getMediaUriByPath(residentItem.getContent());
            return !uri.toString().isEmpty();
        }
        return false;
    }

    /**
     * Returns database records of the account that are not excluded by title and still have a
     * device file with the same title. The device entry is given the record's file id along the
     * way.
     */
    public ArrayList<MailItem> getLocalOnlyFiles(Account account, ArrayList<MailItem> excludeItems, BaseSyncAdapter.DataType mediaType)
    {
        ArrayList<MailItem> result = new ArrayList<>();

        MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
        ArrayList<MailItem> files = DeviceMediaStoreWrapper.getFilesByType(context, mediaType);
        ArrayList<MailItem> residentFiles = dbWrapper.getByAccount(account.name);
        for (int i = 0; i < residentFiles.size(); i++)
        {
            if (findMatch(excludeItems, residentFiles.get(i)) == null)
            {
                if (findAndUpdateMatch(files, residentFiles.get(i)) != null)
                {
                    result.add(residentFiles.get(i));
                }
            }
        }
        return result;
    }

    /**
     * First collects in-sync items that have a database record, whose title does not contain
     * ".MOV" in any letter case, and for which neither a same-title device file nor media at the
     * stored path exists.
     */
    public ArrayList<MailItem> getFilesToUpload(Account account, ArrayList<MailItem> remoteItems, ArrayList<MailItem> inSyncItems, BaseSyncAdapter.DataType mediaType)
    {
        ArrayList<MailItem> filesToUpload = new ArrayList<>();
        ArrayList<MailItem> files = DeviceMediaStoreWrapper.getFilesByType(context, mediaType);

        for (MailItem item : inSyncItems)
        {
            if (hasMediaFile(item.getFileId().toUpperCase(), account.name) && !item.getTitle().toUpperCase().contains(".MOV"))
            {
                if (findAndUpdateMatch(files, item) == null && !hasFileWithPath(item, account.name))
                {
                    filesToUpload.add(item);
                }
            }
        }

        // Then drops each collected item whose file id equals a remote item's id, ignoring case.
        for (MailItem item : remoteItems)
        {
            for (int i = 0; i < filesToUpload.size(); i++)
            {
                MailItem uploadItem = filesToUpload.get(i);
                if (item.getFileId().equalsIgnoreCase(uploadItem.getFileId()))
                {
                    // Breaking right after the removal keeps the index loop from running over the
                    // shifted list, and removes at most one match per remote item.
                    filesToUpload.remove(uploadItem);
                    break;
                }
            }
        }

        return filesToUpload;
    }

    /**
     * Returns the items that have no database record and no device file with the same title; a
     * null or empty input gives a new empty list.
     */
    public ArrayList<MailItem> getFilesToDownload(Account account, ArrayList<MailItem> items, BaseSyncAdapter.DataType mediaType)
    {
        ArrayList<MailItem> files = DeviceMediaStoreWrapper.getFilesByType(context, mediaType);

        if (items != null && !items.isEmpty())
        {
            ArrayList<MailItem> list = new ArrayList<>(items.size());
            MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
            MailItem copy;

            for (MailItem item : items)
            {
                if (!hasMediaFile(item.getFileId().toUpperCase(), account.name))
                {
                    copy = findAndUpdateMatch(files, item);

                    // A same-title device file means the file is already present, so it is logged
                    // and not downloaded.
                    if (copy != null)
                    {
                        Logger.logWarning(TAG, "getListForDownload() exist : " + copy.getTitle());
                    }
                    else
                    {
                        Logger.logWarning(TAG, "getListForDownload() download : " + item.getTitle());
                        list.add(item);
                    }
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Returns device files that are not excluded by title, have no database record under their own
     * file id, and fit the size limit.
     */
    public ArrayList<MailItem> getNewDeviceFiles(Account account, ArrayList<MailItem> excludeItems, BaseSyncAdapter.DataType mediaType)
    {
        ArrayList<MailItem> result = new ArrayList<>();
        ArrayList<MailItem> files = DeviceMediaStoreWrapper.getFilesByType(context, mediaType);

        for (int i = 0; i < files.size(); i++)
        {
            if (findMatch(excludeItems, files.get(i)) == null && !hasMediaFile(files.get(i).getFileId(), account.name))
            {
                // files larger than 100 MB are skipped
                if (files.get(i).getSize() <= 104857600L)
                    result.add(files.get(i));
            }
        }
        return result;
    }

    /**
     * A SecurityException while removing is logged and swallowed; other exceptions reach the
     * caller.
     */
    public void removeAccountFiles(Account account)
    {
        try
        {
            MediaFileDBWrapper dbWrapper = new MediaFileDBWrapper();
            dbWrapper.removeByAccount(account.name);
        }
        catch (SecurityException ex)
        {
            Logger.logVerbose("MediaFileDBWrapper", "SecurityException");
        }
    }
}

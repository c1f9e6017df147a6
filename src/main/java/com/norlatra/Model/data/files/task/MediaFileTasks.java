package com.norlatra.Model.data.files.task;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.norlatra.Adapters.BaseMediaSyncAdapter;
import com.norlatra.Model.MailItem;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;

/**
 * What the media file tasks share: where a media type lives on the device and in MediaStore, the
 * member behind an account address, and the stored record of a synced file.
 */
final class MediaFileTasks {

    private MediaFileTasks() {
    }

    /**
     * The public folder files of this type are downloaded to; documents go to Documents.
     */
    static String publicDirectory(BaseMediaSyncAdapter.MediaType2 type) {
        if (type == BaseMediaSyncAdapter.MediaType2.Photo) {
            return Environment.DIRECTORY_PICTURES;
        }
        if (type == BaseMediaSyncAdapter.MediaType2.Video) {
            return Environment.DIRECTORY_MOVIES;
        }
        return Environment.DIRECTORY_DOCUMENTS;
    }

    /**
     * The MediaStore table that lists files of this type.
     */
    static Uri mediaStoreUri(BaseMediaSyncAdapter.MediaType2 type) {
        if (type == BaseMediaSyncAdapter.MediaType2.Photo) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (type == BaseMediaSyncAdapter.MediaType2.Video) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        return MediaStore.Files.getContentUri("external");
    }

    /**
     * The member id of the account with this address, or -1 when no such account is stored.
     */
    static long memberIdOf(String accountEmail) {
        Member member = new AccountRepository().getByEmail(accountEmail);
        return member != null ? member.getMemberId() : -1;
    }

    /**
     * The record kept for a file that is on both the server and the device: the server item's
     * data, the server file id upper-cased (the form MediaSyncHelper looks ids up in) and the
     * device path as content.
     */
    static MailItem syncedRecord(MailItem item, String serverFileId, String localPath, String ownerAccount) {
        MailItem record = new MailItem(item.getTitle(), item.getLink(), item.getItemId(), item.getSummary(),
                localPath, item.getIssued(), item.getUpdated(), item.getSize(), item.getFolder(),
                item.getMimeType(), item.getFolderId(), serverFileId.toUpperCase());
        record.setOwnerAccount(ownerAccount);
        return record;
    }
}

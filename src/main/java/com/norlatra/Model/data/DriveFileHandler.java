/*
 * Sends drive file requests (list, upload, delete), building a new M2WDriveNetworkWrapper on every
 * call and turning its boolean result into a return value. The only shared state is errorMessage,
 * which getErrorMessage returns; only getFileList and a failed uploadFileForAccount change it, so
 * read it right after the call it belongs to.
 */
package com.norlatra.Model.data;

import android.content.Context;

import com.norlatra.Model.Member;
import com.norlatra.Model.items.FileEntry;
import com.norlatra.animation.Cancelable;
import com.norlatra.Wrappers.NetworkWrappers.M2WDriveNetworkWrapper;

import java.util.ArrayList;

public class DriveFileHandler {

    private String errorMessage = "";

    public boolean deleteFile(Context context, String fileTarget, String email, String accountAlias) {

        M2WDriveNetworkWrapper wrapper = new M2WDriveNetworkWrapper();

        // -1 fills the argument that uploadFileForAccount fills with the member's id.
        long fakeMid = -1;
        if (wrapper.sendDeleteFileRequest(context, email, accountAlias, fakeMid, fileTarget)) {
            return true;
        }

        return false;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ArrayList<FileEntry> getFileList(Context context, String email, String accountAlias, long memberId) {

        M2WDriveNetworkWrapper wrapper = new M2WDriveNetworkWrapper();

        // Stays null when the request fails, so callers must treat null as failure, apart from an
        // empty list.
        ArrayList<FileEntry> fileEntries = null;
        if (wrapper.sendFileListRequest(context, email, accountAlias, memberId)) {
            fileEntries =  wrapper.getFileList();
        }

        // Set on success and failure alike, replacing any earlier message.
        errorMessage = wrapper.getErrorString();

        return fileEntries;
    }


    public String uploadFile(Context context, String fileName, String email, String accountAlias, Cancelable cancelable) {

        M2WDriveNetworkWrapper wrapper = new M2WDriveNetworkWrapper();

        long fakeMid = -1;
        if (wrapper.sendUploadFileRequestF(context, email, accountAlias, fakeMid, fileName)) {
            return wrapper.uploadedFileId;
        }

        // An empty string means failure; this method and deleteFile leave errorMessage unchanged.
        return "";
    }

    /**
     * Uploads a file for the given member's account.
     * @param context The Current Context.
     * @param fileName The name of the file to upload.
     * @param member The member whose account is used.
     * @return true on success; otherwise the error message is stored.
     */
    public boolean uploadFileForAccount(Context context, String fileName, Member member) {

        M2WDriveNetworkWrapper wrapper = new M2WDriveNetworkWrapper();

        String email = member.getAccountEmail();
        String accountAlias = member.getAlias();
        long memberId = member.getMemberId();
        if (wrapper.sendUploadFileRequestF(context, email, accountAlias, memberId, fileName)) {
            return true;
        } else {
            // Only a failure records the error, so a success keeps the previous message.
            errorMessage = wrapper.getErrorString();
        }

        return false;
    }

}

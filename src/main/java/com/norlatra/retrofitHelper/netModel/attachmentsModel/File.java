/*
 * Holds one uploaded file entry that Gson reads from and writes to JSON under the keys
 * DownloadURL, FileID and ThumbURL. All three fields stay null when their keys are missing.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Within this package the simple name File means this class, so code here that wants java.io.File
 * has to use the fully qualified name.
 */
public class File {

    @SerializedName("DownloadURL")
    @Expose
    private String downloadURL;
    @SerializedName("FileID")
    @Expose
    private String fileID;
    @SerializedName("ThumbURL")
    @Expose
    private String thumbURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getFileID() {
        return fileID;
    }

    public String getThumbURL() {
        return thumbURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public void setThumbURL(String thumbURL) {
        this.thumbURL = thumbURL;
    }

}

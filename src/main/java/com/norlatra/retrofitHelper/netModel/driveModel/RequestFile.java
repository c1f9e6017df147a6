package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names the drive file a delete request targets.
 */
public class RequestFile {
    @SerializedName("FileID")
    @Expose
    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}

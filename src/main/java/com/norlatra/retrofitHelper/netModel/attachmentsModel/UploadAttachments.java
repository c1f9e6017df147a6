/*
 * Groups a list of File entries with the data_Id, FilesCount and MemberID keys, so Gson reads or
 * writes them as one JSON object.
 */
package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UploadAttachments {

    @SerializedName("data_Id")
    @Expose
    private String dataId;
    /**
     * Starts as an empty list, so getFiles returns a non-null list when the Files key is absent. A
     * call to setFiles(null) can still leave it null.
     */
    @SerializedName("Files")
    @Expose
    private List<File> files = new ArrayList<File>();
    /**
     * FilesCount is a String and nothing here ties it to files.size(). Keep the two in step by
     * hand when either changes.
     */
    @SerializedName("FilesCount")
    @Expose
    private String filesCount;
    @SerializedName("MemberID")
    @Expose
    private String memberID;

    public String getDataId() {
        return dataId;
    }

    public List<File> getFiles() {
        return files;
    }

    public String getFilesCount() {
        return filesCount;
    }

    public String getMemberID() {
        return memberID;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public void setFilesCount(String filesCount) {
        this.filesCount = filesCount;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

}

/*
 * Carries the metadata of one file as a flat Gson model, with each field mapped to a capitalised
 * JSON key. Callers fill it through the setters and read it through the getters when it is written
 * to or read from JSON. Nothing is checked or derived, and every value is stored exactly as given.
 */
package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestUploadFile {
    @SerializedName("Author")
    @Expose
    private String Author;
    @SerializedName("Comments")
    @Expose
    private String Comments;
    @SerializedName("ContentType")
    @Expose
    private String ContentType;
    /**
     * The date is kept as an unparsed string, so its format is whatever the sender wrote.
     */
    @SerializedName("DateAdded")
    @Expose
    private String DateAdded;
    /**
     * The Java name FileId differs in case from the JSON key "FileID" and only the annotation
     * links them. Renaming the field keeps the JSON key unchanged, but editing the annotation
     * changes it.
     */
    @SerializedName("FileID")
    @Expose
    private String FileId;
    @SerializedName("FileName")
    @Expose
    private String FileName;
    /**
     * FileSize and MemberID are primitive longs, so each reads as 0 when unset or when its key is
     * missing from the JSON.
     */
    @SerializedName("FileSize")
    @Expose
    private long FileSize;
    @SerializedName("FileType")
    @Expose
    private String FileType;
    @SerializedName("FolderName")
    @Expose
    private String FolderName;
    @SerializedName("MemberID")
    @Expose
    private long MemberID;

    public String getAuthor() {
        return Author;
    }

    public String getComments() {
        return Comments;
    }

    public String getContentType() {
        return ContentType;
    }

    public String getDateAdded() {
        return DateAdded;
    }

    public String getFileId() {
        return FileId;
    }

    public String getFileName() {
        return FileName;
    }

    public long getFileSize() {
        return FileSize;
    }

    public String getFileType() {
        return FileType;
    }

    public String getFolderName() {
        return FolderName;
    }

    public long getMemberID() {
        return MemberID;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public void setDateAdded(String dateAdded) {
        DateAdded = dateAdded;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public void setMemberID(long memberID) {
        MemberID = memberID;
    }
}

/*
 * Holds one file listing record as Gson maps it from JSON. When Gson is set to require Expose,
 * only these fields are read or written, and keys such as mw:size map onto plain field names.
 */
package com.norlatra.Model.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileEntry {

    @Expose
    @SerializedName("mw:folder")
    private String folder = "";

    @Expose
    @SerializedName("title")
    private String title = "";

    @Expose
    @SerializedName("mw:fileid")
    private String fileId = "";

    /**
     * A JSON object without mw:size leaves -1 here.
     */
    @Expose
    @SerializedName("mw:size")
    private long size = -1;

    @Expose
    @SerializedName("content")
    private String content = "";

    @Expose
    @SerializedName("summary")
    private String summary = "";

    @Expose
    @SerializedName("mw:cabinetLink")
    private String cabinetLink = "";

    public String getCabinetLink() {
        return cabinetLink;
    }

    public String getFileId() {
        return fileId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        // Only the myBackpack folder shows the bare title; folder docs with title a.txt gives
        // docs\a.txt.
        return folder.equals("myBackpack") ? title : String.format("%s\\%s", folder, title);
    }
}

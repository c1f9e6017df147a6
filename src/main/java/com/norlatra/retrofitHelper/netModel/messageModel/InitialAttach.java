package com.norlatra.retrofitHelper.netModel.messageModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One attachment entry of a message's attachment list, in the same feed style as InitialMessage:
 * "summary" holds the thumbnail URL and "content" the download URL, both possibly HTML-escaped.
 * The size is in kilobytes.
 */
public class InitialAttach {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("summary")
    @Expose
    private String summary;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("mw:contenttype")
    @Expose
    private String mwContenttype;
    @SerializedName("mw:size")
    @Expose
    private long mwSize;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getMwContenttype() {
        return mwContenttype;
    }

    public long getMwSize() {
        return mwSize;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMwContenttype(String mwContenttype) {
        this.mwContenttype = mwContenttype;
    }

    public void setMwSize(long mwSize) {
        this.mwSize = mwSize;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

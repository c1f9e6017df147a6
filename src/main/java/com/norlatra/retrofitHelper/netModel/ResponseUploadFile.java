/*
 * Gson model holding memberId, state and a nested ResponseFile under "file". It has the same
 * fields and JSON keys as ErrorResponseUploadFile.
 */
package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseUploadFile {
    @Expose
    @SerializedName("memberId")
    private String memberId;
    @Expose
    @SerializedName("state")
    private String state;
    /**
     * Parsed as a nested object, so the JSON "file" value must be an object for Gson to fill it.
     */
    @Expose
    @SerializedName("file")
    private ResponseFile file;

    public ResponseFile getFile() {
        return file;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getState() {
        return state;
    }

    public void setFile(ResponseFile file) {
        this.file = file;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setState(String state) {
        this.state = state;
    }
}

/*
 * Parameters for a group request: email, token and deviceType, a from value, the init and
 * includecontent flags, and paging by pagenumber and pagelength. All members are plain accessors.
 */
package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestGroupRootModel {

    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Gson always serializes primitive fields such as this one, so an unset value is sent as 0.
     */
    @SerializedName("from")
    @Expose
    private long from;
    @SerializedName("includecontent")
    @Expose
    private boolean includecontent;
    @SerializedName("init")
    @Expose
    private boolean init;
    /**
     * pagelength and pagenumber both default to 0 and are sent as 0 if they are never set; nothing
     * here checks that they are in range.
     */
    @SerializedName("pagelength")
    @Expose
    private long pagelength;
    @SerializedName("pagenumber")
    @Expose
    private long pagenumber;
    /**
     * Gson's default settings omit null strings, so the token, email and deviceType keys are
     * missing from the request until they are set.
     */
    @SerializedName("token")
    @Expose
    private String token;

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public long getFrom() {
        return from;
    }

    public long getPagelength() {
        return pagelength;
    }

    public long getPagenumber() {
        return pagenumber;
    }

    public String getToken() {
        return token;
    }

    public boolean isIncludecontent() {
        return includecontent;
    }

    public boolean isInit() {
        return init;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setIncludecontent(boolean includecontent) {
        this.includecontent = includecontent;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setPagelength(long pagelength) {
        this.pagelength = pagelength;
    }

    public void setPagenumber(long pagenumber) {
        this.pagenumber = pagenumber;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

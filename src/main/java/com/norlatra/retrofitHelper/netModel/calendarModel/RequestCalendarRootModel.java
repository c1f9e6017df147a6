/*
 * Request body carrying account email and token, a from value, paging by page length and page
 * number, and the init and includecontent flags. It uses the same keys as SynReqCalendarRootModel
 * but has no Items list and no skiptwins flag. Its paging fields are long where that class uses
 * int.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestCalendarRootModel {
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * A primitive long that defaults to 0. It is written as 0 rather than omitted, because Gson
     * writes every primitive field.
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
     * pagelength and pagenumber are long here. Int values from SynReqCalendarRootModel widen
     * without loss, but copying them back needs a cast.
     */
    @SerializedName("pagelength")
    @Expose
    private long pagelength;
    @SerializedName("pagenumber")
    @Expose
    private long pagenumber;
    /**
     * email and token are Strings that stay null until set. Gson leaves null fields out of its
     * output unless serializeNulls is enabled.
     */
    @SerializedName("token")
    @Expose
    private String token;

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

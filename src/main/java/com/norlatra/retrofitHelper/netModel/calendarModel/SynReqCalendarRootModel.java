/*
 * Request body that sends ReqItem entries under Items, together with account email and token, a
 * from value, paging, and the init, includecontent and skiptwins flags. Each ReqItem serializes
 * its inherited Item fields, with its cnt content nested inside. The whole list therefore goes out
 * as one JSON array of objects.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SynReqCalendarRootModel {


    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("from")
    @Expose
    private long from;
    /**
     * Starts as an empty list, so callers can add entries through getItems().add without setting a
     * list first. setItems swaps in the given list, and later adds go to that new list.
     */
    @SerializedName("Items")
    @Expose
    private List<ReqItem> items = new ArrayList<ReqItem>();
    @SerializedName("includecontent")
    @Expose
    private boolean includecontent;
    @SerializedName("init")
    @Expose
    private boolean init;
    /**
     * pagelength and pagenumber are int here but long in RequestCalendarRootModel. Both default to
     * 0 and are always written.
     */
    @SerializedName("pagelength")
    @Expose
    private int pagelength;
    @SerializedName("pagenumber")
    @Expose
    private int pagenumber;
    /**
     * A primitive boolean, so it is written as false when never set rather than left out.
     */
    @SerializedName("skiptwins")
    @Expose
    private boolean skiptwins;
    @SerializedName("token")
    @Expose
    private String token;

    public String getEmail() {
        return email;
    }

    public long getFrom() {
        return from;
    }

    public List<ReqItem> getItems() {
        return items;
    }

    public int getPagelength() {
        return pagelength;
    }

    public int getPagenumber() {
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

    public boolean isSkiptwins() {
        return skiptwins;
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

    public void setItems(List<ReqItem> items) {
        this.items = items;
    }

    public void setPagelength(int pagelength) {
        this.pagelength = pagelength;
    }

    public void setPagenumber(int pagenumber) {
        this.pagenumber = pagenumber;
    }

    public void setSkiptwins(boolean skiptwins) {
        this.skiptwins = skiptwins;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

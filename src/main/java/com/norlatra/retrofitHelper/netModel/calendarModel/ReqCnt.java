/*
 * Holds event content for outgoing requests: all-day flag, timezone id as text, location, note,
 * rcal_id, rmd_min, begin and end values each as text plus a long, title and type. It matches
 * ResCnt key for key, with two differences: id_tz is a String here but a long there, and the
 * location field here is named loc.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqCnt {


    @SerializedName("all_day")
    @Expose
    private boolean allDay;
    @SerializedName("id_tz")
    @Expose
    private String idTz;
    @Expose
    private String loc;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("rcal_id")
    @Expose
    private int rcalId;
    /**
     * Starts at -1, so a ReqCnt whose setRmdMin is never called sends rmd_min as -1, not 0.
     */
    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = -1l;
    @SerializedName("sh_b")
    @Expose
    private String shB;
    /**
     * shBts and shEts default to 0, not -1 as in Cnt, so an unset timestamp is serialized as 0.
     */
    @SerializedName("sh_bts")
    @Expose
    private long shBts;
    @SerializedName("sh_e")
    @Expose
    private String shE;
    @SerializedName("sh_ets")
    @Expose
    private long shEts;
    @SerializedName("ttl")
    @Expose
    private String ttl;
    @SerializedName("type")
    @Expose
    private int type;

    /**
     * Named getAllDay here, whereas ResCnt uses isAllDay. Gson ignores accessors, so the
     * difference matters only to Java callers.
     */
    public boolean getAllDay() {
        return allDay;
    }

    public String getIdTz() {
        return idTz;
    }

    public String getLoc() {
        return loc;
    }

    public String getNote() {
        return note;
    }

    public int getRcalId() {
        return rcalId;
    }

    public long getRmdMin() {
        return rmdMin;
    }

    public String getShB() {
        return shB;
    }

    public long getShBts() {
        return shBts;
    }

    public String getShE() {
        return shE;
    }

    public long getShEts() {
        return shEts;
    }

    public String getTtl() {
        return ttl;
    }

    public int getType() {
        return type;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setIdTz(String idTz) {
        this.idTz = idTz;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRcalId(int rcalId) {
        this.rcalId = rcalId;
    }

    public void setRmdMin(long rmdMin) {
        this.rmdMin = rmdMin;
    }

    public void setShB(String shB) {
        this.shB = shB;
    }

    public void setShBts(long shBts) {
        this.shBts = shBts;
    }

    public void setShE(String shE) {
        this.shE = shE;
    }

    public void setShEts(long shEts) {
        this.shEts = shEts;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public void setType(int type) {
        this.type = type;
    }
}

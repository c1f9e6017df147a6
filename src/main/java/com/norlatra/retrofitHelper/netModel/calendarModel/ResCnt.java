/*
 * Holds event content read from responses. It matches ReqCnt key for key, except that id_tz is
 * parsed as a long and the loc key is held in a field named location. Primitive fields default to
 * false or 0 when their keys are missing. The exception is rmd_min, which keeps -1.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResCnt {

    @SerializedName("all_day")
    @Expose
    private boolean allDay;
    /**
     * A long here but a String in ReqCnt, so copying between the two needs an explicit conversion,
     * for example String.valueOf(getIdTz()) when filling a ReqCnt.
     */
    @SerializedName("id_tz")
    @Expose
    private long idTz;
    /**
     * The field name differs from the key: getLocation and setLocation read and write the value
     * under loc.
     */
    @SerializedName("loc")
    @Expose
    private String location;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("rcal_id")
    @Expose
    private int rcalId;
    /**
     * Keeps -1 only when rmd_min is absent. A JSON rmd_min of 0 yields 0.
     */
    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = -1l;
    @SerializedName("sh_b")
    @Expose
    private String shB;
    /**
     * shBts and shEts default to 0, so an absent sh_bts cannot be told apart from an explicit 0.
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

    public long getIdTz() {
        return idTz;
    }

    public String getLocation() {
        return location;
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

    /**
     * Named isAllDay here, whereas ReqCnt uses getAllDay for the same key.
     */
    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setIdTz(long idTz) {
        this.idTz = idTz;
    }

    public void setLocation(String location) {
        this.location = location;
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

/*
 * Holds the content of one calendar event under short JSON keys: title, day, location, note, the
 * owner and sh_att flags, rmd_min, and two begin/end groups prefixed sh_ and rcr_. Each of those
 * groups has a String and a long under a _ts-suffixed key. Gson deserializes through the implicit
 * no-argument constructor, which runs the field initializers. So every initial value below
 * survives whenever its key is missing.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cnt {

    /**
     * day and loc start as empty strings rather than null, so string calls on them need no null
     * check when their keys are absent.
     */
    @SerializedName("day")
    @Expose
    private String day = "";
    /**
     * The explicit null matches the default. Unlike day and loc, this field can be null after
     * deserialization.
     */
    @SerializedName("device_id_tz")
    @Expose
    private String deviceIdTz = null;
    @SerializedName("loc")
    @Expose
    private String loc = "";
    /**
     * mon and num start at -1, so a missing key leaves -1 rather than 0. Code testing these values
     * must treat -1 and 0 as different cases.
     */
    @SerializedName("mon")
    @Expose
    private long mon = -1l;
    @SerializedName("note")
    @Expose
    private String note;
    @SerializedName("num")
    @Expose
    private long num = -1l;
    /**
     * owner and sh_att are primitive booleans, so a missing key reads as false.
     */
    @SerializedName("owner")
    @Expose
    private boolean owner;
    @SerializedName("rcr_b")
    @Expose
    private String rcrB;
    @SerializedName("rcr_bts")
    @Expose
    private long rcrBts = -1l;
    @SerializedName("rcr_e")
    @Expose
    private String rcrE;
    @SerializedName("rcr_ets")
    @Expose
    private long rcrEts = -1l;
    /**
     * Starts at 0 here, while ReqCnt and ResCnt start rmd_min at -1. The same absent key therefore
     * yields 0 in this class and -1 in those two.
     */
    @SerializedName("rmd_min")
    @Expose
    private long rmdMin = 0;
    @SerializedName("sh_att")
    @Expose
    private boolean shAtt;
    @SerializedName("sh_b")
    @Expose
    private String shB;
    /**
     * Each _ts long starts at -1 while its String partner starts at null. For example, JSON that
     * sets only sh_b leaves getShBts() at -1 and getShE() at null.
     */
    @SerializedName("sh_bts")
    @Expose
    private long shBts = -1l;
    @SerializedName("sh_e")
    @Expose
    private String shE;
    @SerializedName("sh_ets")
    @Expose
    private long shEts = -1l;
    /**
     * Defaults to the literal (No title), so a missing ttl key yields that text. Serializing a
     * fresh Cnt writes the placeholder out as the title.
     */
    @SerializedName("ttl")
    @Expose
    private String ttl = "(No title)";

    public String getDay() {
        return day;
    }

    public String getDeviceIdTz() {
        return deviceIdTz;
    }

    public String getLoc() {
        return loc;
    }

    public long getMon() {
        return mon;
    }

    public String getNote() {
        return note;
    }

    public long getNum() {
        return num;
    }

    public String getRcrB() {
        return rcrB;
    }

    public long getRcrBts() {
        return rcrBts;
    }

    public String getRcrE() {
        return rcrE;
    }

    public long getRcrEts() {
        return rcrEts;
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

    public boolean isOwner() {
        return owner;
    }

    public boolean isShAtt() {
        return shAtt;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDeviceIdTz(String deviceIdTz) {
        this.deviceIdTz = deviceIdTz;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setMon(long mon) {
        this.mon = mon;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setRcrB(String rcrB) {
        this.rcrB = rcrB;
    }

    public void setRcrBts(long rcrBts) {
        this.rcrBts = rcrBts;
    }

    public void setRcrE(String rcrE) {
        this.rcrE = rcrE;
    }

    public void setRcrEts(long rcrEts) {
        this.rcrEts = rcrEts;
    }

    public void setRmdMin(long rmdMin) {
        this.rmdMin = rmdMin;
    }

    public void setShAtt(boolean shAtt) {
        this.shAtt = shAtt;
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

}

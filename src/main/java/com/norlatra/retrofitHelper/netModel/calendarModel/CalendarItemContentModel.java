/*
 * Carries the content object of a calendar item: title, colour, timezone id, owner flag, several
 * integer mode and permission codes, and a nested perms object. Gson binds JSON keys to the fields
 * through their serialized names. The accessor names (isIsOwner, getAMode) therefore have no
 * effect on the JSON keys.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarItemContentModel {

    /**
     * The a_mode key binds to the field aMode. Renaming the field leaves the key unchanged,
     * because the key comes from the annotation.
     */
    @SerializedName("a_mode")
    @Expose
    private int aMode;
    @SerializedName("cal_type")
    @Expose
    private int calType;
    @SerializedName("color")
    @Expose
    private int color;
    @SerializedName("fperms")
    @Expose
    private int fperms;
    /**
     * This field and the int fields are primitives, so a missing key reads as false or 0. An
     * absent key cannot be told apart from an explicit false or 0.
     */
    @SerializedName("is_owner")
    @Expose
    private boolean isOwner;
    @SerializedName("mode")
    @Expose
    private int mode;
    /**
     * The only nested object in this class. It stays null when the perms key is absent, so check
     * it before calling its getters.
     */
    @SerializedName("perms")
    @Expose
    private CalendarItemContentPermsModel perms;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("tz_id")
    @Expose
    private int tzId;

    public int getAMode() {
        return aMode;
    }

    public int getCalType() {
        return calType;
    }

    public int getColor() {
        return color;
    }

    public int getFperms() {
        return fperms;
    }

    public int getMode() {
        return mode;
    }

    public CalendarItemContentPermsModel getPerms() {
        return perms;
    }

    public String getTitle() {
        return title;
    }

    public int getTzId() {
        return tzId;
    }

    public boolean isIsOwner() {
        return isOwner;
    }

    public void setAMode(int aMode) {
        this.aMode = aMode;
    }

    public void setCalType(int calType) {
        this.calType = calType;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFperms(int fperms) {
        this.fperms = fperms;
    }

    public void setIsOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPerms(CalendarItemContentPermsModel perms) {
        this.perms = perms;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTzId(int tzId) {
        this.tzId = tzId;
    }

}

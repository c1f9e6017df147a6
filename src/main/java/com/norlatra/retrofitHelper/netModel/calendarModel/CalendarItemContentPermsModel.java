package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Permissions of a calendar ("perms"). A calendar whose events may be edited is kept with owner
 * access on the device; a missing key reads false, so read-only.
 */
public class CalendarItemContentPermsModel {
    @SerializedName("event_edit")
    @Expose
    private boolean eventEdit;

    public boolean isEventEdit() {
        return eventEdit;
    }

    public void setEventEdit(boolean eventEdit) {
        this.eventEdit = eventEdit;
    }
}

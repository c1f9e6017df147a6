// Local stand-in for SublimePicker (com.appeaser:sublimepickerlibrary), not the library: what the picker shows: date and/or time, a single date or a range,
// and the initial values. Parcelable, as callers pass it in fragment arguments.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class SublimeOptions implements Parcelable {

    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;
    public static final int ACTIVATE_RECURRENCE_PICKER = 0x04;

    private int displayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private boolean canPickDateRange;
    private long startDateMillis = -1L;
    private long endDateMillis = -1L;
    private int hourOfDay = -1;
    private int minute = -1;
    private boolean is24HourView = true;

    public SublimeOptions() {
    }

    /** A mix of the ACTIVATE_* flags. */
    public SublimeOptions setDisplayOptions(int displayOptions) {
        this.displayOptions = displayOptions;
        return this;
    }

    public int getDisplayOptions() {
        return displayOptions;
    }

    public boolean isDatePickerActive() {
        return (displayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (displayOptions & ACTIVATE_TIME_PICKER) != 0;
    }

    public SublimeOptions setCanPickDateRange(boolean canPickDateRange) {
        this.canPickDateRange = canPickDateRange;
        return this;
    }

    public boolean canPickDateRange() {
        return canPickDateRange;
    }

    public SublimeOptions setDateParams(Calendar date) {
        return setDateParams(date, date);
    }

    public SublimeOptions setDateParams(Calendar startDate, Calendar endDate) {
        this.startDateMillis = startDate == null ? -1L : startDate.getTimeInMillis();
        this.endDateMillis = endDate == null ? startDateMillis : endDate.getTimeInMillis();
        return this;
    }

    /** The initial start date; today when none was set. */
    public Calendar getStartDate() {
        Calendar calendar = Calendar.getInstance();
        if (startDateMillis >= 0) {
            calendar.setTimeInMillis(startDateMillis);
        }
        return calendar;
    }

    /** The initial end date; the start date when none was set. */
    public Calendar getEndDate() {
        if (endDateMillis < 0) {
            return getStartDate();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endDateMillis);
        return calendar;
    }

    public SublimeOptions setTimeParams(int hourOfDay, int minute, boolean is24HourView) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.is24HourView = is24HourView;
        return this;
    }

    /** The initial hour; the current one when none was set. */
    public int getHourOfDay() {
        return hourOfDay >= 0 ? hourOfDay : Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return minute >= 0 ? minute : Calendar.getInstance().get(Calendar.MINUTE);
    }

    public boolean is24HourView() {
        return is24HourView;
    }

    protected SublimeOptions(Parcel in) {
        displayOptions = in.readInt();
        canPickDateRange = in.readByte() != 0;
        startDateMillis = in.readLong();
        endDateMillis = in.readLong();
        hourOfDay = in.readInt();
        minute = in.readInt();
        is24HourView = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayOptions);
        dest.writeByte((byte) (canPickDateRange ? 1 : 0));
        dest.writeLong(startDateMillis);
        dest.writeLong(endDateMillis);
        dest.writeInt(hourOfDay);
        dest.writeInt(minute);
        dest.writeByte((byte) (is24HourView ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}

// Local stand-in for SublimePicker (com.appeaser:sublimepickerlibrary), not the library: one picked date, or a range of two.
package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

public class SelectedDate {

    public enum Type {
        SINGLE, RANGE
    }

    private Calendar firstDate;
    private Calendar secondDate;

    public SelectedDate(Calendar date) {
        this(date, date);
    }

    public SelectedDate(Calendar startDate, Calendar endDate) {
        this.firstDate = copy(startDate);
        this.secondDate = copy(endDate);
    }

    private static Calendar copy(Calendar calendar) {
        return calendar == null ? null : (Calendar) calendar.clone();
    }

    public Calendar getFirstDate() {
        return firstDate;
    }

    public Calendar getSecondDate() {
        return secondDate;
    }

    /** The earlier of the two dates. */
    public Calendar getStartDate() {
        return compareDates(firstDate, secondDate) <= 0 ? firstDate : secondDate;
    }

    /** The later of the two dates. */
    public Calendar getEndDate() {
        return compareDates(firstDate, secondDate) <= 0 ? secondDate : firstDate;
    }

    public void setFirstDate(Calendar firstDate) {
        this.firstDate = copy(firstDate);
    }

    public void setSecondDate(Calendar secondDate) {
        this.secondDate = copy(secondDate);
    }

    public Type getType() {
        return compareDates(firstDate, secondDate) == 0 ? Type.SINGLE : Type.RANGE;
    }

    /** Compares by calendar day only. */
    public static int compareDates(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return 0;
        }
        int byYear = Integer.compare(first.get(Calendar.YEAR), second.get(Calendar.YEAR));
        if (byYear != 0) {
            return byYear;
        }
        return Integer.compare(first.get(Calendar.DAY_OF_YEAR), second.get(Calendar.DAY_OF_YEAR));
    }

    @Override
    public String toString() {
        return "SelectedDate{" + describe(firstDate) + " - " + describe(secondDate) + "}";
    }

    private static String describe(Calendar c) {
        return c == null ? "null" : c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }
}

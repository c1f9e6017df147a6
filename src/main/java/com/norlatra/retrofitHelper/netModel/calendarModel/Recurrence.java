/*
 * Holds a recurrence rule that Gson fills from JSON keys, and builds an iCalendar-style RRULE
 * string from it. getRRule picks a layout by type and joins pieces from getFreqValue,
 * getCountValue, getIntervalValue and the two private day-name builders. Each of these reads the
 * fields directly and returns an empty string when its part does not apply. The setters therefore
 * change the next getRRule result.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Recurrence {

    /**
     * Selects the rule layout: 1 daily, 2 weekly, 3 monthly by date, 4 monthly by weekday, 5
     * yearly. Any other value gives no FREQ part.
     */
    @SerializedName("rcr_type")
    @Expose
    private int type = 0;
    @SerializedName("rcr_bts")
    @Expose
    private long startTime = 0;
    @SerializedName("rcr_ets")
    @Expose
    private long endTime = 0;
    @SerializedName("rcr_count")
    @Expose
    private long count = 0;

    @SerializedName("rcr_num")
    @Expose
    private int interval = 0;
    @SerializedName("rcr_mon")
    @Expose
    private int month = 0;
    /**
     * Semicolon-separated weekday numbers, where 1 is SU and 7 is SA.
     */
    @SerializedName("rcr_day")
    @Expose
    private String day;
    @SerializedName("rcr_shds")
    @Expose
    private List<RecurrenceException> exceptions = new ArrayList<>();

    /**
     * Only the first token of day is used, and a positive interval is written as the ordinal in
     * front of the day code. Day "3;5" with interval 2 gives "WKST=SU;BYDAY=2TU", and with
     * interval 0 it gives "WKST=SU;BYDAY=TU". A null or empty day, or a first token of zero or
     * less, yields "".
     */
    private String getDayNameByMonth() {
        String[] dayName = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

        if (day != null && !day.isEmpty()) {
            String[] tokens = this.day.split(";");
            if (tokens.length > 0 && Integer.parseInt(tokens[0]) > 0) {
                if (interval > 0)
                    return "WKST=SU;BYDAY=" + interval + dayName[Integer.parseInt(tokens[0]) - 1];
                else
                    return "WKST=SU;BYDAY=" + dayName[Integer.parseInt(tokens[0]) - 1];
            }
        }
        return "";
    }

    /**
     * Every token must be from 1 to 7, or the array lookup throws. The codes are joined with
     * commas, so day "2;4" gives "WKST=SU;BYDAY=MO,WE".
     */
    private String getDayNameByWeek() {
        String[] dayName = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

        if (day != null && !day.isEmpty()) {
            StringBuilder b = new StringBuilder();
            b.append("WKST=SU;BYDAY=");
            String[] tokens = this.day.split(";");
            for (String token : tokens) {
                // The builder ends with '=' only before the first code, so a comma is added before
                // each later code.
                if (b.charAt(b.length() - 1) != '=')
                    b.append(",");
                b.append(dayName[Integer.parseInt(token) - 1]);
            }
            return b.toString();
        }

        return "";
    }

    public Recurrence(int type, long startTime, long endTime, long count, int interval, int month, String day, List<RecurrenceException> exceptions) {
        super();
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
        this.interval = interval;
        this.month = month;
        this.day = day;
        this.exceptions = exceptions;
    }

    public Recurrence() {
        super();
    }

    public long getCount() {
        return count;
    }

    /**
     * COUNT takes precedence over UNTIL. endTime is in epoch seconds and is multiplied by 1000 for
     * Date, so count 0 with endTime 86400 gives "UNTIL=19700102T000000Z;". When neither value is
     * positive the rule gets no end part.
     */
    public String getCountValue() {
        if (count > 0)
            return "COUNT=" + count + ";";
        else {
            if (endTime > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
                // The pattern prints a literal Z, so the time must be formatted in UTC; the
                // default zone would shift it.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = new Date(endTime * 1000);
                return "UNTIL=" + simpleDateFormat.format(date) + ";";

            }
        }
        return "";
    }

    public String getDay() {
        return day;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<RecurrenceException> getExceptions() {
        return exceptions;
    }

    /**
     * Types 3 and 4 both map to MONTHLY and differ only in getRRule. Unknown types return null,
     * which concatenation in getRRule prints as "null".
     */
    public String getFreqValue() {
        switch (type) {
            case 1:
                return "FREQ=DAILY;";
            case 2:
                return "FREQ=WEEKLY;";
            case 3:
                return "FREQ=MONTHLY;";
            case 4:
                return "FREQ=MONTHLY;";
            case 5:
                return "FREQ=YEARLY;";
            default:
                return null;
        }
    }

    public int getInterval() {
        return interval;
    }

    public String getIntervalValue() {
        if (interval > 0)
            return "INTERVAL=" + interval + ";";
        return "";
    }

    public int getMonth() {
        return month;
    }

    /**
     * The monthly layouts write month as INTERVAL and reuse interval: type 3 uses it as
     * BYMONTHDAY, or -1 when it is not positive, and type 4 uses it as the weekday ordinal. Type 3
     * with month 1, interval 15 and no count or end gives
     * "FREQ=MONTHLY;INTERVAL=1;BYMONTHDAY=15;".
     */
    public String getRRule() {
        switch (type) {
            case 2:
                return this.getFreqValue() + getCountValue() + getIntervalValue() + getDayNameByWeek();
            case 3:
                return this.getFreqValue() + getCountValue() + "INTERVAL=" + month + ";BYMONTHDAY=" + (interval > 0 ? interval : -1) + ";";
            case 4:
                return this.getFreqValue() + getCountValue() + "INTERVAL=" + month + ";" + getDayNameByMonth();
            default:
                return this.getFreqValue() + getCountValue() + getIntervalValue();
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExceptions(List<RecurrenceException> exceptions) {
        this.exceptions = exceptions;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

}

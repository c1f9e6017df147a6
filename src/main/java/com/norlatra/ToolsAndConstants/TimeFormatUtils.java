/*
 * Turns epoch timestamps into display strings and computes day, week and month boundaries, using
 * the locale from LocaleUtils and the default time zone. Several formatters accept seconds or
 * milliseconds alike, treating any value below 100,000,000,000 as seconds and multiplying it by
 * 1000. The boundary getters take the current moment, shift it by days or months and then pin the
 * clock with clearTimeOfDay or setEndOfDay; getStartOfLastSevenDays and formatStartOfWeek build on
 * getStartOfWeek. getSnoozeText reads the application context from Mail2WorldApplication, and it,
 * like the boundary methods, depends on the moment of the call.
 */
package com.norlatra.ToolsAndConstants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.LocaleUtils;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtils {

    /**
     * The leading 1000L keeps each product in long arithmetic. DAY_MILLIS and ONE_DAY_MILLIS both
     * equal 86,400,000, and HOUR_MILLIS is 3,600,000.
     */
    private static long DAY_MILLIS = 1000L * 60 * 60 * 24;
    private static long HOUR_MILLIS = 1000L * 60 * 60;
    private static long ONE_DAY_MILLIS = 1000L * 60 * 60 * 24;
    /**
     * 604,800,000 ms; getSnoozeText reports a past snooze as days ago only up to this span.
     */
    public static long WEEK_MILLIS = 1000L * 60 * 60 * 24 * 7;

    /**
     * Writes the full weekday, day, month, year and a 24-hour H:mm time; minutes pad to two digits
     * and hours do not, so 9:05 stays 9:05. Any app language other than ENGLISH puts the day
     * number before the month, while English puts the month first.
     */
    @SuppressLint("DefaultLocale")
    private static String formatWeekdayDateTime(Context context, Calendar calendar, Locale locale) {
        AppPreferences2.Language appLanguage = M2WUserSettingsWrapper.getAppLanguage(context);
        if (appLanguage != AppPreferences2.Language.ENGLISH ) {
            // If the locale's country equals BuildConstants.COUNTRY, the month name comes from
            // Locale.ENGLISH while the weekday stays in the locale's language.
            Locale monthLocaleFinal = (locale.getCountry().equals(BuildConstants.COUNTRY)
                    ? Locale.ENGLISH
                    : locale);
            return String.format("%s, %d %s, %d, %d:%02d",
                    calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, monthLocaleFinal),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        } else {
            return String.format("%s, %s %d, %d, %d:%02d",
                    calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale),
                    calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Input must be seconds: it is always multiplied by 1000, with no check for a millisecond
     * value. The result shows the numeric date and the time, ordered by system settings.
     */
    public static String formatShortDateTime(Context ctx, long secondsSinceEpoch) {
        Calendar messageDate = Calendar.getInstance(LocaleUtils.getLocale());
        messageDate.setTimeInMillis(secondsSinceEpoch * 1000);
        return DateUtils.formatDateTime(ctx, messageDate.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Same seconds-only input; shows the numeric date with the year and no time.
     */
    public static String formatAbbrevDateTime(Context ctx, long secondsSinceEpoch) {
        Calendar messageDate = Calendar.getInstance(LocaleUtils.getLocale());
        messageDate.setTimeInMillis(secondsSinceEpoch * 1000);
        return DateUtils.formatDateTime(ctx, messageDate.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * @return The ms of the last second of the last day of the last month.
     */
    public static long getEndOfLastMonth() {
        // Moving back a month comes first, then the day is set to that month's own length, e.g. 28
        // or 29 for February and 31 for January. The time becomes 23:59:59, with the current
        // millisecond kept.
        Calendar calendar = Calendar.getInstance(LocaleUtils.getLocale());
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * @return The start of the week, according to local preferences.
     */
    public static long getStartOfWeek() {
        // Returns the last second of the day before the week's first day, as given by the locale's
        // first-day setting.
        Calendar calendar = Calendar.getInstance(LocaleUtils.getLocale());
        setEndOfDay(calendar);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        // Days back from the end of today to the end of the day before the first day of the week
        int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfWeekOffset = 0;
        // Calendar numbers Sunday 1 to Saturday 7. With weeks starting Monday (2): on Wednesday
        // (4) the offset is 2 and 3 days are taken off, reaching the end of Sunday; on Sunday (1)
        // this branch gives 7 - 2 + 1 = 6 and 7 days are taken off, reaching the previous Sunday;
        // on Monday the offset stays 0 and one day is taken off.
        if (currentDayOfWeek < firstDayOfWeek) {
            dayOfWeekOffset = 7 - firstDayOfWeek + currentDayOfWeek;
        } else if (currentDayOfWeek > firstDayOfWeek) {
            dayOfWeekOffset = currentDayOfWeek - firstDayOfWeek;
        }

        return calendar.getTimeInMillis()
                - TimeUnit.DAYS.toMillis(dayOfWeekOffset + 1);
    }

    /**
     * @return The ms of the last second of today.
     */
    public static long getEndOfToday() {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getLocale());
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * @return The ms of the last second of yesterday
     */
    public static long getEndOfYesterday() {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getLocale());
        // add rolls back over month and year boundaries, so on the first day of a year this lands
        // on the last day of the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        setEndOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    public static String formatDateTimeLong(Context ctx, long secondsSinceEpoch) {
        // A seconds value for any present-day time is far below this threshold and a milliseconds
        // value far above it, so smaller values are converted to milliseconds.
        if (secondsSinceEpoch < 100000000000L) {
            secondsSinceEpoch = secondsSinceEpoch * 1000;
        }
        Locale locale = LocaleUtils.getLocale();
        Calendar messageDate = Calendar.getInstance(locale);
        messageDate.setTimeInMillis(secondsSinceEpoch);

        // Both branches use short weekday and month names with the month before the day; the
        // 24-hour branch prints HOUR_OF_DAY without padding.
        if (DateFormat.is24HourFormat(ctx)) {
            Object[] args = {
                    messageDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale),
                    messageDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale),
                    messageDate.get(Calendar.DAY_OF_MONTH),
                    messageDate.get(Calendar.YEAR),
                    messageDate.get(Calendar.HOUR_OF_DAY),
                    messageDate.get(Calendar.MINUTE)
            };
            return String.format("%s, %s %d, %d, %d:%02d", args);
        } else {
            // Calendar.HOUR runs 0 to 11, so midnight and noon read 0 and are shown as 12; the
            // AM/PM marker tells them apart.
            int hour = messageDate.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }

            Object[] args = {
                    messageDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale),
                    messageDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale),
                    messageDate.get(Calendar.DAY_OF_MONTH),
                    messageDate.get(Calendar.YEAR),
                    hour,
                    messageDate.get(Calendar.MINUTE),
                    messageDate.getDisplayName(Calendar.AM_PM, Calendar.SHORT, locale)
            };
            return String.format("%s, %s %d, %d, %d:%02d %s", args);
        }
    }


    /**
     * Takes a unix timestamp in seconds or milliseconds and returns a formatted string.
     * If the timestamp is from today, show the time
     * If the timestamp is from yesterday, show "yesterday"
     * If the timestamp is from the current year, show month and day
     * otherwise show month, day, and year
     *
     * @param ctx The Android context.
     * @param secondsSinceEpoch The Unix timestamp whose format will be output to screen
     * @return The formatted string.
     */
    @SuppressLint("DefaultLocale")
    public static String formatSmartTimestamp(Context ctx, long secondsSinceEpoch) {
        if (secondsSinceEpoch < 100000000000L) {
            secondsSinceEpoch = secondsSinceEpoch * 1000;
        }
        Locale locale = LocaleUtils.getLocale();
        Calendar todaysDate = Calendar.getInstance(locale);
        // clearTimeOfDay leaves milliseconds alone, so they are zeroed here to get an exact
        // midnight.
        clearTimeOfDay(todaysDate);
        todaysDate.set(Calendar.MILLISECOND, 0);
        Long startOfToday = todaysDate.getTimeInMillis();

        todaysDate.add(Calendar.DAY_OF_YEAR, -1);
        Long startOfYesterday = todaysDate.getTimeInMillis();

        // Returning to today before setting DAY_OF_YEAR to 1 keeps the year right: on the first
        // day of a year, yesterday lies in the previous year, and setting day 1 there would give
        // that year's start instead.
        todaysDate.add(Calendar.DAY_OF_YEAR, 1);
        todaysDate.set(Calendar.DAY_OF_YEAR, 1);
        Long startOfYear = todaysDate.getTimeInMillis();

        Calendar messageDate = Calendar.getInstance(locale);
        Date date = new Date();
        date.setTime(secondsSinceEpoch);
        messageDate.setTime(date);
        Long timestamp = messageDate.getTimeInMillis();

        // Timestamps later than today also take this branch and show only the time.
        if (timestamp >= startOfToday) {
            if (DateFormat.is24HourFormat(ctx)) {
                // %2d pads a one-digit hour with a space, so 9:05 becomes " 9:05".
                return String.format("%2d:%02d",
                        messageDate.get(Calendar.HOUR_OF_DAY),
                        messageDate.get(Calendar.MINUTE));
            } else {
                int hour = messageDate.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }

                Object[] args = {
                        hour,
                        messageDate.get(Calendar.MINUTE),
                        messageDate.getDisplayName(Calendar.AM_PM, Calendar.LONG, locale)
                };
                return String.format("%2d:%02d %s", args);
            }
        } else if (timestamp >= startOfYesterday) {
            return ctx.getString(R.string.quickview_filter_yesterday);
        } else if (timestamp >= startOfYear) {
            // Within the current year the year is left out, giving the short month and the day;
            // older dates add a comma and the year.
            return String.format("%s %d",
                    messageDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale),
                    messageDate.get(Calendar.DAY_OF_MONTH));
        } else {
            return String.format("%s %d, %d",
                    messageDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale),
                    messageDate.get(Calendar.DAY_OF_MONTH),
                    messageDate.get(Calendar.YEAR));
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatDateWithTime(Context ctx, long secondsSinceEpoch) {
        // Same seconds-or-milliseconds test as formatDateTimeLong.
        if (secondsSinceEpoch < 100000000000L) {
            secondsSinceEpoch = secondsSinceEpoch * 1000;
        }
        Locale locale = LocaleUtils.getLocale();
        Calendar messageDate = Calendar.getInstance(locale);
        messageDate.setTimeInMillis(secondsSinceEpoch);

        // The 24-hour branch hands off to formatWeekdayDateTime, which checks the app language;
        // the 12-hour branch below does not, and always writes weekday, day, month, year, then
        // h:mm and the short AM/PM marker.
        if (DateFormat.is24HourFormat(ctx)) {
            return formatWeekdayDateTime(ctx, messageDate, locale);
        } else {
            int hour = messageDate.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            Locale monthLocaleFinal = (locale.getCountry().equals(BuildConstants.COUNTRY)
                    ? Locale.ENGLISH
                    : locale);
            Object[] args = {
                    messageDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale),
                    messageDate.get(Calendar.DAY_OF_MONTH),
                    messageDate.getDisplayName(Calendar.MONTH, Calendar.LONG, monthLocaleFinal),
                    messageDate.get(Calendar.YEAR),
                    hour,
                    messageDate.get(Calendar.MINUTE),
                    messageDate.getDisplayName(Calendar.AM_PM, Calendar.SHORT, locale)
            };
            return String.format("%s, %d %s, %d, %d:%02d %s", args);
        }
    }

    /**
     * Needs no Context: short weekday and month names, day and year, with no time.
     */
    public static String formatDate(long secondsSinceEpoch) {
        if (secondsSinceEpoch < 100000000000L) {
            secondsSinceEpoch = secondsSinceEpoch * 1000;
        }
        Locale locale = LocaleUtils.getLocale();
        Calendar messageDate = Calendar.getInstance(locale);
        messageDate.setTimeInMillis(secondsSinceEpoch);

        Object[] args = {
                messageDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale),
                messageDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale),
                messageDate.get(Calendar.DAY_OF_MONTH),
                messageDate.get(Calendar.YEAR),
        };
        return String.format("%s, %s %d, %d", args);
    }

    /**
     * @param ctx The Android context.
     * @return A formatted string describing the start of the week, according to the
     * user's preference.
     */
    public static String formatStartOfWeek(Context ctx) {
        Long startOfWeek = getStartOfWeek();
        return DateUtils.formatDateTime(ctx, startOfWeek,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * @param ctx The Android context.
     * @return The human readable month of one month ago.
     */
    public static String formatLastMonth(Context ctx) {
        Logger.logWarning("TIME", "getHumanReadableLastMonth()");
        // Only the month is moved back; the day and time stay those of now. FORMAT_NO_MONTH_DAY
        // drops the day number from the output.
        Calendar calendar = Calendar.getInstance(LocaleUtils.getLocale());
        calendar.add(Calendar.MONTH, -1);
        long timestamp = calendar.getTimeInMillis();
        return DateUtils.formatDateTime(ctx, timestamp,
                DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * @return The start of the last month.
     */
    public static long getStartOfLastMonth() {
        Logger.logWarning("TIME", "getStartOfLastMonthTime()");
        Calendar calendar = Calendar.getInstance(LocaleUtils.getLocale());
        // Moving back a month before setting day 1 means that clamping on long months, such as
        // from the 31st, cannot matter. Milliseconds are not cleared, so the result can sit up to
        // 999 ms after midnight.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        clearTimeOfDay(calendar);
        Logger.logWarning("TIME", calendar.get(Calendar.DAY_OF_MONTH)
                + " "
                + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, LocaleUtils.getLocale())
                + ", "
                + calendar.get(Calendar.YEAR));
        return calendar.getTimeInMillis();
    }

    /**
     * @param ctx           The Android context.
     * @param dateTimestamp The date to output.
     * @return The full date (day, month, year), according to system preferences.
     */
    public static String formatFullDate(Context ctx, long dateTimestamp) {
        Calendar calendar = Calendar.getInstance(LocaleUtils.getLocale());
        // The timestamp is used as milliseconds directly, without the seconds check that the
        // formatters above apply.
        calendar.setTimeInMillis(dateTimestamp);
        return DateUtils.formatDateTime(ctx, calendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * @param ctx The Android context.
     * @return The human readable date when it was seven days ago.
     */
    public static String formatLastSevenDays(Context ctx) {
        Long startOfDay = getStartOfLastSevenDays();
        return DateUtils.formatDateTime(ctx, startOfDay,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * @return The start of the last seven days.
     */
    public static long getStartOfLastSevenDays() {
        long startOfWeek = getStartOfWeek();
        // getStartOfWeek gives the end of the day before the week's first day; 6 days earlier,
        // cleared to midnight, is the first day of the previous week. E.g. with weeks starting
        // Monday, the end of Sunday minus 6 days is the previous Monday, taken to the start of
        // that day.
        long startOfLastSevenDays = startOfWeek - TimeUnit.DAYS.toMillis(6);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfLastSevenDays);
        clearTimeOfDay(calendar);
        return calendar.getTimeInMillis();
    }

    /**
     * @return The start of today.
     */
    public static long getStartOfToday() {
        Calendar todaysDate = Calendar.getInstance(LocaleUtils.getLocale());
        clearTimeOfDay(todaysDate);
        return todaysDate.getTimeInMillis();
    }

    /**
     * Start of yesterday.
     */
    public static long getStartOfYesterday() {
        Calendar yesterday = Calendar.getInstance(LocaleUtils.getLocale());
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        clearTimeOfDay(yesterday);
        return yesterday.getTimeInMillis();
    }

    public static long getThreeDaysAgoSeconds() {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(System.currentTimeMillis());
        // A fixed 72 hours (3 × 86,400,000 ms) before now, divided down to whole seconds; the
        // result is not aligned to midnight.
        return (cal.getTimeInMillis() - 3 * DAY_MILLIS) / 1000;
    }

    /**
     * Returns true if the given millis are at or after the start of today.
     */
    public static boolean isTodayOrLater(long millis) {
        Calendar todaysDate = Calendar.getInstance(LocaleUtils.getLocale());
        clearTimeOfDay(todaysDate);
        todaysDate.set(Calendar.MILLISECOND, 0);
        Long today_start_millis = todaysDate.getTimeInMillis();
        return today_start_millis <= millis;
    }

    /**
     * @param millis The millis since Epoch time.
     * @return true if the millis fall within the day before today.
     */
    public static boolean isYesterday(long millis) {
        Calendar todaysDate = Calendar.getInstance(LocaleUtils.getLocale());
        clearTimeOfDay(todaysDate);
        todaysDate.set(Calendar.MILLISECOND, 0);
        Long today_start_millis = todaysDate.getTimeInMillis();
        // The difference is measured from 24 hours before today's midnight: the result is true
        // only when millis is at or after that point and before today's midnight. E.g. one
        // millisecond before midnight gives a difference just under a day and returns true.
        Long time_diff_millis = millis - (today_start_millis - TimeUnit.DAYS.toMillis(1));
        return (time_diff_millis < 0 || millis >= today_start_millis)
                ? false
                : true;
    }

    public static boolean isSameDay(long dateInput) {
        // dateInput is milliseconds. Both sides use the default time zone and compare the year
        // and the day-of-year number.
        Calendar cal1 = new GregorianCalendar();
        cal1.setTimeInMillis(dateInput);
        Calendar cal2 = new GregorianCalendar();
        cal2.setTimeInMillis(System.currentTimeMillis());
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Resets hour, minute and second to zero.
     */
    private static void clearTimeOfDay(Calendar cal) {
        // Milliseconds are left as they were; callers that need an exact boundary set MILLISECOND
        // to 0 themselves.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    private static void setEndOfDay(Calendar calendar) {
        // Milliseconds are left as they were, so the result is 23:59:59 plus the current
        // millisecond.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
    }

    /**
     * A past timestamp becomes an age: under an hour, whole hours under a day, or whole days up to
     * a week. A timestamp equal to now or later becomes the until text plus the time, with the
     * today label in front when it falls on the current calendar day.
     */
    public static String getSnoozeText(long dateTimeStamp) {
        long now = System.currentTimeMillis();
        boolean hasSameDate = isSameDay(dateTimeStamp);

        StringBuilder tmpStringBuilder = new StringBuilder();

        if (now > dateTimeStamp) {
            long diffMillis = now - dateTimeStamp;
            if (diffMillis < HOUR_MILLIS) {
                tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                tmpStringBuilder.append(" ");
                tmpStringBuilder.append("< ");
                tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_hour_ago));
                return tmpStringBuilder.toString();
            } else if (diffMillis >= HOUR_MILLIS && diffMillis < ONE_DAY_MILLIS) {
                tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                tmpStringBuilder.append(" ");
                // Integer division truncates, e.g. 5 h 59 min gives 5; the value is compared as
                // the string "1" to pick the singular text.
                final String hourAgo = String.valueOf(diffMillis / HOUR_MILLIS);
                if ("1".equals(hourAgo)) {
                    tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_hour_ago));
                } else {
                    tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_n_hour_ago, hourAgo));
                }
                return tmpStringBuilder.toString();
            } else if (diffMillis <= WEEK_MILLIS) {
                tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_txt));
                tmpStringBuilder.append(" ");
                // Also truncated: 36 hours gives 1 and so the singular text. This range starts at
                // one day, so the count is at least 1.
                final String dayAgo = String.valueOf(diffMillis / (HOUR_MILLIS * 24));
                if ("1".equals(dayAgo)) {
                    tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_one_day_ago));
                } else {
                    tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snooze_n_days_ago,dayAgo));
                }
                return tmpStringBuilder.toString();
            } else {
                // Older than a week: nothing was appended, so the result is an empty string.
                return tmpStringBuilder.toString();
            }
        } else {
            tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.snoozed_until_txt));
            tmpStringBuilder.append(" ");
            Date date = new Date(dateTimeStamp);
            SimpleDateFormat sdfCurr;
            // SimpleDateFormat here uses the default locale, not LocaleUtils; the 24-hour patterns
            // end with a space.
            if (DateFormat.is24HourFormat(Mail2WorldApplication.getAppContext()))
                sdfCurr = new SimpleDateFormat(hasSameDate ? "HH:mm " : "EEE, MMM d, HH:mm ");
            else
                sdfCurr = new SimpleDateFormat(hasSameDate ? "h:mm aaa" : "EEE, MMM d, hh:mm aaa");
            // A same-day time gets the today label and a comma in front of it, followed by just
            // the formatted time.
            if (hasSameDate) {
                tmpStringBuilder.append(Mail2WorldApplication.getAppContext().getString(R.string.quickview_filter_today));
                tmpStringBuilder.append(", ");
            }
            tmpStringBuilder.append(sdfCurr.format(date));
            return tmpStringBuilder.toString();
        }
    }
}

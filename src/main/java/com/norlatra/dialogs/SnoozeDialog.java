/*
 * Shows a bottom sheet of snooze choices laid out as a grid, and passes the list and the
 * SnoozeListener to DialogButtonsAdapter. setupViews snapshots the current time in today and sets
 * up formatter. buildOptions then walks SnoozeOption in declaration order, keeps the options that
 * isAvailable allows for today's hour and weekday, and turns each into a FileMetadata whose label
 * and time come from getSnoozeTime. The fields today, formatter and targetCalendar are shared:
 * today must be set before buildOptions runs. Every isAvailable and getSnoozeTime call replaces
 * targetCalendar, and getSnoozeTime also points formatter at it.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norlatra.Adapters.DialogButtonsAdapter;
import com.norlatra.CustomViews.AutofitRecyclerView;
import com.norlatra.CustomViews.SpanCountCalculator;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.state.FileMetadata;
import com.telmex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class SnoozeDialog extends Dialog {

    private SnoozeListener listener;
    private SimpleDateFormat formatter;
    private Calendar today;
    private Calendar targetCalendar;

    /**
     * Decides whether UNSNOOZE appears at all; it is set once from the factory argument.
     */
    private boolean showUnsnooze = false;

    public enum SnoozeOption {
        UNSNOOZE, THIS_EVENING, NEXT_MORNING, LATER_THIS_WEEK, THIS_WEEKEND, NEXT_WEEK, CUSTOM
    }

    /**
     * The constructor is private, so code outside SnoozeDialog creates instances through this
     * factory's create, which only forwards its arguments.
     */
    public static class SnoozeDialogFactory {
        public SnoozeDialog create(Context context, SnoozeListener snoozeListener, boolean unsnoozeVisible) {
            return new SnoozeDialog(context, snoozeListener, unsnoozeVisible);
        }
    }

    public interface SnoozeListener {
        void onUnsnooze();

        void onSnoozeUntil(final long dateTime);

        void onSnoozeCustom();
    }

    private SnoozeDialog(Context context, SnoozeListener thelistener, boolean unsnoozeVisible) {
        super(context, R.style.AppTheme_SnoozeSheetDialogTheme);
        listener = thelistener;
        showUnsnooze = unsnoozeVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom-title feature has to be requested before setContentView; the title layout
        // itself is installed with setFeatureInt only after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.hint_color)));

        // Full width, wrap-content height and bottom gravity make the dialog sit as a sheet along
        // the bottom edge of the screen.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        setCancelable(true);
        setContentView(R.layout.dialog_bottom_snooze);
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.snooze_title);
        setupViews();
    }

    private void setupViews() {
        // Snapshot of the moment the dialog opens; isAvailable and the weekday rules read it, so
        // it must be set before buildOptions runs.
        today = new GregorianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());
        // K is the 0-11 hour, so 18:00 formats as, for example, "Thu 6:00 PM" in an English
        // locale, and noon as "0:00 PM"; the day and am/pm text follow the default locale.
        formatter = new SimpleDateFormat("EEE K:mm aaa", Locale.getDefault());
        formatter.setCalendar(today);
        DialogButtonsAdapter adapter = new DialogButtonsAdapter(buildOptions(), listener);
        AutofitRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        SpanCountCalculator spanCount = new SpanCountCalculator(Mail2WorldApplication.getAppContext(), R.layout.item_dialog_buttom);
        spanCount.calculateSpanCount();
        GridLayoutManager mLayoutManager = new GridLayoutManager(Mail2WorldApplication.getAppContext(), spanCount.calculateSpanCount());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private List<FileMetadata> buildOptions() {

        // Options keep the enum's declaration order; an option that isAvailable rejects is left
        // out entirely rather than shown as disabled.
        List<FileMetadata> allowedOptions = new ArrayList<>();

        SnoozeOption[] values = SnoozeOption.values();
        for (SnoozeOption value : values) {
            if (isAvailable(value)) {
                allowedOptions.add(buildOption(value));
            }
        }
        return allowedOptions;
    }

    private Calendar getSnoozeTime(SnoozeOption snoozeOption) {
        // Each call rebuilds targetCalendar from the clock at the top of the current hour (minute
        // 0); UNSNOOZE and CUSTOM match no case below and get that value back unchanged.
        long now = System.currentTimeMillis();
        targetCalendar = new GregorianCalendar();
        targetCalendar.setTimeInMillis(now);
        targetCalendar.set(Calendar.MINUTE, 0);

        switch (snoozeOption) {
            case THIS_EVENING:
                // Today at 18:00; isAvailable offers this only from 8:00 until before 17:00, so
                // the time is still ahead.
                targetCalendar.set(Calendar.HOUR_OF_DAY, 18);
                formatter.setCalendar(targetCalendar);
                break;
            case NEXT_MORNING:
                targetCalendar.set(Calendar.HOUR_OF_DAY, 8);
                // A lenient GregorianCalendar rolls an out-of-range day into the next year, so on
                // the last day of the year this gives 8:00 on 1 January.
                targetCalendar.set(Calendar.DAY_OF_YEAR, today.get(Calendar.DAY_OF_YEAR) + 1);
                formatter.setCalendar(targetCalendar);
                break;
            case LATER_THIS_WEEK:
                targetCalendar.set(Calendar.HOUR_OF_DAY, 8);
                today.getTime();
                // Setting only DAY_OF_WEEK moves within the current week, as bounded by the first
                // day of the week: to Thursday for Sunday-first weeks and to Wednesday otherwise.
                int targetWeekday = today.getFirstDayOfWeek() == Calendar.SUNDAY ? Calendar.THURSDAY : Calendar.WEDNESDAY;
                targetCalendar.set(Calendar.DAY_OF_WEEK, targetWeekday);
                // In weeks that start on Monday, Sunday is the last day, so that week's Wednesday
                // has already passed. For example, on a Sunday it lies four days back, and the
                // extra week puts it three days ahead.
                if (today.getFirstDayOfWeek() != Calendar.SUNDAY && today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    targetCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                formatter.setCalendar(targetCalendar);
                break;
            case THIS_WEEKEND:
                today.getTime();
                final int firstDayOfWeek = today.getFirstDayOfWeek();
                // Example for a Monday-first week on a Friday: that week's Saturday is tomorrow,
                // but Friday meets maxWeekendDay, so the result is the Saturday eight days ahead.
                int maxWeekendDay = Calendar.FRIDAY;
                if (firstDayOfWeek == Calendar.SUNDAY) {
                    maxWeekendDay = Calendar.SATURDAY;
                }
                targetCalendar.set(Calendar.HOUR_OF_DAY, 8);
                targetCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                // From maxWeekendDay on (Saturday for Sunday-first weeks, Friday otherwise), and on
                // Sunday in other weeks, the following week's Saturday is used.
                if (today.get(Calendar.DAY_OF_WEEK) >= maxWeekendDay
                        || (firstDayOfWeek != Calendar.SUNDAY && today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                    targetCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }

                formatter.setCalendar(targetCalendar);
                break;
            case NEXT_WEEK:
                int minDay = Calendar.MONDAY;
                int maxDay = Calendar.FRIDAY;
                Calendar nowCalendar = new GregorianCalendar();
                nowCalendar.setTimeInMillis(System.currentTimeMillis());
                nowCalendar.set(Calendar.MINUTE, 0);
                // Replaces the calendar built at the top with one dated today at 8:00; the next
                // line moves it to Monday of the current week.
                targetCalendar = Calendar.getInstance();
                targetCalendar.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH), 8, 0);
                targetCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                today.getTime();
                // Example for a Sunday-first week on a Sunday: this week's Monday is tomorrow and
                // Sunday is below minDay, so no week is added and the result is the next day at
                // 8:00.
                if (today.getFirstDayOfWeek() == Calendar.SUNDAY) {
                    maxDay = Calendar.SATURDAY;
                } else {
                    minDay = Calendar.SUNDAY;
                    maxDay = Calendar.SATURDAY;
                }
                // Sunday-first weeks advance a week Monday through Saturday. Other weeks advance
                // every day, Sunday through Saturday.
                if (today.get(Calendar.DAY_OF_WEEK) <= maxDay && today.get(Calendar.DAY_OF_WEEK) >= minDay) {
                    targetCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                }
                formatter.setCalendar(targetCalendar);
                break;
        }
        // The same object also stays in the targetCalendar field until the next call replaces it.
        return targetCalendar;
    }

    private FileMetadata buildOption(SnoozeOption snoozeOption) {
        // FileMetadata fields are reused: iconRes is the icon, name the label, timeText the time
        // text, and snoozeAt the snooze instant in millis.
        FileMetadata option = new FileMetadata();
        switch (snoozeOption) {
            // UNSNOOZE is given no time text and no snoozeAt value.
            case UNSNOOZE:
                option.setIconRes(R.drawable.unsnooze);
                option.setName(this.getContext().getString(R.string.unsnooze));
                break;
            case THIS_EVENING:
                // Each timed option calls getSnoozeTime twice, once for the text and once for
                // snoozeAt, and each call reads the clock afresh.
                option.setTimeText(formatter.format(getSnoozeTime(SnoozeOption.THIS_EVENING).getTime()));
                option.setIconRes(R.drawable.ic_this_evening_snooze);
                option.setName(this.getContext().getString(R.string.snooze_this_evening_txt));
                option.setSnoozeAt(getSnoozeTime(SnoozeOption.THIS_EVENING).getTimeInMillis());
                break;
            case NEXT_MORNING:
                option.setTimeText(formatter.format(getSnoozeTime(SnoozeOption.NEXT_MORNING).getTime()));
                option.setIconRes(R.drawable.ic_next_morning_snooze);
                option.setName(this.getContext().getString(R.string.snooze_tomorrow_morning_txt));
                option.setSnoozeAt(getSnoozeTime(SnoozeOption.NEXT_MORNING).getTimeInMillis());
                break;
            case LATER_THIS_WEEK:
                option.setIconRes(R.drawable.ic_later_this_week_snooze);
                option.setName(this.getContext().getString(R.string.snooze_later_this_week_txt));
                option.setTimeText(formatter.format(getSnoozeTime(SnoozeOption.LATER_THIS_WEEK).getTime()));
                option.setSnoozeAt(getSnoozeTime(SnoozeOption.LATER_THIS_WEEK).getTimeInMillis());
                break;
            case THIS_WEEKEND:
                option.setIconRes(R.drawable.ic_weekend_snooze);
                today.getTime();
                int minDay = Calendar.MONDAY;
                int maxDay = Calendar.FRIDAY;
                if (today.getFirstDayOfWeek() == Calendar.SUNDAY) {
                    minDay = Calendar.MONDAY;
                    maxDay = Calendar.SATURDAY;
                }
                // Sunday-first weeks say "next weekend" on Saturday and Sunday. Other weeks say it
                // on Friday, Saturday and Sunday.
                if (today.get(Calendar.DAY_OF_WEEK) >= maxDay || today.get(Calendar.DAY_OF_WEEK) < minDay) {
                    option.setName(this.getContext().getString(R.string.snooze_next_weekend_txt));

                } else {
                    option.setName(this.getContext().getString(R.string.snooze_this_weekend_txt));
                }
                option.setTimeText(formatter.format(getSnoozeTime(SnoozeOption.THIS_WEEKEND).getTime()));
                option.setSnoozeAt(getSnoozeTime(SnoozeOption.THIS_WEEKEND).getTimeInMillis());
                break;
            case NEXT_WEEK:
                option.setIconRes(R.drawable.ic_next_week_snooze);
                option.setName(this.getContext().getString(R.string.snooze_next_week_txt));
                option.setTimeText(formatter.format(getSnoozeTime(SnoozeOption.NEXT_WEEK).getTime()));
                option.setSnoozeAt(getSnoozeTime(SnoozeOption.NEXT_WEEK).getTimeInMillis());
                break;
            // CUSTOM gets only fixed strings and no snoozeAt value.
            case CUSTOM:
                option.setIconRes(R.drawable.ic_peek_date_snooze);
                option.setName(this.getContext().getString(R.string.snooze_peek_date_and_txt));
                option.setTimeText(this.getContext().getString(R.string.snooze_time_txt));
                break;
        }
        return option;
    }

    private boolean isAvailable(SnoozeOption snoozeOption) {
        // Resets targetCalendar as a side effect; the checks below read only today and
        // showUnsnooze.
        targetCalendar = new GregorianCalendar();
        targetCalendar.setTimeInMillis(System.currentTimeMillis());
        targetCalendar.set(Calendar.MINUTE, 0);
        switch (snoozeOption) {
            case UNSNOOZE:
                return showUnsnooze;
            case THIS_EVENING:
                today.getTime();
                final int firstDayOfWeek = today.getFirstDayOfWeek();

                // Offered from 8:00 up to 16:59, so the 18:00 target is at least an hour ahead.
                return today.get(Calendar.HOUR_OF_DAY) >= 8 && today.get(Calendar.HOUR_OF_DAY) < 17;
            case NEXT_MORNING:
                // The hour is never 24, so this covers every hour from 8:00 on; before 8:00 the
                // option is hidden.
                return today.get(Calendar.HOUR_OF_DAY) >= 8 && today.get(Calendar.HOUR_OF_DAY) < 24;
            case LATER_THIS_WEEK:
                today.getTime();
                int minDay = Calendar.SUNDAY;
                int maxDay = Calendar.TUESDAY;
                // Sunday-first weeks offer this on Monday and Tuesday (target Thursday); other
                // weeks offer it on Sunday and Monday (target Wednesday), which matches
                // getSnoozeTime.
                if (today.getFirstDayOfWeek() == Calendar.SUNDAY) {
                    minDay = Calendar.MONDAY;
                    maxDay = Calendar.WEDNESDAY;
                }
                return today.get(Calendar.DAY_OF_WEEK) >= minDay && today.get(Calendar.DAY_OF_WEEK) < maxDay;
            case THIS_WEEKEND:
            // These options are always listed.
            case NEXT_WEEK:
            case CUSTOM:
                return true;
            default:
                return false;
        }
    }
}

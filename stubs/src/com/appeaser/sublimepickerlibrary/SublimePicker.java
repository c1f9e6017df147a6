// Local stand-in for SublimePicker (com.appeaser:sublimepickerlibrary), not the library: the picker view: framework DatePicker(s) and a TimePicker as
// the options ask, with Cancel and OK buttons. A range shows a "from" and a "to" date.
package com.appeaser.sublimepickerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

public class SublimePicker extends FrameLayout {

    private SublimeOptions options;
    private SublimeListenerAdapter listener;
    private DatePicker startDatePicker;
    private DatePicker endDatePicker;
    private TimePicker timePicker;

    public SublimePicker(Context context) {
        super(context);
    }

    public SublimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializePicker(SublimeOptions options, SublimeListenerAdapter listener) {
        this.options = options != null ? options : new SublimeOptions();
        this.listener = listener;
        removeAllViews();
        startDatePicker = null;
        endDatePicker = null;
        timePicker = null;

        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);

        if (this.options.isDatePickerActive()) {
            Calendar start = this.options.getStartDate();
            if (this.options.canPickDateRange()) {
                column.addView(label("From"));
            }
            startDatePicker = datePicker(start);
            column.addView(startDatePicker);
            if (this.options.canPickDateRange()) {
                column.addView(label("To"));
                endDatePicker = datePicker(this.options.getEndDate());
                column.addView(endDatePicker);
            }
        }
        if (this.options.isTimePickerActive()) {
            timePicker = new TimePicker(getContext());
            timePicker.setIs24HourView(this.options.is24HourView());
            timePicker.setCurrentHour(this.options.getHourOfDay());
            timePicker.setCurrentMinute(this.options.getMinute());
            column.addView(timePicker);
        }

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SublimePicker.this.listener != null) {
                    SublimePicker.this.listener.onCancelled();
                }
            }
        });
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        column.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(column);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        return view;
    }

    private DatePicker datePicker(Calendar date) {
        DatePicker picker = new DatePicker(getContext());
        picker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        return picker;
    }

    private static Calendar dateOf(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar;
    }

    /** The values shown now, as OK reports them. */
    public SelectedDate getSelectedDate() {
        Calendar start = startDatePicker != null ? dateOf(startDatePicker) : Calendar.getInstance();
        Calendar end = endDatePicker != null ? dateOf(endDatePicker) : start;
        // One day picked twice is a single date (both ends equal, time fields included).
        return SelectedDate.compareDates(start, end) == 0 ? new SelectedDate(start) : new SelectedDate(start, end);
    }

    private void confirm() {
        if (listener == null) {
            return;
        }
        int hour = timePicker != null ? timePicker.getCurrentHour() : options.getHourOfDay();
        int minute = timePicker != null ? timePicker.getCurrentMinute() : options.getMinute();
        listener.onDateTimeRecurrenceSet(this, getSelectedDate(), hour, minute,
                SublimeRecurrencePicker.RecurrenceOption.DOES_NOT_REPEAT, null);
    }
}

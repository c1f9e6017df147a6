package com.norlatra.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.appeaser.sublimepickerlibrary.SublimePicker;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeListenerAdapter;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;

import java.util.Calendar;

/**
 * Date (and time) picker dialog built on SublimePicker. The options come from the "SUBLIME_OPTIONS"
 * argument; without it the picker offers a date range, starting from the dates given through
 * setStartDate and setEndDate. The choice, or the cancel, goes to the callback.
 */
public class SublimePickerFragment extends DialogFragment {

    public static final String ARG_OPTIONS = "SUBLIME_OPTIONS";

    /**
     * Receives the picked date, time and recurrence, or the cancel.
     */
    public interface SublimeRecurrenceCallback {
        void onCancelled();

        void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute,
                                     SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule);
    }

    private SublimeRecurrenceCallback callback;
    private long startDate = -1L;
    private long endDate = -1L;

    private final SublimeListenerAdapter listenerAdapter = new SublimeListenerAdapter() {
        @Override
        public void onCancelled() {
            if (callback != null) {
                callback.onCancelled();
            }
            dismiss();
        }

        @Override
        public void onDateTimeRecurrenceSet(SublimePicker sublimeMaterialPicker, SelectedDate selectedDate, int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
            if (callback != null) {
                callback.onDateTimeRecurrenceSet(selectedDate, hourOfDay, minute, recurrenceOption, recurrenceRule);
            }
            dismiss();
        }
    };

    public void setCallback(SublimeRecurrenceCallback callback) {
        this.callback = callback;
    }

    /**
     * First day of the range shown when no options are passed, in epoch milliseconds.
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * Last day of the range shown when no options are passed, in epoch milliseconds.
     */
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SublimePicker picker = new SublimePicker(getActivity());
        SublimeOptions options = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            options = arguments.getParcelable(ARG_OPTIONS);
        }
        if (options == null) {
            options = new SublimeOptions();
            options.setDisplayOptions(SublimeOptions.ACTIVATE_DATE_PICKER);
            options.setCanPickDateRange(true);
            if (startDate > 0L) {
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(startDate);
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(endDate > 0L ? endDate : startDate);
                options.setDateParams(start, end);
            }
        }
        picker.initializePicker(options, listenerAdapter);
        return picker;
    }
}

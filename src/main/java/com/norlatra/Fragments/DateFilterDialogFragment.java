package com.norlatra.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.norlatra.Activities.MainActivity;

import java.util.Calendar;

/**
 * Date dialog of the "any time" quick filter. The first dialog picks the start day and reports it
 * to MainActivity.filterByDateRange; the second, opened from there with the start day as its
 * lower bound, picks the end day for MainActivity.filterByDay.
 */
public class DateFilterDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_IS_START = "ARG_IS_START";
    private static final String ARG_MIN_DATE = "ARG_MIN_DATE";

    /**
     * @param isStart true for the start day, false for the end day
     * @param minDate lowest day offered in epoch milliseconds, 0 for none
     */
    public static DateFilterDialogFragment newInstance(boolean isStart, long minDate) {
        DateFilterDialogFragment fragment = new DateFilterDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_START, isStart);
        args.putLong(ARG_MIN_DATE, minDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long minDate = getArguments() != null ? getArguments().getLong(ARG_MIN_DATE, 0L) : 0L;
        Calendar calendar = Calendar.getInstance();
        if (minDate > 0L) {
            calendar.setTimeInMillis(minDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate > 0L) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        boolean isStart = getArguments() == null || getArguments().getBoolean(ARG_IS_START, true);
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            if (isStart) {
                activity.filterByDateRange(year, month, dayOfMonth);
            } else {
                activity.filterByDay(year, month, dayOfMonth);
            }
        }
    }
}

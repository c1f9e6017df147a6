package com.norlatra.Fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.norlatra.listeners.ReorderListener;

/**
 * Time picker dialog opened from the settings. The chosen time goes back to the host activity
 * through ReorderListener.onTimeSet(hourOfDay, minute, type), where type is the value passed to
 * newInstance so the host can tell its pickers apart.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String ARGS_HOUR = "ARGS_HOUR";
    private static final String ARGS_MINUTE = "ARGS_MINUTE";
    private static final String ARGS_TYPE = "ARGS_TYPE";
    private static final String ARGS_DARK_THEME = "ARGS_DARK_THEME";

    /**
     * Stays null when the host does not implement ReorderListener; the chosen time is then dropped.
     */
    private ReorderListener listener;

    /**
     * hour (0-23) and minute preselect the picker. type is handed back with the result.
     */
    public static TimePickerFragment newInstance(int hour, int minute, int type, boolean darkTheme) {
        TimePickerFragment fragment = new TimePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_HOUR, hour);
        args.putInt(ARGS_MINUTE, minute);
        args.putInt(ARGS_TYPE, type);
        args.putBoolean(ARGS_DARK_THEME, darkTheme);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReorderListener) {
            listener = (ReorderListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int hour = args.getInt(ARGS_HOUR, 0);
        int minute = args.getInt(ARGS_MINUTE, 0);
        boolean darkTheme = args.getBoolean(ARGS_DARK_THEME, false);
        int theme = darkTheme ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert;
        return new TimePickerDialog(requireActivity(), theme, this, hour, minute,
                DateFormat.is24HourFormat(requireActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            int type = getArguments() != null ? getArguments().getInt(ARGS_TYPE, 0) : 0;
            listener.onTimeSet(hourOfDay, minute, type);
        }
    }
}

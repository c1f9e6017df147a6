// Local stand-in for SublimePicker (com.appeaser:sublimepickerlibrary), not the library: only the recurrence options the picker reports (this stand-in
// offers no recurrence editing; it always reports DOES_NOT_REPEAT).
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {

    public enum RecurrenceOption {
        DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM
    }

    private SublimeRecurrencePicker() {
    }
}

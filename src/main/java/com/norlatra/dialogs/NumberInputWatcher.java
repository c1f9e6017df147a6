/*
 * Validates an InputDialog's text field on every keystroke and drives its OK button, which is
 * enabled only for text that parses to an int above zero. All-digit text that comes to zero shows
 * an error. Empty text, or text with any non-digit character, clears the error and disables OK.
 */
package com.norlatra.dialogs;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * TextWatcher that accepts only positive numbers: shows an error and disables the OK button otherwise.
 */
class NumberInputWatcher implements TextWatcher {


    /**
     * Its okButton field is enabled or disabled directly.
     */
    final com.norlatra.dialogs.InputDialog dialog;

    final TextInputLayout textInputLayout;

    NumberInputWatcher(com.norlatra.dialogs.InputDialog dialog, TextInputLayout textInputLayout) {
        this.dialog = dialog;
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void onTextChanged(CharSequence cs, int start,
                              int before, int count) {

        // Examples: "007" gives 7 and enables OK; "0" shows the error; "-5" fails isDigitsOnly and
        // lands in the final else.
        if (!cs.toString().isEmpty() && TextUtils.isDigitsOnly(cs)) {

            int value;
            try {
                value = Integer.valueOf(cs.toString());
            } catch (NumberFormatException e) {
                // Too large for an int: handled like zero, so OK stays disabled.
                value = 0;
            }
            cs.charAt(0);
            if (value > 0) {
                textInputLayout.setErrorEnabled(false);
                dialog.okButton.setEnabled(true);

            } else {
                textInputLayout.setError("Wow-wow! Keep Calm!");
                dialog.okButton.setEnabled(false);

            }
        } else{
            textInputLayout.setErrorEnabled(false);
            dialog.okButton.setEnabled(false);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

/*
 * Turns a settings row into a text entry: bindItem attaches a key listener, and on Enter or D-pad
 * center handleKey trims the text, removes U+2063 characters and hands the result to the
 * presenter's validateEntry. The presenter answers through clearListener, and only a successful
 * result empties the field, so rejected input stays visible for editing.
 */
package com.norlatra.Adapters.settings.specific.viewholders;

import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.state.AddEntryItem;
import com.norlatra.Model.state.TypedItem;
import com.norlatra.base.notifications.EntryView;
import com.norlatra.callbacks.ToggleCallback;
import com.telmex.R;

public class AddDomainViewHolder extends SettingsViewHolder {
    private EntryView presenter = null;
    private EditText domainField;

    // Clears the input field once the entry has been accepted
    private ToggleCallback clearListener = new ToggleCallback() {
        @Override
        public void onResult(boolean success) {
            if (domainField != null && success)
                domainField.setText("");
        }
    };

    /**
     * isDarkTheme picks one of two color state lists for the field's text, and both are looked up
     * with the application context rather than the view's.
     */
    public AddDomainViewHolder(View itemView, EntryView presenter, boolean isDarkTheme) {
        super(itemView);
        this.presenter = presenter;
        domainField = itemView.findViewById(R.id.et_add_domain_or_email);
        if(isDarkTheme)
            domainField.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector_dark));
        else
            domainField.setTextColor(ContextCompat.getColorStateList(Mail2WorldApplication.getAppContext(), R.color.setting_item_first_line_text_color_selector));
    }

    /**
     * Only the ACTION_DOWN of Enter or D-pad center is consumed, returning true. Its matching
     * key-up and every other key return false and get the field's normal handling.
     */
    private boolean handleKey(final AddEntryItem item, View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    String input = domainField.getText().toString().trim();
                    SpannableStringBuilder formatedInput = new SpannableStringBuilder(input);
                    // Strip invisible separator characters from the input
                    for (int i = 0; i < formatedInput.length(); i++) {
                        if (formatedInput.charAt(i) == '\u2063') {
                            formatedInput.replace(i, i + 1, "");
                            // Steps back after a removal because the next character has shifted
                            // into index i. With "a", two U+2063 characters and then "b", both
                            // separators go and "ab" remains.
                            i--;
                        }
                    }
                    presenter.validateEntry(formatedInput.toString(), item, clearListener);
                    return true;
            }
        }
        return false;
    }

    @Override
    public void bindItem(TypedItem item) {
        if (item instanceof AddEntryItem) {
            AddEntryItem entryItem = (AddEntryItem) item;
            // Replacing the listener on each bind means a recycled holder submits against the item
            // bound last.
            domainField.setOnKeyListener((v, keyCode, event) -> handleKey(entryItem, v, keyCode, event));
        }
    }
}

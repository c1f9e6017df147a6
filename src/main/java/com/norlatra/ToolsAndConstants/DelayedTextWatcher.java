package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Implementation of TextWatcher, that delay invoking of listener for 350 ms.
 * That prevent excessive calls of listener, when user change text quickly
 */

public class DelayedTextWatcher implements TextWatcher {

    private Handler handler = null;
    private DelayedTextListener listener = null;

    /**
     * Initialize watcher with carrier object
     * @param listener - receiver of delayed text changes
     */
    public DelayedTextWatcher(Context context, DelayedTextListener listener) {
        // Handler() binds to the Looper of the thread running this constructor, and the listener
        // is called on that thread.
        this.handler = new Handler();
        this.listener = listener;
    }

    /**
     * Trigger text changing event on listener
     * @param text - current text
     */
    private void notifyListener(String text) {
        DelayedTextListener listener = getListener();
        listener.onTextDelayed(text);
    }

    public DelayedTextListener getListener() {
        return this.listener;
    }
    /**
     * This methods is invoked when text was changing
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Dropping pending callbacks means only the last change within 350 ms reaches the
        // listener. For example, five keystrokes 100 ms apart produce one call 350 ms after the
        // last.
        this.handler.removeCallbacksAndMessages(null);
        // Commas are removed and the text trimmed before delivery. For example, " 1,234 " becomes
        // "1234".
        String value = s.toString().replace(",","").trim();
        this.handler.postDelayed(() -> {
            notifyListener(value);
        }, 350);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public interface DelayedTextListener
    {
        /**
         * Invoke when user finished text changing
         * @param text - current text in EditText
         */
        void onTextDelayed(String text);
    }

}

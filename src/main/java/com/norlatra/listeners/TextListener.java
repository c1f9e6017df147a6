/*
 * Callback that receives a submitted string of text.
 */
package com.norlatra.listeners;

public interface TextListener {
    void onTextSubmitted(String text);
}

/*
 * Callback that receives a single boolean result from an operation.
 */
package com.norlatra.callbacks;

public interface ToggleCallback {
    void onResult(boolean result);
}

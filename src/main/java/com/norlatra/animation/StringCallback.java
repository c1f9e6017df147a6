/*
 * Callback that receives a single String result.
 */
package com.norlatra.animation;

public interface StringCallback {
    void onResult(String result);
}

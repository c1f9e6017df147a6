/*
 * Callback told whenever a busy state turns on or off.
 */
package com.norlatra.listeners;

public interface BusyStateListener {

    void onBusyChanged(boolean isBusy);
}

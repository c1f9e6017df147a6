/*
 * Receives a chosen time as an hour and a minute, plus an integer type code.
 */
package com.norlatra.listeners;

public interface ReorderListener {
    void onTimeSet(int hourOfDay, int minute, int type);
}

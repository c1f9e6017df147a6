/*
 * Scroller whose scrolls started after armOneShot run for oneShotDuration instead of the requested
 * or default duration, until a five-argument startScroll consumes the flag.
 */
package com.norlatra.ui;

import android.content.Context;
import android.widget.Scroller;

import com.norlatra.util.Logger;

public class OneShotScroller extends Scroller {

    /**
     * In milliseconds, as Scroller durations are; it has no setter, so it stays 600.
     */
    private int oneShotDuration = 600;
    private boolean pendingOneShot = false;

    public OneShotScroller(Context context) {
        super(context);
    }

    public int getOneShotDuration() {
        return oneShotDuration;
    }

    public void armOneShot() {
        pendingOneShot = true;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        Logger.logVerbose("removeAfterAnimation", "startScroll1() -> " + pendingOneShot);
        if (pendingOneShot) {
            // Cleared before starting, so each armOneShot gives the fixed duration to one
            // five-argument scroll.
            pendingOneShot = false;
            super.startScroll(startX, startY, dx, dy, oneShotDuration);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        Logger.logVerbose("removeAfterAnimation", "startScroll2() -> " + pendingOneShot);
        // The flag is read here but left set.
        if (pendingOneShot) {
            super.startScroll(startX, startY, dx, dy, oneShotDuration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }
}

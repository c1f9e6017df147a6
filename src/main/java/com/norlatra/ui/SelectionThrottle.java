/*
 * Throttles selection changes: startCooldown blocks other ids for one second, while the id stored
 * by setSelectedId stays allowed.
 */
package com.norlatra.ui;

import java.util.Timer;
import java.util.TimerTask;

public class SelectionThrottle {
    private volatile boolean ready;
    private int selectedId;
    private Timer timer = new Timer();

    public SelectionThrottle() {
        ready = true;
    }

    public boolean isThrottled(int id) {
        // During the cooldown only the stored id passes; once ready, every id does.
        return !ready && selectedId != id;
    }

    public void startCooldown() {
        if (ready) {
            ready = false;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Written on the Timer's own thread; the volatile field makes it visible to
                    // callers.
                    ready = true;
                }
            }, 1000);
        }
    }

    public void setSelectedId(int id) {
        selectedId = id;
    }
}

package com.norlatra.Model.state;

import com.norlatra.Model.Signature;

/**
 * One row of the signature list. The slot picks the row layout (0 switch, 1 auto-insert, 2
 * signature, 3 account header with its add button). source is the signature shown by a slot-2
 * row and stays null for the others. timestamp holds the member id of an account header, -1
 * elsewhere, and path is the header text. paused tells whether the row takes taps.
 */
public class QueueItem {

    private final int slot;
    private final Signature source;
    private final long timestamp;
    private final String path;
    private final boolean paused;

    public QueueItem(int slot, Signature source, long timestamp, String path, boolean paused) {
        this.slot = slot;
        this.source = source;
        this.timestamp = timestamp;
        this.path = path;
        this.paused = paused;
    }

    public int getSlot() {
        return slot;
    }

    public Signature getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getPath() {
        return path;
    }

    public boolean isPaused() {
        return paused;
    }
}

/*
 * Callback through which the download thread reports that it has stopped.
 */
package com.norlatra.prefetch;

public interface StopListener {
    void onStopRequested();
}

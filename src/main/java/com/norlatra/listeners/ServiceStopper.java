/*
 * Single hook that asks the implementer to stop itself.
 */
package com.norlatra.listeners;

public interface ServiceStopper {

    void stopSelf();

}

/*
 * Unchecked exception with a fixed message for an expired sync time.
 */
package com.norlatra.errors;

public class SyncExpiredException extends RuntimeException {
    public SyncExpiredException() {
        super("Sync time is expired!");
    }
}

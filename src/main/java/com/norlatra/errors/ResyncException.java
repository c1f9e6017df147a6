/*
 * Unchecked exception with a fixed message for data blocked by resync.
 */
package com.norlatra.errors;

public class ResyncException extends RuntimeException {
    public ResyncException() {
        super("Cannot get data because of resync!");
    }
}

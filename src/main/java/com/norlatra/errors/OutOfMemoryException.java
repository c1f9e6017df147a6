/*
 * Unchecked exception with a fixed message, separate from java.lang.OutOfMemoryError.
 */
package com.norlatra.errors;

public class OutOfMemoryException extends RuntimeException {
    public OutOfMemoryException() {
        super("No enough memory!");
    }
}

/*
 * Unchecked exception with a fixed message, thrown when offline or on unexpected responses.
 */
package com.norlatra.errors;

public class NoInternetException extends RuntimeException {
    public NoInternetException() {
        super("No internet!");
    }
}

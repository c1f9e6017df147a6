/*
 * Unchecked exception with a fixed message for a failed authorization.
 */
package com.norlatra.errors;

public class NotAuthorizedException extends RuntimeException {
    public NotAuthorizedException() {
        super("Not authorized!");
    }
}

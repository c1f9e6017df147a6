/*
 * Unchecked exception with a fixed message, thrown for server error code -6013.
 */
package com.norlatra.errors;

public class SmtpException extends RuntimeException {
    public SmtpException() {
        super("SMTP Service Error");
    }
}

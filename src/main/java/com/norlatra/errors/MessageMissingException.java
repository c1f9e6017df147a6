/*
 * Unchecked exception with a fixed message, thrown after a download deletes its message.
 */
package com.norlatra.errors;

public class MessageMissingException extends RuntimeException {
    public MessageMissingException() {
        super("Message does not exists!");
    }
}

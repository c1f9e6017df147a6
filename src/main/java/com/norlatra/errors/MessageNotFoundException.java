/*
 * Unchecked exception with a fixed message, thrown for server codes reporting no message.
 */
package com.norlatra.errors;

public class MessageNotFoundException extends RuntimeException {
    public MessageNotFoundException() {
        super("Not found message!");
    }
}

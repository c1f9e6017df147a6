/*
 * Unchecked exception with a fixed message, thrown when no account matches a message.
 */
package com.norlatra.errors;

public class AccountMissingException extends RuntimeException {
    public AccountMissingException() {
        super("Account is absent!");
    }
}

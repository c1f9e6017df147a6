/*
 * Unchecked exception with no message, offering only the default constructor.
 */
package com.norlatra.errors;

public class PlainException extends RuntimeException {
}

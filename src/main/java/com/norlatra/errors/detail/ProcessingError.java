/*
 * Unchecked exception with no fields or constructors beyond the default.
 */
package com.norlatra.errors.detail;

public class ProcessingError extends RuntimeException {
}

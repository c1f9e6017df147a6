/*
 * Unchecked exception with a fixed message about failing to fetch folders.
 */
package com.norlatra.errors;

public class FoldersException extends RuntimeException {
    public FoldersException() {
        super("Cannot get folders from server!");
    }
}

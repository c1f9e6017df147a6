/*
 * Single check that reports whether an operation was canceled.
 */
package com.norlatra.animation;

public interface Cancelable {

    boolean isCanceled();

}

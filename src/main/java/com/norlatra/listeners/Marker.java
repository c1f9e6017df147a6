/*
 * Declares no methods, so implementing it only tags a type.
 */
package com.norlatra.listeners;

public interface Marker {
}

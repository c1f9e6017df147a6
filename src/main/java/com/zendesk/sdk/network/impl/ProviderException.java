/*
 * Unchecked exception that carries only a message, with no cause.
 */
package com.zendesk.sdk.network.impl;

class ProviderException extends RuntimeException {

    ProviderException(final String message) {
        super(message);
    }
}

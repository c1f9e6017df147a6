/*
 * The three account prompt choices an authentication request can use.
 */
package com.microsoft.identity.client;

public enum PromptBehavior {
    SELECT_ACCOUNT,
    FORCE_LOGIN,
    CONSENT
}

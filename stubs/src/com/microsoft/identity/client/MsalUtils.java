// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: helpers.
package com.microsoft.identity.client;

import java.util.Date;

final class MsalUtils {

    static final int DEFAULT_EXPIRATION_TIME_SEC = 3600;

    private MsalUtils() {
    }

    /** Now plus expiresIn seconds; one hour when expiresIn is missing or not a number. */
    static Date calculateExpiresOn(final String expiresIn) {
        int seconds = DEFAULT_EXPIRATION_TIME_SEC;
        if (expiresIn != null && !expiresIn.trim().isEmpty()) {
            try {
                seconds = Integer.parseInt(expiresIn.trim());
            } catch (NumberFormatException e) {
                seconds = DEFAULT_EXPIRATION_TIME_SEC;
            }
        }
        return new Date(System.currentTimeMillis() + seconds * 1000L);
    }
}

package com.norlatra.ToolsAndConstants;

import java.security.SecureRandom;

/**
 * Small helpers with no better home.
 */
public class Tools {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Tools() {
    }

    /**
     * A new non-negative draft session id. Ids are random, so two drafts started at the same
     * moment (or on two devices) do not share a session.
     */
    public static long nextSessionId() {
        return RANDOM.nextLong() & Long.MAX_VALUE;
    }
}

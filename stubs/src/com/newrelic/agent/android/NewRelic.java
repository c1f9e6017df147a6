// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// NewRelic.withApplicationToken(token).start(context) keeps the token and marks the agent started; nothing is reported.
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {
    private static volatile boolean started;
    private static volatile String applicationToken;

    private final String token;

    private NewRelic(String token) {
        this.token = token;
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic(token);
    }

    public void start(Context context) {
        applicationToken = token;
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static String getApplicationToken() {
        return applicationToken;
    }
}

// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// NewRelic.withApplicationToken(token).start(context) only records that the agent was started; nothing is reported.
package com.newrelic.agent.android;

import android.content.Context;

public final class NewRelic {
    private static volatile boolean started;

    private final String applicationToken;

    private NewRelic(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public static NewRelic withApplicationToken(String applicationToken) {
        return new NewRelic(applicationToken);
    }

    public void start(Context context) {
        started = applicationToken != null && context != null;
    }
}

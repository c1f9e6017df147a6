// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// passes the call straight on to the JSONObject method it wraps.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {
    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject jsonObject) {
        return jsonObject.toString();
    }
}

// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// implemented by instrumented classes so the agent can hand them their trace.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    void _nr_setTrace(Trace trace);
}

// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// one traced unit of work, as handed to TraceFieldInterface._nr_setTrace. Nothing is traced here.
package com.newrelic.agent.android.tracing;

public class Trace {
}

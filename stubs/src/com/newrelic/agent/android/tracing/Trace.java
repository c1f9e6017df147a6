// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// one traced unit of work, as handed to TraceFieldInterface._nr_setTrace.
package com.newrelic.agent.android.tracing;

public class Trace {
    public String displayName;
    public long entryTimestamp;
    public long exitTimestamp;

    public Trace() {
        this.entryTimestamp = System.currentTimeMillis();
    }

    public Trace(String displayName) {
        this();
        this.displayName = displayName;
    }

    public void complete() {
        this.exitTimestamp = System.currentTimeMillis();
    }

    public long getDurationAsMilliseconds() {
        return (exitTimestamp == 0 ? System.currentTimeMillis() : exitTimestamp) - entryTimestamp;
    }
}

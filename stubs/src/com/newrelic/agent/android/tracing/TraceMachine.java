// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// the agent's trace bookkeeping; here it only keeps the current trace of each thread.
package com.newrelic.agent.android.tracing;

import java.util.ArrayList;

public class TraceMachine {
    private static final ThreadLocal<Trace> CURRENT = new ThreadLocal<>();

    public static void enterMethod(String name) {
        CURRENT.set(new Trace(name));
    }

    public static void enterMethod(Trace trace, String name, ArrayList<String> annotationParams) {
        CURRENT.set(trace != null ? trace : new Trace(name));
    }

    public static void exitMethod() {
        Trace trace = CURRENT.get();
        if (trace != null) {
            trace.complete();
        }
        CURRENT.remove();
    }

    public static Trace getCurrentTrace() {
        return CURRENT.get();
    }

    public static void startTracing(String name) {
        enterMethod(name);
    }

    public static void endTrace() {
        exitMethod();
    }
}

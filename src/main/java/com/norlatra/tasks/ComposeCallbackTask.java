/*
 * Base AsyncTask for compose actions that keeps one replaceable MessageActionListener; subclasses
 * invoke it from their main-thread callbacks after checking for null.
 */
package com.norlatra.tasks;

import android.os.AsyncTask;

import com.norlatra.listeners.MessageActionListener;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

/**
 * Async task holding an optional listener for its result.
 */
@Instrumented
public abstract class ComposeCallbackTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements TraceFieldInterface {
    protected MessageActionListener listener;

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * After clearing, subclasses skip their callbacks, so a finished task does not reach a
     * detached listener.
     */
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void _nr_setTrace(Trace trace) {}
}

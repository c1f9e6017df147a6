/*
 * Base AsyncTask holding one replaceable MessageMoveListener that subclasses such as
 * LoadMemberTask call from onPostExecute after a null check; its tracing setter does nothing.
 */
package com.norlatra.tasks;

import android.os.AsyncTask;

import com.norlatra.listeners.MessageMoveListener;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

/**
 * Async task holding an optional listener for its result.
 */
@Instrumented
public abstract class MemberCallbackTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
        implements TraceFieldInterface {
    protected MessageMoveListener listener;

    public void setListener(MessageMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Nulling the listener makes pending results drop silently.
     */
    public void clearListener() {
        this.listener = null;
    }

    @Override
    public void _nr_setTrace(Trace trace) {}
}

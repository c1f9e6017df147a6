/*
 * Base for services that run attachment tasks on one scheduled worker thread and stop themselves
 * when idle. onCreate builds the executor and a zeroed active counter. Subclasses keep each
 * scheduled task with its future in ScheduledTaskHolder, adjust the counter with incrementActive
 * and decrementActive, and call stopIfIdle. onDestroy shuts the executor down.
 */
package com.norlatra.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norlatra.Model.Attachment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackedService extends Service {

    /**
     * Null until onCreate; being single-threaded, it runs scheduled tasks one at a time.
     */
    ScheduledExecutorService executor = null;
    AtomicInteger activeCount = null;

    /**
     * Keeps a task with the future returned when it was scheduled, so a caller can cancel the
     * future or flag the task itself.
     */
    protected class ScheduledTaskHolder<T extends AttachmentTask> {

        public ScheduledTaskHolder(Object owner, ScheduledFuture future, T task) {
            this.owner = owner;
            this.task = task;
            this.future = future;
        }

        private Object owner = null;
        private T task = null;
        private ScheduledFuture future = null;

        public ScheduledFuture getFuture() {
            return future;
        }

        public T getTask() {
            return task;
        }
    }

    /**
     * Base task whose run only marks it done. memberId is the member id supplied by the caller.
     * cancelRequested and done are changed under the task's own lock.
     */
    protected class AttachmentTask implements Runnable {

        protected long memberId = 0L;
        private Context context = null;
        private final Attachment attachment;
        private AtomicBoolean cancelRequested = new AtomicBoolean(false);
        private AtomicBoolean done = new AtomicBoolean(false);

        public AttachmentTask(Context context, Attachment attachment, long memberId) {
            this.context = context;
            this.attachment = attachment;
            this.memberId = memberId;
        }


        public Attachment getAttachment() {
            return attachment;
        }

        public Context getContext() {
            return context;
        }

        public synchronized boolean isCancelRequested() {
            return cancelRequested.get();
        }

        public synchronized boolean isDone() {
            return done.get();
        }

        public synchronized void setCancelRequested(boolean run) {
            cancelRequested.set(run);
        }

        public synchronized void setDone(boolean done) {
            this.done.set(done);
        }

        @Override
        public void run() {
            setDone(true);
        }

    }

    /**
     * Synchronized on the service, so concurrent increments and decrements do not lose updates;
     * the count is not clamped and can go below zero.
     */
    public synchronized int decrementActive() {
        getActiveCount().set(getActiveCount().get() - 1);

        return getActiveCount().get();
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public AtomicInteger getActiveCount() {
        return activeCount;
    }

    public synchronized int incrementActive() {

        getActiveCount().set(getActiveCount().get() + 1);

        return getActiveCount().get();
    }

    /**
     * A count of zero or less counts as idle: for example, one active task decremented to 0 lets
     * the next call stop the service.
     */
    public void stopIfIdle() {
        if (getActiveCount().get() <= 0) {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        executor = Executors.newSingleThreadScheduledExecutor();
        activeCount = new AtomicInteger(0);
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            // shutdown refuses new tasks but lets already queued ones run.
            executor.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

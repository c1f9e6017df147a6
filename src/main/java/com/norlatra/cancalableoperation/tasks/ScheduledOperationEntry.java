package com.norlatra.cancalableoperation.tasks;

import java.util.concurrent.ScheduledFuture;

/**
 * A scheduled operation: its id, the future of its delayed run and the task itself, so the run can
 * be cancelled or started at once.
 *
 * @param <K> type of the operation id
 * @param <V> result type of the future
 * @param <T> type of the task
 */
public class ScheduledOperationEntry<K, V, T> {

    private final K operationId;
    private final ScheduledFuture<V> future;
    private final T task;

    public ScheduledOperationEntry(K operationId, ScheduledFuture<V> future, T task) {
        this.operationId = operationId;
        this.future = future;
        this.task = task;
    }

    public K getOperationId() {
        return operationId;
    }

    public ScheduledFuture<V> getFuture() {
        return future;
    }

    public T getTask() {
        return task;
    }
}

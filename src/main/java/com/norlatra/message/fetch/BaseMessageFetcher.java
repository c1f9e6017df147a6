/*
 * Turns a subclass's loadMessages into an RxJava Observable: observeMessages stores the params
 * that the load will read, and hasSyncFailed reports the flag the last run left.
 */
package com.norlatra.message.fetch;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.message.fetch.params.FetchParams;

import java.util.List;
import java.util.concurrent.ExecutorService;

import rx.Observable;

/**
 * Shared state for fetchers; syncFailed is reset at the start of each loadMessages run.
 */
abstract class BaseMessageFetcher implements MessageFetcher {
    ExecutorService executor;
    FetchParams params;
    boolean syncFailed = false;

    protected MessageDBWrapper messageDb = new MessageDBWrapper();

    @Override
    public boolean hasSyncFailed() {
        return syncFailed;
    }

    protected abstract List<Message> loadMessages() throws InterruptedException;

    @Override
    public Observable<List<Message>> observeMessages(FetchParams params) {
        this.params = params;
        // fromCallable runs loadMessages only on subscription, and the load reads the params field
        // at that point, so a second observeMessages call before subscribing changes what the
        // first Observable loads.
        return Observable.fromCallable(this::loadMessages);
    }
}

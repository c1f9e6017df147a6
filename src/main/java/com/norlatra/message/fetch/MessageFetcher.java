/*
 * Fetcher contract: an Observable list of messages for given params, plus a failed-sync flag.
 */
package com.norlatra.message.fetch;

import com.norlatra.Model.Message;
import com.norlatra.message.fetch.params.FetchParams;

import java.util.List;

import rx.Observable;

public interface MessageFetcher {

    boolean hasSyncFailed();
    Observable<List<Message>> observeMessages(FetchParams params);
}

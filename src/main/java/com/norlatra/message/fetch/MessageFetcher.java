package com.norlatra.message.fetch;

import com.norlatra.Model.Message;
import com.norlatra.message.fetch.params.FetchParams;

import java.util.List;

import m.d_2;

public interface MessageFetcher {

    /**
     * In the implementations here, true after a load in which a sync task failed.
     */
    boolean hasNewData();
    d_2<List<Message>> observeMessages(FetchParams folder);
}

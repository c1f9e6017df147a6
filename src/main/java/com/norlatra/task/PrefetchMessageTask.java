/*
 * Downloads a message's content in the background through a MessageContentCallable created for its
 * id. It passes along whether the download was requested and emits the message that call returns.
 */
package com.norlatra.task;

import com.norlatra.Model.Message;
import com.norlatra.prefetch.MessageContentCallable;

public class PrefetchMessageTask extends ObservableTask<Message> {
    private Message message;
    private boolean isRequested;
    private MessageContentCallable prefetcher;

    public PrefetchMessageTask(Message message, boolean isRequested) {
        this.message = message;
        this.isRequested = isRequested;
        prefetcher = new MessageContentCallable(message.getMessageId());
    }

    @Override
    public Message doInBackground() {
        return prefetcher.downloadContent(message, isRequested);
    }
}

/*
 * Search fetcher that fills the search table by copying stored messages filtered by the params'
 * email, and syncs the first email's mailbox with MailboxSyncTask.
 */
package com.norlatra.message.fetch;

import com.norlatra.messagesync.MailboxSyncTask;
import com.norlatra.messagesync.MessageSyncTask;

class EmailSearchFetcher extends SearchFetcher {

    @Override
    protected void copyToSearchTable() {
        searchDb.copyMessageFromMessagesToSearchMessageTableFilterByEmail(params);
    }

    @Override
    protected MessageSyncTask createTask(String target) {
        return new MailboxSyncTask(target, params);
    }
}

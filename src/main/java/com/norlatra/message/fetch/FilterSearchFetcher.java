/*
 * Search fetcher that fills the search table by copying stored messages by the params, and syncs
 * the first email with CustomFolderSyncTask using only the params' filter.
 */
package com.norlatra.message.fetch;

import com.norlatra.messagesync.CustomFolderSyncTask;
import com.norlatra.messagesync.MessageSyncTask;

class FilterSearchFetcher extends SearchFetcher {

    @Override
    protected void copyToSearchTable() {
        searchDb.copyMessageFromMessagesToSearchMessageTable(params);
    }

    @Override
    protected MessageSyncTask createTask(String target) {
        return new CustomFolderSyncTask(target, params.getFilter());
    }
}

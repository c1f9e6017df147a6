package com.norlatra.message.fetch;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.messagesync.MessageSyncTask;
import com.norlatra.ui.menu.MenuItem.MenuItemType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Search fetchers fill the search table, from the server when online or by copying local messages
 * otherwise, then read it back sorted by date.
 */
abstract class SearchFetcher extends BaseMessageFetcher {
    private boolean firstLoad = true;
    SearchMessageDBWrapper searchDb = new SearchMessageDBWrapper();

    SearchFetcher() {
        // One thread per available processor, although loadMessages submits at most one task, for
        // the first email only. Idle threads end, because each search makes a new fetcher.
        int threads = Runtime.getRuntime().availableProcessors();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
    }

    protected abstract void copyToSearchTable();
    protected abstract MessageSyncTask createTask(String email);

    private void checkNewData(Collection<MessageSyncTask> tasks) {
        for (MessageSyncTask task: tasks) {
            // One failed sync task is enough to set syncFailed, so scanning stops there.
            if (task.hasFailed()) {
                syncFailed = true;
                break;
            }
        }
    }

    @Override
    protected List<Message> loadMessages() throws InterruptedException {
        syncFailed = false;
        List<Message> result;

        // Offline, or with the snooze filter, nothing is fetched from the server; local messages
        // are copied into the search table instead.
        if (BasicsNetworkWrapper.isInternetConnected() && params.getFilter().getFilter() != MenuItemType.FILTER_SNOOZE) {
            // The search table is cleared only before the first online search
            if (firstLoad) {
                searchDb.removeAll();
                firstLoad = false;
            }
            List<String> emails = params.getEmails();
            Collection<MessageSyncTask> tasks = new ArrayList<>();
            if (emails != null && emails.size() > 0) {
                tasks.add(createTask(emails.get(0)));
            }
            // invokeAll blocks until every task has finished, so checkNewData sees final states;
            // with no emails the list is empty and it returns at once.
            executor.invokeAll(tasks);
            checkNewData(tasks);
            result = searchDb.getAllSortedByDateAndWithoutBigFileds(params.getFilter());
        } else {
            copyToSearchTable();
            result = searchDb.getAllSortedByDateAndWithoutBigFileds(params.getFilter());
        }

        return result;
    }

}

/*
 * Loads a folder's messages from the local database and, when the page is short, pulls more from
 * the server before reading again. loadMessages queries locally and works out an older starting
 * date when several accounts are shown. It then runs one MessageFetchTask on a fresh single-thread
 * executor and waits on a latch. Afterwards it checks the task's flags and repeats the local
 * query. The tasks list is rebuilt by each server fetch and read by checkTaskResults right after,
 * while syncFailed stays set for hasSyncFailed.
 */
package com.norlatra.message.fetch;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.norlatra.errors.ResyncException;
import com.norlatra.messagesync.MessageFetchTask;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

class LocalMessageFetcher extends BaseMessageFetcher {
    private static final String TAG = LocalMessageFetcher.class.getName();
    /**
     * Set fresh by each fetchFromServer call and read by checkTaskResults right after; null until
     * the first server fetch.
     */
    private List<MessageFetchTask> tasks;

    /**
     * A sync conflict on any task aborts the load with ResyncException; a plain failure only sets
     * syncFailed.
     */
    private void checkTaskResults() {
        for (MessageFetchTask task: tasks) {
            if (task.hasSyncConflict()) {
                throw new ResyncException();
            }
            if (task.hasFailed()) {
                syncFailed = true;
            }
        }

    }

    // Runs a single fetch task and blocks until it signals the latch
    private void fetchFromServer(String membersEmail, String folderName, Long latestDateFromDb) {
        try {
            // A new single-thread executor is made for each fetch and shut down in finally;
            // shutdown lets the submitted task finish but accepts no new work.
            executor = Executors.newFixedThreadPool(1);
            CountDownLatch latch = new CountDownLatch(1);
            this.tasks = new ArrayList<>();
            MessageFetchTask task = new MessageFetchTask(membersEmail, latch, folderName, latestDateFromDb);
            tasks.add(task);
            executor.execute(task);
            // Returns only once the count reaches zero; the task is handed the latch in its
            // constructor so it can signal it.
            latch.await();
        } catch (InterruptedException e) {
            // An interruption is logged and the thread's interrupt flag is kept; loadMessages still
            // goes on to checkTaskResults and the local re-query.
            Logger.logWarningWithCause(TAG, e.getMessage(), e);
            Thread.currentThread().interrupt();
        } finally {
            if (executor != null) {
                executor.shutdown();
            }
        }
    }

    private List<Message> queryLocal(List<String> emails, int limit) {
        // The first entry of emails is used as a folder id here; a folder named Snooze switches to
        // the snoozed-messages query, which takes no emails.
        if (new FolderDBWrapper().getFolderById(emails.get(0)).getFolderName().equals("Snooze")) {
            return messageDb.getActiveMessagesSnoozedFolder(limit);
        } else {
            return messageDb.getActiveMessagesFrom(emails, limit);
        }

    }

    // Earliest last-received date over all accounts, or null if there is only one account or none is earlier
    private Long findEarliestDate(long dateFromDatabase) {
        List<String> emails = params.getEmails();
        Long latestDateSeen = dateFromDatabase;
        // With zero or one account the result is null, so the server fetch gets no date.
        if (emails.size() <= 1) return null;
        for (String email:emails) {
            Message message = messageDb.getLastActiveReceivedMessageFor(email);
            // An account with no stored message counts as -1, which is below any non-negative date
            // and so becomes the minimum.
            long dateReceived = message == null? -1:message.getDateReceived();
            if (dateReceived < latestDateSeen) {
                latestDateSeen = dateReceived;
            }
        }
        // Example: with dateFromDatabase 500 and accounts whose last dates are 700 and 300, 300 is
        // returned; with 700 and 800 nothing is below 500 and null is returned.
        return (latestDateSeen == dateFromDatabase)? null : latestDateSeen;
    }

    @Override
    protected List<Message> loadMessages() {
        syncFailed = false;
        int limit = params.getLimit();
        List<String> emails = params.getEmails();

        if (emails != null && !emails.isEmpty()) {
            List<Message> result = queryLocal(emails, limit);

            Long requestedDate = null;
            if (!result.isEmpty()) {
                // The date of the last row of the local page is the reference passed to
                // findEarliestDate; an empty page leaves requestedDate null.
                long latestDateInDB = result.get(result.size() - 1).getDateReceived();
                requestedDate = findEarliestDate(latestDateInDB);
            }

            // Outbox and Snooze folders are served from the database only, with no server fetch.
            if (!"Outbox".equals(params.getFolderName()) && !"Snooze".equals(params.getFolderName())) {
                // A server fetch runs only when the page has fewer rows than limit and the device
                // is online: with limit 20, 12 rows trigger it and 20 rows do not.
                if (result.size() < limit && BasicsNetworkWrapper.isInternetConnected()) {
                    fetchFromServer(emails.get(0), params.getFolderName(), requestedDate);
                    // On a conflict checkTaskResults throws ResyncException out of loadMessages,
                    // so the re-query is skipped and the Observable emits that error.
                    checkTaskResults();
                    // The same local query runs again, so the returned list comes from the
                    // database rather than from the task.
                    result = queryLocal(emails, limit);
                }
            }
            return result;
        }

        // Null or empty emails give an empty list without touching the database or the network.
        return new ArrayList<>();
    }
}

/*
 * WorkManager task that downloads message contents in passes. Each pass reads from the database
 * the ids of messages not yet fully downloaded for the active, enabled account. It then runs one
 * MessageContentCallable per id on a single-thread executor. The next pass reads the list again,
 * so the loop relies on finished messages leaving it. The loop ends on an empty list or after 100
 * passes. Nothing runs when offline at the start. Exceptions are swallowed and success is still
 * returned.
 */
package com.norlatra.prefetch;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ContentDownloadWorker extends Worker {
    public static final String TAG = ContentDownloadThread.class.getName();
    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

    public ContentDownloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private Collection<Callable<Message>> buildTasks(List<String> messageIds) {
        Collection<Callable<Message>> tasks = new ArrayList<>();

        for (String id : messageIds) {
            tasks.add(new MessageContentCallable(id));
        }
        return tasks;
    }

    private List<String> loadPendingMessageIds() {
        AccountRepository accountsRepository = new AccountRepository();
        MessageDBWrapper messagesRepository = new MessageDBWrapper();
        Member account = accountsRepository.getActive();

        if (account != null && account.isAccountEnabled()) {
            // With no member id the ids are read without a member filter, otherwise only for this
            // account's id.
            return account.hasNoMemberId() ?
                    messagesRepository.getIDsOfNotFullyDownloadedMessages() : messagesRepository.getIDsOfNotFullyDownloadedMessages(account.getMemberId());
        } else return new ArrayList<>();
    }

    @Override
    public Result doWork() {
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        // One core and maximum thread with an unbounded queue, so tasks run one at a time in the
        // order they were added.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, queue);

        try {
            if (BasicsNetworkWrapper.isInternetConnected()) {
                int counter = 0;
                boolean hasMore = true;
                while (hasMore) {
                    List<String> messageIds = loadPendingMessageIds();
                    if (messageIds != null && messageIds.size() > 0) {
                        Collection<Callable<Message>> tasks = buildTasks(messageIds);
                        if (!executor.isShutdown()) {
                            // invokeAll blocks until every task ends; the returned futures, and
                            // any exceptions they hold, are discarded.
                            executor.invokeAll(tasks);
                        }
                    } else hasMore = false;
                    // The final empty pass is counted too, and the cap of 100 stops the loop when
                    // some ids never leave the pending list.
                    if (++counter >= 100) break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the loop finished, hit the cap or threw, so the pool thread never
            // outlives doWork.
            executor.shutdownNow();
        }

        return Result.success();
    }
}

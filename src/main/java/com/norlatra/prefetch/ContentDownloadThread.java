package com.norlatra.prefetch;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads pending ids, downloads that batch, and repeats until none remain, the connection drops, it
 * is interrupted or 100 batches have run; then notifies the listener.
 */
public class ContentDownloadThread extends Thread {
    private static final TimeUnit TIMEOUT_UNIT = TimeUnit.SECONDS;

    static {
        Runtime.getRuntime().availableProcessors();
    }

    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Single worker thread; cancel() shuts it down from another thread.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TIMEOUT_UNIT, queue);
    private final StopListener listener;

    public ContentDownloadThread(StopListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when interrupted while waiting or after cancel(), which ends the run loop.
     */
    private synchronized boolean invokeDownloads(Collection<Callable<Message>> tasks) {
        try {
            if (!executor.isShutdown()) {
                executor.invokeAll(tasks);
            }
            return !executor.isShutdown();
        } catch (InterruptedException e) {
            return false;
        }
    }

    private boolean downloadBatch(List<String> ids) {
        Collection<Callable<Message>> tasks = new ArrayList<>();

        for (String id : ids) {
            tasks.add(new MessageContentCallable(id));
        }

        // Checked after building tasks so an interrupt during the build skips the whole batch.
        if (Thread.currentThread().isInterrupted())
            return false;
        else
            return invokeDownloads(tasks);
    }

    private List<String> loadPendingMessageIds() {
        AccountRepository accountsRepository = new AccountRepository();
        MessageDBWrapper messagesRepository = new MessageDBWrapper();
        Member account = accountsRepository.getActive();

        if (account != null && account.isAccountEnabled()) {
            return account.hasNoMemberId() ?
                    messagesRepository.getIDsOfNotFullyDownloadedMessages() : messagesRepository.getIDsOfNotFullyDownloadedMessages(account.getMemberId());
        } else return new ArrayList<>();
    }

    public void cancel() {
        interrupt();
        synchronized (this) {
            if(executor!= null) {
                executor.shutdownNow();
            }
        }
    }

    @Override
    public void run() {
        super.run();
        boolean hasMore = true;
        int counter = 0;
        while (hasMore) {
            if(BasicsNetworkWrapper.isInternetConnected()) {
                try {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                } catch (VerifyError ex) {
                    ex.printStackTrace();
                    return;
                }
            } else {
                // Losing connection ends the run and notifies the listener, same as finishing.
                listener.onStopRequested();
                return;
            }
            List<String> messageIds = loadPendingMessageIds();
            if (messageIds != null && messageIds.size() != 0) {
                hasMore = downloadBatch(messageIds);
            } else {
                hasMore = false;
            }
            // Caps the loop at 100 batches, as ContentDownloadWorker does, so messages that never
            // become fully downloaded cannot keep the thread requesting them.
            if (++counter >= 100) break;
        }
        // Reached when no ids remain, a batch returned false or the cap was hit.
        listener.onStopRequested();
    }
}

/*
 * Runs message operations after a delay so they can still be undone. Static builders pack an
 * action code, an operation id and message ids into intents aimed at this service. onStartCommand
 * reads the code, builds the matching operation, schedules it on a one-thread executor and records
 * it in pendingTasks under that id. Later intents with code 6 or 7 look the id up to cancel the
 * operation or run it at once. taskCounter counts scheduled operations; onTaskFinished and a
 * successful cancel lower it, and the service stops itself once it reaches zero.
 */
package com.norlatra.cancalableoperation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.LanquageWrapper;
import com.norlatra.cancalableoperation.tasks.CancelableOperationListener;
import com.norlatra.cancalableoperation.tasks.DeleteOperation;
import com.norlatra.cancalableoperation.tasks.MessageOperation;
import com.norlatra.cancalableoperation.tasks.MoveOperation;
import com.norlatra.cancalableoperation.tasks.NotSpamOperation;
import com.norlatra.cancalableoperation.tasks.RemoveFromSentOperation;
import com.norlatra.cancalableoperation.tasks.ScheduledOperationEntry;
import com.norlatra.cancalableoperation.tasks.SnoozeOperation;
import com.norlatra.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each operation receives this service as its last constructor argument, so its showToast and
 * onTaskFinished callbacks arrive here.
 */
public class CancelableOperationsService extends Service implements CancelableOperationListener {

    /**
     * Static, so it is shared by all instances, and it is rewritten on each start command from the
     * undo setting. An UndoTimer value other than the three checked keeps whatever value was last
     * set, starting at 10000.
     */
    public static int undoTimeoutMillis = 10000;
    /**
     * Created in onStartCommand, so showToast can post only after at least one start command has
     * run.
     */
    private Handler handler = null;
    private ScheduledExecutorService executor = null;
    /**
     * Number of scheduled operations not yet finished or cancelled. It is atomic because
     * operations report completion from the executor thread.
     */
    private AtomicInteger taskCounter = null;
    /**
     * Maps an operation id to its future and task so that code 6 and code 7 intents can find it.
     */
    HashMap<Long, ScheduledOperationEntry> pendingTasks = null;

    /**
     * Code 6 needs only the id of the operation to cancel.
     */
    public static Intent buildCancelIntent(long operationId) {
        return buildBaseIntent(operationId, 6);
    }

    /**
     * Code 3 carries the target folder id, the source folder id and the ids of the messages to
     * move.
     */
    public static Intent buildMoveIntent(long operationId, String toFolderId, String fromFolderId, ArrayList<String> messageIds) {
        Intent moveIntent = buildBaseIntent(operationId, 3);
        moveIntent.putExtra("KEY_STR_FOLDER_ID", toFolderId);
        moveIntent.putExtra("KEY_STR_ORIGINAL_FOLDER_ID", fromFolderId);
        moveIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", messageIds);
        return moveIntent;
    }

    /**
     * Ids are collected in list order; an empty list gives an empty id extra.
     */
    public static Intent buildMoveIntentFromMessages(long operationId, String toFolderId, String fromFolderId, List<Message> messages) {
        ArrayList<String> messageIds = new ArrayList<>();
        for (Message message : messages) {
            messageIds.add(message.getMessageId());
        }
        return buildMoveIntent(operationId, toFolderId, fromFolderId, messageIds);
    }

    /**
     * Reuses the not-spam intent (code 5) and adds the folder name "Inbox", which the service only
     * writes to the log.
     */
    public static Intent buildMoveToInboxIntent(long operationId, ArrayList<Message> messages) {
        Intent moveIntent = buildNotSpamIntent(operationId, messages);
        moveIntent.putExtra("KEY_STR_FOLDER_NAME", "Inbox");
        return moveIntent;
    }

    /**
     * Uses code 4 and also passes the ids of the sent-folder messages, adding the folder name
     * "Junk Mail".
     */
    public static Intent buildMoveToJunkIntent(long operationId, ArrayList<Message> messages, ArrayList<String> allMessagesIdsReplacedInSentFolder) {
        Intent moveToJunkIntent = buildIntentWithSentIds(operationId, messages, allMessagesIdsReplacedInSentFolder);
        moveToJunkIntent.putExtra("KEY_STR_FOLDER_NAME", "Junk Mail");
        return moveToJunkIntent;
    }

    public static Intent buildDeleteIntent(long operationId, ArrayList<Message> messages) {
        Intent intent = buildBaseIntent(operationId, 2);
        ArrayList<String> messageIds = new ArrayList<>();
        for (Message message : messages) {
            messageIds.add(message.getMessageId());
        }
        intent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", messageIds);
        return intent;
    }

    /**
     * The single id is wrapped in a new modifiable ArrayList, because the extra takes an
     * ArrayList.
     */
    public static Intent buildDeleteSingleIntent(long operationId, String messageId) {
        Intent intent = buildBaseIntent(operationId, 2);
        intent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", new ArrayList<>(Arrays.asList(messageId)));
        return intent;
    }

    /**
     * Code 7 asks for an already scheduled operation to run without waiting out its delay.
     */
    public static Intent buildPerformNowIntent(long operationId) {
        return buildBaseIntent(operationId, 7);
    }

    /**
     * The snooze time is put as a long, matching the getLongExtra read in case 8.
     */
    public static Intent buildSnoozeIntent(long operationId, long timeToSnoozeTo, ArrayList<Message> messages) {
        ArrayList<String> messageIds = new ArrayList<>();
        for (Message message : messages) {
            messageIds.add(message.getMessageId());
        }
        Intent snoozeIntent = buildBaseIntent(operationId, 8);
        snoozeIntent.putExtra("KEY_STR_SNOOZE_TIME", timeToSnoozeTo);
        snoozeIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", messageIds);
        return snoozeIntent;
    }

    public static Intent buildHandleMessagesIntent(long operationId, ArrayList<Message> messages) {
        ArrayList<String> messageIds = new ArrayList<>();
        for (Message message : messages) {
            messageIds.add(message.getMessageId());
        }
        Intent handleMessagesIntent = buildBaseIntent(operationId, 9);
        handleMessagesIntent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", messageIds);
        return handleMessagesIntent;
    }

    /**
     * The explicit component makes the intent start this service. The operation id is what later
     * cancel or perform-now intents use to reach this operation.
     */
    private static Intent buildBaseIntent(long operationId, int actionType) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), CancelableOperationsService.class);
        intent.putExtra("KEY_INT_TYPE_ACTION", actionType);
        intent.putExtra("KEY_LONG_OPERATION_ID", operationId);
        return intent;
    }

    private static Intent buildNotSpamIntent(long operationId, ArrayList<Message> messages) {
        Intent intent = buildBaseIntent(operationId, 5);
        ArrayList<String> messageIds = new ArrayList<>();
        for (Message message : messages) {
            messageIds.add(message.getMessageId());
        }
        intent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", messageIds);
        return intent;
    }

    private static Intent buildIntentWithSentIds(long operationId, ArrayList<Message> messages, ArrayList<String> allMessagesIdsReplacedInSentFolder) {
        Intent intent = buildBaseIntent(operationId, 4);
        ArrayList<String> toBeMovedMessageIds = new ArrayList<>();
        for (Message message : messages) {
            toBeMovedMessageIds.add(message.getMessageId());
        }
        intent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS", toBeMovedMessageIds);
        intent.putStringArrayListExtra("KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER", allMessagesIdsReplacedInSentFolder);
        return intent;
    }

    @Override
    public void showToast(int messageResource) {
        // Operations call this from the executor thread, which has no Looper, so one is prepared
        // there before posting.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        // Resolved through the base context wrapped in attachBaseContext, so the text follows the
        // app's chosen language.
        final String text = getBaseContext().getString(messageResource);
        // The toast is made on the handler's thread, which is the thread that ran onStartCommand.
        handler.post(() -> {
            AppUtils.makeCustomToast(Mail2WorldApplication.getAppContext(), text, Toast.LENGTH_LONG);
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        AppPreferences2.Language savedLanguage = M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext());
        // A saved language without a country gives a language-only Locale; otherwise language and
        // country are both set.
        super.attachBaseContext(LanquageWrapper.wrap(base, savedLanguage.getCountry() == null ? new Locale(savedLanguage.getLocale()) : new Locale(savedLanguage.getLocale(), savedLanguage.getCountry())));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }

    @Override
    public void onTaskFinished() {
        // The service stops once the last counted operation finishes.
        if (taskCounter.decrementAndGet() <= 0) {
            // no active operations left
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With one thread, operations run one at a time in order of their due time.
        executor = Executors.newScheduledThreadPool(1);
        taskCounter = new AtomicInteger(0);
        pendingTasks = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        // After shutdown no new work is accepted. Under the default ScheduledThreadPoolExecutor
        // policy, delayed tasks already queued still run.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With the base class's sticky return value, a restart after the process is killed may
        // deliver a null intent, which does nothing here.
        if (intent != null) {
            // A new Handler is made for each command on the calling thread and replaces the
            // previous one used by showToast.
            handler = new Handler();
            // A missing action gives -1, which matches no case, so nothing is scheduled.
            int actionType = intent.getIntExtra("KEY_INT_TYPE_ACTION", -1);
            long operationId = intent.getLongExtra("KEY_LONG_OPERATION_ID", -1L);

            AppPreferences2.UndoTimer undoTimer = M2WUserSettingsWrapper.getUndoTimer(this);
            if (undoTimer == AppPreferences2.UndoTimer.SECONDS_3) {
                undoTimeoutMillis = 3000;
            } else if (undoTimer == AppPreferences2.UndoTimer.SECONDS_5) {
                undoTimeoutMillis = 5000;
            } else if (undoTimer == AppPreferences2.UndoTimer.SECONDS_10) {
                undoTimeoutMillis = 10000;
            }

            // with undo allowed, wait a little longer than the undo timeout before running
            int delay = M2WUserSettingsWrapper.getIsAllowUndoActions(this) ? (undoTimeoutMillis + 750) : 100;
            // For example, SECONDS_5 with undo allowed gives 5000 + 750 = 5750 ms before the
            // operation runs; with undo off, every operation waits 100 ms.
            Logger.logVerbose("setMsg", "onStartCommand -> " + actionType);
            // Codes: 2 delete, 3 move, 4 remove from sent, 5 not spam, 6 cancel, 7 perform now, 8
            // snooze, 9 handle messages.
            switch (actionType) {
                case 2: // delete
                    // Recover task configuration from bundle
                    ArrayList<String> messageIdsToBeDeleted = intent.getStringArrayListExtra("KEY_LIST_OF_MSG_IDS");
                    DeleteOperation deleteOperationCancelableTask = new DeleteOperation(this, messageIdsToBeDeleted, this);
                    // The future is kept so that the operation can be cancelled before the delay
                    // ends.
                    ScheduledFuture deleteTaskThreadFuture = executor.schedule(deleteOperationCancelableTask, delay, TimeUnit.MILLISECONDS);
                    ScheduledOperationEntry scheduledDeleteTaskEntry = new ScheduledOperationEntry<>(
                            operationId,
                            deleteTaskThreadFuture,
                            deleteOperationCancelableTask);
                    // A repeated operation id overwrites the earlier entry. Only the newest
                    // operation with that id can then be cancelled or run early, though both were
                    // counted.
                    pendingTasks.put(operationId, scheduledDeleteTaskEntry);
                    taskCounter.incrementAndGet();
                    break;
                case 3: // move
                    ArrayList<String> messagesToBeMovedIds = intent.getStringArrayListExtra("KEY_LIST_OF_MSG_IDS");
                    String toFolderId = intent.getStringExtra("KEY_STR_FOLDER_ID");
                    String originalFolderId = intent.getStringExtra("KEY_STR_ORIGINAL_FOLDER_ID");
                    MoveOperation moveOperationCancelableTask = new MoveOperation(this, toFolderId, originalFolderId, messagesToBeMovedIds, this);
                    ScheduledFuture moveOperationThreadFuture = executor.schedule(moveOperationCancelableTask, delay, TimeUnit.MILLISECONDS);
                    ScheduledOperationEntry scheduledMoveTaskEntry = new ScheduledOperationEntry<>(
                            operationId,
                            moveOperationThreadFuture,
                            moveOperationCancelableTask);
                    pendingTasks.put(operationId, scheduledMoveTaskEntry);
                    taskCounter.incrementAndGet();
                    break;
                case 6: // cancel
                    // Typed view of the stored entry; getTask returns the operation as a Thread.
                    ScheduledOperationEntry<Long, Boolean, Thread> scheduledMoveEntry = pendingTasks.get(operationId);
                    if (scheduledMoveEntry != null) {
                        // Removed before cancelling, so a second cancel or perform-now for the
                        // same id finds nothing.
                        pendingTasks.remove(operationId);
                        boolean cancelled = scheduledMoveEntry.getFuture().cancel(true);
                        // Only a known id whose operation has not finished lowers the count. The
                        // stop check below still runs for an unknown id.
                        if (cancelled) {
                            taskCounter.decrementAndGet();
                        }
                    }
                    // The service stops here when no counted operations remain, even if the id was
                    // unknown.
                    if (taskCounter.get() <= 0) {
                        Logger.logWarning("POSTPONED", "m_nTaskCounter <= 0 stopSelf()");
                        stopSelf();
                    }
                    break;
                case 7: // perform immediately
                    // The entry is looked up the same way as in the cancel case.
                    ScheduledOperationEntry<Long, Boolean, Thread> scheduledCancelEntry = pendingTasks.get(operationId);
                    if (scheduledCancelEntry != null) {
                        Logger.logVerbose("UnSnoozeMsgWithAbilityToUndoTask", "PERFORM_IMMEDIATELY_ACTION");
                        pendingTasks.remove(operationId);
                        // cancel returns false once the operation has completed or was already
                        // cancelled; in that case nothing is run again.
                        if (scheduledCancelEntry.getFuture().cancel(true)) {
                            // Run action immediately
                            Thread operationToExecute = scheduledCancelEntry.getTask();
                            // The same task object is queued with no delay. It still counts as
                            // pending, so the counter is left unchanged, and it runs after any
                            // operation already running on the single thread.
                            executor.schedule(operationToExecute, 0L, TimeUnit.MILLISECONDS);
                        }
                    }
                    break;
                case 5: // not spam
                    ArrayList<String> messageIdsToBeNotSpam = intent.getStringArrayListExtra("KEY_LIST_OF_MSG_IDS");
                    // The builders here set only the folder name for this code, so the log falls
                    // back to that name when no folder id is present.
                    String strInboxFolder = intent.getStringExtra("KEY_STR_FOLDER_ID");
                    Logger.logWarning("NOT_SPAM", "CancelableOperationsService NOT_SPAM strInboxFolder: " + (strInboxFolder == null ? intent.getStringExtra("KEY_STR_FOLDER_NAME") : strInboxFolder));
                    // The operation receives only the message ids; the folder extras are used just
                    // for logging.
                    NotSpamOperation notSpamOperationCancelableTask = new NotSpamOperation(this, messageIdsToBeNotSpam, this);
                    ScheduledFuture notSpamThreadFuture = executor.schedule(notSpamOperationCancelableTask, delay, TimeUnit.MILLISECONDS);
                    ScheduledOperationEntry scheduledNotSpamTaskEntry = new ScheduledOperationEntry<>(
                            operationId,
                            notSpamThreadFuture,
                            notSpamOperationCancelableTask);
                    pendingTasks.put(operationId, scheduledNotSpamTaskEntry);
                    taskCounter.incrementAndGet();
                    break;
                case 4: // remove from sent
                    ArrayList<String> messageIdsToBeMoved = intent.getStringArrayListExtra("KEY_LIST_OF_MSG_IDS");
                    ArrayList<String> messageIdsToBeReplaced = intent.getStringArrayListExtra("KEY_LIST_OF_MSG_IDS_IN_SENT_FOLDER");
                    String strOriginalFolder = intent.getStringExtra("KEY_STR_ORIGINAL_FOLDER_NAME");
                    // Gets both the ids to move and the ids of the sent-folder messages they
                    // replace.
                    RemoveFromSentOperation removeFromSentOperationCancelableTask = new RemoveFromSentOperation(this,
                            strOriginalFolder,
                            messageIdsToBeMoved,
                            messageIdsToBeReplaced,
                            this);
                    ScheduledFuture removeFromSentThreadFuture = executor.schedule(removeFromSentOperationCancelableTask, delay, TimeUnit.MILLISECONDS);
                    ScheduledOperationEntry scheduledRemoveFromSentEntry = new ScheduledOperationEntry<>(
                            operationId,
                            removeFromSentThreadFuture,
                            removeFromSentOperationCancelableTask);
                    pendingTasks.put(operationId, scheduledRemoveFromSentEntry);
                    taskCounter.incrementAndGet();
                    break;
                case 8: // snooze
                    ArrayList<String> messageIdsToBeSnoozed = intent.getStringArrayListExtra("KEY_LIST_OF_MSG_IDS");
                    // A missing snooze time is passed on as -1.
                    long timeToSnoozeTo = intent.getLongExtra("KEY_STR_SNOOZE_TIME", -1L);
                    SnoozeOperation snoozeOperationCancelableTask = new SnoozeOperation(this, messageIdsToBeSnoozed, timeToSnoozeTo, this);
                    ScheduledFuture snoozeTaskThreadFuture = executor.schedule(snoozeOperationCancelableTask, delay, TimeUnit.MILLISECONDS);
                    ScheduledOperationEntry scheduledSnoozeTaskEntry = new ScheduledOperationEntry<>(operationId, snoozeTaskThreadFuture,
                            snoozeOperationCancelableTask);
                    pendingTasks.put(operationId, scheduledSnoozeTaskEntry);
                    taskCounter.incrementAndGet();
                    break;
                case 9: // handle messages
                    ArrayList<String> messageIds = intent.getStringArrayListExtra("KEY_LIST_OF_MSG_IDS");
                    // Code 9 schedules a general operation on the listed ids with the same delay
                    // and bookkeeping as the others.
                    MessageOperation messageOperationCancelableTask = new MessageOperation(this, messageIds, this);
                    ScheduledFuture messageOperationThreadFuture = executor.schedule(messageOperationCancelableTask, delay, TimeUnit.MILLISECONDS);
                    ScheduledOperationEntry scheduledMessageTaskEntry = new ScheduledOperationEntry<>(operationId, messageOperationThreadFuture,
                            messageOperationCancelableTask);
                    pendingTasks.put(operationId, scheduledMessageTaskEntry);
                    taskCounter.incrementAndGet();
                    break;
            }
        }
        // Returns the base class's start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}

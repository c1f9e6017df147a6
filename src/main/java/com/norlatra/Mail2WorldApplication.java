package com.norlatra;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.google.firebase.FirebaseApp;
import com.norlatra.ToolsAndConstants.BuildConstants;
import com.norlatra.lifecycle.ActivityLeakFixCallbacks;
import com.norlatra.sendmessage.SendScheduler;
import com.norlatra.sendmessage.retry.OutboxRetryScheduler;
import com.norlatra.sync.message.resync.provider.BlockAidlService;
import com.norlatra.sync.message.resync.provider.ResyncStatusProvider;
import com.norlatra.util.Logger;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The application: keeps the context every component reads through getAppContext, the shared
 * locks, and the app-wide helpers (send queue, outbox retry scheduler, resync status).
 */
public class Mail2WorldApplication extends Application {

    private static final String TAG = Mail2WorldApplication.class.getName();

    /**
     * Prefix of the app's broadcast actions; the same as the content authorities and account type
     * in BuildConstants.
     */
    public static final String PACKAGE_NAME = "com.telmex";

    /**
     * Whether the user interface of the app is on screen (at least one activity started).
     */
    public enum AppState {
        UIOnScreen,
        Background
    }

    private static volatile Context appContext;

    /** Lock taken around reads and writes of the mail database shared by sync and the UI. */
    private static final Object syncObject = new Object();

    /** Lock taken around the stored notification state of pushes. */
    private static final Object syncNotificationObject = new Object();

    /** Class names of the activities between onActivityStarted and onActivityStopped/Destroyed. */
    private static final Set<String> startedActivities = new HashSet<>();

    private static SendScheduler sendMessageQueue;
    private static OutboxRetryScheduler sendOutboxMessagesJobScheduler;
    private static ResyncStatusProvider resyncUserManager;

    @Override
    public void onCreate() {
        super.onCreate();
        setAppContext(getApplicationContext());
        // FirebaseInitProvider (from firebase-common's manifest) does this before onCreate on a
        // device; a host that starts no providers with the app leaves it to here. A no-op when the
        // default app already exists.
        FirebaseApp.initializeApp(this);

        registerActivityLifecycleCallbacks(new ActivityLeakFixCallbacks());
        ZendeskConfig.INSTANCE.init(this, BuildConstants.ZENDESK_URL, BuildConstants.ZENDESK_APP_ID, BuildConstants.ZENDESK_CLIENT_ID);

        // The resync status is answered by BlockAidlService once it is bound; until then it is
        // read from the database.
        try {
            bindService(new Intent(this, BlockAidlService.class), getResyncUserManager(), Context.BIND_AUTO_CREATE);
        } catch (RuntimeException e) {
            Logger.logWarningWithCause(TAG, "Could not bind the resync service", e);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Object getSyncObject() {
        return syncObject;
    }

    public static Object getSyncNotificationObject() {
        return syncNotificationObject;
    }

    public static synchronized SendScheduler getSendMessageQueue() {
        if (sendMessageQueue == null) {
            sendMessageQueue = new SendScheduler();
        }
        return sendMessageQueue;
    }

    public static synchronized OutboxRetryScheduler getSendOutboxMessagesJobScheduler() {
        if (sendOutboxMessagesJobScheduler == null) {
            sendOutboxMessagesJobScheduler = new OutboxRetryScheduler();
        }
        return sendOutboxMessagesJobScheduler;
    }

    public static synchronized ResyncStatusProvider getResyncUserManager() {
        if (resyncUserManager == null) {
            resyncUserManager = new ResyncStatusProvider();
        }
        return resyncUserManager;
    }

    /**
     * Push notifications are shown only while no activity of the app is started. false records
     * the activity as started, true as stopped or destroyed.
     */
    public static void setIsShowPush(boolean isShowPush, String activityName) {
        synchronized (startedActivities) {
            if (isShowPush) {
                startedActivities.remove(activityName);
            } else {
                startedActivities.add(activityName);
            }
        }
    }

    public static boolean isShowPush() {
        synchronized (startedActivities) {
            return startedActivities.isEmpty();
        }
    }

    public static AppState detectAppState(Context context) {
        return isShowPush() ? AppState.Background : AppState.UIOnScreen;
    }

    public static boolean isDebug() {
        Context context = appContext;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

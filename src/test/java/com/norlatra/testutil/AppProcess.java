package com.norlatra.testutil;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Services.CalendarSyncService;
import com.norlatra.Services.ContactsSyncService;
import com.norlatra.Services.DocumentsSyncService;
import com.norlatra.Services.PhotosSyncService;
import com.norlatra.Services.VideosSyncService;
import com.norlatra.ToolsAndConstants.DatabaseHelper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * What a device has when it starts the app's process, and Robolectric does not: every content
 * provider of the manifest is created (among them androidx.startup's InitializationProvider,
 * which initialises WorkManager), the process carries the package's name, and nothing the app
 * keeps in static fields is left from an earlier test (Robolectric keeps the classes, and so their
 * statics, from one test to the next; a new process starts without them).
 */
public final class AppProcess {
    private AppProcess() {
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void start() {
        Context context = RuntimeEnvironment.getApplication();
        // A device names the app's process after the package unless the manifest says otherwise;
        // Robolectric leaves the name empty, and WorkManager, which runs work in-process only in
        // the app's default process, would then leave all work queued.
        if (context.getApplicationInfo().processName == null) {
            context.getApplicationInfo().processName = context.getPackageName();
        }
        PackageInfo app;
        try {
            app = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        // The started activities (pushes show only while none is started).
        for (ActivityInfo activity : app.activities) {
            Mail2WorldApplication.setIsShowPush(true, activity.name);
        }
        // Objects made for an earlier test's Application: the sync adapters the sync services
        // share, the media files database and the app's schedulers.
        for (Class<?> service : new Class<?>[]{ContactsSyncService.class, CalendarSyncService.class,
                PhotosSyncService.class, VideosSyncService.class, DocumentsSyncService.class}) {
            clearStatic(service, "syncAdapter");
        }
        clearStatic(DatabaseHelper.class, "instance");
        // The send queue and the Outbox retry alarms, made with an earlier test's services; sends
        // still waiting out an earlier test's undo time end with its process.
        try {
            Field queue = Mail2WorldApplication.class.getDeclaredField("sendMessageQueue");
            queue.setAccessible(true);
            if (queue.get(null) != null) {
                Field handler = queue.get(null).getClass().getDeclaredField("handler");
                handler.setAccessible(true);
                ((Handler) handler.get(queue.get(null))).getLooper().quit();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (String field : new String[]{"sendMessageQueue", "sendOutboxMessagesJobScheduler", "resyncUserManager"}) {
            clearStatic(Mail2WorldApplication.class, field);
        }
        for (ProviderInfo provider : app.providers) {
            try (ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient(provider.authority.split(";")[0])) {
                if (client == null) {
                    throw new AssertionError("provider not started: " + provider.name);
                }
                // A thread left from an earlier test (a send still saving its draft, say) may have
                // made the provider for that test's Application and files; this process makes its own.
                if (client.getLocalContentProvider().getContext() != context) {
                    ContentProvider own = (ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance();
                    own.attachInfo(context, provider);
                    for (String authority : provider.authority.split(";")) {
                        ShadowContentResolver.registerProviderInternal(authority, own);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}

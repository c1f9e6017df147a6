package com.norlatra.testutil;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * What a device does when it starts the app's process: it creates every content provider the
 * manifest declares (among them androidx.startup's InitializationProvider, which initialises
 * WorkManager). Robolectric creates a manifest provider only when something first asks for it.
 */
public final class AppProcess {
    private AppProcess() {
    }

    public static void startProviders() {
        Context context = RuntimeEnvironment.getApplication();
        // A device's package manager names the app's process after the package unless the
        // manifest says otherwise; Robolectric leaves the name empty, and WorkManager, which runs
        // work in-process only in the app's default process, would then leave all work queued.
        if (context.getApplicationInfo().processName == null) {
            context.getApplicationInfo().processName = context.getPackageName();
        }
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                try (ContentProviderClient client = context.getContentResolver()
                        .acquireContentProviderClient(provider.authority.split(";")[0])) {
                    if (client == null) {
                        throw new AssertionError("provider not started: " + provider.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

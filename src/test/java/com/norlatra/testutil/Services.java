package com.norlatra.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's services, run as the system would: Robolectric neither creates a service that an
 * activity binds nor runs one that is started; these do.
 */
public final class Services {
    private static Application liveApp;
    private static final Map<Class<?>, Service> live = new HashMap<>();

    private Services() {
    }

    /**
     * Creates the service; from then on bindService(new Intent(context, type)) connects to its
     * binder, as the system's binding would.
     */
    public static <T extends Service> T bindable(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /**
     * The next start of a service of this type the app asked for; the starts of other services
     * before it are passed over (and dropped). Fails when there is none.
     */
    public static Intent nextStart(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /**
     * Runs the services started so far (and those they start), each with its intent, in order.
     * Returns how many ran.
     */
    @SuppressWarnings("unchecked")
    public static int runStarted() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; count++) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                // Like the system, a service that is running (created and not stopped) gets the
                // next start command itself.
                if (liveApp != app) {
                    live.clear();
                    liveApp = app;
                }
                Service service = live.get(type);
                if (service == null || shadowOf(service).isStoppedBySelf()) {
                    if (service != null) {
                        service.onDestroy();
                    }
                    service = Robolectric.buildService(type, intent).create().get();
                    live.put(type, service);
                }
                service.onStartCommand(intent, 0, count + 1);
            }
        }
        return count;
    }
}

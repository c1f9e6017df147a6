package com.norlatra.testutil;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Firebase as in a fresh process (JUnit @Rule), and the push token FCM would issue.
 * <p>
 * Firebase keeps its app and its token cache in static fields, which outlive the application
 * Robolectric makes for each test: the rule clears them around each test and starts FirebaseApp
 * for this test's application. Firebase can't be reached here, so the app's token fetch fails and
 * FirebaseInstanceId.getToken() stays null until {@link #issue} leaves a token where
 * FirebaseInstanceId caches it (the "com.google.android.gms.appid" preferences, entry
 * "|T|senderId|*"), as a fetch on a device with Google Play services would.
 */
public class PushToken extends ExternalResource {

    @Override
    protected void before() {
        clear();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        clear();
    }

    private static void clear() {
        FirebaseInstanceId.clearInstancesForTest();
        FirebaseApp.clearInstancesForTest();
    }

    public void issue(String token) {
        Context context = RuntimeEnvironment.getApplication();
        String senderId = FirebaseApp.getInstance().getOptions().getGcmSenderId();
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .edit().putString("|T|" + senderId + "|*", token).commit();
    }
}

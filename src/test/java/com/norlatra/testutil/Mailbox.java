package com.norlatra.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.MessageListAdapter;
import com.norlatra.Adapters.MessagesSyncAdapter;
import com.norlatra.Model.Message;
import com.norlatra.Services.LoginService;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Signs in through the app's login service, opens the mailbox from the launcher, and plays the system's sync manager. */
public final class Mailbox {
    public static final String EMAIL = "user@example.com";
    public static final String PASSWORD = "secret1";

    private Mailbox() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in with the app's LoginService, as the login screen does (with the push id a
     * device that registered before has stored). */
    public static void signIn(String email, String password) {
        M2WAppSettingWrapper.setGCMDeviceId(context(), "push-id-1");
        LoginService login = Robolectric.setupService(LoginService.class);
        String[] result = {null};
        login.setCallback(new LoginService.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                result[0] = "";
            }

            @Override
            public void onLoginError(String message) {
                result[0] = message;
            }

            @Override
            public void onStateChanged(boolean loading, boolean creatingAccount) {
            }
        });
        login.loginWithEmail(email, password);
        Ui.waitFor(() -> result[0] != null);
        if (!result[0].isEmpty()) {
            throw new AssertionError("login failed: " + result[0]);
        }
    }

    /** Starts the launcher activity and follows it to the mailbox, then waits for the first page. */
    public static MainActivity open() throws Exception {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity splash = Ui.start(type, launcher);
        Intent next = Ui.nextStarted(splash);
        MainActivity main = Ui.start(MainActivity.class, next);
        syncRequested();
        return main;
    }

    /**
     * Runs the syncs the app asked for with ContentResolver.requestSync, as the system's sync
     * manager would: the messages sync adapter on a thread of its own, with the request's extras.
     */
    public static void syncRequested() {
        String authority = context().getString(R.string.messages_provider_authority);
        Ui.advance(100);
        for (Account account : AccountManager.get(context()).getAccounts()) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
            if (status == null || status.syncRequests == 0) {
                continue;
            }
            Bundle extras = status.syncExtras;
            status.syncRequests = 0;
            boolean[] done = {false};
            Thread sync = new Thread(() -> {
                try {
                    new MessagesSyncAdapter(context(), true).onPerformSync(account, extras, authority, null, new SyncResult());
                } finally {
                    done[0] = true;
                }
            });
            sync.start();
            Ui.waitFor(() -> done[0]);
        }
        Ui.advance(1000);
    }

    public static MessageListAdapter list(MainActivity main) {
        RecyclerView view = main.findViewById(R.id.RecyclerViewMainActivity);
        return (MessageListAdapter) view.getAdapter();
    }

    public static List<String> subjects(MainActivity main) {
        List<String> subjects = new ArrayList<>();
        for (Message m : list(main).getMessages()) {
            if (m != null && !MessageListAdapter.PROGRESS_ITEM_ID.equals(m.getMessageId())) {
                subjects.add(m.getSubject());
            }
        }
        return subjects;
    }
}

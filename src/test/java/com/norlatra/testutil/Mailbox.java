package com.norlatra.testutil;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.MainActivity;
import com.norlatra.Adapters.MessageListAdapter;
import com.norlatra.Model.Message;
import com.norlatra.Services.LoginService;
import com.norlatra.Services.MessagesSyncService;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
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
        AppProcess.startProviders();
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
     * manager would: through the binder of the messages sync service, with the request's extras.
     */
    public static void syncRequested() {
        Context context = context();
        String authority = context.getString(R.string.messages_provider_authority);
        Ui.advance(100);
        for (Account account : AccountManager.get(context).getAccounts()) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
            if (status == null || status.syncRequests == 0) {
                continue;
            }
            status.syncRequests = 0;
            Intent intent = new Intent("android.content.SyncAdapter").setClass(context, MessagesSyncService.class);
            IBinder binder = Robolectric.buildService(MessagesSyncService.class, intent).create().get().onBind(intent);
            SyncResult[] result = {null};
            // The adapter takes sync requests only from the system.
            ShadowBinder.setCallingUid(Process.SYSTEM_UID);
            try {
                ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
                    @Override
                    public void sendHeartbeat() {
                    }

                    @Override
                    public void onFinished(SyncResult r) {
                        result[0] = r;
                    }
                }, authority, account, status.syncExtras);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            } finally {
                ShadowBinder.reset();
            }
            Ui.waitFor(() -> result[0] != null);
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

package com.norlatra.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.GcmService;
import com.norlatra.testutil.AppProcess;
import com.norlatra.testutil.LocalServer;
import com.norlatra.testutil.Mailbox;
import com.norlatra.testutil.Ui;

import mailserver.MailState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public LocalServer server = new LocalServer();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        AppProcess.startProviders();
    }

    @Test
    public void explore() throws Exception {
        MailState state = server.state();
        state.addAccount(Mailbox.EMAIL, Mailbox.PASSWORD);
        MailState.Msg lunch = state.addMessage(Mailbox.EMAIL, MailState.INBOX, "Ann <ann@example.com>", Mailbox.EMAIL, "Lunch?", "Shall we meet at noon");
        Mailbox.signIn(Mailbox.EMAIL, Mailbox.PASSWORD);
        Member member = new AccountRepository().getByEmail2(Mailbox.EMAIL);

        String json = "{\"id\":\"" + lunch.id + "\",\"memberId\":" + member.getMemberId() + ",\"newEmails\":1,\"folderId\":\"" + lunch.folderId
                + "\",\"alert\":{\"from\":\"Ann\",\"subject\":\"Lunch?\",\"fromEmail\":\"ann@example.com\",\"bodySnippet\":\"Shall we meet at noon\"}}";
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(context, GcmService.class)
                .putExtra("from", "1234567890").putExtra("data", json).putExtra("google.message_id", "0:1");
        GcmService svc = Robolectric.buildService(GcmService.class, push).create().get();
        svc.handleIntent(push);
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        Ui.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            System.out.println("NOTE " + n.extras);
            if (n.actions != null) for (Notification.Action a : n.actions) System.out.println("  ACTION " + a.title + " " + shadowOf(a.actionIntent).getSavedIntent() + " " + shadowOf(a.actionIntent).getSavedIntent().getExtras());
            System.out.println("  DELETE " + (n.deleteIntent == null ? null : shadowOf(n.deleteIntent).getSavedIntent()));
            System.out.println("  CONTENT " + (n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent()));
        }
    }
}

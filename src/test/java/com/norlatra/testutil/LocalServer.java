package com.norlatra.testutil;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import java.util.List;
import java.util.concurrent.ExecutionException;

import mailserver.MailApiServer;
import mailserver.MailState;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the local mail API server (stubs/server) on a free loopback port for one test and points
 * the app's REST, IMAP and SYNC base URLs at it through the `mail.api.base` setting.
 */
public class LocalServer extends ExternalResource {
    private MailApiServer server;

    @Override
    protected void before() throws Throwable {
        server = MailApiServer.start(0);
        System.setProperty("mail.api.base", server.baseUrl());
    }

    @Override
    protected void after() {
        awaitBackgroundWork();
        System.clearProperty("mail.api.base");
        server.stop();
    }

    /**
     * Lets the app's running WorkManager work (such as the message prefetch) end while the server
     * still answers. The next test shares this JVM and the app's static context, so work left
     * running would write into that test's database.
     */
    private static void awaitBackgroundWork() {
        WorkManager workManager;
        try {
            workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notInitialized) {
            return;
        }
        WorkQuery running = WorkQuery.Builder.fromStates(List.of(WorkInfo.State.RUNNING)).build();
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!workManager.getWorkInfos(running).get().isEmpty() && System.currentTimeMillis() < end) {
                Ui.idle();
                Thread.sleep(50);
            }
        } catch (InterruptedException | ExecutionException e) {
            throw new AssertionError(e);
        }
    }

    public MailState state() {
        return server.state();
    }
}

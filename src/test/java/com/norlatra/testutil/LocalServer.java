package com.norlatra.testutil;

import mailserver.MailApiServer;
import mailserver.MailState;

import org.junit.rules.ExternalResource;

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
        System.clearProperty("mail.api.base");
        server.stop();
    }

    public MailState state() {
        return server.state();
    }
}

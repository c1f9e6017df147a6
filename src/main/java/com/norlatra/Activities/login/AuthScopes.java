/*
 * Holds the permission scopes that AuthenticationManager requests in both its interactive and
 * silent token calls.
 */
package com.norlatra.Activities.login;

public class AuthScopes {
    public static final String[] SCOPES = {
            "openid",
            "Mail.ReadWrite",
            "mail.send",
            "offline_access",
            "user.read",
            "calendars.readwrite"
    };
}

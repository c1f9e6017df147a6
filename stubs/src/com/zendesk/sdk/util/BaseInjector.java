// Local stand-in for the Zendesk SDK (not the SDK): hands out the locale and application id of a scope.
package com.zendesk.sdk.util;

import com.zendesk.sdk.network.impl.ApplicationScope;

import java.util.Locale;

public final class BaseInjector {

    private BaseInjector() {
    }

    public static Locale injectLocale(ApplicationScope scope) {
        return scope.getLocale();
    }

    public static String injectAppId(ApplicationScope scope) {
        return scope.getAppId();
    }
}

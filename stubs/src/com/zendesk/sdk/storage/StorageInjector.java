// Local stand-in for the Zendesk SDK (not the SDK): builds the storages of a scope once and hands out the same
// ones afterwards. With a Context they persist in SharedPreferences; the stub store keeps them in memory.
package com.zendesk.sdk.storage;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendesk.sdk.network.impl.ApplicationScope;

public final class StorageInjector {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private StorageInjector() {
    }

    private static KeyValueStore store(ApplicationScope scope, String name) {
        return new KeyValueStore(scope.getApplicationContext(), name);
    }

    public static IdentityStorage injectCachedIdentityStorage(final ApplicationScope scope) {
        return scope.cached("storage.identity", new ApplicationScope.Factory<IdentityStorage>() {
            @Override
            public IdentityStorage create() {
                return new ZendeskIdentityStorage(store(scope, "zendesk-identity"), GSON);
            }
        });
    }

    public static SdkSettingsStorage injectCachedSdkSettingsStorage(final ApplicationScope scope) {
        return scope.cached("storage.sdk_settings", new ApplicationScope.Factory<SdkSettingsStorage>() {
            @Override
            public SdkSettingsStorage create() {
                return new ZendeskSdkSettingsStorage(store(scope, "zendesk-sdk-settings"), GSON);
            }
        });
    }

    public static RequestStorage injectCachedRequestStorage(final ApplicationScope scope) {
        return scope.cached("storage.requests", new ApplicationScope.Factory<RequestStorage>() {
            @Override
            public RequestStorage create() {
                return new ZendeskRequestStorage(store(scope, "zendesk-requests"));
            }
        });
    }

    public static RequestSessionCache injectCachedRequestSessionCache(final ApplicationScope scope) {
        return scope.cached("storage.request_session", new ApplicationScope.Factory<RequestSessionCache>() {
            @Override
            public RequestSessionCache create() {
                return new RequestSessionCache();
            }
        });
    }

    public static HelpCenterSessionCache injectCachedHelpCenterSessionCache(final ApplicationScope scope) {
        return scope.cached("storage.help_center_session", new ApplicationScope.Factory<HelpCenterSessionCache>() {
            @Override
            public HelpCenterSessionCache create() {
                return new HelpCenterSessionCache();
            }
        });
    }

    /** The storages of the scope. */
    public static StorageStore injectStorageStore(final ApplicationScope scope) {
        return new StorageStore() {
            @Override
            public IdentityStorage identityStorage() {
                return injectCachedIdentityStorage(scope);
            }

            @Override
            public SdkSettingsStorage sdkSettingsStorage() {
                return injectCachedSdkSettingsStorage(scope);
            }

            @Override
            public RequestStorage requestStorage() {
                return injectCachedRequestStorage(scope);
            }

            @Override
            public RequestSessionCache requestSessionCache() {
                return injectCachedRequestSessionCache(scope);
            }

            @Override
            public HelpCenterSessionCache helpCenterSessionCache() {
                return injectCachedHelpCenterSessionCache(scope);
            }
        };
    }

    /** Storages of an uninitialised SDK: in memory only, nothing reaches SharedPreferences. */
    public static StorageStore injectStubStorageStore(final ApplicationScope scope) {
        final IdentityStorage identity = new ZendeskIdentityStorage(new KeyValueStore(null, "stub"), GSON);
        final SdkSettingsStorage settings = new ZendeskSdkSettingsStorage(new KeyValueStore(null, "stub"), GSON);
        final RequestStorage requests = new ZendeskRequestStorage(new KeyValueStore(null, "stub"));
        final RequestSessionCache requestSession = new RequestSessionCache();
        final HelpCenterSessionCache helpCenterSession = new HelpCenterSessionCache();
        return new StorageStore() {
            @Override
            public IdentityStorage identityStorage() {
                return identity;
            }

            @Override
            public SdkSettingsStorage sdkSettingsStorage() {
                return settings;
            }

            @Override
            public RequestStorage requestStorage() {
                return requests;
            }

            @Override
            public RequestSessionCache requestSessionCache() {
                return requestSession;
            }

            @Override
            public HelpCenterSessionCache helpCenterSessionCache() {
                return helpCenterSession;
            }
        };
    }
}

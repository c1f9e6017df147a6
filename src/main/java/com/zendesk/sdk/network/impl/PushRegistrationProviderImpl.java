package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.push.PushRegistrationRequest;
import com.zendesk.sdk.model.push.PushRegistrationResponse;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.PushRegistrationProvider;

import java.util.Locale;

import lib.core.service.ErrorMessage;
import lib.core.service.ResultCallback;

/**
 * {@link PushRegistrationProvider} implementation. A device can only be registered for a known
 * identity, which was read when this provider was built.
 */
class PushRegistrationProviderImpl implements PushRegistrationProvider {

    private final BaseProvider provider;
    private final PushRegistrationClient pushClient;
    private final Identity identity;

    PushRegistrationProviderImpl(BaseProvider provider, PushRegistrationClient pushClient, Identity identity) {
        this.provider = provider;
        this.pushClient = pushClient;
        this.identity = identity;
    }

    @Override
    public void registerDeviceWithIdentifier(final String identifier, final Locale locale,
                                             final ResultCallback<PushRegistrationResponse> callback) {
        if (identity == null) {
            if (callback != null) {
                callback.onError(new ErrorMessage("No identity: call ZendeskConfig.INSTANCE.setIdentity(...) before registering for push"));
            }
            return;
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                String localeCode = new LocaleResolver().toLocaleCode(locale);
                pushClient.registerDevice(configuration.getBearerAuthorizationHeader(),
                        new PushRegistrationRequest(identifier, localeCode), callback);
            }
        });
    }

    @Override
    public void unregisterDevice(final String identifier, final ResultCallback<Void> callback) {
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                pushClient.unregisterDevice(configuration.getBearerAuthorizationHeader(), identifier, callback);
            }
        });
    }
}

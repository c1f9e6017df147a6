/*
 * Creates the network clients that ProviderFactory hands to providers. Each package-visible
 * create*Client method builds a service interface from the adapter returned by
 * RestAdapterInjector.injectCachedRestAdapter and wraps it in its matching client class. The
 * private create*Service methods exist only to feed those client methods. Every client call makes
 * a new service and a new client object, so each provider ProviderFactory builds gets its own
 * client.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.network.AccessService;
import com.zendesk.sdk.network.HelpCenterService;
import com.zendesk.sdk.network.PushRegistrationService;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.sdk.network.SdkSettingsService;
import com.zendesk.sdk.network.UploadService;
import com.zendesk.sdk.network.UserService;

class ServiceFactory {

    /**
     * Asks the adapter for an implementation of the AccessService interface; the other six service
     * methods do the same for their own interface.
     */
    private static AccessService createAccessService(final ApplicationScope applicationScope) {
        return RestAdapterInjector.injectCachedRestAdapter(applicationScope).create(AccessService.class);
    }

    private static HelpCenterService createHelpCenterService(final ApplicationScope applicationScope) {
        return RestAdapterInjector.injectCachedRestAdapter(applicationScope).create(HelpCenterService.class);
    }

    private static PushRegistrationService createPushRegistrationService(final ApplicationScope applicationScope) {
        return RestAdapterInjector.injectCachedRestAdapter(applicationScope).create(PushRegistrationService.class);
    }

    private static RequestService createRequestService(final ApplicationScope applicationScope) {
        return RestAdapterInjector.injectCachedRestAdapter(applicationScope).create(RequestService.class);
    }

    private static SdkSettingsService createSdkSettingsService(final ApplicationScope applicationScope) {
        return RestAdapterInjector.injectCachedRestAdapter(applicationScope).create(SdkSettingsService.class);
    }

    private static UploadService createUploadService(final ApplicationScope applicationScope) {
        return RestAdapterInjector.injectCachedRestAdapter(applicationScope).create(UploadService.class);
    }

    private static UserService createUserService(final ApplicationScope applicationScope) {
        return RestAdapterInjector.injectCachedRestAdapter(applicationScope).create(UserService.class);
    }

    /**
     * Called from ProviderFactory.createAccessProvider, so each access provider holds its own
     * AuthTokenClient.
     */
    static AuthTokenClient createAuthTokenClient(final ApplicationScope applicationScope) {
        return new AuthTokenClient(createAccessService(applicationScope));
    }

    static HelpCenterClient createHelpCenterClient(final ApplicationScope applicationScope) {
        return new HelpCenterClient(createHelpCenterService(applicationScope));
    }

    static PushRegistrationClient createPushRegistrationClient(final ApplicationScope applicationScope) {
        return new PushRegistrationClient(createPushRegistrationService(applicationScope));
    }

    /**
     * The request and settings clients use RequestApi and SettingsApi, while upload and user use
     * wrapper classes; each takes only its service.
     */
    static RequestApi createRequestClient(final ApplicationScope applicationScope) {
        return new RequestApi(createRequestService(applicationScope));
    }

    static SettingsApi createSdkSettingsClient(final ApplicationScope applicationScope) {
        return new SettingsApi(createSdkSettingsService(applicationScope));
    }

    /**
     * ProviderFactory.createUploadProvider passes this client, together with a base provider, into
     * UploadProviderImpl.
     */
    static UploadServiceWrapper createUploadClient(final ApplicationScope applicationScope) {
        return new UploadServiceWrapper(createUploadService(applicationScope));
    }

    /**
     * Used by ProviderFactory.createUserProvider.
     */
    static UserServiceWrapper createUserClient(final ApplicationScope applicationScope) {
        return new UserServiceWrapper(createUserService(applicationScope));
    }
}

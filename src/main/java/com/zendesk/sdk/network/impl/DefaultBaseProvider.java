/*
 * Builds the SDK configuration in two steps: getSdkSettings supplies mobile settings, then
 * getAccessToken uses the settings' authentication type and the stored identity to get a token.
 * Settings come from storage when present and fresh, otherwise from SdkSettingsProvider, and a
 * stored token skips network authentication entirely. configureSdk runs the two steps in that
 * order. Every callback parameter may be null, in which case the result is dropped.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.network.AccessProvider;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.SdkSettingsProvider;
import com.zendesk.sdk.storage.IdentityStorage;
import com.zendesk.sdk.storage.SdkSettingsStorage;

import java.util.concurrent.TimeUnit;

import lib.core.logging.Logger;
import lib.core.service.ApiError;
import lib.core.service.ErrorMessage;
import lib.core.service.ResultCallback;

class DefaultBaseProvider implements BaseProvider {

    private final AccessProvider accessProvider;
    private final IdentityStorage identityStorage;
    private final SdkSettingsStorage sdkSettingsStorage;
    private SdkSettingsProvider sdkSettingsProvider;

    public DefaultBaseProvider(AccessProvider accessProvider, SdkSettingsStorage sdkSettingsStorage, IdentityStorage identityStorage, SdkSettingsProvider sdkSettingsProvider) {
        this.accessProvider = accessProvider;
        this.identityStorage = identityStorage;
        this.sdkSettingsStorage = sdkSettingsStorage;
        this.sdkSettingsProvider = sdkSettingsProvider;
    }

    /**
     * Chains getSdkSettings and then getAccessToken; an error from either goes straight to
     * callback and ends the chain. Example: settings arrive as null but a token is stored, so the
     * result pairs that token with new SafeMobileSettings(null). With no stored token, the same
     * null settings give a null type, and getAccessToken reports an error instead.
     */
    @Override
    public void configureSdk(final ResultCallback<SdkConfiguration> callback) {

        this.getSdkSettings(new ResultCallback<SafeMobileSettings>() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(final SafeMobileSettings safeMobileSettings) {

                getAccessToken(safeMobileSettings, new ResultCallback<AccessToken>() {
                    @Override
                    public void onError(ApiError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onSuccess(final AccessToken accessToken) {
                        if (callback != null) {
                            callback.onSuccess(new SdkConfiguration(
                                    accessToken,
                                    safeMobileSettings != null ? safeMobileSettings : new SafeMobileSettings(null)));
                        }
                    }

                });
            }
        });
    }

    /**
     * Checks run in order: a stored token wins outright, and otherwise the authentication type
     * from the settings must match the class of the stored identity. Example: type JWT with an
     * AnonymousIdentity matches neither branch and ends in the error branch.
     */
    @Override
    public void getAccessToken(SafeMobileSettings safeMobileSettings, final ResultCallback<AccessToken> callback) {

        // Use the stored access token if there is one
        AccessToken storedAccessToken = identityStorage.getStoredAccessToken();
        if (storedAccessToken != null) {
            Logger.d("BaseProvider", "We have a stored access token so we will use that.");
            if (callback != null) {
                callback.onSuccess(storedAccessToken);
            }
            return;
        }

        Logger.d("BaseProvider", "We do not have a stored access token.");

        Identity identity = identityStorage.getIdentity();
        // Null settings leave type null, which matches no branch below.
        AuthenticationType type = safeMobileSettings != null ? safeMobileSettings.getAuthenticationType() : null;

        if (AuthenticationType.ANONYMOUS == type && identity instanceof AnonymousIdentity) {
            // DelegatingCallback receives callback; only onSuccess is overridden here, adding the
            // null check before forwarding the token.
            accessProvider.getAndStoreAuthTokenViaAnonymous((AnonymousIdentity) identity, new DelegatingCallback<AccessToken>(callback) {
                @Override
                public void onSuccess(AccessToken result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } else if (AuthenticationType.JWT == type && identity instanceof JwtIdentity) {
            accessProvider.getAndStoreAuthTokenViaJwt((JwtIdentity) identity, new DelegatingCallback<AccessToken>(callback) {
                @Override
                public void onSuccess(AccessToken result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });
        } else {
            // Covers a type/identity mismatch, a missing identity or an unknown type. Stored
            // settings are deleted, then a message built from the type and identity is logged and
            // passed to callback as an ErrorMessage.
            sdkSettingsStorage.deleteStoredSettings();

            String authFailureString = new AuthFailureMessage(type, identity).getMessage();
            Logger.warn("BaseProvider", authFailureString);

            if (callback != null) {
                callback.onError(new ErrorMessage(authFailureString));
            }
        }
    }

    /**
     * Uses storage only when settings exist and areSettingsUpToDate passes with a one-hour window;
     * failing either check downloads instead. Both flags are computed first so the download log
     * can show them.
     */
    @Override
    public void getSdkSettings(final ResultCallback<SafeMobileSettings> callback) {

        final boolean hasCachedSettings = sdkSettingsStorage.hasStoredSdkSettings();
        final boolean settingsAreUpToDate = sdkSettingsStorage.areSettingsUpToDate(1L, TimeUnit.HOURS);

        if (hasCachedSettings && settingsAreUpToDate) {
            Logger.d("BaseProvider", "Settings available - skipping download");

            if (callback != null) {
                callback.onSuccess(sdkSettingsStorage.getStoredSettings());
            }
        } else {
            Logger.d("BaseProvider", "Downloading settings: 'hasStoredSetting': %b | 'areSettingsUpToDate:' %b", hasCachedSettings, settingsAreUpToDate);
            // callback, null or not, is passed on unchanged, and SdkSettingsProvider decides how
            // the result is delivered.
            sdkSettingsProvider.getSettings(callback);
        }
    }
}

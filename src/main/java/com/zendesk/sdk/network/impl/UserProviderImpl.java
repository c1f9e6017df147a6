/*
 * Serves the current user's tags, custom fields and profile by chaining two asynchronous calls.
 * First, the provider's configureSdk supplies an SdkConfiguration. Then its bearer authorization
 * header is sent through the user service wrapper. Tag and field updates use the named callback
 * classes, which read back this object's userWrapper, tagsFrom and userFieldsFrom. Reads use
 * anonymous DelegatingCallbacks instead. In each method, the caller's callback receives errors
 * from both steps and the value unwrapped from a successful response.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.request.User;
import com.zendesk.sdk.model.request.UserField;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.UserProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lib.core.service.ResultCallback;

/**
 * {@link com.zendesk.sdk.network.UserProvider} implementation.
 */
class UserProviderImpl implements UserProvider {

    /**
     * Package-visible so the named tag and field callbacks can send their requests through it once
     * configuration succeeds.
     */
    final UserServiceWrapper userWrapper;
    private final BaseProvider provider;

    UserProviderImpl(final BaseProvider provider,
                     final UserServiceWrapper userWrapper) {
        this.provider = provider;
        this.userWrapper = userWrapper;
    }

    @Override
    public void addTags(final List<String> tags, final ResultCallback<List<String>> callback) {
        // The caller's callback is passed twice: once as the delegate that receives configuration
        // errors, and once as the callback that later receives the tags and any service error.
        provider.configureSdk(new AddTagsCallback(this, callback, tags, callback));
    }

    /**
     * Returns a new empty list when the response or its user is null; otherwise it returns the
     * user's getTags result as is.
     */
    final List<String> tagsFrom(final UserResponse userResponse) {

        if (userResponse != null && userResponse.getUser() != null) {
            return userResponse.getUser().getTags();
        }

        return new ArrayList<>();
    }

    /**
     * Same fallback as tagsFrom, with a new empty HashMap.
     */
    final Map<String, String> userFieldsFrom(final UserResponse userResponse) {

        if (userResponse != null && userResponse.getUser() != null) {
            return userResponse.getUser().getUserFields();
        }

        return new HashMap<>();
    }

    @Override
    public void deleteTags(final List<String> tags, final ResultCallback<List<String>> callback) {
        // As with addTags, one callback serves as both the error delegate and the receiver of the
        // remaining tags.
        provider.configureSdk(new DeleteTagsCallback(this, callback, tags, callback));
    }

    @Override
    public void getUser(final ResultCallback<User> callback) {

        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {

            @Override
            public void onSuccess(final SdkConfiguration configuration) {
                userWrapper.getUser(configuration.getBearerAuthorizationHeader(), new DelegatingCallback<UserResponse>(callback) {
                    @Override
                    public void onSuccess(final UserResponse result) {
                        if (callback != null) {
                            // The caller receives the User unwrapped from the UserResponse, not
                            // the response itself.
                            callback.onSuccess(result.getUser());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getUserFields(final ResultCallback<List<UserField>> callback) {

        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {

            @Override
            public void onSuccess(final SdkConfiguration configuration) {
                userWrapper.getUserFields(configuration.getBearerAuthorizationHeader(), new DelegatingCallback<UserFieldResponse>(callback) {
                    @Override
                    public void onSuccess(final UserFieldResponse result) {
                        if (callback != null) {
                            // The caller receives only the field list taken from the
                            // UserFieldResponse.
                            callback.onSuccess(result.getUserFields());
                        }
                    }
                });
            }
        });

    }

    @Override
    public void setUserFields(final Map<String, String> userFields, final ResultCallback<Map<String, String>> callback) {
        // The caller's callback again serves as both the error delegate and the receiver of the
        // updated field map.
        provider.configureSdk(new SetUserFieldsCallback(this, callback, userFields, callback));
    }
}

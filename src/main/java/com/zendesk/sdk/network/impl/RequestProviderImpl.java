package com.zendesk.sdk.network.impl;

import android.os.Build;

import com.zendesk.sdk.model.SdkConfiguration;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.request.CommentResponse;
import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequest;
import com.zendesk.sdk.model.request.EndUserComment;
import com.zendesk.sdk.model.request.Request;
import com.zendesk.sdk.model.request.RequestResponse;
import com.zendesk.sdk.network.BaseProvider;
import com.zendesk.sdk.network.RequestProvider;
import com.zendesk.sdk.storage.RequestSessionCache;
import com.zendesk.sdk.storage.RequestStorage;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.core.service.ErrorMessage;
import lib.core.service.ResultCallback;

/**
 * {@link RequestProvider} implementation over {@link RequestApi}. Created requests are remembered
 * in the request storage; the list of requests is kept for a minute in the session cache.
 */
class RequestProviderImpl implements RequestProvider {

    static final String USER_AGENT = "Zendesk-SDK/1.0 Android/" + Build.VERSION.SDK_INT;

    private final BaseProvider provider;
    private final RequestApi requestApi;
    private final Identity identity;
    private final RequestStorage requestStorage;
    private final RequestSessionCache requestSessionCache;
    private final Locale locale;

    RequestProviderImpl(BaseProvider provider, RequestApi requestApi, Identity identity,
                        RequestStorage requestStorage, RequestSessionCache requestSessionCache, Locale locale) {
        this.provider = provider;
        this.requestApi = requestApi;
        this.identity = identity;
        this.requestStorage = requestStorage;
        this.requestSessionCache = requestSessionCache;
        this.locale = locale;
    }

    private boolean checkIdentity(ResultCallback<?> callback) {
        if (identity != null) {
            return true;
        }
        if (callback != null) {
            callback.onError(new ErrorMessage("No identity: call ZendeskConfig.INSTANCE.setIdentity(...) before using requests"));
        }
        return false;
    }

    /**
     * The request carries the user's locale in its metadata ("device_locale") unless the caller
     * set one.
     */
    @Override
    public void createRequest(final CreateRequest request, final ResultCallback<Request> callback) {
        if (!checkIdentity(callback)) {
            return;
        }
        Map<String, String> metadata = request.getMetadata();
        if (!metadata.containsKey("device_locale")) {
            metadata.put("device_locale", new LocaleResolver().toLocaleCode(locale));
            request.setMetadata(metadata);
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                requestApi.createRequest(configuration.getBearerAuthorizationHeader(), USER_AGENT, request,
                        new DelegatingCallback<Request>(callback) {
                            @Override
                            public void onSuccess(Request created) {
                                if (created != null) {
                                    requestStorage.storeRequestId(created.getId());
                                }
                                requestSessionCache.clear();
                                if (callback != null) {
                                    callback.onSuccess(created);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void getAllRequests(final ResultCallback<List<Request>> callback) {
        if (!checkIdentity(callback)) {
            return;
        }
        if (requestSessionCache.containsUpToDateData()) {
            if (callback != null) {
                callback.onSuccess(requestSessionCache.getRequests());
            }
            return;
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                requestApi.getAllRequests(configuration.getBearerAuthorizationHeader(), USER_AGENT, null,
                        new DelegatingCallback<List<Request>>(callback) {
                            @Override
                            public void onSuccess(List<Request> requests) {
                                requestSessionCache.updateCache(requests);
                                if (callback != null) {
                                    callback.onSuccess(requests);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void getRequests(final String status, final ResultCallback<List<Request>> callback) {
        if (!checkIdentity(callback)) {
            return;
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                requestApi.getManyRequests(configuration.getBearerAuthorizationHeader(), USER_AGENT, null, status, callback);
            }
        });
    }

    @Override
    public void getRequest(final String requestId, final ResultCallback<Request> callback) {
        if (!checkIdentity(callback)) {
            return;
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                requestApi.getRequest(configuration.getBearerAuthorizationHeader(), requestId,
                        new DelegatingCallback<RequestResponse>(callback) {
                            @Override
                            public void onSuccess(RequestResponse response) {
                                if (callback != null) {
                                    callback.onSuccess(response == null ? null : response.getRequest());
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void getComments(final String requestId, final ResultCallback<List<CommentResponse>> callback) {
        if (!checkIdentity(callback)) {
            return;
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                requestApi.getComments(configuration.getBearerAuthorizationHeader(), requestId,
                        new DelegatingCallback<CommentsResponse>(callback) {
                            @Override
                            public void onSuccess(CommentsResponse response) {
                                if (callback != null) {
                                    callback.onSuccess(response == null ? null : response.getComments());
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void addComment(final String requestId, final EndUserComment comment, final ResultCallback<Request> callback) {
        if (!checkIdentity(callback)) {
            return;
        }
        provider.configureSdk(new DelegatingCallback<SdkConfiguration>(callback) {
            @Override
            public void onSuccess(SdkConfiguration configuration) {
                requestApi.addComment(configuration.getBearerAuthorizationHeader(), requestId, comment,
                        new DelegatingCallback<Request>(callback) {
                            @Override
                            public void onSuccess(Request request) {
                                requestSessionCache.clear();
                                if (callback != null) {
                                    callback.onSuccess(request);
                                }
                            }
                        });
            }
        });
    }
}

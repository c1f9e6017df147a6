package com.zendesk.sdk.network.impl;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the retrofit adapter every Zendesk service of a scope is created from. The base URL is
 * the value of the system property {@code mail.api.base} when it is set (the same switch that
 * points the mail API at a local server), otherwise the Zendesk URL given to
 * {@link ZendeskConfig#init}. JSON uses lower_case_with_underscores names, and callbacks run on
 * the main thread.
 */
class RestAdapterInjector {

    static final String BASE_URL_PROPERTY = "mail.api.base";

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /** The URL the services of this scope talk to, always ending in '/'. */
    static String baseUrl(ApplicationScope applicationScope) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            base = applicationScope.getUrl();
        }
        if (base == null || base.trim().isEmpty()) {
            throw new ProviderException("No Zendesk URL: call ZendeskConfig.INSTANCE.init(...) or set -D" + BASE_URL_PROPERTY);
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    static Retrofit injectCachedRestAdapter(final ApplicationScope applicationScope) {
        final String baseUrl = baseUrl(applicationScope);
        // Keyed by URL, so switching the property later gives an adapter for the new base.
        return applicationScope.cached("rest_adapter:" + baseUrl, new ApplicationScope.Factory<Retrofit>() {
            @Override
            public Retrofit create() {
                return new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(createClient(applicationScope))
                        .addConverterFactory(GsonConverterFactory.create(GSON))
                        .callbackExecutor(new MainThreadExecutor())
                        .build();
            }
        });
    }

    private static OkHttpClient createClient(final ApplicationScope applicationScope) {
        final String clientId = applicationScope.getOAuthClientId();
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = chain.request().newBuilder()
                                .header("Accept", "application/json");
                        if (clientId != null && !clientId.isEmpty()) {
                            builder.header("Client-Identifier", clientId);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}

package com.norlatra.retrofitHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily creates one Retrofit client per endpoint and returns that same instance on later calls.
 */
public class M2WRestApiService {
    private static Mail2WorldApi sM2WSyncRestService;
    private static Mail2WorldApi sM2WSyncRestServiceF;
    private static Mail2WorldApi sM2WRestService;
    private static Mail2WorldApi sM2WImapRestService;

    public static Mail2WorldApi createM2WImapRestService() {
        if (sM2WImapRestService == null) {
            // 180000 ms is three minutes, used for both the connect and the read timeout.
            int requestTimeoutInMillis = 180000;
            String replaceableUrl = "https://api.service.example/imaprestapiv8/imap";
            sM2WImapRestService = prepareApi(requestTimeoutInMillis, replaceableUrl);
        }
        return sM2WImapRestService;
    }

    public static Mail2WorldApi createM2WRestService() {
        if (sM2WRestService == null) {
            // 120000 ms is two minutes.
            int requestTimeoutInMillis = 120000;
            String replaceableUrl = "https://api.service.example/restapiv8";
            sM2WRestService = prepareApi(requestTimeoutInMillis, replaceableUrl);
        }
        return sM2WRestService;
    }

    public static Mail2WorldApi createM2WSyncRestService() {
        if (sM2WSyncRestService == null) {
            int requestTimeoutInMillis = 180000;
            String replaceableUrl = "https://api.service.example/syncrestapiv8";
            sM2WSyncRestService = prepareApi(requestTimeoutInMillis, replaceableUrl);
        }
        return sM2WSyncRestService;
    }

    /**
     * Connect and read timeouts both equal requestTimeoutInMillis. The write timeout keeps
     * OkHttp's default.
     */
    private static Mail2WorldApi prepareApi(int requestTimeoutInMillis, String replaceableUrl) {
        // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names.
        Gson gson = new GsonBuilder().setLenient().create();

        OkHttpClient.Builder client = addLogging(new OkHttpClient.Builder());
        client = client
                .readTimeout(requestTimeoutInMillis, TimeUnit.MILLISECONDS)
                .connectTimeout(requestTimeoutInMillis, TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = client.build();

        // Retrofit rejects a base URL without a trailing slash, so one is appended. Relative
        // endpoint paths resolve beneath it.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(replaceableUrl + "/")
                .client(okHttpClient)
                .build();

        return retrofit.create(Mail2WorldApi.class);
    }

    private static OkHttpClient.Builder addLogging(OkHttpClient.Builder client) {
        return client;
    }
}

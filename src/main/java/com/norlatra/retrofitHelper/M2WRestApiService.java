package com.norlatra.retrofitHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlatra.ToolsAndConstants.BuildConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily creates one Retrofit client per endpoint and returns that same instance on later calls.
 * The endpoints' base URLs are held here: BuildConstants gives the defaults, and the system
 * property {@value #API_BASE_PROPERTY} (for example "http://127.0.0.1:8089/") points all three at
 * another server, keeping each default's path ("restapiv8", "imaprestapiv8/imap",
 * "syncrestapiv8").
 */
public class M2WRestApiService {
    public static final String API_BASE_PROPERTY = "mail.api.base";

    private static Mail2WorldApi sM2WSyncRestService;
    private static Mail2WorldApi sM2WSyncRestServiceF;
    private static Mail2WorldApi sM2WRestService;
    private static Mail2WorldApi sM2WImapRestService;

    /**
     * The base each cached client was built with, so a changed {@value #API_BASE_PROPERTY}
     * builds a new one.
     */
    private static String sImapUrl;
    private static String sRestUrl;
    private static String sSyncUrl;

    public static Mail2WorldApi createM2WImapRestService() {
        String replaceableUrl = getEffectiveUrl(BuildConstants.IMAPRESTAPI);
        if (sM2WImapRestService == null || !replaceableUrl.equals(sImapUrl)) {
            // 180000 ms is three minutes, used for both the connect and the read timeout.
            int requestTimeoutInMillis = 180000;
            sM2WImapRestService = prepareApi(requestTimeoutInMillis, replaceableUrl);
            sImapUrl = replaceableUrl;
        }
        return sM2WImapRestService;
    }

    public static Mail2WorldApi createM2WRestService() {
        String replaceableUrl = getEffectiveUrl(BuildConstants.RESTAPI);
        if (sM2WRestService == null || !replaceableUrl.equals(sRestUrl)) {
            // 120000 ms is two minutes.
            int requestTimeoutInMillis = 120000;
            sM2WRestService = prepareApi(requestTimeoutInMillis, replaceableUrl);
            sRestUrl = replaceableUrl;
        }
        return sM2WRestService;
    }

    public static Mail2WorldApi createM2WSyncRestService() {
        String replaceableUrl = getEffectiveUrl(BuildConstants.SYNCAPI);
        if (sM2WSyncRestService == null || !replaceableUrl.equals(sSyncUrl)) {
            int requestTimeoutInMillis = 180000;
            sM2WSyncRestService = prepareApi(requestTimeoutInMillis, replaceableUrl);
            sSyncUrl = replaceableUrl;
        }
        return sM2WSyncRestService;
    }

    /**
     * The effective REST base URL, without a trailing slash: BuildConstants.RESTAPI, or its path
     * under {@value #API_BASE_PROPERTY} when that is set.
     */
    public static String getEffectiveBaseUrl() {
        return getEffectiveUrl(BuildConstants.RESTAPI);
    }

    /**
     * Moves a URL on the API host to the server named by {@value #API_BASE_PROPERTY}, keeping its
     * path and query: with "http://127.0.0.1:8089/", "https://api.mailsync.example/restapiv8/a?b=1"
     * becomes "http://127.0.0.1:8089/restapiv8/a?b=1". Without the property, or for a URL on
     * another host, the URL is returned unchanged.
     */
    public static String getEffectiveUrl(String url) {
        String base = System.getProperty(API_BASE_PROPERTY);
        if (url == null || base == null || base.trim().isEmpty()) {
            return url;
        }
        String apiOrigin = getOrigin(BuildConstants.RESTAPI);
        if (!url.startsWith(apiOrigin)) {
            return url;
        }
        String rest = url.substring(apiOrigin.length());
        if (!rest.isEmpty() && !rest.startsWith("/") && !rest.startsWith("?")) {
            // Another host that only begins like the API host, e.g. "https://api.mailsync.example.org".
            return url;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + rest;
    }

    /**
     * "scheme://host[:port]" of an absolute URL.
     */
    private static String getOrigin(String url) {
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        return pathStart < 0 ? url : url.substring(0, pathStart);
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

// A local stand-in for the New Relic Android agent (com.newrelic.agent.android), which is not served here:
// each method passes the call straight on to the HttpClient method it wraps.
package com.newrelic.agent.android.instrumentation;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public final class ApacheInstrumentation {
    private ApacheInstrumentation() {
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws IOException {
        return httpClient.execute(request);
    }

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request, HttpContext context)
            throws IOException {
        return httpClient.execute(request, context);
    }

    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request) throws IOException {
        return httpClient.execute(target, request);
    }

    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request, HttpContext context)
            throws IOException {
        return httpClient.execute(target, request, context);
    }

    public static <T> T execute(HttpClient httpClient, HttpUriRequest request,
                                ResponseHandler<? extends T> responseHandler) throws IOException {
        return httpClient.execute(request, responseHandler);
    }
}

// Local stand-in for the Zendesk SDK (not the SDK): a plain ApiError.
package lib.core.service;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class ErrorMessage implements ApiError {

    private final String reason;
    private final int status;
    private final String url;
    private final boolean networkError;
    private final String responseBody;

    public ErrorMessage(String reason) {
        this(reason, -1, "", false, "");
    }

    public ErrorMessage(String reason, int status, String url, boolean networkError, String responseBody) {
        this.reason = reason == null ? "" : reason;
        this.status = status;
        this.url = url == null ? "" : url;
        this.networkError = networkError;
        this.responseBody = responseBody == null ? "" : responseBody;
    }

    /** Error for a call that failed before any response arrived. */
    public static ErrorMessage fromThrowable(Call<?> call, Throwable throwable) {
        String url = call != null && call.request() != null ? call.request().url().toString() : "";
        return new ErrorMessage(throwable == null ? "" : String.valueOf(throwable.getMessage()),
                -1, url, throwable instanceof IOException, "");
    }

    /** Error for a response with a non-2xx status (or an unusable body). */
    public static ErrorMessage fromResponse(Response<?> response) {
        String body = "";
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                body = errorBody.string();
            } catch (IOException e) {
                body = "";
            }
        }
        String url = response.raw() != null ? response.raw().request().url().toString() : "";
        return new ErrorMessage(response.message(), response.code(), url, false, body);
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isNetworkError() {
        return networkError;
    }

    @Override
    public boolean isHTTPError() {
        return status >= 300;
    }

    @Override
    public String getResponseBody() {
        return responseBody;
    }

    @Override
    public String toString() {
        return "ErrorMessage{reason='" + reason + "', status=" + status + ", url='" + url + "'}";
    }
}

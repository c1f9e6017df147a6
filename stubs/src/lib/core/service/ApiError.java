// Local stand-in for the Zendesk SDK (not the SDK): the error handed to a ResultCallback.
package lib.core.service;

public interface ApiError {

    /** A readable reason: the exception message, the HTTP reason, or the text given. */
    String getReason();

    /** HTTP status code, or -1 when there was no HTTP response. */
    int getStatus();

    /** The request URL, or "" when unknown. */
    String getUrl();

    /** True when no response arrived (I/O failure). */
    boolean isNetworkError();

    /** True when a response arrived with a non-2xx status. */
    boolean isHTTPError();

    /** The error body as text, or "" when there is none. */
    String getResponseBody();
}

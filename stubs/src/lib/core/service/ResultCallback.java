// Local stand-in for the Zendesk SDK (not the SDK): the callback of every asynchronous call.
package lib.core.service;

public abstract class ResultCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ApiError error);
}

// Local stand-in for the Zendesk SDK (not the SDK): adapts a retrofit Callback to a ResultCallback,
// optionally converting the response body first.
package lib.core.service;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallback<E, F> implements Callback<E> {

    /** Turns the body of a response into what the ResultCallback receives. */
    public interface ResponseConverter<E, F> {
        F convert(E e);
    }

    private final ResultCallback<F> callback;
    private final ResponseConverter<E, F> converter;

    /** The body is handed over as it is. */
    public RetrofitCallback(ResultCallback<F> callback) {
        this(callback, new ResponseConverter<E, F>() {
            @SuppressWarnings("unchecked")
            @Override
            public F convert(E e) {
                return (F) e;
            }
        });
    }

    public RetrofitCallback(ResultCallback<F> callback, ResponseConverter<E, F> converter) {
        this.callback = callback;
        this.converter = converter;
    }

    @Override
    public void onResponse(Call<E> call, Response<E> response) {
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            E body = response.body();
            // A 2xx without a body is fine for Void calls (e.g. DELETE); other types get null
            // only when the server sent nothing.
            F converted;
            try {
                converted = body == null ? null : converter.convert(body);
            } catch (RuntimeException e) {
                callback.onError(new ErrorMessage("Could not read response: " + e.getMessage(),
                        response.code(), response.raw().request().url().toString(), false, ""));
                return;
            }
            callback.onSuccess(converted);
        } else {
            callback.onError(ErrorMessage.fromResponse(response));
        }
    }

    @Override
    public void onFailure(Call<E> call, Throwable t) {
        if (callback != null) {
            callback.onError(ErrorMessage.fromThrowable(call, t));
        }
    }
}

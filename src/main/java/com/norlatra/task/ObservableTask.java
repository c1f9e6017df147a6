package com.norlatra.task;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Abstract observable background task.
 *
 * @param <T> result type
 */
public abstract class ObservableTask<T> {
    private Subscription subscription;

    /**
     * Work to run in the background
     *
     * @return T type
     */
    public abstract T doInBackground();

    /**
     * Runs {@link #doInBackground()} in newThread, observes onMainThread
     *
     * @return observable emitting the result
     */
    public Observable<T> createObservable() {
        // Each subscription runs doInBackground again, on a fresh thread from
        // Schedulers.newThread(), and delivers results on the Android main thread.
        return Observable
                .create(new Observable.OnSubscribe<T>() {
                    @Override
                    public void call(Subscriber<? super T> subscriber) {
                        // Do the work on the worker thread.
                        try {
                            subscriber.onNext(doInBackground());
                            subscriber.onCompleted();// Notify the subscriber that no more data is forthcoming.
                        } catch (Throwable e) {
                            subscriber.onError(e);//on error notify
                        }
                    }
                }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        //create new task in new thread, and get callback in main thread
    }

    /**
     * Cancel this task
     */
    public void cancel() {
        // Only the subscription from the most recent execute call is stored, so only that one can
        // be cancelled here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Executes the task without a callback (if no callback needed)
     *
     * @return Subscription instance
     */
    public Subscription execute() {
        // Without an onError callback, RxJava reports an error from doInBackground as
        // OnErrorNotImplementedException.
        return subscription = createObservable().subscribe();
    }

    /**
     * Executes callback in main thread
     *
     * @param subscriber - subscription callbacker
     * @return Subscription instance
     */
    public Subscription executeWith(Subscriber<? super T> subscriber) {
        return subscription = createObservable().subscribe(subscriber);
    }

    /**
     * Executes success callback in main thread
     *
     * @param onNext - onNext subscription callback
     * @return Subscription instance
     */
    public Subscription executeWithSuccess(Action1<? super T> onNext) {
        return subscription = createObservable().subscribe(onNext);
    }

    /**
     * Executes success and error callbacks in main thread
     *
     * @param onNext  - onNext subscription callback
     * @param onError - onError subscription callback
     * @return Subscription instance
     */
    public Subscription executeWithCallbacks(Action1<? super T> onNext, Action1<Throwable> onError) {
        return subscription = createObservable().subscribe(onNext, onError);
    }
}

/*
 * Base presenter that subscribes RxJava 1 work on the io scheduler, delivers results on the
 * Android main thread, and collects the subscriptions so one unsubscribe() call cancels them
 * together.
 */
package com.norlatra.base;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class RxPresenter {

    protected Scheduler mainScheduler = AndroidSchedulers.mainThread();
    protected Scheduler ioScheduler = Schedulers.io();
    /**
     * After unsubscribe(), this composite unsubscribes anything added later at once, so later
     * subscribe calls deliver nothing.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Unsubscribe from subscriptions
     */
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    /**
     * Add subscription that is unsubscribed by {@link #unsubscribe()}.
     */
    protected void addSubscription(Subscription s) {
        subscriptions.add(s);
    }

    /**
     * The result is not added to the composite, so the caller must unsubscribe it; an error with
     * no error action raises OnErrorNotImplementedException.
     */
    protected <T> Subscription subscribeOnIoObserveOnMain(Observable<T> observable, Action1<T> nextAction) {
        return observable.subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(nextAction);
    }

    protected <T> void subscribe(Observable<T> observable, Action1<T> nextAction) {
        addSubscription(subscribeOnIoObserveOnMain(observable, nextAction));
    }

    protected <T> void subscribeWithErrorHandler(Observable<T> observable, Action1<T> nextAction, Action1<Throwable> errorAction) {
        addSubscription(observable.subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(nextAction, errorAction));
    }
}

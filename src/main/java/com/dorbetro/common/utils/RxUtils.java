/*
 * Small RxJava 1 helpers. One is a delayed call on ActivityStack's handler that can be cancelled
 * through the returned Subscription. The other is a transformer that subscribes on the io
 * scheduler and delivers on the Android main thread.
 */
package com.dorbetro.common.utils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

import rx.android.schedulers.AndroidSchedulers;

public class RxUtils {

    public static Subscription delay(Action1 call, long delayTime) {
        final Subscription subscription = Subscriptions.empty();
        ActivityStack.postOnMainDelayed(() -> {
            if (!subscription.isUnsubscribed()) {
                // The action receives null. Unsubscribing before the delay skips the call, but the
                // posted runnable stays queued.
                call.call(null);
            }
        }, delayTime);
        return subscription;
    }

    public static <T> Observable.Transformer<T, T> observableScheduler() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

package com.dorbetro.common.utils;

import f.Observable;
import f.Subscription;
import f.m.b_2;
import f.q.Schedulers;
import f.t.f_2;

import rx.android.b.AndroidSchedulers;

public class RxUtils {

    /**
     * Unsubscribing the returned subscription before delayTime elapses skips the call; the
     * callback receives null and runs on ActivityStack's handler.
     */
    public static Subscription delay(b_2 call, long delayTime) {
        final Subscription delayMillis = f_2.a();
        ActivityStack.postOnMainDelayed(() -> {
            if (!delayMillis.isUnsubscribed()) {
                call.call(null);
            }
        }, delayTime);
        return delayMillis;
    }

    public static <T> Observable.Transformer<T, T> observableScheduler() {
        return observable -> observable.subscribeOn(Schedulers.e())
                .observeOn(AndroidSchedulers.b());
    }
}

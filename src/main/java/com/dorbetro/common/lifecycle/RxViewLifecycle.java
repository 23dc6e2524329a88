/*
 * Gathers the subscriptions added during the presenter's life in one CompositeSubscription and
 * unsubscribes all of them in onDestroy, after the base hook.
 */
package com.dorbetro.common.lifecycle;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A ViewLifecycle whose Rx subscriptions end when it is destroyed.
 */
public class RxViewLifecycle<View> extends ViewLifecycle<View> {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}

/*
 * Prepares a provider's views before its onCreate2 runs, optionally inflating layouts off the main
 * thread. When the provider is async, the constructor inflates every layout id on a pool thread,
 * waits while the provider reports busy, passes the views through loadViews, then pushes the
 * holder into contextSubject; otherwise an empty holder is pushed at once. onCreate subscribes to
 * contextSubject on the main thread, hands the holder to onCreate2, and completeLoading then
 * completes contextSubject and emits the provider on readySubject. destroy drops the provider and
 * completes both subjects.
 */
package com.dorbetro.common.common_base.elvis_base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.dorbetro.common.utils.ActivityHolder;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.ThreadPoolHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ContextManager {

    /**
     * Built from the provider's simple class name and used as the prefix of every log tag here.
     */
    private String logTag;

    /**
     * Slot i of views holds the view inflated from the i-th id of getViewIds; the array stays null
     * when there were no ids.
     */
    public static class ViewHolder<T> {

        View[] views;

        public View[] getViews() {
            return views;
        }

        public ViewHolder<T> setViews(View[] views) {
            this.views = views;
            return this;
        }
    }

    /**
     * isAsync picks the constructor's path, isBusy is polled before loadViews, and the holder that
     * loadViews emits is what onCreate2 later receives.
     */
    public interface ContextProvider {


        void onCreate2(Bundle bundle, ViewHolder<?> holder);

        Integer[] getViewIds();

        boolean isAsync();

        boolean isBusy();

        Observable<ViewHolder> loadViews(ViewHolder viewHolder);
    }

    private ContextProvider provider;

    /**
     * Checked before publishing an async result, so a holder that arrives after destroy is
     * dropped.
     */
    private boolean destroyed;


    /**
     * A BehaviorSubject replays the latest holder, so onCreate works whether it subscribes before
     * or after the async inflation finishes.
     */
    private BehaviorSubject<ViewHolder> contextSubject = BehaviorSubject.create();

    /**
     * Emits the provider once onCreate2 succeeds, or carries the error from inflation or from
     * onCreate2.
     */
    private BehaviorSubject<BaseView> readySubject = BehaviorSubject.create();

    /**
     * Construction time, logged at each step to trace how long loading took.
     */
    private long startTime = System.currentTimeMillis();


    public ContextManager(ContextProvider provider) {
        this.provider = provider;
        logTag = "ContextManager " + this.provider.getClass().getSimpleName();

        if (provider.isAsync()) {
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    inflateViews(provider.getViewIds()).subscribe(new Action1<ViewHolder>() {
                        @Override
                        public void call(ViewHolder viewHolder) {
                            // Polls every 16 ms on whichever thread delivered the holder; an
                            // interrupt ends the wait early and loadViews still runs.
                            while (provider.isBusy()) {
                                try {
                                    Thread.sleep(16);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                            provider.loadViews(viewHolder).subscribe(new Action1<ViewHolder>() {
                                @Override
                                public void call(ViewHolder viewHolder) {

                                    if (destroyed) return;
                                    Log.e(logTag + " 耗时操作完成", "" + startTime);
                                    contextSubject.onNext(viewHolder);
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Inflation errors go to readySubject only, so contextSubject never
                            // emits and onCreate2 is not called.
                            readySubject.onError(throwable);
                        }
                    });
                }
            });
        } else {
            // Synchronous providers get a holder whose getViews() is null.
            contextSubject.onNext(new ViewHolder<>());
        }

    }

    /**
     * Completing contextSubject ends any onCreate subscription, so onCreate2 is not reached after
     * this; the provider reference is cleared.
     */
    public void destroy() {
        destroyed = true;
        provider = null;
        contextSubject.onCompleted();
        readySubject.onCompleted();
    }

    public Observable getReadyObservable() {
        return readySubject.asObservable();
    }


    /**
     * Completing the subject in completeLoading means onCreate2 runs at most once per
     * subscription.
     */
    public void onCreate(final Bundle savedInstanceState) {
        Log.e(logTag + " Context onCreate call ", "" + startTime);
        // onCreate2 runs on the main thread; if it throws, the exception is logged,
        // completeLoading is skipped and the ready stream reports the error.
        contextSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(viewHolder -> {
            Log.e(logTag + " onCreate call " + Thread.currentThread().getName(), "" + startTime);
            try {
                provider.onCreate2(savedInstanceState, viewHolder);
                completeLoading();
            } catch (Exception e) {
                Log.e(logTag + " onCreate exception " + Thread.currentThread().getName(), "" + e.getMessage());
                readySubject.onError(e);
            }

        });
    }

    /**
     * The provider must also implement BaseView or the cast throws; when reached from onCreate,
     * that exception is caught and reported on readySubject.
     */
    public void completeLoading() {

        contextSubject.onCompleted();
        readySubject.onNext((BaseView) provider);
    }


    /**
     * With null or empty ids the holder is returned at once with no views array; otherwise it is
     * emitted only after storeView has filled every slot.
     */
    Observable<ViewHolder> inflateViews(final Integer[] ids) {
        final ViewHolder holder = new ViewHolder<>();
        if (ids == null || ids.length <= 0) {
            return Observable.just(holder);
        }

        holder.setViews(new View[ids.length]);

        return Observable.create(new Observable.OnSubscribe<ViewHolder>() {

            @Override
            public void call(final Subscriber<? super ViewHolder> emitter) {


                // Runs on the subscribing thread; failed inflations are retried later on the main
                // thread, so slots can fill out of order.
                for (int i = 0; i < ids.length; i++) {

                    inflateView(ids, i, emitter, holder);
                }
            }
        });
    }

    private void inflateView(final Integer[] ids, int i, Subscriber<? super ViewHolder> emitter, ViewHolder holder) {
        final long inflateStart = System.currentTimeMillis();
        try {
            // Falls back to the application context when the activity stack has no top activity.
            View view = LayoutInflater.from(ActivityStack.getTopActivity() == null ? AppContextHolder.getContext() : ActivityStack.getTopActivity()).inflate(ids[i], null);

            Log.e(logTag + " inflate time " + Integer.toHexString(ids[i]), "" + inflateStart);
            storeView(ids, i, emitter, holder, view);
        } catch (Throwable t) {
            Log.w(logTag, "inflate error1", t);
            // 失败后延迟100毫秒，用当前Activity重新inflate
            ActivityStack.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = null;
                    try {
                        view = LayoutInflater.from(ActivityHolder.getInstance().getCurrentActivity()).inflate(ids[i], null);

                    } catch (Throwable t) {
                        Log.w(logTag, "inflate error2", t);
                        emitter.onError(t);
                    }
                    if (view != null) {
                        Log.e(logTag + " inflate time " + Integer.toHexString(ids[i]), "" + inflateStart);
                    }

                    // A null view after a second failure makes storeView do nothing, so the holder
                    // is never emitted after that error.
                    storeView(ids, i, emitter, holder, view);

                }
            }, 100);
        }
    }

    /**
     * Synchronized because the pool thread and main-thread retries can store views concurrently.
     * Example: with two ids, slot 0 is filled on the pool thread and slot 1 fails, then is filled
     * on its retry; the holder is emitted from the main thread, and the isBusy wait and loadViews
     * run there too.
     */
    private synchronized void storeView(Integer[] ids, int i, Subscriber<? super ViewHolder> emitter, ViewHolder holder, View view) {
        if (view != null) {

            holder.getViews()[i] = view;


            boolean finished = true;
            for (View view1 : holder.getViews()) {
                finished &= view1 != null;

            }
            if (finished) {
                emitter.onNext(holder);
            }
        }
    }


}

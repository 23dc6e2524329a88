/*
 * Connects shared services to the Nucleus support fragment: a ContextManager that drives view
 * loading, a PermissionHelper for toasts, loading dialogs, view lookup and permissions, an
 * EventBus registration and a message Handler. onAttach creates the helper, and onCreate records
 * the orientation, builds the handler and registers for events. onActivityCreated either starts
 * the delegate when async, or calls onCreate2 directly with an empty view holder and marks loading
 * complete. onDestroy then tears down the delegate, event bus registration, views and handler in
 * turn.
 */
package com.dorbetro.common.ElvisBase.NucleusBase.NucleusFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dorbetro.common.lifecycle.RxViewLifecycle;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_base.elvis_base.ContextManager;
import com.dorbetro.common.nucleus.view.NucleusSupportFragment;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.PermissionHelper;
import com.dorbetro.common.utils.ScreenUtils;

import rx.Observable;

import org.greenrobot.eventbus.Subscribe;

public abstract class ElvisNucleusLibFragment<P extends RxViewLifecycle> extends NucleusSupportFragment<P> implements BaseView, ContextManager.ContextProvider, LoadStatusHolder.ActionListener {
    public Handler handler;
    protected PermissionHelper uiHelper;
    /**
     * Root of the loaded content, set by onCreate2 from the first supplied view; findView searches
     * only inside it.
     */
    protected ViewGroup contentView;
    /**
     * The last requested orientation seen, compared in onConfigurationChanged.
     */
    protected int requestedOrientation;
    protected ContextManager lifecycleDelegate;
    /**
     * Keeps the fragment from registering or unregistering with the event bus twice.
     */
    protected boolean subscribed;

    public ElvisNucleusLibFragment() {
        // The delegate is created with this fragment as its context provider, before any lifecycle
        // callback runs.
        lifecycleDelegate = new ContextManager(this);
        subscribed = false;
    }

    public void hideKeyboard() {
        if (getActivity() != null) {
            ScreenUtils.hideSoftInput(getActivity());
        }
    }

    protected void registerEventBus() {
        if (!subscribed) {
            subscribed = true;
            EventBusUtils.registerSafely(this);
        }
    }

    protected void unregisterEventBus() {
        if (subscribed) {
            EventBusUtils.unregisterSafely(this);
            subscribed = false;
        }
    }

    @Override
    public void showToastRes(@StringRes int resId) {
        // uiHelper is only set in onAttach. This call and the other helper calls without a null
        // check need the fragment to be attached first.
        uiHelper.showToastRes(resId);
    }

    @Override
    public void hideLoading() {
        uiHelper.hideLoading();
    }

    @Override
    public Resources provideResources() {
        return getResources();
    }

    @Override
    public Observable getDataSource() {
        return lifecycleDelegate.getReadyObservable();
    }

    public <T extends View> T findView(@IdRes int viewId) {
        // Returns null until content is set, so lookups in onInitViews depend on onCreate2 having
        // run.
        if (contentView == null) {
            return null;
        }
        return uiHelper.findViewById(contentView, viewId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Async fragments let the delegate handle creation. Otherwise onCreate2 runs at once with
        // an empty holder, which leaves contentView unchanged, and loading is marked complete.
        if (isAsync()) {
            lifecycleDelegate.onCreate(savedInstanceState);
        } else {

            onCreate2(savedInstanceState, new ContextManager.ViewHolder());
            lifecycleDelegate.completeLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppContextHolder.setContext(context);
        uiHelper = new PermissionHelper(getActivity(), this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int on_r = getActivity().getRequestedOrientation();
        // Only a change in the activity's requested orientation reaches onOrientationChanged;
        // other configuration changes are ignored here.
        if (this.requestedOrientation != on_r) {
            this.requestedOrientation = on_r;
            onOrientationChanged(this.requestedOrientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestedOrientation = getActivity().getRequestedOrientation();
        // Uses the looper of the current thread and forwards each message to onHandleMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                onHandleMessage(msg);
            }
        };
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop the delegate, leave the event bus, release the view tree, then drop
        // pending messages so that none reach onHandleMessage after destruction.
        super.onDestroy();
        lifecycleDelegate.destroy();
        unregisterEventBus();
        ScreenUtils.recycleViewGroup(contentView);
        if (contentView != null) {
            contentView.removeAllViews();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler=null;

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (uiHelper != null) {
            uiHelper.dismissLoading();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (uiHelper != null) {
            uiHelper.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void requestPermissions2(int requestCode, String... permissions) {
        if (uiHelper != null) {
            uiHelper.requestPermissions2(requestCode, permissions);
        }
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        return uiHelper.hasPermissions(permissions);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (uiHelper != null) {
            uiHelper.onPermissionGranted(requestCode);
        }
    }

    @Override
    public boolean isAsync() {
        // True whenever getViewIds supplies ids. ElvisNucleusBaseFragment overrides this to return
        // true.
        return getViewIds() != null;
    }


    protected void onOrientationChanged(int apply) {

    }

    @Override
    public void startActivity(Intent intent) {
        // A negative request code requests no result, so this acts as a plain start while still
        // going through startActivityForResult.
        startActivityForResult(intent, -1);
    }

    @Override
    public void showLoading() {
        uiHelper.showLoading();
    }

    @Override
    public boolean isBusy() {
        // Reports busy while the fragment has no arguments bundle.
        return getArguments() == null;
    }

    /**
     * Finishes the whole host activity with RESULT_OK and no data, not only this fragment.
     */
    public void closeFragment() {
        finishWithResult(null);
    }

    @Override
    public void showToast(CharSequence msg) {
        uiHelper.showToast(msg);
    }


    public void finishWithResult(Intent result) {
        if (getActivity() != null) {
            hideKeyboard();
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

    public void onHandleMessage(Message msg) {

    }


    @Override
    public Integer[] getViewIds() {
        return null;
    }

    @Override
    public Observable<ContextManager.ViewHolder> loadViews(ContextManager.ViewHolder viewHolder) {
        return Observable.just(viewHolder);
    }

    @Override
    public void onCreate2(Bundle savedInstanceState, ContextManager.ViewHolder<?> vh) {
        // Takes the first supplied view as contentView; an empty or null array leaves it
        // unchanged.
        if (vh.getViews() != null && vh.getViews().length > 0 && vh.getViews() != null) {
            contentView = (ViewGroup) vh.getViews()[0];
        }
    }

    @Override
    public void onRetry() {

    }
    @Override
    public void onLogin() {

    }

    @Subscribe
    public void onEventMainThread(MEventBusEntity eventBusEntity) {
         }
}

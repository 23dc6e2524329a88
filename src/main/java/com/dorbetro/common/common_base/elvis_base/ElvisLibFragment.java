/*
 * Base fragment that adds a PermissionHelper delegate, a ContextManager view loader, a guarded
 * EventBus registration and a main-thread Handler on top of the immersion-bar fragment. The
 * lifecycle sets these up in order: onAttach builds uiDelegate, onCreate records the requested
 * orientation, creates the handler and registers with EventBus, and onActivityCreated either
 * starts the viewLoader (when getViewIds is non-null) or calls onCreate2 directly and completes
 * loading. onDestroy tears the same pieces down again. Methods that call uiDelegate without a null
 * check need the fragment to be attached first.
 */
package com.dorbetro.common.common_base.elvis_base;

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

import com.dorbetro.common.R;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.PermissionHelper;
import com.dorbetro.common.utils.ScreenUtils;

import org.greenrobot.eventbus.Subscribe;

public abstract class ElvisLibFragment extends HNSimpleImmersionFragment implements BaseView, ContextManager.ContextProvider, LoadStatusHolder.ActionListener ,ContextMarker {
    /**
     * Class name plus a trailing space, used as the tag for this fragment's log output.
     */
    protected final String logTag;
    protected ViewGroup contentView;
    protected PermissionHelper uiDelegate;
    /**
     * Last requested orientation seen. onConfigurationChanged compares against it to detect real
     * orientation changes.
     */
    protected int savedOrientation;
    /**
     * Created in onCreate and set back to null in onDestroy, so callers outside the lifecycle must
     * null-check it.
     */
    public Handler handler;
    protected ContextManager viewLoader;
    protected boolean destroyed;
    /**
     * Guard that makes registerEventBus and unregisterEventBus idempotent.
     */
    protected boolean eventBusRegistered = false;

    public ElvisLibFragment() {
        this.logTag = getClass().getName() + " ";
        // Built in the constructor with this as its ContextProvider, so it exists before any
        // lifecycle callback, getDataSource or onDestroy uses it.
        this.viewLoader = new ContextManager(this);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (getActivity() != null) {
            ScreenUtils.hideSoftInput(getActivity());
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // The flag is set before the call, so repeated calls register only once until
        // unregisterEventBus clears it.
        if (!eventBusRegistered) {
            eventBusRegistered = true;
            EventBusUtils.registerSafely(this);
        }
    }

    /**
     * 解绑EventBus
     */
    protected void unregisterEventBus() {
        if (eventBusRegistered) {
            EventBusUtils.unregisterSafely(this);
            eventBusRegistered = false;
        }
    }

    public void setLoadingCancelable(boolean cancelable) {
        // uiDelegate is assigned only in onAttach, so this and the other unguarded delegate calls
        // require an attached fragment.
        uiDelegate.setCancelable(cancelable);
    }

    @Override
    public void hideLoading() {
        uiDelegate.hideLoading();
    }

    @Override
    public Resources provideResources() {
        return uiDelegate.provideResources();
    }

    @Override
    public rx.Observable getDataSource() {
        // On the synchronous path this observable is the one that completeLoading in
        // onActivityCreated finishes.
        return this.viewLoader.getReadyObservable();
    }

    public <T extends View> T findView(@IdRes int id) {
        // Returns null rather than passing a null root to the delegate when no content view has
        // been assigned.
        if (contentView == null) {
            return null;
        } else {
            return uiDelegate.findViewById(contentView, id);
        }
    }

    public void showToast(@StringRes int id) {
        uiDelegate.showLoadingRes(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //有view id时异步加载, 否则直接把viewholder传进去
        if (isAsync()) {
            this.viewLoader.onCreate(savedInstanceState);
        } else {
            // Synchronous path: the subclass gets an empty ViewHolder, and completeLoading then
            // marks the loader as ready without any async view loading.
            onCreate2(savedInstanceState, new ContextManager.ViewHolder());
            this.viewLoader.completeLoading();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Refreshes the app-wide context holder on every attach.
        AppContextHolder.setContext(context);
        // Rebuilt on each attach so the delegate always holds the current activity.
        this.uiDelegate = new PermissionHelper(getActivity(), this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int requestedOrientation = getActivity().getRequestedOrientation();
        // Only a change in requested orientation triggers the hook; other configuration changes
        // leave it alone. Example: saved 1, new 0 → savedOrientation becomes 0 and
        // onOrientationChanged(0) runs.
        if (savedOrientation != requestedOrientation) {
            savedOrientation = requestedOrientation;
            onOrientationChanged(savedOrientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate so the first configuration change has a baseline to
        // compare with.
        this.savedOrientation = getActivity().getRequestedOrientation();
        // A Handler with no Looper argument binds to the calling thread's looper, here the main
        // thread; every message is forwarded to onHandleMessage.
        this.handler = new Handler() {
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
        super.onDestroy();
        // Teardown mirrors setup: the loader is destroyed and EventBus unregistered before views
        // are recycled and cleared.
        this.viewLoader.destroy();
        unregisterEventBus();
        ScreenUtils.recycleViewGroup(contentView);
        if (contentView != null) {
            contentView.removeAllViews();
        }
        // isDestroyed() turns true only at this point, after the viewLoader and EventBus teardown.
        this.destroyed = true;
        if (this.handler != null) {
            // Passing null removes every pending message and runnable, so onHandleMessage cannot
            // run after destroy.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (uiDelegate != null) {
            // Loading is dismissed here and again in onDetach, whichever callback comes first.
            uiDelegate.dismissLoading();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (uiDelegate != null) {
            uiDelegate.dismissLoading();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the framework's permission result into the delegate through onPermissionsResult.
        onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public rx.Observable<ContextManager.ViewHolder> loadViews(ContextManager.ViewHolder viewHolder) {
        // Default loader step emits the given holder unchanged; subclasses that supply view ids
        // can override it.
        return rx.Observable.just(viewHolder);
    }

    protected void onOrientationChanged(int orientation) {
    }

    @Override
    public boolean isAsync() {
        return this.getViewIds() != null;
    }

    public BaseView asBaseView() {
        return this;
    }

    @Override
    public void onRetry() {

    }

    @Override
    public Integer[] getViewIds() {
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        // Uses request code -1; Android treats a negative code as "no result expected", so
        // onActivityResult is not called.
        startActivityForResult(intent, -1);
    }

    @Override
    public boolean isBusy() {
        // Reports busy whenever no arguments Bundle has been set on the fragment.
        return getArguments() == null;
    }

    public void finishActivity() {
        finishWithResult(null);
    }

    public void finishWithResult(Intent intent) {
        // Does nothing when detached. Otherwise it hides the keyboard, sets RESULT_OK with the
        // given intent (which may be null) and finishes the host.
        if (getActivity() != null) {
            hideKeyboard();
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public void onHandleMessage(Message message) {
    }

    @Override
    public void showToastRes(@StringRes int strRes) {
        uiDelegate.showToastRes(strRes);
    }

    @Subscribe
    public void onEventMainThread(MEventBusEntity event) {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Only logs the granted request code as a warning.
        LogUtil.logWarn(logTag, "fragment \u4e2d\u83b7\u53d6\u6743\u9650: " + requestCode);
    }

    @Override
    public void showToast(CharSequence strRes) {
        uiDelegate.showToast(strRes);
    }

    @Override
    public void showLoading() {
        uiDelegate.showLoadingRes(R.string.loading);
    }

    @Override
    public void requestPermissions2(int requestCode, String... permissions) {
        // Guarded, unlike hasPermissions below, which needs uiDelegate to exist.
        if (uiDelegate != null) {
            uiDelegate.requestPermissions2(requestCode, permissions);
        }
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        return uiDelegate.hasPermissions(permissions);
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (uiDelegate != null) {
            uiDelegate.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onViewCleared() {

    }
}

/*
 * RxJava Subscriber base that inspects BaseResponse results before handing them on. In onNext,
 * status "3000" shows the response message as a centered toast and hides loading indicators, and
 * status "8001" runs logout(). Every value is then passed to onData, whether or not it was
 * handled. Errors go to onFailure, and completion is ignored. Loading indicators are hidden on the
 * top activity and its support fragments when they implement BaseView.
 */
package com.dorbetro.common.retrofit;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.ToastUtils;

import java.util.List;

public abstract class ApiSubscriber<T> extends rx.Subscriber<T> {

    @Override
    public void onNext(T t) {
        BaseResponse baseResponse = null;
        if (t != null) {
            if (t instanceof BaseResponse) {
                baseResponse = (BaseResponse) t;
                if (!TextUtils.isEmpty(baseResponse.getStatus())) {
                    if ("3000".equals(baseResponse.getStatus())) {
                        if (!TextUtils.isEmpty(baseResponse.getMessage()))
                            showMessage(baseResponse.getMessage());
                    } else if ("8001".equals(baseResponse.getStatus()))//账户信息清除
                        logout();
                }
            }
        }
        // Runs for every value, including null and the special statuses, so onData must handle
        // those too.
        onData(t);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable t) {
        onFailure(t);
    }

    public void logout() {
        LogUtil.logWarn(this.getClass().getSimpleName(), "had clear user account info");
        logoutActivityAndFragments();
    }

    // 隐藏栈顶页面及其Fragment的加载框
    private void logoutActivityAndFragments() {
        // The top activity must be a FragmentActivity or null, since the cast happens before the
        // null check.
        FragmentActivity topActivity = (FragmentActivity) ActivityStack.getTopActivity();
        if (topActivity != null) {
            if (topActivity instanceof BaseView) {
                ((BaseView) topActivity).hideLoading();
            }
            FragmentManager supportFragmentManager = topActivity.getSupportFragmentManager();
            if (supportFragmentManager != null) {
                // Only fragments held directly by the support FragmentManager are checked; nested
                // child fragments keep their loading indicator.
                List<Fragment> fragments = supportFragmentManager.getFragments();
                if (!CollectionUtils.isCollectionEmpty(fragments)) {
                    for (int i = 0; i < fragments.size(); i++) {
                        Fragment fragment = fragments.get(i);
                        if (fragment != null && fragment instanceof BaseView) {
                            ((BaseView) fragment).hideLoading();
                        }
                    }
                }
            }

        }
    }

    public abstract void onData(T t);

    public abstract void onFailure(Throwable t);


    public void showMessage(String message) {
        // A status-3000 message also clears loading indicators, the same way logout does.
        ToastUtils.showShortCenter(message);
        logoutActivityAndFragments();
    }


}

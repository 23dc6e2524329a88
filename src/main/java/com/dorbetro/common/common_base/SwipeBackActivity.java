/*
 * Adds edge-swipe-to-close behaviour to a FragmentActivity by delegating to the SwipeBackLayout
 * library's SwipeBackActivityHelper. The helper is made and attached in onCreate and completed in
 * onPostCreate, so getSwipeBackLayout and the enabling methods work only after onCreate has run.
 * The swipe callbacks only log their values.
 */
package com.dorbetro.common.common_base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dorbetro.common.shake.LogUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

/**
 * @Description 滑动返回+activity父类
 */

public class SwipeBackActivity extends FragmentActivity implements SwipeBackActivityBase, SwipeBackLayout.SwipeListener {
    private SwipeBackActivityHelper swipeBackHelper;

    public SwipeBackActivity() {
    }

    /**
     * 设置手势滑动退出
     * @param enable true 允许开启手势滑动退出
     *               false 禁止开启手势滑动退出
     */
    public void setSwipeGestureEnabled(boolean enable){
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        setSwipeGestureEnabled(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void onEdgeTouch(int edgeFlag) {
        LogUtil.logWarn( "edgeFlag: " + edgeFlag);
    }

    @Override
    public void onScrollOverThreshold() {
        LogUtil.logWarn( "onScrollOverThreshold: done");
    }

    /**
     * Falls back to the helper's lookup when the normal view tree has no match; before onCreate
     * the helper is null and the plain result is returned.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        return (v == null && this.swipeBackHelper != null ? this.swipeBackHelper.findViewById(id) : v);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return this.swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.swipeBackHelper = new SwipeBackActivityHelper(this);
        this.swipeBackHelper.onActivityCreate();
        // Registering this activity as a swipe listener is what routes onEdgeTouch,
        // onScrollOverThreshold and onScrollStateChange here.
        this.swipeBackHelper.getSwipeBackLayout().addSwipeListener((SwipeBackLayout.SwipeListener)this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Lets the helper finish its setup once the activity's own post-create step is done.
        this.swipeBackHelper.onPostCreate();
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {
        LogUtil.logWarn("state: " + state," scrollPercent: " + scrollPercent);
    }
}

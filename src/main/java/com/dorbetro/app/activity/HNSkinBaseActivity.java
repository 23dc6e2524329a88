package com.dorbetro.app.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorbetro.common.common_base.HNBaseActivity;
import com.dorbetro.common.utils.ScreenUtils;

/**
 * Base of the screens that use getLayoutId/initView: the layout becomes HNBaseActivity's content
 * (getLayoutResId) and initView runs once the content views are found (initStatusViews).
 */
public class HNSkinBaseActivity extends HNBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overrideEnterAnimation();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        overrideExitAnimation();
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected void initStatusViews(Bundle savedInstanceState) {
        super.initStatusViews(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * 0 hosts the fragment of createRootFragment()
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected int getThemeType() {
        return 0;
    }

    /**
     * The system's default transitions unless a screen overrides these.
     */
    protected void overrideEnterAnimation() {
    }

    protected void overrideExitAnimation() {
    }

    public void setSwipeBackEnabled(boolean enabled) {
        setSwipeGestureEnabled(enabled);
    }

    public void hideSoftInput() {
        ScreenUtils.hideSoftInput(this);
    }

    public void showToast(int msgId) {
        showToastRes(msgId);
    }
}

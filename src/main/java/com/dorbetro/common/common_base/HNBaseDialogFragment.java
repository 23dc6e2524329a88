/*
 * Base dialog fragment that, when shown as a dialog, inflates a content layout, can dismiss on a
 * click of that content root, and stretches the window after the subclass sets up its views. The
 * style is set on attach, and toasts, loading and resources go through a PermissionHelper created
 * at the same point.
 */
package com.dorbetro.common.common_base;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dorbetro.common.R;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.PermissionHelper;
import com.dorbetro.common.utils.UmengAnalytics;

public abstract class HNBaseDialogFragment extends DialogFragment implements BaseView {
    protected View contentView;//Dialog中展示的View
    /**
     * Read through shouldDismissOnTouchOutside; a click on the content root, or on a child that
     * does not handle clicks itself, dismisses the dialog.
     */
    protected boolean dismissOnTouchOutside = true; // 触碰周围时，取消Dialog
    private PermissionHelper delegate;


    protected void configureDialogStyle() {
        // setStyle has to run before the dialog is created, which calling it from onAttach
        // ensures.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Translucent);
    }

    protected void adjustWindowParams(WindowManager.LayoutParams params) {
        // Full width and height; subclasses can override to size the window differently.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void hideLoading() {
        delegate.hideLoading();
    }

    @Override
    public Resources provideResources() {
        return delegate.provideResources();
    }


    protected int getContentLayoutId() {
        return R.layout.activity_empty_layout_for_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When used as an embedded fragment, neither the subclass setup nor the window sizing
        // runs.
        if (!getShowsDialog()) {
            return;
        }
        setupDialogView();
        WindowManager.LayoutParams windowParams;
        Window window = getDialog().getWindow();
        windowParams = window.getAttributes();
        adjustWindowParams(windowParams);
        window.setAttributes(windowParams);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate = new PermissionHelper(HNBaseDialogFragment.this.getActivity(), this);
        configureDialogStyle();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (!getShowsDialog()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        contentView = createContentView(inflater, container);

        if (shouldDismissOnTouchOutside() && contentView != null) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.getInstance().onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.getInstance().onPageStart(getClass().getName());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds with commitAllowingStateLoss, so showing after state is saved does not throw; the
        // add is then not kept if the activity is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    protected boolean shouldDismissOnTouchOutside() {
        return dismissOnTouchOutside;
    }


    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // A layout id of zero or less gives no content view, and then no dismiss listener is set.
        return getContentLayoutId() > 0 ? inflater.inflate(getContentLayoutId(), container, false) : null;
    }

    abstract protected void setupDialogView();

    @Override
    public void showToastRes(int msgId) {
       delegate.showToastRes(msgId);
    }

    @Override
    public void showToast(CharSequence msg) {
        delegate.showToast(msg);
    }

    @Override
    public rx.Observable getDataSource() {
        return null;
    }

}

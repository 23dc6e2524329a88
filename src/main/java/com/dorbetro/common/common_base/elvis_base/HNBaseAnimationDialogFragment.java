/*
 * DialogFragment base that builds its own full-width Dialog from getLayoutId, with the animation,
 * gravity, height and cancel behaviour taken from overridable hooks. ButterKnife is bound to the
 * dialog in createDialog, and initViews runs from onCreateView once those bindings exist. A
 * PermissionHelper delegate created on attach serves the BaseView calls and is nulled in
 * onDestroyView. Page start and end are reported to analytics on resume and pause.
 */
package com.dorbetro.common.common_base.elvis_base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.dorbetro.common.R;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.PermissionHelper;
import com.dorbetro.common.utils.UmengAnalytics;

public abstract class HNBaseAnimationDialogFragment extends DialogFragment implements BaseView {

    /**
     * Holds the Dialog built by createDialog; cleared in onDestroyView.
     */
    protected Dialog dialog;
    private PermissionHelper delegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Recreated on every attach, which restores it after onDestroyView has nulled it.
        delegate = new PermissionHelper(getActivity(), this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // DialogFragment creates the dialog before onCreateView, so ButterKnife fields are bound
        // by the time initViews runs.
        return createDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no layout id given to the Fragment constructor, super returns null; the visible
        // content is the dialog layout set in createDialog.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑
        ButterKnife.unbind(this);

        onViewCleared();
        if (dialog != null) {
            dialog = null;
        }

        if (delegate != null) {
            delegate.dismissLoading();
            // After this, hasPermissions throws until the
            // fragment is attached again.
            delegate = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, both keyed by the concrete class name.
        UmengAnalytics.getInstance().onPageEnd(getClass().getName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.getInstance().onPageStart(getClass().getName());
    }

    /**
     * 先移除再显示, 避免 java.lang.IllegalStateException: Fragment already added
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Exceptions from the remove or the show are caught and printed, so show never throws
            // to its caller.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract int getLayoutId();
    public abstract void initViews();

    protected BaseView asBaseView() {
        return this;
    }

    public boolean isDialogShowing() {
        // Null-safe: false before the dialog exists or after it is gone.
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isCancelableOutside() {
        return true;
    }

    public void onViewCleared() {
    }

    public boolean isCancelOnBack() {
        return false;
    }

    /**
     * 指定底部动画，默认为 R.style.AnimBottom
     * 可自行在 Style 中指定新动画并返回，子类覆写即可
     *
     * @return style id
     */
    public int getAnimStyle() {
        return R.style.AnimBottom;
    }

    /**
     * @return gravity of dialog, default is {@link Gravity#BOTTOM}
     */
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * @return height of dialog, default is {@link ViewGroup.LayoutParams#WRAP_CONTENT}
     */
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * create the bottom dialog with the layout of {@link #getLayoutId()}
     */
    private Dialog createDialog() {
        // Build order matters: the no-title feature must be requested before setContentView
        // inflates getLayoutId.
        dialog = new Dialog(getActivity(), R.style.AnimationBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        dialog.setCanceledOnTouchOutside(isCancelableOutside());
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes the back key and keeps the dialog open. With the default
                // false, back falls through to the dialog's normal handling.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return isCancelOnBack();
                }
                return false;
            }
        });

        Window dialogWindow = dialog.getWindow();
        // The window animation comes from getAnimStyle, so subclasses can swap the default bottom
        // animation.
        dialogWindow.setWindowAnimations(getAnimStyle());

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = getGravity();
        // Width is always full screen width; gravity and height come from getGravity and
        // getDialogHeight.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = getDialogHeight();
        dialogWindow.setAttributes(lp);
        // Binds against the dialog so annotated fields resolve within its view tree rather than a
        // fragment view.
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    @Override
    public void showToast(CharSequence msg) {
        if (delegate != null) {
            delegate.showToast(msg);
        }
    }

    @Override
    public void showToastRes(int msgRes) {
        if (delegate != null) {
            delegate.showToastRes(msgRes);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (delegate != null) {
            delegate.onPermissionGranted(requestCode);
        }
    }

    @Override
    public void showLoading() {
        if (delegate != null) {
            delegate.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (delegate != null) {
            delegate.hideLoading();
        }
    }

    @Override
    public Resources provideResources() {
        // Like hasPermissions and getDataSource, this dereferences delegate without a guard, so it
        // needs the fragment attached.
        return delegate.provideResources();
    }

    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (delegate != null) {
            delegate.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void requestPermissions2(int requestCode, String... permissions) {
        if (delegate != null) {
            delegate.requestPermissions2(requestCode, permissions);
        }
    }

    @Override
    public boolean hasPermissions(String... permissions) {
        return delegate.hasPermissions(permissions);
    }

    @Override
    public rx.Observable getDataSource() {
        return delegate.getDataSource();
    }

}

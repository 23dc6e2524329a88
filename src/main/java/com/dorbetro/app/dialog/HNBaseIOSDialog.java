/*
 * Centered dialog with a title, an optional message, a confirm button and a cancel button, built
 * through newInstance. newInstance stores the title, message and confirm listener in fields.
 * initViews copies them into the bound views once the layout is ready. Cancel always dismisses the
 * dialog; confirm only runs the supplied listener.
 */
package com.dorbetro.app.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.utils.DebouncedClickListener;

/**
 * IOS 风格的Dialog 提示框
 */
public class HNBaseIOSDialog extends HNBaseAnimationDialogFragment {

    @Bind(R.id.dialog_title)
    TextView mDialogTitle;
    @Bind(R.id.confirm)
    TextView mConfirm;
    @Bind(R.id.cancel)
    TextView mCancel;
    @Bind(R.id.tv_dialog_content)
    TextView mTvDialogContent;
    private String title;
    private View.OnClickListener confirmListener;
    private String message;

    @Override
    public int getAnimStyle() {
        if (Build.VERSION.SDK_INT >= 26) {
            return R.style.AnimScaleAlphy;
        }
        return R.style.AnimScale;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_for_ios_style_layout;
    }

    /**
     * Title and listener have private setters, so outside this class this factory is the only way
     * to supply them; the message can also be changed through setMessage.
     */
    public static HNBaseIOSDialog newInstance(String title, String message, View.OnClickListener confirmListener) {
        HNBaseIOSDialog dialog = new HNBaseIOSDialog();
        dialog.setConfirmListener(confirmListener);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void initViews() {
        if (null != mDialogTitle) mDialogTitle.setText(title);
        if (null != mTvDialogContent) {

            // An empty message hides the content view; for example, newInstance("Delete?", "", l)
            // shows just the title and the two buttons.
            if (TextUtils.isEmpty(message)) {
                mTvDialogContent.setVisibility(View.GONE);
            } else {
                mTvDialogContent.setVisibility(View.VISIBLE);
                mTvDialogContent.setText(message);
            }
        }
        // Confirm is given the listener unwrapped, so it neither debounces nor dismisses the
        // dialog unless the listener does so itself.
        if (null != mConfirm) mConfirm.setOnClickListener(confirmListener);
        mCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Takes effect only if called before initViews runs, because the message is read there just
     * once.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}

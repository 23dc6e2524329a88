/*
 * Centered confirm dialog that shows a title, an optional content line and two buttons. initViews
 * copies the title and content fields into the bound views. It hands the confirm button the stored
 * View.OnClickListener and makes cancel dismiss the dialog. The title text goes into
 * mDialogPunchCardTime, which is bound to tv_dialog_title.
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
 * 基础确认对话框
 */
public class HNBaseConfirmDialog extends HNBaseAnimationDialogFragment {

    @Bind(R.id.tv_dialog_title)
    TextView mDialogPunchCardTime;
    @Bind(R.id.confirm)
    TextView mConfirm;
    @Bind(R.id.cancel)
    TextView mCancel;
    @Bind(R.id.tv_dialog_content)
    TextView mTvDialogContent;
    private String title;
    private View.OnClickListener confirmListener;
    private String content;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_intercept_dialog_layout;
    }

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
    public void initViews() {
        // A null title leaves the title view blank.
        if (null != mDialogPunchCardTime) mDialogPunchCardTime.setText(title);
        if (null != mTvDialogContent) {

            // Null or empty content hides the content view, so no blank line is left between the
            // title and the buttons.
            if (TextUtils.isEmpty(content)) {
                mTvDialogContent.setVisibility(View.GONE);
            } else {
                mTvDialogContent.setVisibility(View.VISIBLE);
                mTvDialogContent.setText(content);
            }
        }
        // Confirm gets the stored listener unwrapped. Unlike cancel, it is not debounced and does
        // not dismiss the dialog by itself; a null listener leaves confirm with no click handler.
        if (null != mConfirm) mConfirm.setOnClickListener(confirmListener);
        mCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}

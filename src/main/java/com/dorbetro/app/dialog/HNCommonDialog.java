/*
 * Shows a centered, animated confirmation dialog with a message and a positive and a negative
 * button. The static factories or the setters store the message, button labels and click listeners
 * in fields, and initViews reads them once to fill the bound views, so they must be set before the
 * views are built. A button with no listener of its own just dismisses the dialog.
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
 * Title:通用弹框
 */
public class HNCommonDialog extends HNBaseAnimationDialogFragment {

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private String negativeText;
    private String content;
    @Bind(R.id.tv_dialog_content)
    TextView mTvDialogContent;
    @Bind(R.id.tv_negative)
    TextView mTvNegative;
    @Bind(R.id.tv_positive)
    TextView mTvPositive;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_layout;
    }

    @Override
    public void initViews() {
        // An empty or null message hides the message view entirely instead of showing a blank
        // line.
        if (!TextUtils.isEmpty(content)){
            mTvDialogContent.setVisibility(View.VISIBLE);
            mTvDialogContent.setText(content);
        }else {
            mTvDialogContent.setVisibility(View.GONE);
        }
        // Empty or null labels leave the button text from the layout unchanged.
        if (!TextUtils.isEmpty(negativeText)){
            mTvNegative.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)){
            mTvPositive.setText(positiveText);
        }
        // Without a listener the button dismisses the dialog; a supplied listener replaces that
        // behaviour, so it must dismiss the dialog itself if closing is wanted.
        if (negativeListener == null){
            mTvNegative.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    dismissAllowingStateLoss();
                }
            });
        }else {
            mTvNegative.setOnClickListener(negativeListener);
        }
        if (positiveListener == null){
            mTvPositive.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    dismissAllowingStateLoss();
                }
            });
        }else {
            mTvPositive.setOnClickListener(positiveListener);
        }
    }

    public void setNegativeListener(View.OnClickListener listener){
        this.negativeListener = listener;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    @Override
    public int getAnimStyle() {
        // API 26 and later use the AnimScaleAlphy style, older releases use AnimScale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return R.style.AnimScaleAlphy;
        } else {
            return R.style.AnimScale;
        }
    }

    /**
     * Any argument may be null or empty and then falls back as handled in initViews.
     */
    public static HNCommonDialog newInstance(String content,String positiveText,View.OnClickListener positiveListener,String negativeText,View.OnClickListener negativeListener){
        HNCommonDialog dialog = new HNCommonDialog();
        dialog.setContent(content);
        dialog.setPositiveText(positiveText);
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeText(negativeText);
        dialog.setNegativeListener(negativeListener);
        return dialog;
    }

    /**
     * Leaves the negative text and listener null, so the negative button keeps its layout label
     * and only dismisses the dialog.
     */
    public static HNCommonDialog newInstanceWithPositive(String content,String positiveText,View.OnClickListener positiveListener){
        HNCommonDialog dialog = new HNCommonDialog();
        dialog.setContent(content);
        dialog.setPositiveText(positiveText);
        dialog.setPositiveListener(positiveListener);
        return dialog;
    }
    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}

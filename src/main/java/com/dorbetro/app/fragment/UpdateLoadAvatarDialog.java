/*
 * Dialog offering take-photo, pick-image and cancel choices for a new avatar. newInstance stores
 * the caller's OnResourceIdListener, and initViews gives all three choices debounced click
 * handlers. The two picking choices pass the tapped view's id to that listener and then close the
 * dialog, while cancel only closes it.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.callback.OnResourceIdListener;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.utils.DebouncedClickListener;

public class UpdateLoadAvatarDialog extends HNBaseAnimationDialogFragment {

    @Bind(R.id.tv_take_photo)
    TextView mTvTakePhoto;
    @Bind(R.id.tv_select_img)
    TextView mTvSelectImg;
    @Bind(R.id.cancel)
    TextView mCancel;

    private OnResourceIdListener listener;

    /**
     * The listener is kept in a plain field set after construction, not passed through the
     * constructor.
     */
    public static UpdateLoadAvatarDialog newInstance(OnResourceIdListener listener) {
        UpdateLoadAvatarDialog loadAvatarDialog = new UpdateLoadAvatarDialog();
        loadAvatarDialog.setListener(listener);
        return loadAvatarDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_avatar_layout;
    }

    @Override
    public void initViews() {
        mTvTakePhoto.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no listener, tapping either picking choice does nothing at all, not even
                // dismissing, because the dismissal sits inside this check.
                if (listener != null) {
                    // The caller tells the choices apart by view id, R.id.tv_take_photo or
                    // R.id.tv_select_img, so these ids form the contract with the listener.
                    listener.onResourceId(v.getId());
                    // dismissAllowingStateLoss closes the dialog even if the host has already
                    // saved its state.
                    dismissAllowingStateLoss();
                }
            }
        });
        mTvSelectImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResourceId(v.getId());
                    dismissAllowingStateLoss();
                }
            }
        });
        mCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    public void setListener(OnResourceIdListener listener) {
        this.listener = listener;
    }
}

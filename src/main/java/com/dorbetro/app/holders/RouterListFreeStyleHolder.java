/*
 * Fills the router list's placeholder row according to a status string. "loading" shows the
 * refresh area with an animated drawable and hides the empty/failed area, and "empty" does the
 * reverse and releases the drawable. The drawable lives in one field shared by showLoadingGif,
 * hideLoadingGif and clear. Because of this, a repeated "loading" bind reuses it and clearing the
 * holder frees it. The two text buttons forward to the listeners that bindListener stored, and the
 * constructor scales the illustration to the screen.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class RouterListFreeStyleHolder extends SuperViewHolder<String> {
    /**
     * Fixed once, when the class loads. On a 1080-pixel-wide screen the width is 1080*440/563 =
     * 844 with integer division.
     */
    private static final int imageWidth = (ScreenUtils.getScreenWidth() * 440) / 563;
    /**
     * Height follows the screen height rather than the width, so the aspect ratio varies by
     * device. For 2436 pixels it is 2436*271/1218 = 542.
     */
    private static final int imageHeight = (ScreenUtils.getScreenHeight() * 271) / 1218;

    @Bind(R.id.tv_free_style_refresh)
    TextView mTvFreeStyleRefresh;
    @Bind(R.id.tv_add_hn_router)
    TextView mTvAddHnRouter;
    @Bind(R.id.rl_refresh_container)
    RelativeLayout mRlRefreshContainer;
    @Bind(R.id.ll_router_empty_or_failed_container)
    LinearLayout mLlRouterEmptyOrFailedContainer;
    @Bind(R.id.iv_gif_loading)
    ImageView mIvGifLoading;
    @Bind(R.id.iv_free_style_img)
    ImageView mIvFreeStyleImg;

    private GifDrawable gifDrawable;

    private RouterListFreeStyleCallback callback;
    private LoadStatusHolder.ActionListener loadStatusListener;

    /**
     * The drawable is reused by later "loading" binds until hideLoadingGif drops it. If reading the resource
     * fails, the field stays null and the next call tries again.
     */
    private void showLoadingGif() {
        if (gifDrawable != null)
            return;
        try {
            gifDrawable = new GifDrawable(appContext.getResources(), R.raw.gif_loading);
            gifDrawable.setSpeed(1.5f);
            ScreenUtils.setBackgroundCompat(mIvGifLoading, gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * stop comes before recycle so the animation is halted before its frames are freed. The view
     * reset runs even when no drawable was held.
     */
    private void hideLoadingGif() {
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
            // the view's background is reset below: the next "loading" builds and sets a new one
            gifDrawable = null;
        }
        if (mIvGifLoading != null) {
            ScreenUtils.resetViewState(mIvGifLoading);
        }
    }

    @Override
    public void clear() {
        // The base clear runs first, then the drawable is released and the loading image reset.
        super.clear();
        hideLoadingGif();
    }

    @Override
    public void setData(String data) {
        super.setData(data);

        // Any other string leaves both containers as they were. data must not be null, since
        // switching on a String dereferences it.
        switch (data) {
            case "loading":
                mRlRefreshContainer.setVisibility(View.VISIBLE);
                showLoadingGif();
                mLlRouterEmptyOrFailedContainer.setVisibility(View.GONE);
                break;
            case "empty":
                mRlRefreshContainer.setVisibility(View.GONE);
                hideLoadingGif();
                mLlRouterEmptyOrFailedContainer.setVisibility(View.VISIBLE);
                break;
        }

        // The handlers are recreated on every bind and read the stored listeners when clicked, so
        // bindListener may run before or after setData.
        mTvFreeStyleRefresh.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (loadStatusListener != null) {
                    loadStatusListener.onRetry();
                }
            }
        });

        mTvAddHnRouter.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (callback != null) {
                    callback.onAddRouterClick();
                }
            }
        });
    }

    @Override
    public void bindListener(BaseView eventListener) {
        super.bindListener(eventListener);

        // The two checks are independent, so one object implementing both interfaces fills both
        // fields.
        if (eventListener != null) {
            if (eventListener instanceof RouterListFreeStyleCallback) {
                this.callback = (RouterListFreeStyleCallback) eventListener;
            }
            if (eventListener instanceof LoadStatusHolder.ActionListener) {
                this.loadStatusListener = (LoadStatusHolder.ActionListener) eventListener;
            }
        }
    }

    public RouterListFreeStyleHolder(ViewGroup parent) {
        super(parent, R.layout.holder_router_list_empty_layout);
        // The sizes are written into the existing layout params, so the inflated image must
        // already have params by this point.
        mIvFreeStyleImg.getLayoutParams().width = imageWidth;
        mIvFreeStyleImg.getLayoutParams().height = imageHeight;
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new RouterListFreeStyleHolder(parent);
    }

    public interface RouterListFreeStyleCallback {
        void onAddRouterClick();
    }
}

/*
 * Drives the router header of the state screen from a connection-state string and the current
 * router. setRouterData uses the router's dynamic flag to choose between a static image and the
 * animated RouterGroupView card, and skips reloading while the router id stays the same. setData
 * shows or hides the row and switches the animation between online and offline. isDynamic depends
 * on routerData, so the animation calls in setData happen only after setRouterData has stored a
 * router.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.app.views.RouterGroupView;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.ScreenUtils;

/**
 * Desc:开机动画背景和路由器 ViewHolder
 */
public class NewRouterStateMainViewHolder extends SuperViewHolder<String> {

    @Bind(R.id.iv_router_img)
    ImageView mIvRouterImg;

    @Bind(R.id.cv_dynamic_router_container)
    CardView mCvDynamicRouterContainer;
    @Bind(R.id.rgv_router)
    RouterGroupView mRgvRouter;

    /**
     * Holds the router last rendered; comparing its id with the next router's id lets
     * setRouterData skip reloading the same image.
     */
    private MRouterListItemData previousRouterData;
    private MRouterListItemData routerData;

    /**
     * Computed once from the screen size in integer maths, multiplying before dividing: a screen
     * height of 1624 gives 154 * 1624 / 812 = 308 pixels.
     */
    private static final int imageSize = 154 * ScreenUtils.getScreenHeight() / 812;
    /**
     * For example, a width of 1126 gives 276 * 1126 / 563 = 552, and a height of 2436 gives 190 *
     * 2436 / 1218 = 380.
     */
    private static final int cardWidth = 276 * ScreenUtils.getScreenWidth()/ 563;
    private static final int cardHeight = 190 * ScreenUtils.getScreenHeight()/ 1218;

    public NewRouterStateMainViewHolder(ViewGroup parent) {
        super(parent, R.layout.holder_new_router_state_main_view_layout);
        mIvRouterImg.getLayoutParams().width = imageSize;
        mIvRouterImg.getLayoutParams().height = imageSize;

        mCvDynamicRouterContainer.getLayoutParams().width = cardWidth;
        mCvDynamicRouterContainer.getLayoutParams().height = cardHeight;

    }

    @Override
    public void setData(String data) {
        super.setData(data);
        if (TextUtils.isEmpty(data)) return;
        // Unknown or differently cased strings keep state at -1, which matches no case and leaves
        // the views unchanged.
        int state = -1;
        switch (data) {
            case "none":
                state = 0;
                break;
            case "online":
                state = 1;
                break;
            case "connecting":
                state = 2;
                break;
            case "offline":
                state = 3;
                break;
        }
        switch (state) {
            case 0:
                if (isDynamic()) mRgvRouter.stopTimer();
                setItemVisible(false);
                break;
            case 1:
            case 2:
                setItemVisible(true);
                if (isDynamic()) mRgvRouter.setOnLine();
                break;
            // Offline keeps the row as it is and only switches the animation; it does not call
            // setItemVisible.
            case 3:
                if (isDynamic()) mRgvRouter.setOffLine();
                break;
        }
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup group) {
        return new NewRouterStateMainViewHolder(group);
    }


    public boolean isDynamic() {
        return routerData != null && routerData.getDynamic() == 1;
    }

    public void stopAnimation() {
        if (mRgvRouter != null) {
            mRgvRouter.resetTemperature();
        }
    }

    public void setRouterData(MRouterListItemData providerRouter) {
        this.routerData = providerRouter;
        // The first call with a router refreshes the views. Later calls return early when the new
        // router has the same id as the one last shown.
        if (previousRouterData == null) previousRouterData = providerRouter;
        //缓存路由器ID改变,需要刷新图片
        else if (routerData != null && previousRouterData.getRtId().equals(providerRouter.getRtId())) return;

        if (routerData != null) {
            //设置当前路由器图片URL
            if (isDynamic()) {
                mIvRouterImg.setVisibility(View.GONE);
                mCvDynamicRouterContainer.setVisibility(View.VISIBLE);
            } else {
                if(mIvRouterImg!=null){
                    mIvRouterImg.setVisibility(View.VISIBLE);
                    mCvDynamicRouterContainer.setVisibility(View.GONE);

                    ImageLoaderHelper.removeCachedImage(routerData.getImageUrl());
                    ImageLoaderHelper.displayImage(routerData.getImageUrl(),mIvRouterImg);
                }
            }
            // Only a non-null router is remembered, so passing null keeps the earlier router for
            // the next comparison.
            previousRouterData = routerData;
        }
    }

    public void updateTemperature(MSpeedData speedInfo) {
        if (mRgvRouter != null) {
            mRgvRouter.setTemperature(speedInfo.getTemperature());
        }
    }

    private void setItemVisible(boolean visible) {
        if (visible) {
            if (itemView.getVisibility() == View.GONE) {
                itemView.setVisibility(View.VISIBLE);
            }
        } else {
            if (itemView.getVisibility() == View.VISIBLE) {
                itemView.setVisibility(View.GONE);
            }
        }
    }

}

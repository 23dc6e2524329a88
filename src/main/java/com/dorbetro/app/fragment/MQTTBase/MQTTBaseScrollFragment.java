/*
 * Shows a scrollable screen inside a refresh control, with an optional extra layout placed inside
 * the scroll view. getViewIds asks for the base layout plus the extra layout whenever
 * getExtraLayoutId is non-zero. onCreate2 then finds the refresh control and scroll view in the
 * first view and nests the second view in the scroll view. onInitData wires the gestures
 * afterwards. Pull-to-refresh and load-more both just call loadData, with no paging state kept,
 * and hideLoading2 stops both animations.
 */
package com.dorbetro.app.fragment.MQTTBase;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.dorbetro.app.R;
import com.dorbetro.common.baseListView.refreshLayout.RefreshControl;
import com.dorbetro.common.baseListView.refreshLayout.RefreshListener;
import com.dorbetro.common.common_base.elvis_base.ContextManager;
import com.dorbetro.common.common_model.BaseModel;

public abstract class MQTTBaseScrollFragment<T extends BaseModel> extends MQTTBaseFragment<T> {
    protected RefreshControl refreshLayout;

    protected NestedScrollView scrollView;
    private View extraView;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_common_refresh_layout;
    }

    /**
     * Returning 0 means no extra layout, and getViewIds then falls back to the parent's ids.
     */
    public abstract int getExtraLayoutId();

    /**
     * Enables load-more, which is off by default. isRefreshEnabled() enables pull-to-refresh.
     */
    public boolean isLoadMoreEnabled() {
        return false;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public Integer[] getViewIds() {
        int extra = getExtraLayoutId();
        if (extra != 0) {
            // The order matters: onCreate2 reads the base layout from views[0] and the extra
            // layout from views[1].
            return new Integer[]{getLayoutResId(), extra};
        } else {
            return super.getViewIds();
        }
    }

    /**
     * Does nothing unless onCreate2 has already found the refresh control.
     */
    protected void setupRefresh() {
        if (refreshLayout != null) {

            setLoadMoreEnabled(isLoadMoreEnabled());
            setCanRefresh(isRefreshEnabled());
            refreshLayout.setRefreshListener(new RefreshListener() {

                @Override
                public void onRefresh() {
                    // Both gestures reload the same way, because this class keeps no page index.
                    loadData();
                }

                @Override
                public void onLoadMore() {
                    loadData();
                }
            });
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setupRefresh();
    }


    @Override
    public void onCreate2(Bundle savedInstanceState, ContextManager.ViewHolder<?> viewHolder) {
           View[] views = viewHolder.getViews();
        if (views != null) {
            // Initialize refresh layout and scroll view.
            if (views[0] != null) {
                refreshLayout = (RefreshControl) views[0].findViewById(R.id.swipeToLoadLayout);
                scrollView = (NestedScrollView) views[0].findViewById(R.id.swipe_target);
            }
            // The second view is taken as the extra layout and becomes content of the scroll view,
            // if the scroll view was found.
            if (views[1] != null) {
                extraView = views[1];
                if (scrollView != null) {
                    scrollView.addView(extraView);
                }
            }
        }
        // The fields are assigned before super.onCreate2 runs.
        super.onCreate2(savedInstanceState, viewHolder);
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setCanLoadMore(enabled);
        }
    }

    protected void setCanRefresh(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setCanRefresh(enabled);
        }
    }

    @Override
    protected void hideLoading2() {
        super.hideLoading2();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}

/*
 * Scrolling fragment on a refresh layout. onCreate2 takes the refresh control and NestedScrollView
 * from the main layout and, when getExtraLayoutId is not 0, adds the extra layout into the scroll
 * view. It then hands off to the base class, whose onInitData call wires the refresh listeners.
 * Refresh and load-more both re-run loadData.
 */
package com.dorbetro.common.common_base.elvis_base;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.dorbetro.common.R;
import com.dorbetro.common.baseListView.refreshLayout.RefreshControl;
import com.dorbetro.common.baseListView.refreshLayout.RefreshListener;
import com.dorbetro.common.common_model.BaseModel;

/**
 * 请重写{@link #createDataObservable()}加载网络数据逻辑
 */
public abstract class ElvisBaseScrollFragment<T extends BaseModel> extends ElvisBaseFragment<T> {
    private View extraView;// 传入的额外视图, 自动添加到scrollView中
    protected NestedScrollView scrollView;
    protected RefreshControl refreshLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_common_refresh_layout;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setupRefresh();
    }

    @Override
    protected void hideLoading2() {
        super.hideLoading2();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onCreate2(Bundle savedInstanceState, ContextManager.ViewHolder<?> holder) {
        // Index 0 is the main layout and index 1 the extra layout (only when getExtraLayoutId() is
        // not 0), matching the order in getViewIds.
        View[] views = holder.getViews();
        if (views != null) {
            if (views[0] != null) {
                refreshLayout = (RefreshControl) views[0].findViewById(R.id.swipeToLoadLayout);
                scrollView = (NestedScrollView) views[0].findViewById(R.id.swipe_target);
            }
            if (views.length > 1 && views[1] != null) {
                extraView = views[1];
                if (scrollView != null)
                    scrollView.addView(extraView);
            }
        }
        // Called last, so refreshLayout is already set when the base class's bindAndInit runs
        // onInitData and setupRefresh; otherwise setupRefresh would find no refresh control.
        super.onCreate2(savedInstanceState, holder);
    }

    // 额外视图的布局id, 为0时不加载
    public abstract int getExtraLayoutId();

    protected void setLoadMoreEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setCanLoadMore(enabled);
        }
    }

    protected void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setCanRefresh(enabled);
        }
    }


    @Override
    public Integer[] getViewIds() {
        // Example: with an extra layout id of 7, this returns the main layout id followed by 7,
        // matching the holder indexes read in onCreate2.
        if (getExtraLayoutId() != 0) {
            return new Integer[]{getLayoutResId(), getExtraLayoutId()};
        }
        return super.getViewIds();
    }

    protected void setupRefresh() {
        if (refreshLayout != null) {
            setLoadMoreEnabled(this.isLoadMoreEnabled());
            setRefreshEnabled(this.isRefreshEnabled());
            // Both actions reload the same data; there is no page state, so load-more re-runs the
            // full load.
            refreshLayout.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }

                @Override
                public void onLoadMore() {
                    loadData();
                }
            });
        }
    }

    public boolean isLoadMoreEnabled() {
        // Load-more is off by default, so only pull-to-refresh is active unless a subclass
        // overrides this.
        return false;
    }

    public boolean isRefreshEnabled() {
        return true;
    }
}

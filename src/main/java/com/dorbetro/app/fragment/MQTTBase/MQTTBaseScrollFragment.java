package com.dorbetro.app.fragment.MQTTBase;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.dorbetro.app.R;
import com.dorbetro.common.baseListView.refreshLayout.RefreshControl;
import com.dorbetro.common.baseListView.refreshLayout.RefreshListener;
import com.dorbetro.common.common_base.elvis_base.ContextManager;
import com.dorbetro.common.common_model.BaseModel;

/**
 * Base for non-list screens: a NestedScrollView inside the refresh control, with content from a
 * second layout id.
 */
public abstract class MQTTBaseScrollFragment<T extends BaseModel> extends MQTTBaseFragment<T> {
    protected RefreshControl refreshLayout;

    protected NestedScrollView scrollView;
    private View contentView2;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_common_refresh_layout;
    }

    /**
     * Returns the content layout id. 0 means no content layout, so only the inherited layout ids
     * are used.
     */
    public abstract int reconnectIfVisible();

    /**
     * Enables load-more, which is off by default. connectIfNeeded() enables pull-to-refresh.
     */
    public boolean configureOptions() {
        return false;
    }

    public boolean connectIfNeeded() {
        return true;
    }

    @Override
    public Integer[] getViewIds() {
        // With a nonzero id, views[0] is this class's refresh layout and views[1] is the content.
        int extra = reconnectIfVisible();
        if (extra != 0) {
            return new Integer[]{getLayoutResId(), extra};
        } else {
            return super.getViewIds();
        }
    }

    protected void connect() {
        if (refreshLayout != null) {

            dispatchUserVisibleHint(configureOptions());
            setCanRefresh(connectIfNeeded());
            // Both gestures reload the same data; this class keeps no paging state.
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

    @Override
    protected void onInitData() {
        super.onInitData();
        connect();
    }


    @Override
    public void onCreate2(Bundle savedInstanceState, ContextManager.ViewHolder<?> viewHolder) {
           // The content view becomes the scroll view's child. A NestedScrollView accepts only one
           // direct child.
           View[] views = viewHolder.getViews();
        if (views != null) {
            // Initialize refresh layout and scroll view.
            if (views[0] != null) {
                refreshLayout = (RefreshControl) views[0].findViewById(R.id.swipeToLoadLayout);
                scrollView = (NestedScrollView) views[0].findViewById(R.id.swipe_target);
            }
            if (views[1] != null) {
                contentView2 = views[1];
                if (scrollView != null) {
                    scrollView.addView(contentView2);
                }
            }
        }
        // The fields are set before calling super, so anything super runs can see refreshLayout
        // and scrollView.
        super.onCreate2(savedInstanceState, viewHolder);
    }

    protected void dispatchUserVisibleHint(boolean loadMore) {
        if (refreshLayout != null) {
            refreshLayout.setCanLoadMore(loadMore);
        }
    }

    protected void setCanRefresh(boolean reconnect) {
        if (refreshLayout != null) {
            refreshLayout.setCanRefresh(reconnect);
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

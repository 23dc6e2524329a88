/*
 * Adapts the library's PullToRefreshLayout to RefreshControl. finishRefresh and finishLoadMore
 * forward straight to the library. setCanRefresh, setCanLoadMore and the layout-param methods are
 * met by methods inherited from the superclasses, since this class declares none of them.
 */
package com.dorbetro.common.baseListView.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class PullToRefreshLayoutImpl extends PullToRefreshLayout implements RefreshControl {
    public PullToRefreshLayoutImpl(Context context) {
        super(context);
    }

    public PullToRefreshLayoutImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayoutImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        super.finishLoadMore();
    }

    /**
     * The call below resolves to the inherited overload that takes the library's
     * BaseRefreshListener, so it does not recurse into this method.
     */
    @Override
    public void setRefreshListener(RefreshListener listener) {
        // A null listener is accepted, and both callbacks then do nothing. refresh() forwards to
        // onRefresh and loadMore() to onLoadMore.
        setRefreshListener(new com.jwenfeng.library.pulltorefresh.BaseRefreshListener() {
            @Override
            public void refresh() {
                if (listener != null){
                    listener.onRefresh();
                }
            }

            @Override
            public void loadMore() {
                if (listener != null){
                    listener.onLoadMore();
                }
            }
        });
    }
}

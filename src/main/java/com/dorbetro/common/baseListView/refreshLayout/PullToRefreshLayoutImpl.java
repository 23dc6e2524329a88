package com.dorbetro.common.baseListView.refreshLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

/**
 * Adapts PullToRefreshLayout to RefreshControl. setCanRefresh, setCanLoadMore and the layout
 * params methods are inherited from the base class.
 */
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
        d();
    }

    @Override
    public void finishLoadMore() {
        c();
    }

    @Override
    public void setRefreshListener(RefreshListener listener) {
        // A null listener is accepted, and both callbacks then do nothing. a() forwards to
        // onRefresh and b() to onLoadMore.
        setRefreshListener(new com.jwenfeng.library.pulltorefresh.a() {
            @Override
            public void a() {
                if (listener != null){
                    listener.onRefresh();
                }
            }

            @Override
            public void b() {
                if (listener != null){
                    listener.onLoadMore();
                }
            }
        });
    }
}

/*
 * Receives refresh and load-more requests, which PullToRefreshLayoutImpl forwards from the
 * library.
 */
package com.dorbetro.common.baseListView.refreshLayout;

public interface RefreshListener {
    void onRefresh();
    void onLoadMore();
}

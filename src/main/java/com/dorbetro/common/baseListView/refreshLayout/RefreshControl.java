/*
 * Describes a refresh container that toggles pull-to-refresh and load-more, takes a listener,
 * signals completion and exposes layout params.
 */
package com.dorbetro.common.baseListView.refreshLayout;

import android.view.ViewGroup;

public interface RefreshControl {
    void setCanRefresh(boolean canRefresh);

    void setCanLoadMore(boolean canLoadMore);

    void setRefreshListener(RefreshListener listener);

    void finishRefresh();

    void finishLoadMore();

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);
}

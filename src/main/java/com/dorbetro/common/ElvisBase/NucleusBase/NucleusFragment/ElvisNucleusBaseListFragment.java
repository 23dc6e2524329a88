/*
 * Base class for list screens: a RecyclerView inside a pull-to-refresh control, fed by a
 * ListPresenter. Refresh and load-more gestures set isRefreshing and call the presenter. Results
 * come back through onDataLoaded, which replaces the adapter data for page 1 and appends it for
 * later pages. onError shows a full status view when a refresh fails and a toast when a load-more
 * fails. The status layout lives in a dedicated container from the shared layout rather than in
 * the root.
 */
package com.dorbetro.common.ElvisBase.NucleusBase.NucleusFragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.common.R;
import com.dorbetro.common.ElvisBase.list.ListDataView;
import com.dorbetro.common.ElvisBase.list.presenter.ListPresenter;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.refreshLayout.RefreshControl;
import com.dorbetro.common.baseListView.refreshLayout.RefreshListener;
import com.dorbetro.common.common_base.ItemProvider;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.utils.CollectionUtils;

import java.util.List;

public abstract class ElvisNucleusBaseListFragment<P extends ListPresenter,DATA extends List> extends ElvisNucleusBaseFragment<P> implements ItemProvider, ListDataView<DATA> {

    protected RecyclerView recyclerView;
    protected BaseRVAdapter adapter;
    protected RefreshControl refreshLayout;
    /**
     * Starts true, so a failure of the first load counts as a refresh failure.
     */
    protected boolean isRefreshing = true;
    private FrameLayout statusContainer;
    @Override
    protected int getLayoutRes() {
        return R.layout.common_base_list_refresh_layout;
    }

    @Override
    protected void onInitViews() {
        // Views come from the shared list layout. statusContainer must be found here, before the
        // parent's bindViews calls initLoadStatus. The adapter is created before initListViews so
        // subclasses can configure it, and it is attached to the RecyclerView only after that.
        super.onInitViews();
        recyclerView = findView(R.id.swipe_target);
        refreshLayout = (RefreshControl) findView(R.id.swipeToLoadLayout);
        statusContainer = findView(R.id.status_container);
        setupRefreshLayout();
        this.adapter = createAdapter();
        initListViews();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initLoadStatus() {
        // Overrides the parent so the status layout goes into status_container. If that id is
        // missing, no holder is created and showStatus does nothing.
        if (statusContainer !=null) {

            loadStatusHolder = new LoadStatusHolder<>(statusContainer);
            statusContainer.addView(loadStatusHolder.getBackupLayout());
            loadStatusHolder.setActionListener(this);
            loadStatusHolder.getBackupLayout().setVisibility(View.GONE);
        }
    }
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public void loadMore() {
        getPresenter().loadMore();
    }

    public void refreshData() {
        getPresenter().refresh();
    }

    protected void setupRefreshLayout() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setCanLoadMore(isLoadMoreEnabled());
            this.refreshLayout.setCanRefresh(isRefreshEnabled());
            this.refreshLayout.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    isRefreshing = true;
                    refreshData();
                }

                @Override
                public void onLoadMore() {
                    isRefreshing = false;
                    loadMore();
                }
            });
        }
    }

    /**
     * Example: a failed pull-to-refresh hides the list and shows the failed status, while a failed
     * load-more keeps the list and only shows a toast.
     */
    protected void showLoadError() {
        stopRefreshing();
        if (isRefreshing) {
            showStatus("failed", (View) refreshLayout);
        } else {
            showToast("加载失败,请重试");
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }


    /**
     * The adapter receives this fragment as its ItemProvider, and getItems returns the adapter's
     * own list.
     */
    protected BaseRVAdapter createAdapter() {
        return new BaseRVAdapter(this);
    }


    public void finishRefresh(boolean useScroll) {
        if (refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
    }

    @Override
    public List getListData() {
        return adapter.getDataList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry reloads through the presenter's refresh.
        refreshData();
    }

    @Override
    public List getItems() {
        return getListData();
    }
    @Override
    public void onError(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
        showLoadError();
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }



    public boolean isRefreshEnabled() {
        return true;
    }

    public void finishLoadMore(boolean useScroll) {
        if (this.refreshLayout != null) {
            this.refreshLayout.finishLoadMore();
        }
    }

    public abstract void initListViews();

    @Override
    public void onDataLoaded(int page, DATA data) {
        // Both progress indicators are stopped before the adapter check, so they end even when
        // views were never set up. Example: page 1 with no items shows the empty status and still
        // passes the data to the adapter; page 3 with no items only shows the no-more-data toast
        // and leaves the list unchanged.
        stopRefreshing();
        if (adapter == null) {
            return;
        }
        if (page == 1) {
            if (CollectionUtils.sizeOf(data) == 0) {
                showStatus("empty", (View) refreshLayout);
            }
            adapter.setData(data);
        } else {
            if (CollectionUtils.isCollectionEmpty(data)) {
                showToastRes(R.string.no_more_data);
            } else {
                adapter.addData(data);
            }
        }
    }
}

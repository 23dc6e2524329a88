/*
 * Paged list fragment built on the shared refresh layout. onInitData finds the RecyclerView,
 * refresh control and status container, then wires the refresh listeners, adapter and layout
 * manager. loadData replaces the base loading with createListObservable. The refreshing flag and
 * pageNum, set by the refresh listeners, decide whether results replace or extend the adapter's
 * rows. Status views live in the status container and show or hide the refresh layout.
 */
package com.dorbetro.common.common_base.elvis_base;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.common.R;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.TryCatchLayoutManager;
import com.dorbetro.common.baseListView.refreshLayout.RefreshControl;
import com.dorbetro.common.baseListView.refreshLayout.RefreshListener;
import com.dorbetro.common.common_base.ItemProvider;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.retrofit.ApiSubscriber;
import com.dorbetro.common.utils.RxUtils;

import java.util.List;

/**
 * 请重写{@link #createListObservable()}加载网络数据逻辑
 * {@link #initRefresh()} 这个方法去初始化刷新
 * {@link #refreshing} 用来标记加载原数据还是追加数据
 * {@link #createAdapter()} 用来配置adapter
 */
public abstract class ElvisBaseListFragment<T extends BaseModel> extends ElvisBaseFragment implements ItemProvider {
    protected RecyclerView recyclerView;
    protected BaseRVAdapter adapter;
    protected RefreshControl refreshLayout;
    private FrameLayout statusContainer;
    /**
     * The most recent page delivered by onData, stored even when the no-login status is shown.
     */
    private List<T> items;
    protected int pageSize = 10;
    /**
     * One-based. After a successful page it points at the next page to request, except on refresh,
     * where it is reset to 1.
     */
    protected int pageNum = 1;
    protected boolean refreshing = true;
    protected boolean firstLoad = true;
    protected boolean silentLoad = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.common_base_list_refresh_layout;
    }

    //初始化列表视图
    @Override
    protected void onInitData() {
        // The superclass runs onInitViews before the list views are looked up here.
        super.onInitData();
        this.recyclerView = findView(R.id.swipe_target);
        this.refreshLayout = (RefreshControl) findView(R.id.swipeToLoadLayout);
        this.statusContainer = findView(R.id.status_container);
        this.initRefresh();
        this.adapter = createAdapter();
        // initAdapter runs after createAdapter but before the layout manager and adapter are
        // attached.
        this.initAdapter();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void hideLoading2() {
        super.hideLoading2();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    //子类需实现网络请求 更新数据
    protected abstract rx.Observable<List<T>> createListObservable();

    protected BaseRVAdapter createAdapter() {
        return new BaseRVAdapter(this);
    }

    @Override
    protected void loadData() {
        rx.Observable<List<T>> observable = createListObservable();
        if (observable == null) {
            hideLoading2();
            return;
        }
        if (!silentLoad) {
            showToast(R.string.loading);
        }
        addSubscription(
                observable.compose(RxUtils.<List<T>>observableScheduler())
                        .subscribe(new ApiSubscriber<List<T>>() {
                            @Override
                            public void onData(List<T> data) {
                                hideLoading();
                                items = data;
                                // When the no-login flag is set, the no-login status is shown and
                                // the page is not added to the list.
                                if (isNoLogin()) {
                                    showNoLoginStatus();
                                    return;
                                }
                                if (firstLoad) {
                                    showSuccess();
                                    firstLoad = false;
                                }
                                // Example: a load-more starting from page 1 bumps pageNum to 2,
                                // requests it, and on non-empty data increments to 3 and appends.
                                // A refresh resets pageNum to 1 and replaces the rows.
                                if (data != null && !data.isEmpty()) {
                                    if (!refreshing) {
                                        pageNum++;
                                    } else {
                                        pageNum = 1;
                                    }
                                    showListData(data);
                                    finishRefresh();
                                    return;
                                } else {
                                    // On an empty result: a refresh with no rows on page 1 shows
                                    // the empty status; a refresh with rows clears them and shows
                                    // empty; a load-more with rows shows the no-more-data toast; a
                                    // load-more with no rows does nothing.
                                    if (adapter.getDataList().isEmpty() && pageNum == 1 && refreshing) {
                                        showEmpty();
                                    } else if (adapter.getDataList().isEmpty() || refreshing) {
                                        if (!adapter.getDataList().isEmpty() && refreshing) {
                                            adapter.getDataList().clear();
                                            adapter.notifyDataSetChanged();
                                            showEmpty();
                                        }
                                    } else {
                                        showToastRes(R.string.no_more_data);
                                    }
                                }
                                hideLoading2();
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                hideLoading();
                                // The failed status is shown only when refreshing on the first
                                // load; every other failure shows a network-error toast and keeps
                                // the current list.
                                if ((!refreshing) || firstLoad) {
                                    if (refreshing) {
                                        onListLoadError(e);
                                        return;
                                    }
                                }
                                hideLoading2();
                                showToastRes(R.string.net_err);
                            }
                        })
        );
    }

    protected void onListLoadError(Throwable e) {
        hideLoading2();
        if (refreshing) {
            showFailed();
        } else {
            showToast("加载失败,请重试");
        }
    }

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

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected void initLoadStatusHolder() {
        if (this.statusContainer != null) {
            loadStatusHolder = new LoadStatusHolder<>(statusContainer);
            statusContainer.addView(loadStatusHolder.getItemView());
            loadStatusHolder.setActionListener(this);
            loadStatusHolder.getItemView().setVisibility(View.GONE);
        }
    }

    /**
     * TryCatchLayoutManager is the default; subclasses can return another LayoutManager.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new TryCatchLayoutManager(getActivity());
    }

    @Override
    protected void showEmpty() {
        // The refresh layout, not contentView, is toggled, so the status view replaces just the
        // list area inside the status container.
        showStatus("empty", (View) refreshLayout);
    }

    @Override
    protected void showFailed() {
        showStatus("failed", (View) refreshLayout);
    }

    @Override
    public List<T> getItems() {
        return adapter.getDataList();
    }

    @Override
    protected void showNoLoginStatus() {
        super.showNoLoginStatus();
    }

    @Override
    protected void showSuccess() {
        showStatus("success", (View) refreshLayout);
    }

    protected void initRefresh() {
        // Refresh restarts from page 1; load-more moves past page 1 before requesting. Both set
        // refreshing, which onData uses to choose between replacing and appending.
        if (refreshLayout != null) {
            setLoadMoreEnabled(this.isLoadMoreEnabled());
            setRefreshEnabled(this.isRefreshEnabled());
            refreshLayout.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    refreshing = true;
                    pageNum = 1;
                    loadData();
                }

                @Override
                public void onLoadMore() {
                    refreshing = false;
                    if (pageNum == 1) {
                        pageNum++;
                    }
                    loadData();
                }
            });
        }
    }

    // adapter创建后, 设置LayoutManager之前调用
    public abstract void initAdapter();

    /**
     * Stops only the indicator for the current action; refreshLayout must not be null here.
     */
    protected void finishRefresh() {
        if (refreshing)
            refreshLayout.finishRefresh();
        else
            refreshLayout.finishLoadMore();
    }

    /**
     * Page 1 replaces the adapter's data; any later page is appended.
     */
    protected void showListData(List data) {
        showSuccess();
        if (adapter != null) {
            if (pageNum == 1) {
                adapter.setData(data);
            } else {
                adapter.addData(data);
            }
        }
    }

}

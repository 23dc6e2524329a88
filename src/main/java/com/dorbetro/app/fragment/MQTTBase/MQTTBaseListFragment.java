/*
 * Runs a paged list screen whose request comes from the subclass. onInitData finds the list, the
 * refresh control and the status container, wires pull-to-refresh and load-more, then creates the
 * adapter, lets the subclass configure it, and attaches it. Every load goes through loadData,
 * which checks the network and login state before it hands the subclass's request to
 * subscribeList. The subscriber reads the shared isRefresh and pageIndex fields to decide whether
 * a result replaces or extends the rows. It uses the same fields to decide whether an empty or
 * failed result shows a status page or only a toast.
 */
package com.dorbetro.app.fragment.MQTTBase;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.R;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.TryCatchLayoutManager;
import com.dorbetro.common.baseListView.refreshLayout.RefreshControl;
import com.dorbetro.common.baseListView.refreshLayout.RefreshListener;
import com.dorbetro.common.common_base.ItemProvider;
import com.dorbetro.common.common_base.LoadStatusHolder;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.retrofit.ApiSubscriber;
import com.dorbetro.common.utils.NetworkFormatUtils;
import com.dorbetro.common.utils.RxUtils;

import java.util.List;

import rx.Observable;

/**
 * Base for paged list screens: a RecyclerView inside a refresh control, fed by the request from
 * createListObservable(). pageIndex 1 means the list is replaced; any higher value means a page is
 * appended.
 */
public abstract class MQTTBaseListFragment<T extends BaseModel> extends MQTTBaseFragment<T> implements ItemProvider {
    protected RecyclerView recyclerView;

    protected RefreshControl refreshLayout;

    protected BaseRVAdapter adapter;
    protected int pageSize = 20;
    /**
     * Example trace: after a refresh pageIndex is 1. A load-more first raises it to 2 before
     * requesting, then a non-empty page raises it to 3 before showData runs, so the page is
     * appended.
     */
    protected int pageIndex = 1;
    /**
     * 是否是刷新操作
     */
    protected boolean isRefresh = true;

    /**
     * 等待框是否显示
     */
    protected boolean isLoadingShown = false;

    /**
     * Stays true until the first data delivery. While it is true, a failed refresh shows the
     * failed status page instead of a toast.
     */
    protected boolean isFirstLoad = true;
    private FrameLayout statusContainer;
    /**
     * Holds only the most recent page received; each onData overwrites it.
     */
    private List<T> dataList;

    @Override
    protected int getLayoutResId() {
        return R.layout.common_base_list_refresh_layout;
    }


    /**
     * Called from onInitData after createAdapter and before the adapter is set on the
     * RecyclerView.
     */
    public abstract void initAdapter();


    public RecyclerView.LayoutManager createLayoutManager() {
        return new TryCatchLayoutManager(getActivity());
    }

    /**
     * The result enables load-more through setLoadMoreEnabled.
     */
    public boolean isLoadMoreEnabled() {
        return true;
    }


    /**
     * Does nothing if the refresh control was not found, and then neither gesture ever triggers
     * loadData.
     */
    protected void initRefresh() {
        if (refreshLayout != null) {
            setLoadMoreEnabled(isLoadMoreEnabled());

            setCanRefresh(isRefreshEnabled());
            refreshLayout.setRefreshListener(new RefreshListener() {

                @Override
                public void onRefresh() {
                    isRefresh = true;
                    pageIndex = 1;
                    loadData();
                }

                @Override
                public void onLoadMore() {
                    isRefresh = false;

                    // Only page 1 is advanced here; later pages are advanced in onData after a
                    // non-empty result.
                    if (pageIndex == 1) {
                        pageIndex++;
                    }
                    loadData();
                }
            });
        }
    }

    /**
     * Stops only the animation that matches the running operation. It has no null check, so it
     * needs refreshLayout to be set.
     */
    protected void finishRefresh() {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Views are looked up before initRefresh, which needs refreshLayout to be set.
        recyclerView = findView(R.id.swipe_target);
        refreshLayout = (RefreshControl) findView(R.id.swipeToLoadLayout);

        statusContainer = findView(R.id.status_container);
        initRefresh();
        // initAdapter() runs with the adapter already created, but before it is attached to
        // the RecyclerView.
        adapter = createAdapter();
        initAdapter();

        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);


    }

    /**
     * The fragment passes itself, as the ItemProvider, to the adapter. Override this to supply a
     * different adapter.
     */
    protected BaseRVAdapter createAdapter() {
        return new BaseRVAdapter(this);
    }

    @Override
    protected void loadData() {
        // Without a network the request is skipped and the failed status page is shown.
        if (!NetworkFormatUtils.isNetworkAvailable(CommonBaseApplication.context)) {
            showToastRes(R.string.net_error);
            showFailed();
            return;
        }
        tryConnect();
        // When loading is not allowed, nothing is requested. The no-login page is shown unless the
        // data comes from cache, and hideLoading2 ends any running refresh animation.
        if (!isLoadOnStartAndLoggedIn()) {
            if (!isFromCache()) {
                showNoLoginStatus();
            }
            hideLoading2();
            return;
        }
        // The flag is cleared before the request is built. A subclass that sets it again inside
        // createListObservable gets the no-login page instead of a request.
        setNoLogin(false);
        Observable<List<T>> api = createListObservable();

        if (isNoLogin()) {
            showNoLoginStatus();
            return;
        }
        // A null request means there is nothing to load, so the spinners are stopped and nothing
        // is subscribed.
        if (api == null) {
            hideLoading2();
            return;
        }
        // Setting isLoadingShown to true suppresses the loading dialog for this load.
        if (!isLoadingShown) {
            showLoading();
        }
        subscribeList(api);
    }


    @Override
    protected void hideLoading2() {
        // Also ends both refresh and load-more animations, so every exit path that calls this
        // leaves the control idle.
        super.hideLoading2();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * The default null makes loadData stop without making a request.
     */
    protected Observable<List<T>> createListObservable() {
        return null;
    }

    /**
     * 展示错误信息。
     *
     * @param error 数据类型为 {@link Throwable}
     */
    protected void handleError(Throwable error) {
        hideLoading2();
        // A failed refresh replaces the content with the failed status page. A failed load-more
        // keeps the current rows and only shows a toast.
        if (isRefresh) {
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

    @Override
    protected void initLoadStatusHolder() {
        // Creates the holder only if onInitData found the status container. The holder is added
        // hidden, and its actions are sent to this fragment.
        if (statusContainer != null) {
            loadStatusHolder = new LoadStatusHolder<>(statusContainer);
            statusContainer.addView(loadStatusHolder.getItemView());
            loadStatusHolder.setActionListener(this);
            loadStatusHolder.getItemView().setVisibility(View.GONE);
        }
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    protected void setCanRefresh(boolean enabled) {
        if (refreshLayout != null) {
            refreshLayout.setCanRefresh(enabled);
        }
    }


    @Override
    protected void showEmpty() {
        // Each of the four status methods sets the no-login flag, to true only for no_login, so
        // isNoLogin reflects the last status page shown.
        setNoLogin(false);
        showStatus("empty", (View) refreshLayout);
    }

    @Override
    protected void showFailed() {
        setNoLogin(false);
        showStatus("failed", (View) refreshLayout);
    }

    @Override
    public List<T> getItems() {
        // Reads from the adapter, so it needs onInitData to have created it.
        return adapter.getDataList();
    }


    @Override
    protected void showNoLoginStatus() {
        setNoLogin(true);
        showStatus("no_login", (View) refreshLayout);
    }

    @Override
    protected void showSuccess() {
        setNoLogin(false);
        showStatus("success", (View) refreshLayout);
    }

    protected void subscribeList(Observable<List<T>> api) {
        // The request runs through the RxUtils scheduler transform and is registered with
        // addSubscription.
        addSubscription(api.compose(RxUtils.observableScheduler())
                .subscribe(new ApiSubscriber<List<T>>() {
                    @Override
                    public void onData(List<T> data) {
                        dataList = data;
                        hideLoading();
                        // If the no-login flag was set while the request ran, the result is
                        // dropped and the no-login page is shown.
                        if (isNoLogin()) {
                            showNoLoginStatus();
                            hideLoading2();
                            return;
                        }

                        if (isFirstLoad) {
                            showSuccess();
                            isFirstLoad = false;
                        }
                        if (data != null && !data.isEmpty()) {
                            // A refresh keeps page 1 so that showData replaces the rows. A
                            // load-more advances the page first so that showData appends.
                            if (isRefresh) {
                                pageIndex = 1;
                            } else {
                                pageIndex++;
                            }
                            showData(data);
                            finishRefresh();
                            // Returns early without hideLoading2, since finishRefresh already ended
                            // the running animation.
                            return;
                        } else {
                            // Null or empty result: with no rows on a first-page refresh, the
                            // empty page is shown. With rows on a load-more, a no-more-data toast
                            // is shown. With rows on a refresh, the rows are cleared and the empty
                            // page is shown.
                            if (adapter.getDataList().isEmpty()) {
                                if (pageIndex == 1 && isRefresh) {
                                    showEmpty();
                                }
                            } else if (!adapter.getDataList().isEmpty() && !isRefresh) {
                                showToastRes(R.string.no_more_data);
                            } else if (!adapter.getDataList().isEmpty() && isRefresh) {
                                adapter.getDataList().clear();
                                adapter.notifyDataSetChanged();
                                showEmpty();
                            }
                        }
                        hideLoading2();

                    }

                    @Override
                    public void logout() {
                        // The no-login flag is cleared before onNoLogin, so the subclass decides
                        // what to show.
                        super.logout();
                        setNoLogin(false);
                        onNoLogin();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        hideLoading();
                        setNoLogin(false);
                        // Only a refresh that fails before the first successful delivery goes to
                        // handleError and the failed page. Every other failure keeps the content,
                        // ends the animations and shows a toast.
                        if (!isRefresh || isFirstLoad) {
                            if (isRefresh) {
                                handleError(t);
                                return;
                            }
                        }
                        hideLoading2();
                        showToastRes(R.string.net_err);
                    }

                })
        );
    }

    protected void showData(List data) {
        // Every delivered page switches to the success status. pageIndex 1 replaces the adapter's
        // list and any other value appends; nothing is shown if no adapter exists.
        showSuccess();
        if (adapter != null) {
            if (pageIndex == 1) {
                adapter.setData(data);
            } else {
                adapter.addData(data);
            }
        }
    }
}

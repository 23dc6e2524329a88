/*
 * Shows the user's routers: it requests the bound-router list, picks a current router and shows
 * live upload and download speed, online device count and connection state for it. The current
 * router is the one stored by RouterInfoManager if it is still in the list; otherwise it is the
 * first entry, or the last entry when none is stored. After each list result it asks the router
 * API for speed data and subscribes to an MQTT topic built from the router's sn, and onMessage
 * turns each pushed message into display updates. The main state holder carries a state string
 * ("none", "connecting", "online", "offline"). Each "connecting" or "online" state restarts a
 * 7-second countdown that switches to "offline" if no further message arrives. Event-bus events
 * reload the list or clear state, and a popup list lets the user switch routers through call.
 */
package com.dorbetro.app.fragment;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.AddNewRouterActivity;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.ConnectionState;
import com.dorbetro.app.callback.OnSpeedChangeListener;
import com.dorbetro.app.callback.StatusProvider;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.holders.NewRouterStateMainViewHolder;
import com.dorbetro.app.holders.RouterItemHolder;
import com.dorbetro.app.holders.RouterListFreeStyleHolder;
import com.dorbetro.app.holders.RouterListHolder;
import com.dorbetro.app.holders.RouterStatesFuncHolder;
import com.dorbetro.app.models.MBindRoutersData;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.models.MRouterStatesPageData;
import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.app.models.response.ResponseRouterList;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttSpeed;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.utils.RouterStatesPageProvider;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.AnimationHelper;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.NetworkFormatUtils;
import com.dorbetro.common.utils.NetworkInfoUtils;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;
import com.dorbetro.common.utils.ToastUtils;

import java.util.List;

public class NewRouterStateFragment extends MQTTBaseScrollFragment<ResponseRouterList> implements
        RouterItemHolder.RouterItemCallback,
        RouterListFreeStyleHolder.RouterListFreeStyleCallback,
        StatusProvider {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.ll_current_router_container)
    LinearLayout mLlCurrentRouterContainer;
    @Bind(R.id.rl_title_view_container)
    RelativeLayout mRlTitleViewContainer;
    @Bind(R.id.tv_router_name)
    TextView mTvRouterName;

    @Bind(R.id.iv_arrow)
    ImageView mIvArrow;

    @Bind(R.id.rl_router_state_container)
    RelativeLayout mRlRouterStateContainer;
    @Bind(R.id.tv_download_speed)
    TextView mTvDownloadSpeed;
    @Bind(R.id.tv_upload_speed)
    TextView mTvUploadSpeed;
    @Bind(R.id.iv_router_state_bg)
    ImageView mIvRouterStateBg;

    @Bind(R.id.fl_router_list_container)
    FrameLayout mFlRouterListContainer;

    @Bind(R.id.rl_router_container)
    RelativeLayout mRlRouterContainer;
    @Bind(R.id.tv_add_new_router)
    TextView mTvAddNewRouter;

    /**
     * Time from onInitData to the last list result, in ms. While pendingLoad is set, showEmpty and
     * showSuccess wait this long, and never less than 1000 ms.
     */
    private long loadDurationMs;
    /**
     * Set only in onInitData, so every later duration is measured from that first start.
     */
    private long loadStartTime = 0;

    /**
     * Items from the last list result; refreshRouterSelection changes their select flags in place,
     * and the same list is handed to routerListHolder.
     */
    private List<MRouterListItemData> routerList;
    private PopupWindow routerPopup;
    private RouterListHolder routerListHolder;

    /**
     * Null means no router is chosen. The logout, reboot and unbind events, load errors and
     * onNoLogin clear it, so the next list result picks the last entry again.
     */
    private MRouterListItemData currentRouter;

    private NewRouterStateMainViewHolder mainViewHolder;

    private BaseRVAdapter adapter;
    /**
     * Online device count from the last MQTT message; 0 clears the text of the device page in the
     * recycler.
     */
    private int onlineDeviceCount;  // 在线设备数
    private CountDownTimer refreshTimer;
    private RouterListFreeStyleHolder freeStyleHolder;
    private LinearLayoutManager layoutManager;


    @Override
    public boolean useHostLayoutInflater() {
        return true;
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_new_router_states_layout;
    }

    /**
     * showFreeStyleView has to run before setFreeStyleState, because setFreeStyleState does
     * nothing while freeStyleHolder is null. loadCurrentRouter restores the stored router before
     * any list result arrives.
     */
    @Override
    protected void onInitData() {
        super.onInitData();

        loadStartTime = System.currentTimeMillis();

        showFreeStyleView();

        loadRouterListByLogin();

        setFreeStyleState("loading");

        applyTitleTopMargin();

        setupRecyclerView();

        loadCurrentRouter();

        showRouterListHolder();

        // 预添加一个未登陆或未绑定路由器的页面holder
        showMainViewHolder();

        bindClickListeners();
    }


    private void applyTitleTopMargin() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mRlTitleViewContainer.getLayoutParams();
        // The status bar is made transparent in initImmersionBar, so the title is pushed down by
        // the status bar height to stay below it.
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getResources());
        mRlTitleViewContainer.setLayoutParams(layoutParams);
    }

    /**
     * 倒计数定时刷新
     */
    private void restartOfflineTimer() {

        // Cancels any running countdown so only one offline timer exists at a time.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // Counts down 7 s with 1 s ticks that only log. Each "connecting" or "online" state
        // restarts it, so with messages at 0 s and 5 s and none after, onFinish runs at 12 s.
        refreshTimer = new CountDownTimer(7000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.logInfo(this.getClass().getSimpleName() + " refreshCountDown: ", millisUntilFinished + "");
            }

            @Override
            public void onFinish() {
                // The offline state is applied only when TopicUtils reports a unique code, but the
                // offline speed values go to the activity in both cases.
                if (!TopicUtils.isUniqueCodeEmpty()) {
                    setRouterState("offline");
                }
                resetSpeedToOffline();
            }
        };
        refreshTimer.start();
    }


    private void showMainViewHolder() {
        // The container holds only the main holder's view, so it is emptied before that view is
        // added again; adding a view that still has a parent would throw.
        if (mRlRouterContainer.getChildCount() > 0) {
            mRlRouterContainer.removeAllViews();
        }

        // The holder is built once with the initial state "none"; later calls reuse it and keep
        // its current state.
        if (mainViewHolder == null) {
            mainViewHolder = new NewRouterStateMainViewHolder(mRlRouterContainer);
            mainViewHolder.bindListener(this);
            mainViewHolder.setData("none");
        }

        mRlRouterContainer.addView(mainViewHolder.itemView);
    }


    /**
     * 创建路由列表的holder，已存在时刷新选中的路由器
     */
    private void showRouterListHolder() {
        // The first call only creates the holder inside mFlRouterListContainer; later calls
        // re-mark the current router in the list.
        if (routerListHolder == null) {
            routerListHolder = new RouterListHolder(mFlRouterListContainer);
            routerListHolder.bindListener(this);
        } else {
            refreshRouterSelection();
        }
    }

    private void showFreeStyleView() {
        // The free-style holder is created once, and only while the base class provides a status
        // view. With exactly one child in that view, nothing is added.
        if (getLoadStatusView() != null) {

            if (freeStyleHolder == null) {
                freeStyleHolder = new RouterListFreeStyleHolder(getLoadStatusView());
                freeStyleHolder.bindListener(this);
            }

            int viewCount = getLoadStatusView().getChildCount();
            if (viewCount == 0) {
                // 没有 view ，可以直接添加
                setStatusContent(freeStyleHolder.itemView);

            } else if (viewCount > 1) {
                // 多于一个 view ，就清空后重新添加
                getLoadStatusView().removeAllViews();
                setStatusContent(freeStyleHolder.itemView);
            }
        }
    }

    private void bindClickListeners() {
        mLlCurrentRouterContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 点击路由切换
                if (!CollectionUtils.isCollectionEmpty((List) routerListHolder.getData())) {
                    togglePopupList();
                }
            }
        });

        mTvAddNewRouter.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    // Closes an open router popup before starting the add-router screen.
                    if (isPopupShowing()) {
                        dismissRouterPopup();
                    }
                    AddNewRouterActivity.start(asBaseView());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }
            }
        });
    }

    private void setupRecyclerView() {
        if (adapter == null) {
            adapter = new BaseRVAdapter(this);
            // Maps MRouterStatesPageData items to RouterStatesFuncHolder rows; the adapter and the
            // horizontal layout manager are each built once and reused.
            adapter.register(MRouterStatesPageData.class, new RouterStatesFuncHolder());
        }
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // 设置数据
        adapter.setData(RouterStatesPageProvider.getRouterStatesPages());
    }



    private boolean isPopupShowing() {
        return routerPopup != null && routerPopup.isShowing();
    }

    private void resetSpeedToOffline() {
        // Sends "-1" speeds, zero devices and online=false to the hosting activity through
        // notifySpeedListener.
        MSpeedData speedData = new MSpeedData();
        speedData.setUpSpeed("-1");
        speedData.setDownSpeed("-1");
        speedData.setOnlineDev(0);
        speedData.setOnline(false);
        notifySpeedListener(speedData);
    }

    /**
     * Marks the list item whose rtId matches currentRouter as selected, stores it and makes it
     * currentRouter; every other item is unselected. If nothing matches, the first item is
     * selected. With list [a, b, c]: current "b" selects b, while current "x" clears all flags and
     * then selects a. It does nothing when the list is empty or no router is chosen.
     */
    private void refreshRouterSelection() {

        if (CollectionUtils.isCollectionEmpty(routerList)) {
            return;
        }
        if (currentRouter == null) {
            return;
        }
        boolean hasSelectRouter = false;
        String rtId = currentRouter.getRtId();
        for (int i = 0; i < routerList.size(); i++) {
            MRouterListItemData item = routerList.get(i);
            if (item.getRtId().equals(rtId)) {
                RouterInfoManager.getInstance().saveRouterInfo(item);
                currentRouter = item;

                item.setSelect(true);
                hasSelectRouter = true;
            } else {
                item.setSelect(false);
            }
        }
        if (!hasSelectRouter) {
            currentRouter = routerList.get(0);
            currentRouter.setSelect(true);
        }
        showCurrentRouterName();
        routerListHolder.setData(routerList);
    }

    private void loadCurrentRouter() {
        // May yield null when nothing is stored; onResult then picks the last list entry.
        currentRouter = RouterInfoManager.getInstance().loadRouterInfo();
    }

    /**
     * Resets the speed texts and the device count but leaves the router and its state untouched.
     */
    private void resetSpeedDisplay() {
        onlineDeviceCount = 0;
        mTvDownloadSpeed.setText(R.string.default_kbs);
        mTvUploadSpeed.setText(R.string.default_kbs);
        updateOnlineDeviceCount();
    }

    private void resetMainStateHolder() {
        if (mainViewHolder != null) {
            mainViewHolder.stopAnimation();
        }
    }

    private void subscribeSpeedTopic() {
        unsubscribe(buildSpeedTopic());
    }

    /**
     * Needs a router with an rtId. On a successful reply it unsubscribes and then subscribes the
     * same topic, so only one speed subscription stays active. Failures are ignored.
     */
    private void fetchRouterSpeed() {
        // 每次获取路由列表的数据，就获取当前路由器的网速
        if (currentRouter == null || TextUtils.isEmpty(currentRouter.getRtId())) {
            return;
        }
        getRouterApi().getRouterWifiSpeed(currentRouter.getRtId())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse data) {
                        if (isSuccess(data)) {
                            NewRouterStateFragment.this.unsubscribe(buildSpeedTopic());
                            subscribe(buildSpeedTopic());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }
                });
    }

    private RouterApi getRouterApi() {
        return ApiClient.createService(RouterApi.class);
    }


    /**
     * Returns null when no router is chosen or its sn is empty, so getSubscribeTopics then returns
     * a one-element array holding null.
     */
    private String buildSpeedTopic() {
        if (currentRouter == null) {
            return null;
        }
        if (TextUtils.isEmpty(currentRouter.getSn())) {
            return null;
        }
        return TopicUtils.appPath(currentRouter.getSn(), "wifi_current_speed_result");
    }


    /**
     * Besides showing the name, it stores the router through RouterInfoManager each time it is
     * shown.
     */
    private void showCurrentRouterName() {
        if (currentRouter != null) {
            mLlCurrentRouterContainer.setVisibility(View.VISIBLE);
            mTvRouterName.setText(currentRouter.getRouterName());

            RouterInfoManager.getInstance().saveRouterInfo(currentRouter);
        }
    }

    /**
     * Runs on logout. It clears the in-memory router, list and counts and hides the title, but
     * leaves the stored router and the state holder as they are.
     */
    private void clearRouterData() {
        // 清除切换的路由名称
        currentRouter = null;
        // 清除所有的 在线状态
        onlineDeviceCount = 0;
        // 清除所有的 路由列表数据
        if (!CollectionUtils.isCollectionEmpty(routerList)) {
            routerList.clear();
        }
        // 清除切换路由器的标题，隐藏
        mLlCurrentRouterContainer.setVisibility(View.INVISIBLE);

        // 重置上下行速度显示
        mTvDownloadSpeed.setText(R.string.default_kbs);
        mTvUploadSpeed.setText(R.string.default_kbs);
        // 更新在线设备数
        updateOnlineDeviceCount();
    }


    /**
     * 路由列表数据为空，没有该账号下的路由列表
     */
    private void onRouterListEmpty() {
        // The stored router is cleared too, so a later list result cannot restore a router that is
        // no longer bound.
        currentRouter = null;
        RouterInfoManager.getInstance().clearRouterInfo();

        mLlCurrentRouterContainer.setVisibility(View.INVISIBLE);
        setRouterState("none");
        resetSpeedDisplay();

        showEmpty();
    }

    /**
     * Opening builds a new PopupWindow each time. The list view is first removed from
     * mFlRouterListContainer because a view that still has a parent cannot be popup content. The
     * popup is neither focusable nor dismissed by outside touches, so it closes only through
     * dismissRouterPopup.
     */
    private void togglePopupList() {
        if (isPopupShowing()) {
            // 正在显示，就关闭
            dismissRouterPopup();

        } else {
            // 打开， 但是如果未添加，就先添加
            showRouterListHolder();

            // The same list view is reused for each popup; the Javadoc explains why it is detached
            // first.
            View itemView = routerListHolder.itemView;

            mFlRouterListContainer.removeAllViews();

            routerPopup = new PopupWindow(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            RelativeLayout rl = itemView.findViewById(R.id.rl_tab_content_container);
            routerPopup.setOutsideTouchable(false);
            routerPopup.setFocusable(false);
            // Anchors the popup below the title bar; the arrow flips to show that the list is
            // open.
            routerPopup.showAsDropDown(mRlTitleViewContainer);
            AnimationHelper.rotateToFlipped(mIvArrow, null);
            // 将动画绑定在你的PopupWindow内部布局上
            rl.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tabs_list_in));

        }
    }

    private void loadRouterListByLogin() {
        if (UserManager.getInstance().isLoggedIn()) {
            // 登陆了，就显示状态页
            showFreeStyle();
        } else {
            // 没有登陆就显示未登陆布局
            showNoLoginStatus();
        }
    }

    /**
     * The popup is dismissed only when the out-animation ends, so isShowing stays true while it
     * runs. The arrow rotates back when the animation starts.
     */
    public void dismissRouterPopup() {
        if (routerPopup == null) {
            return;
        }
        if (routerPopup.isShowing()) {
            View contentView = routerPopup.getContentView();
            RelativeLayout rl = contentView.findViewById(R.id.rl_tab_content_container);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.tabs_list_out);
            rl.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    AnimationHelper.resetRotation(mIvArrow, null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    routerPopup.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Updates the first page of type 1 with the formatted count, or null when the count is 0; for
     * example, a count of 3 gives num_of_devices formatted with 3. notifyItemChanged with payload
     * 1 redraws only that row.
     */
    public void updateOnlineDeviceCount() {
        if (adapter == null) {
            return;
        }
        List<MRouterStatesPageData> list = adapter.getDataList();
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            MRouterStatesPageData pageData = list.get(i);
            if (pageData.getType() == 1) {
                if (onlineDeviceCount > 0) {
                    pageData.setContent(getString(R.string.num_of_devices, onlineDeviceCount));
                } else {
                    // 清除之前设置的数据
                    pageData.setContent(null);
                }
                // 局部刷新该项
                adapter.notifyItemChanged(i, 1);
                break;
            }
        }
    }

    /**
     * 只有当有网络的时候，才请求数据
     */
    @Override
    protected void loadData() {
        // Without a connection it waits 1 s, then shows a toast, hides loading and shows the
        // failed view. Otherwise it defers to the base class.
        if (!NetworkInfoUtils.isNetworkConnected(CommonBaseApplication.appContext)) {
            ActivityStack.postOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    // 没有网络连接
                    showToastRes(R.string.net_work_unavaulable);
                    hideLoading2();
                    showFailed();
                }
            }, 1000L);
        } else {
            super.loadData();
        }
    }

    @Override
    public void onNoLogin() {
        super.onNoLogin();
        currentRouter = null;
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // With a network it refetches speed only while the main holder shows "offline"; without
        // one it only shows a toast.
        if (NetworkFormatUtils.isNetworkAvailable(CommonBaseApplication.appContext)) {
            SuperViewHolder holder = mainViewHolder;
            // 路由器离线时重新获取网速
            if (holder != null && "offline".equals(holder.getData())) {
                fetchRouterSpeed();
            }
        } else {
            ToastUtils.showShortCenter(getString(R.string.api_error_retry));
        }
    }

    @Override
    protected void showEmpty() {
        // For example, while pendingLoad is set, a 400 ms load waits 1000 ms and a 2500 ms load
        // waits 2500 ms; otherwise it runs at once.
        long delayTime = pendingLoad ? Math.max(loadDurationMs, 1000) : 0L;
        ActivityStack.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                showFreeStyle();
                showFreeStyleView();
                setFreeStyleState("empty");
            }
        }, delayTime);

    }

    @Override
    protected void showSuccess() {
        long delayTime = pendingLoad ? Math.max(loadDurationMs, 1000) : 0L;

        ActivityStack.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                // Shows success only when the response has status "200" and a non-empty router
                // list.
                if (data == null) {
                    return;
                }
                if (!"200".equals(data.getStatus())) {
                    return;
                }
                if (data.getData() == null) {
                    return;
                }
                if (CollectionUtils.isCollectionEmpty(data.getData().getRouterListVo())) {
                    return;
                }
                showStatus("success", contentView);
            }
        }, delayTime);

    }

    @Override
    public void onEventMainThread(MEventBusEntity event) {
        super.onEventMainThread(event);
        switch (event.getEventBusType()) {
            // The login, bind, refresh, unbind-other and reload cases all just reload the router
            // list.
            case LOGIN_SUCCESS:
                // 重新加载路由列表
                loadData();
                break;
            case BIND_ROUTER_SUCCESS:
                // 重新加载路由列表
                loadData();
                break;
            case REFRESH_ROUTER_LIST:
                // 重新加载路由列表
                loadData();
                break;
            // Clearing both the stored and the in-memory router makes the reload pick the last
            // list entry.
            case REBOOT_CURRENT_ROUTER: // 重启路由器
                // 清除路由名字和数据
                RouterInfoManager.getInstance().clearRouterInfo();

                currentRouter = null;
                // 网速状态重置
                resetSpeedDisplay();

                // 重新加载路由列表
                loadData();
                break;
            case LOGOUT_SUCCESS:
                // 清除所有数据
                clearRouterData();
                break;
            case UNBIND_CURRENT_ROUTER_SUCCESS:

                // Stops the main holder's animation before clearing the router.
                resetMainStateHolder();

                // 清除当前路由器信息

                currentRouter = null;

                // 取消订阅已解绑路由器的网速
                if (event.getTag() != null) {
                    // The tag carries the unbound router's sn, used to drop its speed topic;
                    // without a tag the list is not reloaded.
                    String unBindRouterSn = (String) event.getTag();

                    String path = TopicUtils.appPath(unBindRouterSn, "wifi_current_speed_result");
                    unsubscribe(path);

                    // 重新加载路由列表
                    loadData();
                }

                break;
            case UNBIND_ROUTER_SUCCESS:
                // 重新加载列表
                loadData();
                break;
            // Re-requests speed and renews the subscription for the current router.
            case REFRESH_SPEED:
                fetchRouterSpeed();
                break;
        }
    }


    @Override
    public String[] getSubscribeTopics() {
        return new String[]{buildSpeedTopic()};
    }

    @Override
    public void refresh() {
        super.refresh();

        // Toggles the background's selected state, which setBgOnline otherwise ties to online
        // status.
        mIvRouterStateBg.setSelected(!mIvRouterStateBg.isSelected());
    }

    @Override
    public void onViewCleared() {
        // Dismisses at once, without the out-animation that dismissRouterPopup plays.
        if (routerPopup != null) {
            if (routerPopup.isShowing()) {
                routerPopup.dismiss();
            }
        }
        if (mIvArrow != null) {
            AnimationHelper.resetRotation(mIvArrow, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps onFinish from touching views after they are destroyed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroyView();
    }


    @Override
    public void showLoading() {
        // While pendingLoad is set, the loading indicator and toasts from the base class are
        // suppressed.
        if (!pendingLoad) {
            super.showLoading();
        }
    }

    @Override
    public void showToast(int resId) {
        if (!pendingLoad) {
            super.showToast(resId);
        }
    }

    /**
     * 设置状态页的显示状态
     */
    private void setFreeStyleState(String state) {
        if (freeStyleHolder != null) {
            freeStyleHolder.setData(state);
        }
    }

    /**
     * Creates the main holder if needed and sets a new state only when it differs. "connecting"
     * and "online" restart the offline countdown and select the background. "offline" zeroes the
     * speeds and the device count and unselects it. "none" changes only the holder's data.
     */
    private void setRouterState(String routerState) {
        if (mainViewHolder == null) {
            showMainViewHolder();
        }

        if (TextUtils.isEmpty(routerState)) {
            return;
        }

        String currentState = mainViewHolder.getData();
        if (TextUtils.isEmpty(currentState)) {
            mainViewHolder.setData(routerState);
        } else if (!currentState.equals(routerState)) {
            mainViewHolder.setData(routerState);
        }

        // The current router is passed to the holder on every call, not only when the state
        // changes.
        if (currentRouter != null) {
            // 首次刷新路由数据，需要给holder赋值
            mainViewHolder.setRouterData(currentRouter);
        }

        if ("connecting".equals(routerState) ||
                "online".equals(routerState)) {
            restartOfflineTimer();

            setBgOnline(true);
        } else if ("offline".equals(routerState)) {
            onlineDeviceCount = 0;
            mTvDownloadSpeed.setText(R.string.default_kbs);
            mTvUploadSpeed.setText(R.string.default_kbs);
            updateOnlineDeviceCount();
            setBgOnline(false);
        }
    }

    @Override
    public void initImmersionBar() {
        com.gyf.immersionbar.ImmersionBar immersionBar = com.gyf.immersionbar.ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.navigationBarDarkIcon(true);
        immersionBar.init();
    }

    /**
     * 请求路由列表
     */
    @Override
    protected rx.Observable<ResponseRouterList> createDataObservable() {

        // Each list request first closes the router popup; the log shows only whether a token
        // exists and masks its value.
        dismissRouterPopup();

        LogUtil.logWarn("lastToken: " + "localToken: " + "首页请求的token  "
                + (TextUtils.isEmpty(MmkvStore.getToken()) ? "" : "******"));

        return getRouterApi().getRouterList().compose(RxUtils.observableScheduler());
    }

    @Override
    public ConnectionState getConnectionStatus() {
        if (mainViewHolder != null) {
            String state = mainViewHolder.getData();
            // 如果是offline，就显示disconnect
            if ("offline".equals(state)) {
                return ConnectionState.OFFLINE;
            }
        }
        return ConnectionState.NONE;
    }

    @Override
    protected void onResult(ResponseRouterList data) {
        super.onResult(data);

        // The duration is recorded before the null checks, so it is updated even when the body is
        // missing.
        loadDurationMs = System.currentTimeMillis() - loadStartTime;
        hideLoading();
        if (data == null) {
            return;
        }

        MBindRoutersData bindRoutersData = data.getData();
        if (bindRoutersData == null) {
            return;
        }
        // 更新界面
        this.routerList = bindRoutersData.getRouterListVo();
        if (CollectionUtils.isCollectionEmpty(routerList)) {
            // 空页面,路由列表就是空的
            onRouterListEmpty();
        } else {
            // 刷新页面
            if (currentRouter == null) {
                // With no current router the last entry wins; for three routers that is index 2.
                // In this branch the sticky GET_ROUTER_LIST_SUCCESS event is posted and the list
                // holder gets the data.
                currentRouter = routerList.get(routerList.size() - 1);

                showCurrentRouterName();

                sendRouterEvent(MEventBusEntity.EventType.GET_ROUTER_LIST_SUCCESS);

                routerListHolder.setData(routerList);

            } else {

                // 这里要更改currentRouter指定名称
                refreshRouterSelection();
            }

            // 获取当前路由器的网速
            fetchRouterSpeed();

            if (currentRouter != null && !TextUtils.isEmpty(currentRouter.getRtId())) {
                RouterInfoManager.getInstance().saveRouterInfo(currentRouter);
            }

            // "connecting" starts the 7-second countdown; unless an MQTT speed message arrives in
            // time, the state turns "offline".
            setRouterState("connecting");

        }
    }

    @Override
    protected void onLoadError(Throwable e) {
        super.onLoadError(e);

        // Clearing the router means the next successful load picks the last entry. The duration is
        // recorded only when a network is available.
        currentRouter = null;
        boolean isNetConnect = NetworkFormatUtils.isNetworkAvailable(getActivity());
        if (isNetConnect) {
            loadDurationMs = System.currentTimeMillis() - loadStartTime;
        }
    }

    /**
     * Choosing the router that is already current only closes the popup.
     */
    @Override
    public void call(MRouterListItemData item) {
        if (currentRouter != null && currentRouter.getRtId().equals(item.getRtId())) {
            dismissRouterPopup();
            return;
        }
        // 重置网速显示
        resetSpeedDisplay();

        // 先取消订阅上一个路由器
        unsubscribe(buildSpeedTopic());

        // 切换当前路由器
        currentRouter = item;

        resetMainStateHolder();

        showCurrentRouterName();

        fetchRouterSpeed();

        setRouterState("connecting");

        // The switch is announced only after the new router is shown, its speed is requested and
        // its state is set to "connecting".
        sendRouterEvent(MEventBusEntity.EventType.SWITCH_NEW_ROUTER);
        dismissRouterPopup();
    }

    /**
     * Stores the router, then posts a sticky event tagged with the router object, so subscribers
     * that register later still receive it.
     */
    private void sendRouterEvent(MEventBusEntity.EventType eventType) {
        if (currentRouter == null) {
            return;
        }
        // 把 currentRouter 缓存起来
        persistCurrentRouter();

        MEventBusEntity bindEvent = new MEventBusEntity(eventType);
        // 这里给tag 设置为当前路由的
        bindEvent.setTag(currentRouter);
        EventBusUtils.postSticky(bindEvent);
    }

    private void persistCurrentRouter() {
        if (currentRouter == null) {
            return;
        }
        RouterInfoManager.getInstance().saveRouterInfo(currentRouter);
    }

    @Override
    public void onMessage(String topic, String body) {
        super.onMessage(topic, body);
        // 没有订阅的路由器，按路由列表为空处理
        if (TopicUtils.isUniqueCodeEmpty()) {
            onRouterListEmpty();
            return;
        }

        ResponseMqttSpeed response = (ResponseMqttSpeed) parseResponse(body, ResponseMqttSpeed.class);

        if (response == null || response.getData() == null) {
            return;
        }
        MSpeedData data = response.getData();
        // A message whose send count equals 30 triggers a new speed request, which also renews the
        // topic subscription.
        if (data.getSendNum() == 30) {
            fetchRouterSpeed();
        }
        // Setting "online" restarts the offline countdown, so steady messages keep the router
        // shown as online.
        setRouterState("online");
        notifySpeedListener(data);

        mTvUploadSpeed.setText(NetworkFormatUtils.formatSpeedSpannable(data.getUpSpeed()));
        mTvDownloadSpeed.setText(NetworkFormatUtils.formatSpeedSpannable(data.getDownSpeed()));

        onlineDeviceCount = data.getOnlineDev();
        if (mainViewHolder != null) {
            mainViewHolder.updateTemperature(data);
        }
        updateOnlineDeviceCount();

    }

    /**
     * Only an activity that implements OnSpeedChangeListener receives speed updates.
     */
    private void notifySpeedListener(MSpeedData speedData) {
        if (getActivity() != null && getActivity() instanceof OnSpeedChangeListener) {
            ((OnSpeedChangeListener) getActivity()).onSpeedChange(speedData);
        }
    }


    @Override
    public void onAddRouterClick() {
        // Unlike the add-router text button, this path does not close the router popup first.
        if (UserManager.getInstance().isLoggedIn()) {

            AddNewRouterActivity.start(asBaseView());
        } else {
            showToastRes(R.string.before_operation_should_login);
        }
    }


    @Override
    protected boolean isSubscribeOnCreate() {
        return true;
    }

    private void setBgOnline(boolean online) {
        LogUtil.logWarn("setBgOnlineState: " , online + "");
        if (mIvRouterStateBg != null) {
            // The selected state of the background stands for online; it is written only when it
            // differs.
            if(mIvRouterStateBg.isSelected() != online){
                mIvRouterStateBg.setSelected(online);
            }
        }
    }
}

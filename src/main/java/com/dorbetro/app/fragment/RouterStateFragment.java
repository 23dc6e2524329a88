/*
 * Drives the screen that shows the selected router, its live upload and download speed, and
 * shortcut cards to router settings. createDataObservable supplies the router list request and
 * onResult receives the list; it keeps the restored router or picks one, saves it, and asks the
 * server to switch to it. When that switch succeeds, the router's MQTT speed topic is subscribed.
 * Each speed message in onMessage refreshes the texts and restarts a seven-second timer that marks
 * the router offline when messages stop. currentRouter, routerList and the note holder's state
 * string are shared by the popup list, event-bus handlers and these callbacks.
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

import androidx.cardview.widget.CardView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.AddNewRouterActivity;
import com.dorbetro.app.activity.InternetSurfingSettingActivity;
import com.dorbetro.app.activity.ModeControlActivity;
import com.dorbetro.app.activity.RouterManagerActivity;
import com.dorbetro.app.activity.RouterSecuritySettingActivity;
import com.dorbetro.app.activity.VisitorWifiActivity;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.OnSpeedChangeListener;
import com.dorbetro.app.callback.OnViewSelectedListener;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.holders.BindRouterNoteHolder;
import com.dorbetro.app.holders.RouterItemHolder;
import com.dorbetro.app.holders.RouterListHolder;
import com.dorbetro.app.models.MBindRoutersData;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.app.models.response.ResponseRouterList;
import com.dorbetro.app.models.response.mqttResponse.ResponseMqttSpeed;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.ClickListenerHook;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.app.views.MainTab;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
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
import com.dorbetro.common.utils.RouterMessages;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ScreenUtils;
import com.dorbetro.common.utils.ToastUtils;

import rx.Observable;

import java.util.List;

public class RouterStateFragment extends
        MQTTBaseScrollFragment<ResponseRouterList> implements
        RouterItemHolder.RouterItemCallback {

    /**
     * Sizes scale with screen height over a fixed divisor of 812, multiplying first so precision
     * is kept until the division. On a 1920-pixel screen this gives 1920*60/812 = 141 after
     * truncation. All these statics are computed once at class load and do not follow later
     * changes in screen size.
     */
    private static final int routerContainerHeight =
            ScreenUtils.getScreenHeight() * 60 / 812;
    private static final int itemGap = RouterMessages.marginPx;
    private static final int smallMargin = ScreenUtils.dpToPx(13.0F);
    private static final int horizontalPadding = ScreenUtils.dpToPx(15.0F);
    private static final int mainViewHeight =
            ScreenUtils.getScreenHeight() * 360 / 812;
    /**
     * Public, unlike the other sizes, so it can be read outside this class.
     */
    public static final int currentRouterInfoHeight =
            ScreenUtils.getScreenHeight() * 260 / 812;
    private static final int speedCardHeight =
            ScreenUtils.getScreenHeight() * 84 / 812;
    private static final int connectedDevicesCardHeight =
            ScreenUtils.getScreenHeight() * 124 / 812;
    private static final int connectedDevicesCardWidth;
    private static final int netSurfingCardWidth;
    private static final int smallCardHeight;
    private static final int smallCardWidth;
    private static final int securityCardWidth;

    static {
        // Splits the padded screen width into three columns with two gaps between them. With a
        // width of 1080, horizontal padding 45 and smallMargin 39, (1080 - 90 - 78) / 3 = 304.
        // netSurfingCardWidth then spans two columns plus one gap: 304*2 + 39 = 647.
        connectedDevicesCardWidth =
                (ScreenUtils.getScreenWidth() - horizontalPadding * 2 -
                 smallMargin * 2) / 3;
        netSurfingCardWidth =
                connectedDevicesCardWidth * 2 + smallMargin;
        // Two small cards stack within the connected-devices card height, with itemGap between
        // them. At a card height of 248 and an itemGap of 30, (248 - 30) / 2 = 109.
        smallCardHeight =
                (connectedDevicesCardHeight - itemGap) / 2;
        // Two small cards sit side by side inside the net-surfing width. With the numbers above,
        // (647 - 39) / 2 = 304, which equals one column.
        smallCardWidth =
                (netSurfingCardWidth - smallMargin) / 2;
        // The security and router-setting cards split the padded width in two with one gap: (1080
        // - 90 - 39) / 2 = 475.
        securityCardWidth = (ScreenUtils.getScreenWidth() - horizontalPadding * 2 - smallMargin) / 2;
    }

    /**
     * The view binder fills these fields after inflation and nulls them on unbind, so they can
     * only be used while the view exists.
     */
    @Bind(R.id.tv_router_name)
    TextView mTvRouterName;
    @Bind(R.id.iv_arrow)
    ImageView mIvArrow;
    @Bind(R.id.ll_current_router_container)
    LinearLayout mLlCurrentRouterContainer;
    @Bind(R.id.ll_add_new_router)
    LinearLayout mLlAddNewRouter;
    @Bind(R.id.rl_router_container)
    RelativeLayout mRlRouterContainer;
    @Bind(R.id.fl_current_router_info_container)
    FrameLayout mFlCurrentRouterInfoContainer;
    @Bind(R.id.fl_router_list_container)
    FrameLayout mFlRouterListContainer;
    @Bind(R.id.tv_download_speed)
    TextView mTvDownloadSpeed;
    @Bind(R.id.tv_upload_speed)
    TextView mTvUploadSpeed;
    @Bind(R.id.cv_speed)
    CardView mCvSpeed;
    @Bind(R.id.tv_device_num)
    TextView mTvDeviceNum;
    @Bind(R.id.tv_router_count)
    TextView mTvRouterCount;
    @Bind(R.id.cv_connected_devices)
    CardView mCvConnectedDevices;
    @Bind(R.id.cv_net_surfing)
    CardView mCvNetSurfing;
    @Bind(R.id.cv_singal_adjust)
    CardView mSingalAdjust;
    @Bind(R.id.cv_guest_wifi)
    CardView mCvGuestWifi;
    @Bind(R.id.cv_security)
    CardView mCvSecurity;
    @Bind(R.id.cv_router_setting_manager)
    CardView mCvRouterSettingManager;
    @Bind(R.id.rl_main_view_container)
    RelativeLayout mRlMainViewContainer;
    @Bind(R.id.rl_all_view_container)
    RelativeLayout mRlAllViewContainer;
    @Bind(R.id.iv_router_state_bg)
    ImageView mIvRouterStateBg;


    /**
     * Built once by initRouterListHolder with mFlRouterListContainer as parent. Its itemView later
     * becomes the popup's content, and its data decides whether the popup may open.
     */
    private RouterListHolder routerListHolder;
    /**
     * The router the screen shows. It is restored from RouterInfoManager at init, chosen in
     * onResult or call, and set to null on logout, reboot and current-router unbind so the next
     * list load picks again.
     */
    private MRouterListItemData currentRouter;
    private List<MRouterListItemData> routerList;
    /**
     * Its data string (none, connecting, online or offline) serves as the screen's router state,
     * which updateRouterState and onFragmentResume read back.
     */
    private BindRouterNoteHolder noteHolder;
    private PopupWindow routerListPopup;
    /**
     * Mirrored into the background image's activated state by the speed card click; starts true.
     */
    private boolean speedExpanded = true;
    /**
     * Offline watchdog. At most one runs, since restartOfflineTimer cancels the previous timer and
     * onDestroyView cancels the last one.
     */
    private CountDownTimer refreshTimer;


    /**
     * Called for each connecting or online state, so every speed message pushes the deadline back
     * by seven seconds. If no message arrives within 7000 ms, onFinish marks the router offline
     * and sends -1 speeds to the host activity.
     */
    private void restartOfflineTimer() {
        // Cancelling first keeps an older countdown from firing offline while a newer one is still
        // running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new CountDownTimer(7000L, 1000L) {
            @Override
            public void onTick(long l) {
                LogUtil.logInfo(getClass().getSimpleName() + " refreshCountDown: ",
                        String.valueOf(l));
            }

            @Override
            public void onFinish() {
                // With no unique code the state is left as it is, yet the speed is still reset.
                if (!TopicUtils.isUniqueCodeEmpty())
                    updateRouterState("offline");
                resetSpeedData(); //刷新速度
            }
        };
        refreshTimer.start();
    }

    /**
     * Removing all children first lets the same holder view be added again without it still having
     * a parent. The holder is built once, starting in state none; later calls only re-attach it
     * and keep its current state.
     */
    private void showBindRouterNote() {
        if (mFlCurrentRouterInfoContainer.getChildCount() > 0) {
            mFlCurrentRouterInfoContainer.removeAllViews();
        }
        if (noteHolder == null) {
            noteHolder = new BindRouterNoteHolder(mFlCurrentRouterInfoContainer);
            noteHolder.bindListener(this);
            noteHolder.setData("none");
        }
        mFlCurrentRouterInfoContainer.addView(noteHolder.itemView);
    }


    /**
     * The first call builds the holder and registers this fragment as its item callback. Later
     * calls only re-sync the selection flags with routerList.
     */
    private void initRouterListHolder() {
        if (routerListHolder == null) {
            routerListHolder = new RouterListHolder(mFlRouterListContainer);
            routerListHolder.bindListener(this);
        } else {
            refreshRouterSelection();
        }
    }

    private RouterApi getRouterApi() {
        return ApiClient.createService(RouterApi.class);
    }


    /**
     * Returns null when no router is selected or its serial is empty. Callers put that null
     * straight into their topic arrays.
     */
    private String getCurrentSpeedTopic() {
        if (currentRouter == null) return null;
        if (TextUtils.isEmpty(currentRouter.getSn())) return null;
        return TopicUtils.appPath(currentRouter.getSn(),
                new String[]{"wifi_current_speed_result"});
    }

    /**
     * Every card except connected devices and speed requires a login and otherwise shows a toast.
     * Connected devices switches the host activity's tab, and the speed card only toggles the
     * background.
     */
    private void bindClickListeners() {
        mLlCurrentRouterContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The list opens only when the holder has at least one router; with an empty list
                // the tap does nothing.
                if (!CollectionUtils.isCollectionEmpty(routerListHolder.getData()))
                    toggleRouterList();
            }
        });

        mCvGuestWifi.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    VisitorWifiActivity.start(asBaseView());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }
            }
        });

        mLlAddNewRouter.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    AddNewRouterActivity.start(asBaseView());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }
            }
        });

        mCvNetSurfing.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    InternetSurfingSettingActivity.start(asBaseView());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }

            }
        });
        mCvConnectedDevices.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Takes effect only when the host activity implements OnViewSelectedListener,
                // which handles the switch to MainTab.devices.
                if (getActivity() != null &&
                    getActivity() instanceof OnViewSelectedListener) {
                    OnViewSelectedListener listener = (OnViewSelectedListener) getActivity();
                    if (listener != null) {
                        listener.onItemSelected(MainTab.devices);
                    }
                }
            }
        });

        mSingalAdjust.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    ModeControlActivity.start(getContext());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }
            }
        });
        mCvSecurity.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    RouterSecuritySettingActivity.start(asBaseView());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }
            }
        });
        mCvRouterSettingManager.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (UserManager.getInstance().isLoggedIn()) {
                    RouterManagerActivity.start(asBaseView());
                } else {
                    showToastRes(R.string.before_operation_should_login);
                }
            }
        });
        mCvSpeed.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Flips the flag and mirrors it into the background image's activated state. No
                // data is reloaded.
                speedExpanded = !speedExpanded;
                mIvRouterStateBg.setActivated(speedExpanded);
            }
        });

        ClickListenerHook.hookClickListeners(
                mLlCurrentRouterContainer,
                mCvGuestWifi,
                mCvNetSurfing,
                mSingalAdjust,
                mCvRouterSettingManager,
                mCvSecurity
        );
    }

    private boolean isPopupShowing() {
        return routerListPopup != null && routerListPopup.isShowing();
    }


    /**
     * Used when the offline timer runs out. The host activity's speed listener receives -1 for
     * both speeds and zero online devices, while this screen's texts are left as updateRouterState
     * set them.
     */
    private void resetSpeedData() {
        MSpeedData speedData = new MSpeedData();
        //超时未收到速度回复,速度置为-1
        speedData.setUpSpeed("-1");
        speedData.setDownSpeed("-1");
        speedData.setOnlineDev(0);
        notifySpeedListener(speedData);
    }

    /**
     * Writes the precomputed static sizes into each view's existing layout params in place. The
     * router bar's top margin equals the status bar height so it sits below the transparent status
     * bar set in initImmersionBar. The cast requires mRlRouterContainer to be a child of a
     * RelativeLayout.
     */
    private void adjustLayoutSizes() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                mRlRouterContainer.getLayoutParams();
        layoutParams.height = routerContainerHeight;
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(getResources());
        //adjust connectedDevices

        ViewGroup.LayoutParams connectedDevicesLayoutParams = mCvConnectedDevices.getLayoutParams();
        connectedDevicesLayoutParams.width = connectedDevicesCardWidth;
        connectedDevicesLayoutParams.height = connectedDevicesCardHeight;
        //adjust netSurfing
        ViewGroup.LayoutParams netSurfingLayoutParams = mCvNetSurfing.getLayoutParams();
        netSurfingLayoutParams.width = netSurfingCardWidth;
        netSurfingLayoutParams.height = smallCardHeight;
        //adjust signal
        ViewGroup.LayoutParams signalLayoutParams = mSingalAdjust.getLayoutParams();
        signalLayoutParams.width = smallCardWidth;
        signalLayoutParams.height = smallCardHeight;
        //adjust guest wifi
        ViewGroup.LayoutParams guestWifiLayoutParams = mCvGuestWifi.getLayoutParams();
        guestWifiLayoutParams.width = smallCardWidth;
        guestWifiLayoutParams.height = smallCardHeight;
        //ajust current router
        mFlCurrentRouterInfoContainer.getLayoutParams().height = currentRouterInfoHeight;
        //adjust main container
        mRlMainViewContainer.getLayoutParams().height = mainViewHeight;
        //adjust speed card
        mCvSpeed.getLayoutParams().height = speedCardHeight;

        ViewGroup.LayoutParams secuLayoutParam = mCvSecurity.getLayoutParams();
        secuLayoutParam.height = smallCardHeight;
        secuLayoutParam.width = securityCardWidth;

        ViewGroup.LayoutParams sgpLayoutParam = mCvRouterSettingManager.getLayoutParams();
        sgpLayoutParam.height = smallCardHeight;
        sgpLayoutParam.width = securityCardWidth;


        // The background image is sized to the whole screen, whatever its container's size.
        ViewGroup.LayoutParams bgLayoutParam = mIvRouterStateBg.getLayoutParams();
        bgLayoutParam.height = ScreenUtils.getScreenHeight();
        bgLayoutParam.width = ScreenUtils.getScreenWidth();

    }

    /**
     * Marks the entry whose rtId matches currentRouter as selected, replaces currentRouter with
     * that fresh object and saves it. With list [A, B, C] and current B, B is selected and A and C
     * are cleared; with current Z, A is taken instead. It returns early on an empty list or when
     * no router is current, and each item's rtId must be non-null since equals is called on it.
     */
    private void refreshRouterSelection() {
        if (CollectionUtils.isCollectionEmpty(routerList)) return;
        if (currentRouter == null) return;
        String tragerId = currentRouter.getRtId();
        boolean find = false;
        for (int i = 0; i < routerList.size(); i++) {
            MRouterListItemData item = routerList.get(i);
            if (item.getRtId().equals(tragerId)) {
                RouterInfoManager.getInstance().saveRouterInfo(item);
                currentRouter = item;
                find = true;
                item.setSelect(true);
            } else {
                item.setSelect(false);
            }
        }
        // In this fallback the new router is not saved here; when reached from onResult, that
        // method saves it afterwards.
        if (!find) {
            currentRouter = routerList.get(0);
            currentRouter.setSelect(true);
        }
        showCurrentRouterName();
        routerListHolder.setData(routerList);
    }


    /**
     * Restores the previously saved router, possibly null, so onResult can keep it selected
     * instead of picking a default.
     */
    private void loadCurrentRouter() {
        currentRouter = RouterInfoManager.getInstance().loadRouterInfo();
    }


    private void resetSpeedTexts() {
        mTvDownloadSpeed.setText(R.string.default_kbs);
        mTvUploadSpeed.setText(R.string.default_kbs);
        mTvRouterCount.setVisibility(View.GONE);
    }


    private void saveCurrentRouter() {
        if (currentRouter == null) return;
        RouterInfoManager.getInstance().saveRouterInfo(currentRouter);
    }

    private void showCurrentRouterName() {
        if (currentRouter != null) {
            mLlCurrentRouterContainer.setVisibility(View.VISIBLE);
            mTvRouterName.setText(currentRouter.getRouterName());
        }
    }

    /**
     * On logout only the in-memory router and list are cleared and the speed texts reset. The
     * saved router info is kept, unlike in showNoRouter.
     */
    private void clearRouterState() {
        currentRouter = null;
        if (!CollectionUtils.isCollectionEmpty(routerList))
            routerList.clear();
        mLlCurrentRouterContainer.setVisibility(View.GONE);
        mTvDownloadSpeed.setText(R.string.default_kbs);
        mTvUploadSpeed.setText(R.string.default_kbs);
        mTvRouterCount.setVisibility(View.GONE);
    }

    /**
     * Also clears the saved router, so the next load starts with no current router, and sets the
     * note state to none.
     */
    private void showNoRouter() {
        RouterInfoManager.getInstance().clearRouterInfo();
        mLlCurrentRouterContainer.setVisibility(View.GONE);
        updateRouterState("none");
        resetSpeedTexts();
    }

    /**
     * When the popup is showing, dismissRouterListPopup closes it. Otherwise a new PopupWindow is built
     * each time around the holder's view, after the list container is emptied.
     */
    private void toggleRouterList() {
        // The popup is neither focusable nor outside-touchable, so outside taps do not close it.
        // It closes only through this toggle, a picked router, a new list request or
        // onViewCleared.
        if (isPopupShowing()) {
            dismissRouterListPopup();
        } else {
            initRouterListHolder();
            View view = routerListHolder.itemView;
            mFlRouterListContainer.removeAllViews();
            routerListPopup = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the inner content container animates in, while the arrow flips at the same
            // time.
            RelativeLayout contentContainer = view.findViewById(R.id.rl_tab_content_container);
            routerListPopup.setOutsideTouchable(false);
            routerListPopup.setFocusable(false);
            routerListPopup.showAsDropDown(mLlCurrentRouterContainer);
            AnimationHelper.rotateToFlipped(mIvArrow, null);
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.tabs_list_in);
            contentContainer.startAnimation(animation);
        }

    }


    /**
     * Without a connection the request is skipped; after a one-second delay on the main thread a
     * toast is shown and the second loading indicator is hidden. Otherwise the base class starts
     * the load.
     */
    @Override
    protected void loadData() {
        boolean connected = NetworkInfoUtils.isNetworkConnected(CommonBaseApplication.appContext);
        if (!connected) {
            ActivityStack.postOnMainDelayed(() -> {
                showToastRes(R.string.net_work_unavaulable);
                hideLoading2();
            }, 1000L);
        } else {
            super.loadData();
        }
    }

    /**
     * The order matters. Sizes are applied first, and the saved router is restored before the list
     * arrives so onResult can match it. The list holder exists before listeners that read its data
     * are attached, and the note holder is shown in state none from the start.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        adjustLayoutSizes();
        loadCurrentRouter();
        initRouterListHolder();
        showBindRouterNote();
        bindClickListeners();
    }

    /**
     * When the screen returns with a network and the note last showed offline, the server is asked
     * again to switch to currentRouter; a successful reply re-subscribes the speed topic.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        boolean networkAvailable = NetworkFormatUtils.isNetworkAvailable(CommonBaseApplication.appContext);
        if (!networkAvailable) {
            ToastUtils.showShortCenter(getString(R.string.api_error_retry));
        } else {
            if (noteHolder != null) {
                String data = noteHolder.getData();
                boolean offline = "offline".equals(data);
                if (offline) switchCurrentRouter();
            }
        }
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_router_state_layout;
    }


    @Override
    public boolean useHostLayoutInflater() {
        return true;
    }

    /**
     * An empty result still shows the normal content rather than an empty page.
     */
    @Override
    protected void showEmpty() {
        showSuccess();
    }

    /**
     * A failed load also shows the content, but in the no-router state with the saved router info
     * cleared.
     */
    @Override
    protected void showFailed() {
        showSuccess();
        showNoRouter();
    }

    /**
     * Cancelling the timer here keeps its onFinish from updating views that are being destroyed.
     */
    @Override
    public void onDestroyView() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * List changes and login reload the list. Reboot drops both the saved and the in-memory
     * router, so onResult picks the last entry afresh. Unbinding the current router unsubscribes
     * its speed topic by the serial in the tag, which must be a String, and reloads only when that
     * tag is present.
     */
    @Override
    public void onEventMainThread(MEventBusEntity mEventBusEntity) {
        super.onEventMainThread(mEventBusEntity);
        switch (mEventBusEntity.getEventBusType()) {
            case BIND_ROUTER_SUCCESS:
            case UNBIND_ROUTER_SUCCESS:
            case REFRESH_ROUTER_LIST:
            case LOGIN_SUCCESS:
                loadData();
                break;
            case LOGOUT_SUCCESS:
                clearRouterState();
                break;
            case REBOOT_CURRENT_ROUTER:
                //清空当前保存的设备信息. 重新选择路由器,再加载
                RouterInfoManager.getInstance().clearRouterInfo();
                currentRouter = null;
                loadData();
                break;
            case UNBIND_CURRENT_ROUTER_SUCCESS:
                currentRouter = null;
                Object obj = mEventBusEntity.getTag();
                if (obj != null) {
                    String sn = (String) obj;
                    unsubscribe(new String[]{
                            TopicUtils.appPath(sn, new String[]{"wifi_current_speed_result"})
                    });
                    loadData();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Holds one topic, the current router's speed result, or a single null element when no router
     * with a serial is selected.
     */
    @Override
    public String[] getSubscribeTopics() {
        return new String[]{
                getCurrentSpeedTopic(),
        };
    }

    /**
     * Dismisses without the out-animation, unlike dismissRouterListPopup, and resets the arrow
     * only while the view field is still bound.
     */
    @Override
    public void onViewCleared() {
        if (routerListPopup != null && routerListPopup.isShowing())
            routerListPopup.dismiss();
        if (mIvArrow != null)
            AnimationHelper.resetRotation(mIvArrow, null);
    }

    /**
     * Speed data reaches the host activity only if it implements OnSpeedChangeListener; otherwise
     * it is dropped.
     */
    private void notifySpeedListener(MSpeedData data) {
        if (getActivity() != null && getActivity() instanceof OnSpeedChangeListener) {
            OnSpeedChangeListener listener = (OnSpeedChangeListener) getActivity();
            listener.onSpeedChange(data);
        }
    }

    /**
     * Stores the state in the note holder, calling setData only when the value differs, and
     * refreshes the holder's router. connecting and online restart the seven-second timer, offline
     * resets the speed texts, and none changes only the holder. An empty state returns right after
     * the holder is made to exist.
     */
    private void updateRouterState(String state) {
        if (noteHolder == null) {
            showBindRouterNote();
        }
        if (TextUtils.isEmpty(state)) return;
        String currentState = noteHolder.getData();
        if (TextUtils.isEmpty(currentState)) {
            noteHolder.setData(state);
        } else {
            if (!currentState.equals(state))
                noteHolder.setData(state);
        }
        if (currentRouter != null)
            noteHolder.setRouterItem(currentRouter);
        if ("connecting".equals(state)
            || "online".equals(state)) {
            restartOfflineTimer();
        } else if ("offline".equals(state)) {
            mTvDownloadSpeed.setText(R.string.default_kbs);
            mTvUploadSpeed.setText(R.string.default_kbs);
            mTvRouterCount.setVisibility(View.GONE);
        }
    }


    /**
     * The transparent status bar is why adjustLayoutSizes moves the router bar down by the status
     * bar height.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white).navigationBarDarkIcon(true)
                .init();
    }

    /**
     * Closes any open router list before each request, so the popup never shows a list that is
     * about to be replaced. The request runs on the schedulers set by RxUtils.
     */
    @Override
    protected Observable<ResponseRouterList> createDataObservable() {
        dismissRouterListPopup();
        LogUtil.logWarn("lastToken: localToken: 首页请求的token  " + MmkvStore.getToken());
        return getRouterApi().getRouterList()
                .compose(RxUtils.observableScheduler());
    }

    //手动选择路由器的回调
    @Override
    public void call(MRouterListItemData item) {
        // Picking the router that is already current only closes the popup. Otherwise the speed
        // topic is unsubscribed while currentRouter still names the old router; then the new
        // router is stored, shown and switched to on the server. The state becomes connecting,
        // which starts the timer, and a sticky event carrying the new router is posted, which also
        // saves it.
        if (currentRouter != null && currentRouter.getRtId().equals(item.getRtId())) {
            dismissRouterListPopup();
            return;
        }
        resetSpeedTexts();
        subscribeCurrentSpeed();
        currentRouter = item;
        showCurrentRouterName();
        switchCurrentRouter();
        updateRouterState("connecting");
        postRouterEvent(MEventBusEntity.EventType.SWITCH_NEW_ROUTER);
        dismissRouterListPopup();
    }

    //获取路由器列表的回调
    @Override
    protected void onResult(ResponseRouterList myFollowPageData) {
        // Shows the server's router count rather than the list size, then keeps the restored
        // router or picks one. The server switch is then requested, the router saved and the state
        // set to connecting. An empty list leads to showNoRouter, while a null response or data
        // only hides the loading.
        super.onResult(myFollowPageData);
        hideLoading();
        if (myFollowPageData == null) return;
        MBindRoutersData calculatedData = myFollowPageData.getData();
        if (calculatedData == null) return;
        int routerCount = calculatedData.getRouterNum();
        mTvRouterCount.setVisibility(View.VISIBLE);
        mTvRouterCount.setText(getString(
                R.string.num_of_devices, routerCount));
        routerList = calculatedData.getRouterListVo();
        if (!CollectionUtils.isCollectionEmpty(routerList)) {
            if (currentRouter == null) {
                int size = routerList.size();
                // With no restored router the last entry is chosen, so with three routers that is
                // index 2.
                currentRouter = routerList.get(size - 1);
                showCurrentRouterName();
                postRouterEvent(MEventBusEntity.EventType.GET_ROUTER_LIST_SUCCESS);
                routerListHolder.setData(routerList);
            } else {
                refreshRouterSelection();
            }
            switchCurrentRouter();
            if (currentRouter != null && !TextUtils.isEmpty(currentRouter.getRtId())) {
                // 保存当前选中的路由器信息
                RouterInfoManager.getInstance().saveRouterInfo(currentRouter);
            }
            updateRouterState("connecting");
        } else {
            showNoRouter();
        }
    }

    /**
     * Sets the note state to none; the saved router info is not touched here.
     */
    @Override
    protected void onLoadError(Throwable e) {
        super.onLoadError(e);
        updateRouterState("none");
    }


    /**
     * Does nothing without a current router. Otherwise it saves the router and posts it as a
     * sticky event, so subscribers that register later still receive the latest router.
     */
    private void postRouterEvent(MEventBusEntity.EventType eventType) {
        if (currentRouter == null) return;
        saveCurrentRouter();
        MEventBusEntity entity = new MEventBusEntity(eventType);
        entity.setTag(currentRouter);
        EventBusUtils.postSticky(entity);
    }

    /**
     * Unsubscribes the speed topic of whichever router is current at the call. call() uses it
     * before replacing currentRouter, and the new topic is subscribed in switchCurrentRouter once
     * the switch succeeds.
     */
    private void subscribeCurrentSpeed() {
        unsubscribe(new String[]{getCurrentSpeedTopic()});
    }

    /**
     * Needs a current router with a non-empty rtId. On a successful reply the topic is
     * unsubscribed and subscribed again, built from currentRouter at reply time, so a selection
     * made in the meantime is the one subscribed. Failures are ignored, leaving a running offline
     * timer to mark the router offline if no speed arrives.
     */
    private void switchCurrentRouter() {
        if (currentRouter == null) return;
        if (TextUtils.isEmpty(currentRouter.getRtId())) return;
        getRouterApi().switchRouter(currentRouter.getRtId())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse result) {
                        if (isSuccess(result)) {
                            RouterStateFragment.this.unsubscribe(new String[]{getCurrentSpeedTopic()});
                            subscribe(new String[]{getCurrentSpeedTopic()});
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }


    //接收到mqtt的推送数据的回调.用于更新速度
    @Override
    public void onMessage(String topic, String message) {
        // Any message while TopicUtils reports no unique code puts the screen into the no-router
        // state. A parsed speed sets the state to online, which restarts the offline timer, then
        // goes to the host activity and is shown as formatted speeds and an online device count.
        // Messages that fail to parse or carry no data are ignored and do not restart the timer.
        super.onMessage(topic, message);
        if (TopicUtils.isUniqueCodeEmpty()) {
            showNoRouter();
            return;
        }

        ResponseMqttSpeed mqttSpeed =
                parseResponse(message, ResponseMqttSpeed.class);
        if (mqttSpeed == null || mqttSpeed.getData() == null) return;
        MSpeedData speedData = mqttSpeed.getData();
        int sendNum = speedData.getSendNum();
        // 第30次推送时重新请求切换当前路由器
        if (sendNum == 30) {
            switchCurrentRouter();
        }
        updateRouterState("online");
        notifySpeedListener(speedData);
        mTvUploadSpeed.setText(NetworkFormatUtils.formatSpeedText(speedData.getUpSpeed()));
        mTvDownloadSpeed.setText(NetworkFormatUtils.formatSpeedText(speedData.getDownSpeed()));
        mTvRouterCount.setVisibility(View.VISIBLE);
        mTvRouterCount.setText(getString(R.string.num_of_devices, speedData.getOnlineDev()));
    }

    /**
     * Plays the out-animation on the content container, resets the arrow as it starts and
     * dismisses the popup when it ends. The popup therefore reports showing for the animation's
     * length, and a second call during it starts the animation again.
     */
    public void dismissRouterListPopup() {
        if (routerListPopup != null && routerListPopup.isShowing()) {
            View popView = routerListPopup.getContentView();
            RelativeLayout contentContainer = popView.findViewById(R.id.rl_tab_content_container);
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.tabs_list_out);
            contentContainer.startAnimation(animation);
            animation.setAnimationListener(
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            AnimationHelper.resetRotation(mIvArrow, null);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            routerListPopup.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    }
            );
        }
    }
}

/*
 * Shows the current router's connected devices in a two-column grid, loaded page by page over HTTP
 * and kept current by MQTT messages on the user's "dev" topics. Event bus events switch router,
 * reload, reset the header or rename entries, while speed callbacks update the online count and
 * the header background's selected state. routerListItem holds the last router passed in by a
 * router-list or switch event; refreshRouterInfo saves it, moves the MQTT subscription and
 * reloads. The first list entry matters: when its MAC equals the phone's, new online devices are
 * inserted after it.
 */
package com.dorbetro.app.fragment;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.gyf.immersionbar.ImmersionBar;
import com.dorbetro.app.R;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.ConnectionState;
import com.dorbetro.app.callback.OnSpeedDataListener;
import com.dorbetro.app.callback.StatusProvider;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseListFragment;
import com.dorbetro.app.holders.DeviceHolder;
import com.dorbetro.app.models.MConnectedDevicesData;
import com.dorbetro.app.models.MRouterDevice;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.models.MSpeedData;
import com.dorbetro.app.models.response.ResponseConnectedDevices;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.utils.AppUtils;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.ScreenUtils;

import rx.Observable;
import rx.functions.Func1;

import java.util.List;

public class DevicesManagerListFragment extends MQTTBaseListFragment<MRouterDevice> implements OnSpeedDataListener {
    @Bind(R.id.iv_router_img)
    ImageView mIvRouterImg;
    @Bind(R.id.tv_router_name)
    TextView mTvRouterName;
    @Bind(R.id.tv_total_used)
    TextView mTvTotalUsed;
    @Bind(R.id.ll_router_speed_container)
    LinearLayout mLlRouterSpeedContainer;
    @Bind(R.id.iv_device_manager_bg)
    ImageView mIvDeviceManagerBg;
    /**
     * Set only from the tag of GET_ROUTER_LIST_SUCCESS or SWITCH_NEW_ROUTER events; while it is
     * null refreshRouterInfo does nothing.
     */
    private MRouterListItemData routerListItem;

    private RouterApi getDeviceService() {
        return ApiClient.createService(RouterApi.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_devices_manager;
    }

    /**
     * True only when the first item's MAC equals the local MAC exactly, case included; an empty
     * local MAC, an empty list or a null adapter give false.
     */
    private boolean isCurrentLoginDevice() {
        if (adapter != null && !CollectionUtils.isCollectionEmpty(getItems())) {
            String localMac = AppUtils.getLocalMac();
            String lastDeviceMac = getItems().get(0).getDeviceMac();
            if (!TextUtils.isEmpty(localMac) && localMac.equals(lastDeviceMac)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initAdapter() {
        adapter.register(MRouterDevice.class, new DeviceHolder());
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, scrolling vertically, not reversed.
        return new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        updateSpeedContainerMargin();
        // The stored name is read twice; when it is empty the layout's own text stays.
        if (!TextUtils.isEmpty(MmkvStore.getCurrentRouterName())) {
            mTvRouterName.setText(MmkvStore.getCurrentRouterName());
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar statusBarConfig = ImmersionBar.with(this);
        statusBarConfig.transparentStatusBar();
        statusBarConfig.statusBarDarkFont(true);
        statusBarConfig.navigationBarColor(R.color.white);
        statusBarConfig.navigationBarDarkIcon(true);
        statusBarConfig.init();
    }

    /**
     * The base class handles the event first; each case below then adjusts header, list or
     * subscriptions.
     */
    @Override
    public void onEventMainThread(MEventBusEntity event) {
        super.onEventMainThread(event);
        switch (event.getEventBusType()) {
            case GET_ROUTER_LIST_SUCCESS:
            case SWITCH_NEW_ROUTER:
                Object tag = event.getTag();
                // A missing or wrongly typed tag leaves the previous routerListItem in place, and
                // refreshRouterInfo still runs with it.
                if (tag != null && tag instanceof MRouterListItemData) {
                    routerListItem = (MRouterListItemData) tag;
                }

                refreshRouterInfo();
                break;
            case LOGIN_SUCCESS:
                loadData();
                break;
            case UNBIND_CURRENT_ROUTER_SUCCESS:
            case REBOOT_CURRENT_ROUTER:
            case REFRESH_DEVICE_LIST:
                // Paging restarts at page 1 with isRefresh set before the reload.
                pageIndex = 1;
                isRefresh = true;
                loadData();
                break;
            case LOGOUT_SUCCESS:
                resetRouterInfo();
                loadData();
                break;
            case CLEAR_CURRENT_ROUTER_INFO:
                resetRouterInfo();
                // Clears the adapter's own list in place without a reload, so the grid empties at
                // once.
                adapter.getDataList().clear();
                adapter.notifyDataSetChanged();
                break;
            case RENAME_DEVICE_NAME_SUCCESS:
                Object mTag = event.getTag();
                if (mTag != null && mTag instanceof MRouterDevice) {
                    MRouterDevice bean = (MRouterDevice) mTag;
                    updateDeviceNameInList(bean);
                }
                break;
            case RENAME_ROUTER_NAME_SUCCESS:
                mTvRouterName.setText(MmkvStore.getCurrentRouterName());
                break;
        }
    }

    @Override
    public String[] getSubscribeTopics() {
        // Uses the MQTT multi-level wildcard "#" to receive every subtopic under the user's "dev"
        // path, including the online_status_result topics handled in onMessage.
        return new String[]{TopicUtils.userPath("dev", "#")};
    }

    /**
     * Copies the new name to the first entry whose devId matches and redraws; returns without
     * change when the adapter is null, the list empty, the id empty or nothing matches.
     */
    private void updateDeviceNameInList(MRouterDevice bean) {
        if (adapter == null) {
            return;
        }

        List<MRouterDevice> beans = adapter.getDataList();
        if (CollectionUtils.isCollectionEmpty(beans)) {
            return;
        }

        String dev_id = bean.getDevId();
        if (TextUtils.isEmpty(dev_id)) {
            return;
        }

        for (int i = 0; i < beans.size(); i++) {
            Object object = beans.get(i);
            if (object != null && object instanceof MRouterDevice) {
                MRouterDevice mDeviceInList = (MRouterDevice) object;
                String devId = mDeviceInList.getDevId();
                if (dev_id.equals(devId)) {
                    mDeviceInList.setDeviceName(bean.getDeviceName());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected Observable<List<MRouterDevice>> createListObservable() {
        // Loads only when isLoadOnStartAndLoggedIn() returns true. Otherwise it shows the no-login
        // state and returns null instead of an observable.
        if (!isLoadOnStartAndLoggedIn()) {
            showNoLoginStatus();
            return null;
        }

        // An empty unique code shows the empty view, but the request below is still built and
        // returned.
        if (TopicUtils.isUniqueCodeEmpty()) {
            showEmpty();
        }

        return getDeviceService().getDevicesWifiList(
                MmkvStore.getCurrentRouterId(),
                pageIndex, pageSize)
                .map(new Func1<ResponseConnectedDevices, List<MRouterDevice>>() {
                    @Override
                    public List<MRouterDevice> call(ResponseConnectedDevices response) {
                        List<MRouterDevice> data = null;
                        if (response != null) {
                            if ("200".equals(response.getStatus())) {
                                postSpeedRefreshIfOffline();
                                MConnectedDevicesData mConnectedDevicesData = response.getData();
                                if (mConnectedDevicesData != null) {
                                    data = mConnectedDevicesData.getList();
                                    markLoginAccountDevices(data);
                                }
                            } else {
                                if (isLoginExpired(response)) {
                                    setNoLogin(true);
                                }
                            }
                        }

                        return data;
                    }
                });
    }

    private void postSpeedRefreshIfOffline() {
        FragmentActivity activity = getActivity();
        // Posts REFRESH_SPEED only when the host activity implements StatusProvider and reports
        // OFFLINE; any other host posts nothing.
        if (activity != null && activity instanceof StatusProvider && (((StatusProvider) activity).getConnectionStatus() == ConnectionState.OFFLINE)) {
            EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.REFRESH_SPEED));
        }
    }

    /**
     * Marks in place and returns the same list. MACs compare ignoring case, so local "aa:bb"
     * matches device "AA:BB" and is flagged true; when either MAC is empty the entry's flag is
     * left as it was.
     */
    private List<MRouterDevice> markLoginAccountDevices(List<MRouterDevice> data) {
        String currentLocalIp = AppUtils.getLocalIp();
        String currentLocalMac = AppUtils.getLocalMac();
        LogUtil.logWarn("currentLocalIp: " + currentLocalIp + " currentLocalMac: " + currentLocalMac);
        if (CollectionUtils.isCollectionEmpty(data)) {
            return data;
        }

        for (int i = 0; i < data.size(); i++) {
            MRouterDevice info = data.get(i);
            String deviceMac = info.getDeviceMac();

            if (TextUtils.isEmpty(currentLocalMac) || TextUtils.isEmpty(deviceMac)) {
                continue;
            }

            if (currentLocalMac.equalsIgnoreCase(deviceMac)) {
                LogUtil.logWarn("currentLocalIp: find it");
                info.setLoginAccountDevice(true);
            } else {
                info.setLoginAccountDevice(false);
            }
        }

        return data;
    }

    @Override
    public void onRetry() {
        // After the base retry, a refresh of speed data is also requested when the host reports
        // being offline.
        super.onRetry();
        postSpeedRefreshIfOffline();
    }

    private void refreshRouterInfo() {
        if (routerListItem != null) {
            // Topics are computed before the router info is saved and again after it, so if the
            // saved info changes the topic path the old subscription is dropped and the new one
            // added before the reload.
            unsubscribe(getSubscribeTopics());
            RouterInfoManager.getInstance().saveRouterInfo(routerListItem);
            mTvRouterName.setText(MmkvStore.getCurrentRouterName());
            subscribe(getSubscribeTopics());
            loadData();
        }
    }

    /**
     * Restores the default router name and device-count texts.
     */
    private void resetRouterInfo() {
        mTvRouterName.setText(R.string.default_device_name);
        mTvTotalUsed.setText(R.string.default_devices);
    }

    private void updateSpeedContainerMargin() {
        if (mLlRouterSpeedContainer != null) {
            // The parent is expected to be a RelativeLayout; the cast fails otherwise. The top
            // margin equals the status bar height so the container sits below the transparent
            // status bar set in initImmersionBar.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlRouterSpeedContainer.getLayoutParams();
            params.topMargin = ScreenUtils.getStatusBarHeight(this.getResources());
            mLlRouterSpeedContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onMessage(String topic, String message) {
        super.onMessage(topic, message);
        if (TextUtils.isEmpty(topic)) {
            return;
        }

        // For a topic such as "a/b/dev123/online_status_result" the third "/" segment, "dev123",
        // is taken as the device id; topics with fewer than three segments are ignored.
        if (topic.contains("online_status_result")) {
            String[] split = topic.split("/");
            if (split != null && split.length > 2) {
                String uniqueDevId = split[2];
                ResponseConnectedDevices response = parseResponse(message, ResponseConnectedDevices.class);
                if (response != null) {
                    MConnectedDevicesData mConnectedDevicesData = response.getData();
                    List<MRouterDevice> beans = mConnectedDevicesData == null ? null : mConnectedDevicesData.getList();
                    if (!CollectionUtils.isCollectionEmpty(beans)) {
                        // Only the first device in the payload is used: it goes to the detail
                        // screen through the event bus and is merged into this list.
                        MEventBusEntity.post(MEventBusEntity.EventType.REFRESH_DEVICE_DETAIL_INFO, beans.get(0));
                        updateDeviceStatusInList(uniqueDevId, beans.get(0));
                    }
                }
            }
        }
    }

    /**
     * With an empty list the device is inserted and the success view shown. A status of 2 inserts
     * it as a new entry without checking for its id: at index 1 when the first entry is this
     * phone, otherwise at index 0. Any other status overwrites status, time, Wi-Fi type, name and
     * icon on every entry whose id matches, and redraws even when none match.
     */
    private void updateDeviceStatusInList(String uniqueDevId, MRouterDevice mRouterDevice) {
        if (TextUtils.isEmpty(uniqueDevId) || mRouterDevice == null) {
            return;
        }

        int deviceStatus = mRouterDevice.getDeviceStatus();
        if (adapter != null) {
            List<MRouterDevice> mDataList = adapter.getDataList();
            //设备列表为空，则直接加入列表
            if (CollectionUtils.isCollectionEmpty(mDataList)) {
                showSuccess();
                mDataList.add(0, mRouterDevice);
                adapter.notifyDataSetChanged();
            } else {
                if (deviceStatus == 2) {
                    if (isCurrentLoginDevice()) {
                        mDataList.add(1, mRouterDevice);
                    } else {
                        mDataList.add(0, mRouterDevice);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    //不为空，则遍历列表匹配更新数据
                    for (int i = 0; i < mDataList.size(); i++) {
                        MRouterDevice data = mDataList.get(i);
                        String devId = data.getDevId();
                        if (!TextUtils.isEmpty(devId) && uniqueDevId.equals(devId)) {
                            data.setDeviceStatus(mRouterDevice.getDeviceStatus());
                            data.setDeviceStatusTime(mRouterDevice.getDeviceStatusTime());
                            data.setWifiType(mRouterDevice.getWifiType());
                            data.setDeviceName(mRouterDevice.getDeviceName());
                            data.setDevIcon(mRouterDevice.getDevIcon());
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onSpeedData(MSpeedData data) {
        // The count comes straight from getOnlineDev; the background's selected state follows
        // isOnline and is set only when it differs.
        mTvTotalUsed.setText(getString(R.string.num_of_devices, data.getOnlineDev()));
        boolean ready = data.isOnline();
        if (mIvDeviceManagerBg != null && mIvDeviceManagerBg.isSelected() != ready) {
            mIvDeviceManagerBg.setSelected(ready);
        }
    }
}

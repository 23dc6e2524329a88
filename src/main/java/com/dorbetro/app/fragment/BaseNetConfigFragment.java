/*
 * Drives a router network-setup screen from MQTT messages, in one of two modes chosen by whether
 * the host activity implements EventMarker. In local mode it subscribes to the subclass's local
 * result topic, the router search topic and a bind-result topic for mDeviceId. A router report
 * that passes the status and login checks triggers an HTTP bind call, and the later bind-result
 * message starts MainActivity and finishes the other activities. In cloud mode it subscribes only
 * to the cloud result topic and hands messages to the subclass's handleCloudMessage. mBindCount
 * limits bind calls and is reset by resetBindCount and onDestroyView.
 */
package com.dorbetro.app.fragment;

import android.app.Activity;
import android.text.TextUtils;

import com.dorbetro.app.MainActivity;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.LoginActivity;
import com.dorbetro.app.api.RouterApi;
import com.dorbetro.app.callback.EventMarker;
import com.dorbetro.app.fragment.MQTTBase.MQTTBaseScrollFragment;
import com.dorbetro.app.models.MUnBindRouterInfo;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.utils.AppUtils;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.common.common_base.ExtendedTagged;
import com.dorbetro.common.common_base.MEventBusEntity;
import com.dorbetro.common.common_base.Refreshable;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.EventBusUtils;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.eclipse.paho.client.mqttv3.MqttMessage;

// 基础网络配置数据处理
public abstract class BaseNetConfigFragment extends MQTTBaseScrollFragment<BaseResponse> {

    protected String mDeviceId;
    protected String mWanType;
    /**
     * Bind attempts since the last reset; volatile so a write from one thread is seen by others.
     */
    private volatile int mBindCount = 0;

    @Override
    protected int getToolbarFlags() {
        // Returns -1 when hosted by an EventMarker activity and 5 otherwise.
        return isLocalRouterHost() ? -1 : 5;
    }

    protected abstract String getLocalResultTopic();

    protected abstract String getCloudResultTopic();

    @Override
    protected void onInitData() {
        super.onInitData();
        setCanRefresh(false);
    }

    @Override
    public boolean isLoadOnStart() {
        return false;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setWanType(String wanType) {
        this.mWanType = wanType;
    }

    @Override
    public void messageArrived(String topic, final MqttMessage message) {
        super.messageArrived(topic, message);
        // Messages without a topic are dropped after the base class has seen them.
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        if (isLocalRouterHost()) {
            handleMqttMessage(topic, message);
        } else {
            handleCloudMessage(topic, message);
        }
    }

    /**
     * @desc : 所在 Activity 是否为 EventMarker
     */
    protected boolean isLocalRouterHost() {
        return getActivity() != null && getActivity() instanceof EventMarker;
    }

    protected abstract void handleCloudMessage(String topic, MqttMessage message);

    public void resetBindCount() {
        mBindCount = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBindCount = 0;
    }

    @Override
    public String[] getSubscribeTopics() {
        if (isLocalRouterHost()) {
            /*
             * 订阅路由搜索的topic，用来接收路由上报的sn、mac
             */
            return new String[]{getLocalResultTopic(), TopicUtils.routerSearchTopic(), getBindResultTopic()};
        }
        // Cloud mode subscribes to nothing while the user id is empty.
        return TopicUtils.isUserIdEmpty() ? null : new String[]{getCloudResultTopic()};
    }

    @Override
    protected boolean isLocalRouterPage() {
        return isLocalRouterHost();
    }

    public String getWanType() {
        // In cloud mode the value always comes from the activity's wanType intent extra,
        // overwriting anything passed to setWanType; in local mode the setter's value is returned.
        if (!isLocalRouterHost() && getActivity() != null && getActivity().getIntent() != null) {
            mWanType = getActivity().getIntent().getStringExtra("wanType");
        }
        return mWanType;
    }

    private void handleMqttMessage(final String topic, final MqttMessage message) {
        // Router reports come either on the getLocalResultTopic() topic or on the fixed
        // hn_rt_search topic.
        if (topic.equals(getLocalResultTopic()) || topic.equals("hn_rt_search")) {
            // The payload bytes are decoded with the platform default charset before JSON parsing;
            // a null parse result is ignored.
            final MUnBindRouterInfo unBindRouterInfo = GsonUtils.fromJson(new String(message.getPayload()), MUnBindRouterInfo.class);
            if (unBindRouterInfo != null) {
                final int dev_status = unBindRouterInfo.getDev_status();
                // Only a report with network_status 1 can lead to binding: a logged-out user is
                // sent to login, and a logged-in one binds unless dev_status is 6. Any other
                // status only shows the report's resultMsg, when present.
                if (unBindRouterInfo.getNetwork_status() == 1) {
                    hideLoading();
                    if (!UserManager.getInstance().isLoggedIn()) {
                        showToastRes(R.string.after_login_re_bind);
                        jumpToLogin();
                    } else if (dev_status != 6) {
                        hideLoading();
                        bindRouter(unBindRouterInfo);
                    }
                } else {
                    if (!TextUtils.isEmpty(unBindRouterInfo.getResultMsg())) {
                        hideLoading();
                        showToast(unBindRouterInfo.getResultMsg());
                    }
                }
            }
        } else if (topic.equals(getBindResultTopic())) {
            hideLoading();
            LogUtil.logWarn("bindRouter mqtt success!!!!!");
            if (ActivityStack.getTopBaseActivity() != null) {
                LogUtil.logWarn("had main activity in this stack!!!");
                EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.BIND_ROUTER_SUCCESS));
            } else {
                LogUtil.logWarn("There is no MainActivity in this stack!!!");
            }
            // MainActivity is started before the other activities are finished, and
            // finishOtherActivities spares any activity that implements ExtendedTagged.
            MainActivity.start(getContext());
            finishOtherActivities();
        }
    }

    private String getBindResultTopic() {
        // Depends on mDeviceId, so setDeviceId must be called before topics are read or messages
        // compared, or the bind result will not be recognised.
        return TopicUtils.appPath(mDeviceId, new String[]{"bind_result"});
    }

    private void finishOtherActivities() {
        LinkedList<WeakReference<Activity>> mActivityStack = ActivityStack.getActivityStack();
        if (!CollectionUtils.isCollectionEmpty(mActivityStack)) {
            for (int i = 0; i < mActivityStack.size(); i++) {
                WeakReference<Activity> tmp = mActivityStack.get(i);
                if (tmp != null) {
                    Activity activity = tmp.get();
                    if (activity != null && !(activity instanceof ExtendedTagged)) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * @desc : 跳转到登录，停止路由搜索
     */
    private void jumpToLogin() {
        RouterInfoManager.getInstance().stopRouterSearch(getContext());
        // The login screen opens only when a top activity exists and does not implement
        // Refreshable; stopping the search, posting the event and finishing this activity happen
        // either way.
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity != null) {
            if (!(topActivity instanceof Refreshable)) {
                LoginActivity.start(asBaseView(), 1);
            }
        }
        EventBusUtils.post(new MEventBusEntity(MEventBusEntity.EventType.FINISH_GUID_ACTIVITY));
        finishActivity();
    }

    /**
     * @desc : 调用绑定路由接口，最多尝试 10 次
     *
     * @param router
     */
    private void bindRouter(MUnBindRouterInfo router) {
        // Counts 0 to 9 go through, so at most ten calls reach the API. The fourth call, at count
        // 3, also shows a please-wait toast, and from the eleventh call on the count is 10 and the
        // method returns. The count grows even when the sn or mac is missing.
        if (mBindCount == 3) {
            ToastUtils.showLongCenter(R.string.please_waiting_binding);
        }
        if (mBindCount > 9) {
            LogUtil.logWarn("had bind much too times!!!" + mBindCount);
            return;
        }
        mBindCount++;
        if (router != null && !TextUtils.isEmpty(router.getSn()) && !TextUtils.isEmpty(router.getMac())) {
            ApiClient.createService(RouterApi.class).bindRouter(router.getSn(), router.getMac(), AppUtils.getAppKey(), "")
                    .compose(RxUtils.<BaseResponse>observableScheduler())
                    .subscribe(new LoginRedirectObserver<BaseResponse>() {

                        @Override
                        public void onData(BaseResponse response) {
                            // Success and failure here are only logged; a network error also hides
                            // the loading indicator.
                            if (BaseNetConfigFragment.this.isSuccess(response)) {
                                LogUtil.logWarn("had bind times: " + mBindCount);
                                LogUtil.logWarn("bindRouter api success  -------------------------");
                            } else {
                                LogUtil.logWarn(getString(R.string.bind_failed));
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            BaseNetConfigFragment.this.hideLoading();
                            LogUtil.logWarn(getString(R.string.net_err));
                        }
                    });
        } else {
            showToastRes(R.string.router_error);
        }
    }
}

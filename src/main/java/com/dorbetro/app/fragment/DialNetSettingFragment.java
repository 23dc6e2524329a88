/*
 * Collects a PPPoE account and password and sends them to the router. When isLocalRouterHost() is
 * true the config is published as JSON over MQTT after a one-second delay; otherwise it is sent
 * over HTTP and the result comes back as MQTT messages. The cloud path first fetches the current
 * config; a "200" result subscribes to the net-setting result topic, whose message fills the two
 * inputs, and a message on the PPPoE result topic finishes the screen with surfing_type 3. The
 * device id and WAN type come from newInstance and feed both topic names and API calls.
 */
package com.dorbetro.app.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.ContactOperatorActivity;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.models.MNetTypeData;
import com.dorbetro.app.models.MPPPOEData;
import com.dorbetro.app.models.response.ResponseNetType;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.ClearEditTextView;
import com.dorbetro.common.common_base.elvis_base.Toolbar;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import rx.Observable;

/**
 * @des 拨号
 */
public class DialNetSettingFragment extends BaseNetConfigFragment {
    @Bind(R.id.tv_note)
    TextView mTvNote;
    @Bind(R.id.cetv_account)
    ClearEditTextView mCetvAccount;
    @Bind(R.id.ll_num_container)
    LinearLayout mLlNumContainer;
    @Bind(R.id.cetv_psw)
    ClearEditTextView mCetvPsw;
    @Bind(R.id.ll_psw_container)
    LinearLayout mLlPswContainer;
    @Bind(R.id.tv_forget_psw)
    TextView mTvForgetPsw;
    @Bind(R.id.tv_confirm)
    TextView mTvConfirm;

    /**
     * 配置信息，需要订阅该主题的消息返回
     */
    @Override
    protected String getCloudResultTopic() {
        // A message on this topic makes handleCloudMessage finish the screen with the dial-up
        // result.
        return TopicUtils.userPath("set_network_pppoe_result");
    }

    @Override
    protected String getLocalResultTopic() {
        // Built from mDeviceId only when isLocalRouterHost() is true; otherwise an empty string.
        if (isLocalRouterHost())
            return TopicUtils.appPath(mDeviceId, "set_pppoe_result");
        return "";
    }

    /**
     * 配置信息，需要发布该主题的消息
     */
    protected String getLocalCommandTopic() {
        // Empty when isLocalRouterHost() is false. sendPppoeConfig, which publishes here, runs only
        // in the true case.
        if (isLocalRouterHost())
            return TopicUtils.routerPath(mDeviceId, "common_config_service", "set_pppoe");
        return "";
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        mTvForgetPsw.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ContactOperatorActivity.Companion.start(DialNetSettingFragment.this.asBaseView());
            }
        });

        mTvConfirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitPppoe();
            }
        });
    }

    /**
     * Account is checked before password; the first empty one shows its toast and stops the
     * submit.
     */
    private void submitPppoe() {
        Editable editableAccount = mCetvAccount.getText();
        if (editableAccount == null || TextUtils.isEmpty(editableAccount.toString())) {
            showToastRes(R.string.please_input_wild_num);
            return;
        }
        Editable editablePsw = mCetvPsw.getText();
        if (editablePsw == null || TextUtils.isEmpty(editablePsw.toString())) {
            showToastRes(R.string.please_input_wild_psw);
            return;
        }

        // When isLocalRouterHost() is true the config goes over MQTT. Otherwise it goes over HTTP
        // with the current router id, and nothing happens when the unique code is empty.
        if (isLocalRouterHost()) {
            sendPppoeConfig();
        } else {
            if (TopicUtils.isUniqueCodeEmpty()) {
                return;
            }
            showLoading();
            // Sends the typed account and password with the current router id and the WAN type
            // from newInstance.
            getWifiApi()
                    .dialUp(MmkvStore.getCurrentRouterId(), editableAccount.toString(), editablePsw.toString(), getWanType())
                    .compose(RxUtils.observableScheduler())
                    .subscribe(new LoginRedirectObserver<BaseResponse>() {
                        @Override
                        public void onData(BaseResponse response) {
                            // On success the loading view stays up; handleCloudMessage hides it
                            // when the net-setting result arrives.
                            if (!isSuccess(response)) {
                                hideLoading();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            hideLoading();
                            showToastRes(R.string.net_err);
                        }
                    });
        }

    }

    /**
     * Empty when no user id is stored; otherwise the user-level net_setting_result topic, which
     * handleCloudMessage answers by filling the inputs.
     */
    private String getNetTypeResultTopic() {
        if (TopicUtils.isUserIdEmpty()) {
            return "";
        }

        return TopicUtils.userPath("net_setting_result");
    }

    private void sendPppoeConfig() {
        showLoading();
        // The fields are read when the delayed task runs, one second after the tap, not at submit
        // time.
        ActivityStack.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                resetBindCount();
                MPPPOEData data = new MPPPOEData();
                data.setAccount(mCetvAccount.getText().toString());
                data.setPassword(mCetvPsw.getText().toString());

                String bindJson = GsonUtils.toJsonString(data);
                // Only a fixed note is logged, not the JSON holding the password.
                LogUtil.logWarn(this.getClass().getName(), "pppoe config prepared");

                // The toast is shown only when the message was published.
                if (isMqttConnected()) {
                    publish(getLocalCommandTopic(), bindJson);
                    showToastRes(R.string.net_config_had_sent);
                } else {
                    LogUtil.logWarn("mqtt链接断开");
                    hideLoading();
                }
            }
        }, 1_000);
    }

    private WifiApi getWifiApi() {
        return ApiClient.createService(WifiApi.class);
    }

    /**
     * Runs the base result handling first, then subscribes only on status "200"; other statuses
     * add no subscription.
     */
    protected void onConfigSaved(BaseResponse response) {
        super.onResult(response);

        // 请求成功后订阅网络设置结果主题
        if ("200".equals(response.getStatus())) {
            subscribe(getNetTypeResultTopic());
        }

    }

    private void returnSurfingResult() {
        Intent intent = new Intent();
        // The caller receives the dial-up choice as the integer 3 under "surfing_type".
        intent.putExtra("surfing_type", 3);
        finishWithResult(intent);
    }

    @Override
    protected Observable<BaseResponse> createDataObservable() {
        // When isLocalRouterHost() is true nothing is fetched and the content shows at once.
        // Otherwise the current PPPoE config is fetched, unless the unique code is empty.
        if (isLocalRouterHost()) {
            showSuccess();
            return null;
        } else {
            if (TopicUtils.isUniqueCodeEmpty()) {
                return null;
            }
            return getWifiApi().getRouterSetting(MmkvStore.getCurrentRouterId(), getWanType());
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.wide_band_deal);
        }
    }

    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_dial_layout;
    }

    @Override
    protected void onResult(BaseResponse baseModel) {
        // Every base result is routed through onConfigSaved so the subscription step follows the
        // base handling.
        onConfigSaved((BaseResponse) baseModel);
    }

    @Override
    protected void handleCloudMessage(String topic, MqttMessage message) {
        // Topics are compared by exact string against both result topics; any other topic is
        // ignored.
        if (topic.equals(getCloudResultTopic())) {
            returnSurfingResult();
        } else if (topic.equals(getNetTypeResultTopic())) {
            // The payload is decoded with the platform default charset. Loading hides whatever the
            // parse result, but the inputs are filled only on status "200" with non-null data and
            // PPPoE data.
            ResponseNetType response = parseResponse(new String(message.getPayload()), ResponseNetType.class);
            hideLoading();
            if (response != null && "200".equals(response.getStatus())) {
                MNetTypeData data = response.getData();
                if (data != null) {
                    MPPPOEData mpppoeData = data.getPppoe();
                    if (mpppoeData != null) {
                        mCetvAccount.setText(mpppoeData.getAccount());
                        mCetvPsw.setText(mpppoeData.getPassword());
                    }
                }
            }
        }
    }

    /**
     * Device id and WAN type are set before the fragment is attached; both local topics and both
     * API calls read them.
     */
    public static DialNetSettingFragment newInstance(String deviceId, String wanType) {
        DialNetSettingFragment fragment = new DialNetSettingFragment();
        fragment.setDeviceId(deviceId);
        fragment.setWanType(wanType);
        return fragment;
    }
}

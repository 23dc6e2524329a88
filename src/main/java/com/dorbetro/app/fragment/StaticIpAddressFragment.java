/*
 * Lets the user enter a static IP configuration for the router's WAN and saves it either straight
 * to a local router over MQTT or through the server API. Current settings load by an HTTP call in
 * createDataObservable. A "200" reply makes onNetTypeResponse subscribe to the net-setting result
 * topic, and the data arriving there fills the rows. On save, validateInputs must pass, then
 * isLocalRouterHost picks saveStaticIpLocally or submitStaticIp. A server save finishes only when
 * handleCloudMessage sees result 1 on the cloud result topic, which closes the screen with a
 * result.
 */
package com.dorbetro.app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.models.MNetTypeData;
import com.dorbetro.app.models.MStaticIpData;
import com.dorbetro.app.models.response.ResponseNetType;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.NetworkFormatUtils;
import com.dorbetro.common.utils.RxUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 静态ip地址配置Fragment
 */

public class StaticIpAddressFragment extends BaseNetConfigFragment {

    @Bind(R.id.civg_ip_address)
    CommonInfoViewGroup mCivgIpAddress;

    @Bind(R.id.civg_sub_net_mask)
    CommonInfoViewGroup mCivgSubNetMask;

    @Bind(R.id.civg_gateway_address)
    CommonInfoViewGroup mCivgGatewayAddress;

    @Bind(R.id.civg_dns_first_choice)
    CommonInfoViewGroup mCivgDnsFirstChoice;

    @Bind(R.id.civg_prepare_dns)
    CommonInfoViewGroup mCivgPrepareDns;

    @Bind(R.id.tv_save)
    TextView mTvSave;

    /**
     * Holds the four required rows in check order. The secondary DNS row is left out because it is
     * optional and checked separately. The list is built by initIpFields, so validateInputs needs
     * onInitData to have run first.
     */
    private List<CommonInfoViewGroup> mViewGroups;

    private WifiApi getWifiApi() {
        return ApiClient.createService(WifiApi.class); // Retrofit API getter
    }

    /**
     * Returns an empty topic when there is no user id. onNetTypeResponse then subscribes to "" and
     * handleCloudMessage compares against "".
     */
    private String getNetSettingResultTopic() {
        if (!TopicUtils.isUserIdEmpty()) {
            return TopicUtils.userPath("net_setting_result");
        }
        return "";
    }

    public static StaticIpAddressFragment newInstance(String sn, String type) {
        StaticIpAddressFragment mIpAddressFragment = new StaticIpAddressFragment();
        mIpAddressFragment.setDeviceId(sn);
        // The WAN type set here is sent with both the settings request and the save request.
        mIpAddressFragment.setWanType(type);
        return mIpAddressFragment;
    }

    private void initIpFields() {
        // The null check keeps repeated onInitData calls from adding the rows twice.
        if (mViewGroups == null) {
            mViewGroups = new ArrayList<CommonInfoViewGroup>();
            mViewGroups.add(mCivgIpAddress);
            mViewGroups.add(mCivgSubNetMask);
            mViewGroups.add(mCivgGatewayAddress);
            mViewGroups.add(mCivgDnsFirstChoice);
        }
    }

    /**
     * Returns true when input is rejected, after showing a toast, and false when all rows pass, so
     * callers proceed only on false. Rows are checked in order, and the first empty or malformed
     * row stops the check.
     */
    private boolean validateInputs() {
        for (int i = 0; i < mViewGroups.size(); i++) {
            CommonInfoViewGroup viewGroup = mViewGroups.get(i);
            String value = viewGroup.getContent();
            String hint = viewGroup.getContentHint();
            if (TextUtils.isEmpty(value)) {
                showToast(hint);
                return true;
            }
            if (!NetworkFormatUtils.isValidIp(value)) {
                // For a malformed address the toast drops the first three characters of the hint
                // and appends the input_error text. For example, a hint of length 10 keeps
                // characters 3 to 9. A hint of three characters or fewer still rejects the input,
                // but without a toast.
                if (!TextUtils.isEmpty(hint) && hint.length() > 3) {
                    showToast(hint.substring(3, hint.length()) + getString(R.string.input_error));
                }
                return true;
            }
        }
        // Secondary DNS may be empty, but if filled it must be a valid address.
        String secondContent = mCivgPrepareDns.getContent();
        if (!TextUtils.isEmpty(secondContent)) {
            if (!NetworkFormatUtils.isValidIp(secondContent)) {
                showToastRes(R.string.dns2_style_error);
                return true;
            }
        }
        return false;
    }

    /**
     * After a 1000 ms delay on the main thread, publishes the five fields as JSON over MQTT to the
     * topic from getLocalCommandTopic. No HTTP request is made on this path.
     */
    private void saveStaticIpLocally() {
        showLoading();
        // Row contents are read when the runnable runs, one second after the tap, not at tap time.
        ActivityStack.postOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                resetBindCount();
                MStaticIpData data = new MStaticIpData();
                data.setIp(mCivgIpAddress.getContent());
                data.setNetMask(mCivgSubNetMask.getContent());
                data.setGateWay(mCivgGatewayAddress.getContent());
                data.setDns1(mCivgDnsFirstChoice.getContent());
                data.setDns2(mCivgPrepareDns.getContent());
                String json = GsonUtils.toJsonString(data);
                LogUtil.logWarn(getClass().getName(), json);
                showLoading();
                // getLocalCommandTopic returns "" unless isLocalRouterHost() is true, and this path
                // only runs when it is.
                if (isMqttConnected()) {
                    publish(getLocalCommandTopic(), json);
                    showToastRes(R.string.net_config_had_sent);
                } else {
                    // Without an MQTT connection, loading is hidden and nothing is sent, with no
                    // toast.
                    hideLoading();
                }
            }
        }, 1000l);
    }

    /**
     * Sent through the server API. Only failure is handled here. Loading stays until
     * "set_network_static_ip_result" arrives in handleCloudMessage.
     */
    private void submitStaticIp() {
        // Without a user id no request is sent and no toast is shown.
        if (TopicUtils.isUserIdEmpty()) return;
        showLoading();
        getWifiApi().setStaticIp(MmkvStore.getCurrentRouterSn(),
                mCivgIpAddress.getContent(), mCivgSubNetMask.getContent(),
                mCivgGatewayAddress.getContent(), mCivgDnsFirstChoice.getContent(),
                mCivgPrepareDns.getContent(), getWanType())
                .compose(RxUtils.<BaseResponse>observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>() {
                    @Override
                    public void onData(BaseResponse baseResponse) {
                        // A successful reply keeps loading visible, and handleCloudMessage hides
                        // it when the result topic delivers.
                        if (!isSuccess(baseResponse)) {
                            hideLoading();
                            showToastRes(R.string.save_failed_retry);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        hideLoading();
                        showToastRes(R.string.save_failed_retry);
                    }
                });
    }


    @Override
    protected void onInitData() {
        super.onInitData();
        initIpFields();

        setCanRefresh(false);

        mTvSave.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 对配置IP信息进行有效性校验
                if (!validateInputs()) {
                    // isLocalRouterHost() picks the transport: MQTT to the router topic of
                    // mDeviceId, or the server API.
                    if (isLocalRouterHost()) saveStaticIpLocally();
                    else submitStaticIp();
                }
            }
        });
    }

    /**
     * The topic for the save result. handleCloudMessage matches on it.
     */
    @Override
    protected String getCloudResultTopic() {
        return TopicUtils.userPath("set_network_static_ip_result");
    }

    @Override
    protected String getLocalResultTopic() {
        if(isLocalRouterHost())
            return TopicUtils.appPath(mDeviceId,"set_static_ip_result");
        return "";
    }

    protected String getLocalCommandTopic() {
        if(isLocalRouterHost())
            return TopicUtils.routerPath(mDeviceId,"common_config_service", "set_static_ip");
        return "";
    }

    protected void onNetTypeResponse(BaseResponse response) {
        super.onResult(response);
        // The status is compared as the string "200". Only then is the net-setting topic
        // subscribed, so the rows are filled only after a successful settings reply.
        if ("200".equals(response.getStatus())) {
            subscribe(getNetSettingResultTopic());
        }
    }

    @Override
    protected void onResult(BaseResponse response) {
        onNetTypeResponse(response);
    }

    @Override
    protected rx.Observable<BaseResponse> createDataObservable() {
        // On a local router host no settings are requested over HTTP: showSuccess is called and
        // null is returned. Otherwise, a missing unique code also returns null.
        if (isLocalRouterHost()) {
            showSuccess();
            return null;
        }
        if (TopicUtils.isUniqueCodeEmpty()) return null;
        return getWifiApi().getRouterSetting(MmkvStore.getCurrentRouterId(), getWanType());
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        if (toolbar != null) {
            toolbar.setTitle(R.string.static_ip);
        }
    }

    @Override
    protected void handleCloudMessage(String topic, MqttMessage message) {
        if (topic.equals(getCloudResultTopic())) { //保存成功，进入下一页面
            hideLoading();
            // The payload bytes are decoded with the platform default charset. A result that
            // cannot be parsed and a result other than 1 both give the retry toast.
            MBaseResultData data = parseResult(new String(message.getPayload()));
            if (data != null) {
                if (data.getResult() == 1) {
                    returnSurfingResult();
                } else {
                    showToastRes(R.string.save_failed_retry);
                }
            } else {
                showToastRes(R.string.save_failed_retry);
            }
        } else if (topic.equals(getNetSettingResultTopic())) {
            ResponseNetType response = parseResponse(new String(message.getPayload()), ResponseNetType.class);
            hideLoading();
            if (response != null) {
                if ("200".equals(response.getStatus())) {
                    // Only a "200" status fills the rows, and any other status leaves them as they
                    // are.
                    fillStaticIp(response);
                }
            }
        }
    }

    private void returnSurfingResult() {
        Intent intent = new Intent();
        // This runs only after the server reports result 1, and it ends the screen through
        // finishWithResult carrying surfing_type 2.
        intent.putExtra("surfing_type", 2);
        finishWithResult(intent);
    }

    private void fillStaticIp(ResponseNetType response) {
        MNetTypeData data = response.getData();
        // A missing data or static-IP part leaves every row unchanged.
        if (data != null) {
            MStaticIpData staticIpData = data.getStaticIp();
            if (staticIpData != null) {
                mCivgIpAddress.setContent(staticIpData.getIp());
                mCivgGatewayAddress.setContent(staticIpData.getGateWay());
                mCivgSubNetMask.setContent(staticIpData.getNetMask());
                mCivgDnsFirstChoice.setContent(staticIpData.getDns1());
                mCivgPrepareDns.setContent(staticIpData.getDns2());
            }
        }
    }

    /**
     * Here getExtraLayoutId supplies the layout resource.
     */
    @Override
    public int getExtraLayoutId() {
        return R.layout.fragment_static_ip_address_layout;
    }
}

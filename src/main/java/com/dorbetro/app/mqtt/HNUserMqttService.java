/*
 * Android service that keeps PublicMqttClient connected while it runs and handles account messages
 * pushed to the user's topics. Once connected, it subscribes to the topic stored in MmkvStore
 * after TopicUtils.appendWildcard is applied. messageArrived then dispatches on an exact topic
 * match. A new key is decrypted and stored, then followed by a login. A key-status message sets
 * the status to 0. A last-token message that differs from the local token logs out every open
 * router fragment and stops this service. A reboot result is shown as a toast. Destroying the
 * service disconnects the client.
 */
package com.dorbetro.app.mqtt;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbetro.app.HNRouterBaseFragment;
import com.dorbetro.app.models.MRebootResultData;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.models.MVerificationTokenData;
import com.dorbetro.app.models.mqttModel.MUpdateRSAMsg;
import com.dorbetro.app.models.mqttModel.ResponseUpdateRSA;
import com.dorbetro.app.models.response.ResponseRebootResult;
import com.dorbetro.app.models.response.ResponseVerificationToken;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.common.common_base.HNBaseActivity;
import com.dorbetro.common.retrofit.ResponseDecryptInterceptor;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RouterMessages;
import com.dorbetro.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class HNUserMqttService extends MQTTBaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A connect is requested on every start command, and subscribing waits until onSuccess.
        PublicMqttClient.getInstance().connectWithCallback(this, this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and disconnects the client so that no more pushes are handled
        // once the service is gone.
        PublicMqttClient.getInstance().disconnect();
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        super.onSuccess(asyncActionToken);
        // The subscription is made only after a successful connect, using the stored topic as
        // passed through TopicUtils.appendWildcard.
        String userMqttTopic = MmkvStore.getMqttMessage();
        String subscribeTopic = TopicUtils.appendWildcard(userMqttTopic);
        LogUtil.logWarn(logTag, "service中订阅的topic: " + subscribeTopic);
        PublicMqttClient.getInstance().subscribe(subscribeTopic);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        LogUtil.logWarn(logTag, "收到 topic = " + topic);
        // Null or empty topics are dropped. Otherwise the payload bytes are decoded with the
        // platform default charset.
        if (!TextUtils.isEmpty(topic)) {
            String string = new String(message.getPayload());
            LogUtil.logWarn(logTag, string);
            // 秘钥更新
            if (TopicUtils.userTopic("up_rsa_pk").equals(topic)) {
                // Each branch compares the full topic for equality, so only these four exact
                // topics are handled. Any other topic does nothing beyond the logging above.
                String decryptString = ResponseDecryptInterceptor.decryptData(string);
                LogUtil.logWarn(logTag, "decrypt string: " + decryptString);
                ResponseUpdateRSA responseUpdateRSA = GsonUtils.fromJson(decryptString, ResponseUpdateRSA.class);
                if (responseUpdateRSA != null) {
                    MUpdateRSAMsg updateRSAMsg = responseUpdateRSA.getData();
                    if (updateRSAMsg != null && !TextUtils.isEmpty(updateRSAMsg.getNewRsaKey())) {
                        // The key and status 1 are saved first, and then login runs. A null
                        // response, null data or empty key skips all three steps.
                        MmkvStore.savePersonnelKey(updateRSAMsg.getNewRsaKey());
                        MmkvStore.saveRsaKeyStatus(1);
                        //调用登录的接口
                        UserManager.getInstance().login(HNUserMqttService.this);
                    }
                }
            } else if (TopicUtils.userTopic("up_rsa_status_0_pk").equals(topic)) {
                // No payload is read for this topic, and receiving it is enough to set the status
                // to 0.
                MmkvStore.saveRsaKeyStatus(0);
            }
            //【账号个推】上一次成功登录的token信息
            else if (TopicUtils.userTopic("last_token").equals(topic)) {
                // 被其他地方登录，刷新对应的页面。
                ResponseVerificationToken responseVerificationToken = GsonUtils.fromJson(ResponseDecryptInterceptor.decryptData(string), ResponseVerificationToken.class);
                // The message is parsed from the decrypted payload, and a null at any level ends
                // handling without any message.
                if (responseVerificationToken != null) {
                    MVerificationTokenData verificationTokenData = responseVerificationToken.getData();
                    if (verificationTokenData != null) {
                        String localToken = MmkvStore.getToken();
                        LogUtil.logWarn("lastToken: localToken: " + localToken);
                        String lastToken = verificationTokenData.getToken();
                        // Acts only when a local token exists and differs from the pushed one. For
                        // example, local abc with pushed xyz logs out, while local abc with pushed
                        // abc, or an empty local token, does nothing. A null pushed token also
                        // counts as different.
                        if (!TextUtils.isEmpty(localToken)) {
                            if (!localToken.equals(lastToken)) {
                                // The fragments are told first, and then stopUserMqttService is
                                // called with this service.
                                refreshRouterFragments();
                                UserManager.stopUserMqttService(HNUserMqttService.this);
                                LogUtil.logWarn("lastToken: localToken: 清除本地token");
                            }
                        }
                    }
                }
            }
            // 【账号个推】重启网关推送
            else if (TopicUtils.userTopic("rebootResult").equals(topic)) {
                // Decrypted and parsed the same way as the other pushes, and a null response or
                // null data shows nothing.
                ResponseRebootResult rebootResult = GsonUtils.fromJson(ResponseDecryptInterceptor.decryptData(string), ResponseRebootResult.class);

                if (rebootResult != null) {
                    MRebootResultData rebootResultData = rebootResult.getData();
                    if (rebootResultData != null) {
                        MRouterListItemData routerInfo = rebootResultData.getRouterInfo();
                        // Defaults to an empty string so the message is still built without router
                        // info or a name. For example, a null routerInfo or an empty router name
                        // leaves routerName as "".
                        String routerName = "";
                        if (routerInfo != null) {
                            if (!TextUtils.isEmpty(routerInfo.getRouterName())) {
                                routerName = routerInfo.getRouterName();
                            }
                        }
                        // The reboot type and name go to RouterMessages.getRouterMessage, which is
                        // called twice: once for the log and once for the toast.
                        String rebootType = rebootResultData.getRebootType();

                        LogUtil.logWarn(logTag, RouterMessages.getRouterMessage(rebootType, routerName));
                        ToastUtils.showShortCenter(RouterMessages.getRouterMessage(rebootType, routerName));
                    }
                }
            }
        }
    }

    /**
     * Calls onNoLogin (clears the session, shows the login state) on every HNRouterBaseFragment
     * held by a live HNBaseActivity. Cleared weak references and null entries are skipped.
     */
    private void refreshRouterFragments() {
        // Walks the activity stack by index. Activities that have been collected show up as
        // cleared weak references and are skipped below.
        LinkedList<WeakReference<Activity>> activityStack = ActivityStack.getActivityStack();
        if (CollectionUtils.isCollectionEmpty(activityStack)) {
            return;
        }
        for (int i = 0; i < activityStack.size(); i++) {
            WeakReference<Activity> weakReference = activityStack.get(i);
            if (weakReference == null) {
                continue;
            }
            if (weakReference.get() == null) {
                continue;
            }
            Activity activity = weakReference.get();
            // Only HNBaseActivity instances are searched, because the code reaches their support
            // fragment manager through that type.
            if (activity instanceof HNBaseActivity) {
                FragmentManager supportFragmentManager = ((HNBaseActivity) activity).getSupportFragmentManager();
                if (supportFragmentManager == null) {
                    continue;
                }
                // Only fragments added directly to each activity's support manager are checked,
                // and child fragments nested inside them are not visited.
                List<Fragment> fragments = supportFragmentManager.getFragments();
                if (CollectionUtils.isCollectionEmpty(fragments)) {
                    continue;
                }
                for (int j = 0; j < fragments.size(); j++) {
                    Fragment fragment = fragments.get(j);
                    if (fragment == null) {
                        continue;
                    }
                    if (fragment instanceof HNRouterBaseFragment) {
                        ((HNRouterBaseFragment) fragment).onNoLogin();
                    }
                }
            }
        }
    }
}

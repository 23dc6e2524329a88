/*
 * Wraps one Paho Android MQTT client whose broker is chosen by a numeric mode. Mode 2 uses the
 * release address and any other mode uses the public one; both addresses can be overridden through
 * MMKV settings. The constructor builds the client once. After that, connect builds fresh options
 * and connects, subscribe adds QoS 2 subscriptions, and disconnect closes the connection. Every
 * public call does nothing while the client field is null, which is the case when construction
 * found no network outside release mode.
 */
package com.dorbetro.app.mqtt;

import android.text.TextUtils;

import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.NetworkInfoUtils;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class BaseMqttClient {

    /**
     * Settings (MMKV) that replace the broker addresses below, e.g. "tcp://127.0.0.1:1883"; the
     * router's local broker is read by MQTTBaseFragment.
     */
    public static final String PUBLIC_SERVER_URI_KEY = "mqtt_public_server_uri";
    public static final String RELEASE_SERVER_URI_KEY = "mqtt_release_server_uri";
    public static final String ROUTER_SERVER_URI_KEY = "mqtt_router_server_uri";

    /**
     * Fixed at construction. Only 2 counts as release mode; 1 or any other value selects the
     * public broker.
     */
    private int mode;

    /**
     * Set at most once, by createClient. It stays null when creation was skipped, and connect,
     * subscribe and disconnect then do nothing.
     */
    protected volatile MqttAndroidClient client;

    /**
     * Replaced with a new object on every connect attempt, so the credentials are re-read each
     * time.
     */
    protected volatile MqttConnectOptions connectOptions;

    /**
     * 选择连接的Mqtt服务
     *
     * @param mode 1 公共服务, 2 release服务
     */
    public BaseMqttClient(int mode) {
        this.mode = mode;
        // The client is created here and nowhere else. The network state at construction time
        // therefore decides whether this object can ever hold a client.
        createClient();
    }

    /**
     * 配置options
     */
    private void configureOptions() {
        connectOptions = new MqttConnectOptions();
        // Clean session off means the broker keeps subscriptions and queued QoS 1/2 messages for
        // this exact client id across reconnects. The timeout (10) and keep-alive (20) are in
        // Paho's seconds units.
        connectOptions.setCleanSession(false);
        connectOptions.setConnectionTimeout(10);
        connectOptions.setKeepAliveInterval(20);
        connectOptions.setAutomaticReconnect(true);
        // Release mode connects without credentials. Other modes send the user id and MQTT key
        // only when both are non-empty; otherwise they also connect without credentials.
        if (!isReleaseMode()) {
            String userName = getUserName();
            String password = getPassword();
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                connectOptions.setUserName(userName);
                connectOptions.setPassword(password.toCharArray());
            }
        }
    }

    static {
        // Runs once when the class is first loaded, calling both credential getters before any
        // client exists; the returned values are not kept.
        UserManager.getInstance().getUserId();
        UserManager.getInstance().getMqttKey();
    }

    /**
     * 生成客户端id
     *
     * @return 客户端id
     */
    private String buildClientId() {
        String currentServiceId;
        // Without a session id the client id is just the stored unique code. With one it becomes
        // code_session_mode: for example, code "ab12c", session "42" and mode 1 give "ab12c_42_1".
        if (TextUtils.isEmpty(TopicUtils.getSessionId())) {
            currentServiceId = TopicUtils.getUniqueCode();
        } else {
            currentServiceId = TopicUtils.getUniqueCode() + "_"
                    + TopicUtils.getSessionId() + "_" +
                    mode;
        }
        LogUtil.logWarn("currentServiceId: " + currentServiceId);
        return currentServiceId;
    }

    public static String getUserName() {
        return UserManager.getInstance().getUserId();
    }

    public static String getPassword() {
        return UserManager.getInstance().getMqttKey();

    }

    /**
     * 根据mode选择服务器地址
     * <p>
     * 1 公共ServerUri
     * 2 release ServerUri
     *
     * @return 服务器地址
     */
    private String getServerUri() {
        // Mode 2 reads the release override key; mode 1 and every other value fall through to
        // getPublicServerUri.
        if (2 == mode) {
            return MmkvStore.getString(RELEASE_SERVER_URI_KEY, "tcp://rt.mqtt-host.example:2000");
        } else if (1 == mode) {
            return getPublicServerUri();
        }
        return getPublicServerUri();
    }

    /**
     * 生成client
     */
    private void createClient() {
        //网络不可用且不是release模式时不创建client
        if (!RouterInfoManager.isNetworkConnected() && !isReleaseMode()) {
            // Returns with the client left null, which makes this object unable to connect for its
            // whole life.
            LogUtil.logWarn("当前网络不可用");
            return;
        }
        if (client == null) {
            client = new MqttAndroidClient(
                    CommonBaseApplication.instance, getServerUri(), buildClientId());
        }
    }

    private boolean isReleaseMode() {
        return mode == 2;
    }

    /**
     * 连接Mqtt
     *
     * @param mqttCallback 回调
     */
    public void connectWithCallback(MqttCallback mqttCallback, IMqttActionListener actionListener) {
        // The callback is attached only when both client and callback exist; connect still runs if
        // the callback was null.
        if (client != null && mqttCallback != null) {
            client.setCallback(mqttCallback);
        }
        connect(actionListener);
    }

    /**
     * Needs both a client and a listener. If either is null, nothing happens and the listener is
     * never called.
     */
    public void connect(IMqttActionListener actionListener) {
        if (client != null && actionListener != null) {
            try {
                // Not connected: always connect. Already connected: connect again only when
                // NetworkInfoUtils reports the network up; otherwise no connect call is made.
                if (!client.isConnected()) {
                    configureOptions();
                    client.connect(connectOptions, null, actionListener);
                } else {
                    //如果之前连接上了，此时需要检测网络是否正常
                    if (NetworkInfoUtils.isNetworkConnected(CommonBaseApplication.instance)) {
                        configureOptions();
                        client.connect(connectOptions, null, actionListener);
                    }
                }
            } catch (MqttException e) {
                // A synchronously thrown MqttException is only printed, not rethrown to the
                // caller.
                e.printStackTrace();
            }
        }
    }

    public void subscribe(String path) {
        try {
            if (client != null && client.isConnected()) {
                // QoS 2 means exactly-once delivery. When not connected the request is dropped,
                // not queued.
                client.subscribe(path, 2);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    public void disconnect() {
        if (client != null) {
            try {
                if (client != null) {
                    // Keeps the client object, so a later connect reuses the same client id and
                    // its stored broker session.
                    client.disconnect();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 线上Mqtt公共服务器地址
     *
     * @return 服务器地址
     */
    public static String getPublicServerUri() {
        // The stored override wins; otherwise the built-in public address is returned.
        return MmkvStore.getString(PUBLIC_SERVER_URI_KEY, "tcp://203.0.113.4:1883");
    }
}

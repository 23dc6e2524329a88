/*
 * Runs one Eclipse Paho MQTT client per page and keeps its connection alive while the page is
 * shown. Pages implementing EventMarker connect to a router URI stored in MmkvStore without
 * credentials; other pages connect to the public server with the BaseMqttClient user name and
 * password. Pages implementing ActionMarker never build a client. A successful connect subscribes
 * to the subclass's topics and may trigger loadData, and each arriving payload is handed to
 * onMessage as a string. Failed or lost connections rebuild the client up to two times in a row.
 * showLoading and showToast start a 15-second countdown that ends in hideLoading.
 */
package com.dorbetro.app.fragment.MQTTBase;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dorbetro.app.HNRouterBaseFragment;
import com.dorbetro.app.R;
import com.dorbetro.app.callback.ActionMarker;
import com.dorbetro.app.callback.EventMarker;
import com.dorbetro.app.models.CommonResponseResult;
import com.dorbetro.app.models.MBaseResultData;
import com.dorbetro.app.mqtt.BaseMqttClient;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.utils.RouterInfoManager;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.common.ElvisBase.CommonBaseApplication;
import com.dorbetro.common.common_base.Dismissible;
import com.dorbetro.common.common_base.ItemProvider;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.retrofit.ResponseDecryptInterceptor;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.GsonUtils;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.NetworkInfoUtils;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public abstract class MQTTBaseFragment<T extends BaseModel> extends HNRouterBaseFragment<T>
        implements IMqttActionListener, MqttCallback, Dismissible
{
    /**
     * The single running countdown, replaced on each startCountDown, cancelled by cancelCountDown
     * and onDestroy.
     */
    private CountDownTimer reconnectTimer;
    /**
     * Created lazily in connect() and set back to null by releaseMqttClient, so every use first
     * checks for null.
     */
    private volatile MqttAndroidClient mqttClient;
    /**
     * Rebuilt by configureOptions before each connect; tryConnect treats a non-null client plus
     * non-null options as "ready, just reconnect".
     */
    private MqttConnectOptions connectOptions;
    /**
     * False while loading is shown (showLoading, showToast) and true after hideLoading; it blocks
     * startCountDown and enables cancelCountDown.
     */
    private boolean stopped = false;
    /**
     * Starts true, so hideLoading2 calls are dropped until a subclass calls
     * setKeepLoadingShown(false).
     */
    private boolean keepLoadingShown = true;
    /**
     * Starts at -1, and onSuccess raises it before checking. The first two successes (0 and 1)
     * subscribe and load, and later ones stop early until resetCounters or releaseMqttClient
     * sets it back to -1.
     */
    private int connectCount = -1;
    /**
     * Consecutive failure count: -1 means none yet. Trace: first failure gives 0 and reconnects,
     * second gives 1 and reconnects, third gives 2 and reconnectIfVisible stops. onSuccess,
     * resetCounters and onDestroy set it back to -1.
     */
    private int retryCount = -1;

    /**
     * Builds fresh options with a clean session, a 10-second connect timeout, a 20-second
     * keep-alive and automatic reconnect. It also registers this fragment as the client's
     * callback.
     */
    private void configureOptions()
    {
        if (connectOptions != null) connectOptions = null;
        connectOptions = new MqttConnectOptions();
        connectOptions.setCleanSession(true);
        connectOptions.setConnectionTimeout(10);
        connectOptions.setKeepAliveInterval(20);
        connectOptions.setAutomaticReconnect(true);
        // Local router pages connect anonymously. Public pages add credentials only when both name
        // and password are non-empty.
        if (!isLocalRouterPage())
        {
            String admin = BaseMqttClient.getUserName();
            String password = BaseMqttClient.getPassword();
            LogUtil.logWarn("admin: " + admin + " password: ******");
            if (!TextUtils.isEmpty(admin) && !TextUtils.isEmpty(password))
            {
                connectOptions.setUserName(admin);
                connectOptions.setPassword(password.toCharArray());
            }
        }
        //设置回调
        if (mqttClient != null) mqttClient.setCallback(this);
    }

    /**
     * A connect error is only printed, so callers learn of failure through onFailure or not at
     * all.
     */
    private void connectIfNeeded()
    {
        if (!isMqttConnected())
        {
            try
            {
                doConnect();
            }
            catch (MqttException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs either a local router page or an active network, otherwise it shows a toast. The
     * client is built once and reused until releaseMqttClient drops it.
     */
    private void connect()
    {
        if (isLocalRouterPage() || NetworkInfoUtils.isNetworkConnected(CommonBaseApplication.appContext))
        {
            // Returns without connecting when isLoadOnStart() is true and no user is logged in.
            if (isLoadOnStart() && !isLoadOnStartAndLoggedIn()) return;
            if (mqttClient == null)
            {
                // The id joins unique code, session id and class name, e.g. "u1", "s9" and
                // WifiOnTimeOnOffFragment give "u1_s9_WifiOnTimeOnOffFragment", so each page class
                // has its own id.
                String clientId = TopicUtils.getUniqueCode() + "_" + TopicUtils.getSessionId() + "_" + getClass().getSimpleName();
                LogUtil.logWarn(getClass().getSimpleName() + "_clientId:", clientId);
                // A local page uses the stored router URI, or the built-in default when none is
                // stored.
                mqttClient = new MqttAndroidClient(getContext(), isLocalRouterPage() ? MmkvStore.getString(BaseMqttClient.ROUTER_SERVER_URI_KEY, "tcp://mqtt.router.example:2000") : BaseMqttClient.getPublicServerUri(), clientId);
            }
            configureOptions();
            connectIfNeeded();
        }
        else showToastRes(R.string.net_work_unavaulable);
    }

    /**
     * Gives up once retryCount passes 1 or when the page is destroyed or hidden from the user.
     * Unsubscribe must run while the old client exists, and releaseMqttClient then nulls it. That
     * sends tryConnect down the connect() path, which builds a new client.
     */
    private void reconnectIfVisible()
    {
        if (retryCount > 1) return;
        if (isDestroyed()) return;
        if (!isVisible()) return;
        if (!getUserVisibleHint()) return;
        TopicUtils.generateUniqueCode();
        unsubscribe(getSubscribeTopics());
        releaseMqttClient();
        tryConnect();
    }

    /**
     * Any earlier timer is cancelled first, so at most one 15-second countdown is live; onFinish
     * calls hideLoading, which sets stopped again.
     */
    private void startCountDown()
    {
        if (stopped) return;
        if (reconnectTimer != null) reconnectTimer.cancel();
        reconnectTimer = new CountDownTimer(15000L, 1000L)
        {
            @Override public void onFinish()
            {
                LogUtil.logInfo(getClass().getSimpleName(), " countDown done !!! " + stopped);
                hideLoading();
            }

            @Override public void onTick(final long until)
            {
                LogUtil.logInfo(getClass().getSimpleName(), " countDownIng: " + until);
            }
        };
        reconnectTimer.start();
    }

    /**
     * Posted via ActivityStack.postOnMainDelayed with zero delay. When it runs, a logged-in user
     * gets the countdown and a logged-out user has the loading hidden at once.
     */
    private void scheduleConnectTimeout()
    {
        ActivityStack.postOnMainDelayed(new Runnable()
        {
            @Override public void run()
            {
                if (UserManager.getInstance().isLoggedIn()) startCountDown();
                else hideLoading();
            }
        }, 0);
    }

    /**
     * Does nothing without an attached activity or when already connected. Options are rebuilt
     * right before each asynchronous connect, and onSuccess or onFailure on this fragment receives
     * the result.
     */
    private void doConnect() throws MqttException
    {
        if (getActivity() == null) return;
        if (mqttClient != null && !mqttClient.isConnected())
        {
            if (isLocalRouterPage())
            {
                // A local-router page connects only when
                // RouterInfoManager.isWifiConnected() is true. Otherwise it asks the user
                // to join the router's Wi-Fi.
                if (RouterInfoManager.isWifiConnected())
                {
                    configureOptions();
                    mqttClient.connect(connectOptions, null, this);
                }
                else
                {
                    showToastRes(R.string.connect_dorbetro_wifi);
                    LogUtil.logWarn("当前页面需要连接路由器wifi");
                }
            }
            else if (mqttClient != null)
            {
                if (NetworkInfoUtils.isNetworkConnected(CommonBaseApplication.appContext))
                {
                    configureOptions();
                    mqttClient.connect(connectOptions, null, this);
                }
                else showToastRes(R.string.net_err);
            }
        }
    }

    /**
     * Cancels only when stopped is already true, which is why hideLoading sets stopped before
     * calling it.
     */
    private void cancelCountDown()
    {
        if (stopped && reconnectTimer != null)
        {
            LogUtil.logWarn("mqtt已返回或者超时，停止倒计时");
            reconnectTimer.cancel();
        }
    }

    /**
     * Joins the topics with a trailing comma each, e.g. {"a","b"} logs "a,b,".
     */
    private void logTopics(String[] subscribeTopic)
    {
        if (subscribeTopic == null) LogUtil.logWarn(getClass().getSimpleName(), "mqtt connection ready,subscribeTopic: null");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < subscribeTopic.length; i++)
        {
            sb.append(subscribeTopic[i]);
            sb.append(",");
        }
        LogUtil.logWarn(getClass().getSimpleName(), "mqtt connection ready,subscribeTopic: " + sb.toString());
    }

    /**
     * Resetting both counters first gives the reload a fresh retry budget and lets the next
     * connect success subscribe again.
     */
    @Override protected void loadData()
    {
        if (!isDestroyed())
        {
            resetCounters();
            tryConnect();
            super.loadData();
        }
    }

    /**
     * The loading dialog cannot be cancelled by the user here, and the connection starts as soon
     * as data is initialised.
     */
    @Override protected void onInitData()
    {
        super.onInitData();
        setLoadingCancelable(false);
        connectIfAllowed();
    }

    @Override protected void hideLoading2()
    {
        // While keepLoadingShown is true this hide is ignored. setKeepLoadingShown(false) lets it
        // through.
        if (keepLoadingShown) return;
        super.hideLoading2();
    }

    /**
     * Rebuilds the connection when an earlier release (onSessionExpired, reconnect) left no client
     * or options.
     */
    @Override protected void onFragmentResume()
    {
        super.onFragmentResume();
        if (isMqttDisabled()) return;
        if (mqttClient == null || connectOptions == null)
        {
            tryConnect();
        }
    }

    /**
     * Without a live connection it only logs, so no unsubscribe is queued for later.
     */
    public void unsubscribe(String... subscribeTopic)
    {
        try
        {
            if (mqttClient != null && mqttClient.isConnected())
                mqttClient.unsubscribe(subscribeTopic);
            else
                LogUtil.logWarn(getClass().getSimpleName(), "mqtt Connection exception");
        }
        catch (MqttException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts toward the same retry budget as onFailure, so lost connections and failed connects
     * share the two-retry limit.
     */
    @Override public void connectionLost(Throwable cause)
    {
        retryCount++;
        LogUtil.logWarn(getClass().getSimpleName(), "连接丢失");

        if (cause != null) LogUtil.logWarn(getClass().getSimpleName(), "cause: " + cause.getMessage());
        else LogUtil.logWarn(getClass().getSimpleName(), "no reason connectionLose ");
        LogUtil.logWarn(getClass().getSimpleName(), "isDestroy=" + isDestroyed() + " isVisible=" + isVisible() + " getUserVisibleHint=" + getUserVisibleHint());
        reconnectIfVisible();
    }

    @Override public void deliveryComplete(IMqttDeliveryToken token)
    {
        LogUtil.logWarn(getClass().getSimpleName(), "deliveryComplete ");
    }

    public void setKeepLoadingShown(boolean keep)
    {
        keepLoadingShown = keep;
    }

    /**
     * Decrypts and parses the message, returning null when parsing yields null or the response has
     * no data.
     */
    protected MBaseResultData parseResult(String message)
    {
        CommonResponseResult response = parseResponse(message, CommonResponseResult.class);
        if (response != null && response.getData() != null) return (MBaseResultData) response.getData();
        else return null;
    }

    /**
     * Like showLoading, a toast clears stopped and arms the hide-loading countdown.
     */
    @Override public void showToast(int message)
    {
        stopped = false;
        super.showToast(message);
        scheduleConnectTimeout();
    }

    /**
     * The payload is decoded with the platform default charset. The two speed-result topics are
     * logged at info level, every other topic at warn.
     */
    @Override public void messageArrived(String topic, final MqttMessage message)
    {
        String input = new String(message.getPayload());
        if (topic.contains("wifi_current_speed_result") || topic.contains("device_current_speed_result"))
        {
            LogUtil.logInfo(getClass().getSimpleName(), "收到 topic = " + topic + " 的消息: " + input);
        }
        else
        {
            LogUtil.logWarn(getClass().getSimpleName(), "收到 topic = " + topic + " 的消息: " + input);
        }
        onMessage(topic, input);
    }

    /**
     * A page not subscribing on create keeps loading disabled until onSuccess enables it.
     */
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setLoadEnabled(isSubscribeOnCreate());
    }

    /**
     * The timer is cancelled before the client is released. A page with no client returns early
     * and keeps its timer reference.
     */
    @Override public void onDestroy()
    {
        super.onDestroy();
        if (reconnectTimer != null) reconnectTimer.cancel();
        if (!isMqttDisabled())
        {
            if (mqttClient == null) return;
            releaseMqttClient();
            retryCount = -1;
        }
        if (reconnectTimer != null) reconnectTimer = null;//释放资源
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Logs the error, counts the failure and tries a rebuild through reconnectIfVisible.
     */
    @Override public void onFailure(IMqttToken asyncActionToken, Throwable exception)
    {
        exception.printStackTrace();
        retryCount++;
        LogUtil.logWarn(getClass().getSimpleName(), "连接失败  " + exception.getLocalizedMessage());
        LogUtil.logWarn(getClass().getSimpleName(), "isDestroy=" + isDestroyed() + " isVisible=" + isVisible() + " getUserVisibleHint=" + getUserVisibleHint());
        reconnectIfVisible();
    }

    /**
     * Enables loading and clears the failure count on every success, even the ones past the
     * connectCount limit.
     */
    @Override public void onSuccess(IMqttToken asyncActionToken)
    {
        LogUtil.logWarn(getClass().getSimpleName(), "连接成功 ");
        retryCount = -1;
        setLoadEnabled(true);
        connectCount++;
        if (connectCount > 1) return;

        // Topics are unsubscribed and then subscribed again at QoS 2, so a repeat success does not
        // stack subscriptions.
        if (getSubscribeTopics() != null && getSubscribeTopics().length > 0)
        {
            unsubscribe(getSubscribeTopics());
            subscribe(getSubscribeTopics());
        }

        // Loads only when nothing is shown yet: an ItemProvider with no items, or a null data
        // field. The base loadData resets connectCount to -1, so the next success passes this gate
        // again.
        if (this instanceof ItemProvider)
        {
            if (CollectionUtils.isCollectionEmpty(((ItemProvider) this).getItems()))
                loadData();
        }
        else if (data == null)
            loadData();
    }

    /**
     * Drops the client; onFragmentResume or tryConnect later builds a new one because mqttClient
     * is null.
     */
    @Override public void onSessionExpired()
    {
        LogUtil.logWarn(getClass().getSimpleName(), "had stop receiving mqtt msg");
        if (!isMqttDisabled()) releaseMqttClient();
    }

    /**
     * With no activity the references are dropped without disconnecting or closing. Otherwise
     * connectCount resets so the next success subscribes again.
     */
    protected void releaseMqttClient()
    {
        if (getActivity() == null)
        {
            mqttClient = null;
            connectOptions = null;
            return;
        }
        try
        {
            connectCount = -1;
            if (mqttClient != null)
            {
                if (mqttClient.isConnected())
                {
                    mqttClient.disconnect();
                }
                mqttClient.close();
                mqttClient = null;
            }
            if (connectOptions != null) connectOptions = null;
        }
        catch (Exception e)
        {
            mqttClient = null;
            e.printStackTrace();
        }
    }

    public void showError()
    {
        hideLoading();
        showToast("设置错误");
    }

    protected void connectIfAllowed()
    {
        if (!isMqttDisabled()) connect();
    }

    protected boolean isMqttConnected()
    {
        return mqttClient != null && mqttClient.isConnected();
    }

    /**
     * ActionMarker pages opt out of MQTT entirely: connectIfAllowed, onDestroy and
     * onSessionExpired check this.
     */
    protected boolean isMqttDisabled()
    {
        return this instanceof ActionMarker;
    }

    /**
     * EventMarker pages talk to the router directly, which changes server URI, credentials and the
     * Wi-Fi precondition.
     */
    protected boolean isLocalRouterPage()
    {
        return this instanceof EventMarker;
    }

    protected void resetCounters()
    {
        retryCount = -1;
        connectCount = -1;
    }

    /**
     * A local page off the router Wi-Fi only gets a toast. An existing client with options
     * reconnects directly; otherwise the full connect path builds the client.
     */
    protected void tryConnect()
    {
        if (isLocalRouterPage() && !RouterInfoManager.isWifiConnected())
        {
            showToastRes(R.string.connect_dorbetro_wifi);
            return;
        }

        if (!isMqttConnected())
        {
            try
            {
                if (mqttClient != null && connectOptions != null) doConnect();
                else connectIfAllowed();
            }
            catch (MqttException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decrypts the raw string and parses it with Gson; static so subclasses can parse their own
     * payload types in onMessage.
     */
    public static <T> T parseResponse(String data, Class<T> clazz)
    {
        String decryptData = ResponseDecryptInterceptor.decryptData(data);
        return GsonUtils.fromJson(decryptData, clazz);
    }

    /**
     * Subscribes each non-empty topic at QoS 2, one call per topic; empty entries are skipped.
     */
    public void subscribe(String... subscribeTopic)
    {
        try
        {
            if (mqttClient != null && mqttClient.isConnected())
            {
                if (subscribeTopic != null && subscribeTopic.length > 0)
                {
                    logTopics(subscribeTopic);
                    for (int i = 0; i < subscribeTopic.length; i++)
                        if (!TextUtils.isEmpty(subscribeTopic[i]))
                            mqttClient.subscribe(subscribeTopic[i], 2);
                }
            }
            else
            {
                LogUtil.logWarn(getClass().getSimpleName(), "mqtt Connection exception");
            }
        }
        catch (MqttException e)
        {
            e.printStackTrace();
        }
    }

    @Override public void showLoading()
    {
        stopped = false;
        super.showLoading();
        scheduleConnectTimeout();
    }

    /**
     * Sends at QoS 2, not retained. When disconnected the message is only logged and is not
     * queued.
     */
    public void publish(String publishTopic, String message)
    {
        int qos = 2;
        boolean retained = false;
        try
        {
            if (isMqttConnected())
            {
                mqttClient.publish(publishTopic, message.getBytes(), qos, retained);
                LogUtil.logWarn(getClass().getSimpleName(), "mqtt publish success: topic: " + publishTopic + " message: " + message);
            }
            else
                LogUtil.logWarn(getClass().getSimpleName(), "mqtt Connection exception");
        }
        catch (MqttException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * stopped is set first because cancelCountDown acts only when it is true.
     */
    @Override public void hideLoading()
    {
        stopped = true;
        cancelCountDown();
        super.hideLoading();
    }

    /**
     * Default null means onSuccess subscribes to nothing; subclasses override to receive messages.
     */
    public String[] getSubscribeTopics()
    {
        return null;
    }

    public void onMessage(String topic, final String message)
    {
    }

    /**
     * Default false keeps loadData disabled until the first successful connect.
     */
    protected boolean isSubscribeOnCreate()
    {
        return false;
    }
}

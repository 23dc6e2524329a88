/*
 * Base Android service that implements both Paho callback interfaces, one for the connect result
 * and one for incoming messages. A subclass can therefore pass itself as both listener and
 * callback to an MQTT client. The lifecycle and MQTT methods here mostly just log under a tag
 * taken from the runtime class. Subclasses override them and call super to keep that logging.
 * onBind returns null, so binding works only where a subclass overrides it, as HNRouterMqttService
 * does.
 */
package com.dorbetro.app.mqtt;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.dorbetro.common.shake.LogUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTBaseService extends Service implements IMqttActionListener, MqttCallback {

    /**
     * Set in the constructor from getClass(), so it holds the runtime subclass name, for example
     * HNUserMqttService, not this base class.
     */
    protected final String logTag;

    public MQTTBaseService() {
        logTag = getClass().getSimpleName();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.logWarn(logTag, "ServiceLifeCircle: onBind()");
        // Returning null means clients cannot bind to this service unless a subclass overrides
        // onBind.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logWarn(logTag, "ServiceLifeCircle: onStartCommand()");
        // Returns the platform's default start mode, since no subclass shown chooses its own.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logWarn(logTag, "ServiceLifeCircle: onDestroy()");
    }

    @Override
    public boolean stopService(Intent name) {
        LogUtil.logWarn(logTag, "ServiceLifeCircle: stopService()");
        return super.stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        LogUtil.logWarn(logTag, "ServiceLifeCircle: unbindService()");
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        LogUtil.logWarn(logTag, "连接成功 ");
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        // Connect failures are only printed and logged, and nothing here retries the connection.
        exception.printStackTrace();
        LogUtil.logWarn(logTag, "连接失败  " + exception.getLocalizedMessage());
    }

    @Override
    public void connectionLost(Throwable cause) {
        // A lost connection is only logged, and no reconnect is started here.
        LogUtil.logWarn(logTag, "连接丢失");
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        LogUtil.logWarn(logTag, "收到 topic = " + topic);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        LogUtil.logWarn(logTag, "deliveryComplete ");
    }
}

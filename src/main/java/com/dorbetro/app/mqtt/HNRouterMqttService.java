/*
 * Android service that connects ReleaseMqttClient each time it is started and subscribes to the
 * router-search topic once the connection succeeds. It reports the first qualifying router to a
 * listener. A bound client gets a RouterBinder, which it uses to register that listener and to
 * poll routerFound. routerFound is reset on start, unbind and destroy. Once it is set,
 * messageArrived drops every later message, so at most one router is reported per start.
 */
package com.dorbetro.app.mqtt;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dorbetro.app.callback.OnRouterInfoListener;
import com.dorbetro.app.models.MUnBindRouterInfo;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.GsonUtils;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class HNRouterMqttService extends MQTTBaseService {

    /**
     * Written by messageArrived and by the lifecycle methods, and read through
     * RouterBinder.isRouterFound.
     */
    private boolean routerFound = false;
    private OnRouterInfoListener listener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder reads and writes this same service's
        // fields.
        return new RouterBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnecting here stops search messages from arriving after the service is gone.
        ReleaseMqttClient.getInstance().disconnect();
        routerFound = false;
        LogUtil.logWarn("确认已经关闭搜寻router service---------------------------------");
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
        ReleaseMqttClient.getInstance().disconnect();
        routerFound = false;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        super.onSuccess(asyncActionToken);
        // The subscription is made only here because onSuccess is the connect callback passed in
        // onStartCommand, so the client is connected by the time it runs.
        String routerSearchTopic = TopicUtils.routerSearchTopic();
        LogUtil.logWarn(logTag, "RouterService中订阅的topic: " + routerSearchTopic);
        //订阅路由器搜索被推送的topic
        ReleaseMqttClient.getInstance().subscribe(routerSearchTopic);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset before connecting so that a new search can accept a router even after an earlier
        // search found one.
        routerFound = false;
        // The service passes itself as both the action listener and the message callback, so
        // onSuccess and messageArrived fire for this client.
        ReleaseMqttClient.getInstance().connectWithCallback(this, this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        super.messageArrived(topic, message);
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        if (routerFound) {
            return;
        }
        String messageStr = new String(message.getPayload());
        // Only topics containing hn_rt_search are parsed, and every other message is ignored.
        if (topic.contains("hn_rt_search")) {
            MUnBindRouterInfo unBindRouterInfo = GsonUtils.fromJson(messageStr, MUnBindRouterInfo.class);
            if (unBindRouterInfo != null) {

                // A router is accepted only when dev_status is not 6 and network_status is 0. For
                // example, dev_status 1 with network_status 0 is reported, while dev_status 6 or
                // network_status 1 is skipped and the search goes on.
                int dev_status = unBindRouterInfo.getDev_status();
                int network_status = unBindRouterInfo.getNetwork_status();

                //仅仅查找合法的
                if (dev_status != 6 && network_status == 0) {
                    // Set even when no listener is registered. In that case a router found before
                    // setListener is never delivered, but isRouterFound still returns true.
                    routerFound = true;
                    //找到目标路由器后，不再处理后续收到的消息
                    if (listener != null) {
                        listener.onRouterInfo(unBindRouterInfo);
                    }
                }
            }
        }
    }

    /**
     * Lets bound clients register the callback and read the found flag. It works directly on the
     * outer service's fields.
     */
    public class RouterBinder extends Binder {

        public boolean isRouterFound() {
            return routerFound;
        }

        public void setListener(OnRouterInfoListener ls) {
            listener = ls;
        }
    }
}

package standin;

import com.dorbetro.common.utils.MmkvStore;
import com.tencent.mmkv.MMKV;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudStandIn;
import standin.router.RouterStandIn;

/**
 * Test harness: an embedded Moquette broker on 127.0.0.1, the cloud stand-in and one router stand-in per serial
 * number, all on free ports. {@link #pointAppAtStandIns()} points the app's settings at them; {@link #close()} stops
 * everything.
 */
public final class StandIns implements AutoCloseable {
    public final int mqttPort;
    /** "tcp://127.0.0.1:<port>": the one broker that stands for the public, the release and the router's broker. */
    public final String brokerUri;
    public final CloudStandIn cloud = new CloudStandIn();
    public final List<RouterStandIn> routers = new ArrayList<>();
    private final Server broker = new Server();

    private StandIns() throws IOException {
        mqttPort = freePort();
        brokerUri = "tcp://127.0.0.1:" + mqttPort;
    }

    /** Starts broker, cloud and the routers with these serial numbers (each announces itself until bound). */
    public static StandIns start(String... routerSns) throws Exception {
        // EventBus's default bus outlives Robolectric's per-test reset: screens of an earlier test would still get
        // this test's events, so every test starts with a new bus
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // paho's MqttService answers its clients through the support LocalBroadcastManager, whose one instance would
        // otherwise keep an earlier test's clients (and hand them this test's messages)
        java.lang.reflect.Field lbm = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        StandIns s = new StandIns();
        try {
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", String.valueOf(s.mqttPort));
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("telemetry_enabled", "false");
            p.setProperty("websocket_port", "disabled");
            s.broker.startServer(new MemoryConfig(p));
            s.broker.addInterceptHandler(s.subscriptionLog());
            s.cloud.start(0, s.brokerUri);
            for (String sn : routerSns) {
                RouterStandIn r = new RouterStandIn(sn, macOf(sn));
                r.start(s.brokerUri);
                s.routers.add(r);
            }
        } catch (Exception e) {
            s.close();
            throw e;
        }
        return s;
    }

    /** "clientId|topicFilter" of each subscription made on the broker and not unsubscribed since. */
    private final java.util.Set<String> subscriptions = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private io.moquette.interception.InterceptHandler subscriptionLog() {
        return new io.moquette.interception.AbstractInterceptHandler() {
            @Override public String getID() { return "subscriptions"; }
            @Override public void onSessionLoopError(Throwable error) { }
            @Override public void onSubscribe(io.moquette.interception.messages.InterceptSubscribeMessage m) {
                subscriptions.add(m.getClientID() + "|" + m.getTopicFilter());
            }
            @Override public void onUnsubscribe(io.moquette.interception.messages.InterceptUnsubscribeMessage m) {
                subscriptions.remove(m.getClientID() + "|" + m.getTopicFilter());
            }
        };
    }

    /** Runs the main looper until some client (a screen's MQTT client) has subscribed to this topic; false on time-out. */
    public boolean awaitSubscription(String topic, long millis) throws InterruptedException {
        idleUntil(() -> subscriptions.stream().anyMatch(e -> e.endsWith("|" + topic)), millis);
        return subscriptions.stream().anyMatch(e -> e.endsWith("|" + topic));
    }

    /** Runs the main looper until a client whose id ends so (a screen's id ends with its class name) is connected. */
    public boolean awaitClient(String idEnd, long millis) throws InterruptedException {
        java.util.function.BooleanSupplier on = () -> broker.listConnectedClients().stream().anyMatch(c -> c.getClientID().endsWith(idEnd));
        idleUntil(on, millis);
        return on.getAsBoolean();
    }

    /** "http://127.0.0.1:<port>/" of the cloud stand-in. */
    public String apiBaseUrl() { return cloud.getBaseUrl(); }

    public RouterStandIn router(String sn) {
        for (RouterStandIn r : routers) if (r.sn.equals(sn)) return r;
        return null;
    }

    /**
     * Points the app at the stand-ins through the settings the app has so far, and returns what it set: the cloud's
     * URL becomes the selected entry of ApiClient's server list (its switch-server mechanism: serverUrls +
     * setCurrentIndex) and ApiConfig.baseUrl; the public, release and router broker settings (MMKV) become this
     * broker; the personnel key (MMKV, under the current mobile: "" before a login) becomes the cloud's RSA public key. ApiClient and ApiConfig go in and out of the build while the app is mended, so they are reached by
     * name; one not in the build is left out of the returned list. Call it in a Robolectric test.
     */
    @SuppressWarnings("unchecked")
    public List<String> pointAppAtStandIns() throws ReflectiveOperationException {
        List<String> set = new ArrayList<>();
        String url = apiBaseUrl();
        Class<?> apiClient = classOrNull("com.dorbetro.common.retrofit.ApiClient");
        if (apiClient != null) {
            List<String> urls = (List<String>) apiClient.getField("serverUrls").get(null);
            if (!urls.contains(url)) urls.add(url);
            apiClient.getMethod("setCurrentIndex", android.content.Context.class, int.class).invoke(null, null, urls.indexOf(url));
            set.add("ApiClient.serverUrls[" + urls.indexOf(url) + "] = " + url + " (current index)");
        }
        Class<?> apiConfig = classOrNull("com.dorbetro.common.retrofit.ApiConfig");
        if (apiConfig != null) {
            apiConfig.getField("baseUrl").set(null, url);
            set.add("ApiConfig.baseUrl = " + url);
        }
        // the three brokers BaseMqttClient and MQTTBaseFragment read (its *_SERVER_URI_KEY settings): all this one
        if (MMKV.getRootDir() == null) MMKV.initialize(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"mqtt_public_server_uri", "mqtt_release_server_uri", "mqtt_router_server_uri"}) {
            MmkvStore.putString(key, brokerUri);
            set.add("MMKV " + key + " = " + brokerUri);
        }
        // Robolectric binds no service by itself: paho's MqttService, which the app's MQTT clients bind, is bound here
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.eclipse.paho.android.service.MqttService mqtt = org.robolectric.Robolectric.setupService(org.eclipse.paho.android.service.MqttService.class);
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app,
                org.eclipse.paho.android.service.MqttService.class), mqtt.onBind(new android.content.Intent(app, org.eclipse.paho.android.service.MqttService.class)));
        set.add("paho MqttService bound");
        // the personnel key register is RSA-encrypted with before a login (MmkvStore's setting; its default is a
        // public key whose private half nobody has): this cloud's public key, stored where the login form reads it
        // (the form clears the mobile first)
        String mobile = MmkvStore.getMobile();
        MmkvStore.clearMobile();
        MmkvStore.savePersonnelKey(cloud.getRsaPublicKey());
        if (mobile != null) MmkvStore.saveMobile(mobile);
        set.add("MMKV personnel key (before a login) = cloud RSA public key");
        return set;
    }

    /** State as after a real sign-in: the stand-in's account for this mobile, saved by the app's UserManager. */
    public void signIn(String mobile) {
        String json = cloud.signIn(mobile, "0123456789abcdef").toString();
        com.dorbetro.app.utils.UserManager.saveUserInfo(
                new com.google.gson.Gson().fromJson(json, com.dorbetro.app.models.MUserInfo.class));
    }

    /** Runs the main looper with its clock following real time (delayed posts run too) until cond holds. */
    public static void idleUntil(java.util.function.BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static Class<?> classOrNull(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public void close() {
        // the screens the test opened are destroyed as the system would: a screen left alive keeps its MQTT client,
        // which would take the next test's messages (paho's broadcasts are shared) and act on them
        com.dorbetro.app.Launcher.destroyAll();
        for (RouterStandIn r : routers) r.stop();
        cloud.stop();
        broker.stopServer();
    }

    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    static String macOf(String sn) {
        int h = sn.hashCode();
        return String.format("02:00:%02X:%02X:%02X:%02X", h >>> 24 & 0xff, h >>> 16 & 0xff, h >>> 8 & 0xff, h & 0xff);
    }
}

/*
 * Checks the router search over a real MQTT round trip. Before each test an in-memory Moquette
 * broker starts on a free loopback port, and it stops after. The test stores that broker's URI
 * under the release-server key, binds Robolectric's copy of Paho's MqttService, and starts
 * HNRouterMqttService with a listener that collects reported routers. A separate Paho client
 * acting as a router then publishes two search messages until the listener reports something, and
 * the test expects exactly one router, HN1.
 */
package com.dorbetro.app.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorbetro.app.HNApplication;
import com.dorbetro.app.models.MUnBindRouterInfo;
import com.dorbetro.common.utils.MmkvStore;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The router search: the service connects through the app's release client to the broker that the
 * setting names and reports the first router that may be bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HNApplication.class)
public class HNRouterMqttServiceTest {
    /**
     * Created in `startBroker` and stopped in `stopBroker`, so each test gets a fresh broker.
     */
    private Server broker;
    private String uri;

    @Before
    public void startBroker() throws Exception {
        int port;
        // Port 0 asks the OS for a free port. The socket is closed when this block ends, which
        // leaves that port for the broker to bind.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        // Neither the router client nor, as far as this test sets anything, the app supplies
        // credentials, so anonymous connects must be accepted.
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        // Only the TCP listener is opened.
        p.setProperty("websocket_port", "disabled");
        broker = new Server();
        broker.startServer(new MemoryConfig(p));
        uri = "tcp://127.0.0.1:" + port;
    }

    @After
    public void stopBroker() {
        broker.stopServer();
    }

    /**
     * Runs pending main-looper tasks every 20 ms until `cond` holds or `millis` passes. It does
     * not fail on timeout, so the asserts that follow report any failure.
     */
    private static void idleUntil(BooleanSupplier cond, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void reportsFirstBindableRouterFromTheConfiguredBroker() throws Exception {
        // Must be stored before the service is created, so the client connects to this broker and
        // not the configured release server.
        MmkvStore.putString(BaseMqttClient.RELEASE_SERVER_URI_KEY, uri);
        // a signed-in app has its unique code (the client id)
        TopicUtils.generateUniqueCode();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start services on its own. Registering the binder makes the app's
        // `bindService` for MqttService receive this instance.
        MqttService mqttService = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqttService.onBind(new Intent(app, MqttService.class)));

        HNRouterMqttService service = Robolectric.buildService(HNRouterMqttService.class).create().get();
        List<MUnBindRouterInfo> found = new ArrayList<>();
        ((HNRouterMqttService.RouterBinder) service.onBind(new Intent())).setListener(found::add);
        service.onStartCommand(new Intent(), 0, 1);

        // A second, independent client acting as a router on the same broker.
        MqttClient router = new MqttClient(uri, "router-sn1", new MemoryPersistence());
        router.connect();
        // keeps publishing until the app's subscription is in place
        idleUntil(() -> {
            try {
                // The messages are QoS 1 and not retained, so any sent before the app subscribes
                // are lost. This is why the loop keeps publishing them.
                router.publish("hn_rt_search/HN6", "{\"sn\":\"HN6\",\"dev_status\":6,\"network_status\":0}".getBytes(), 1, false);
                // The test expects HN6 (dev_status 6) to be passed over and HN1 (dev_status 1) to
                // be reported.
                router.publish("hn_rt_search/HN1", "{\"sn\":\"HN1\",\"dev_status\":1,\"network_status\":0}".getBytes(), 1, false);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Stops publishing as soon as the listener has received anything.
            return !found.isEmpty();
        }, 15000);
        router.disconnect();

        // HN1 is published on every poll, yet only one report is expected, so the service reports
        // a router once and then stops.
        assertEquals(1, found.size());
        assertEquals("HN1", found.get(0).getSn());
        // The binder also records that a router was found.
        assertTrue(((HNRouterMqttService.RouterBinder) service.onBind(new Intent())).isRouterFound());
    }
}

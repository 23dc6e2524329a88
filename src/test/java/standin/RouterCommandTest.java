package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

/**
 * The PPPoE settings DialNetSettingFragment publishes on the router's local topic
 * "<sn>_rt/common_config_service/set_pppoe" come back on "<sn>_app/set_pppoe_result" as the MUnBindRouterInfo that
 * BaseNetConfigFragment reads (network_status 1 = the router is online and can be bound).
 */
public class RouterCommandTest {

    @Test
    public void pppoeCommandOnTheRouterTopicComesBackOnTheResultTopic() throws Exception {
        try (StandIns s = StandIns.start("HN2024000001")) {
            MqttClient app = new MqttClient(s.brokerUri, "app-under-test", new MemoryPersistence());
            app.connect();
            BlockingQueue<String> results = new LinkedBlockingQueue<>();
            // The subscription has to exist before the publish, because the broker hands a
            // non-retained message only to clients already subscribed. The wildcard catches every
            // app topic, so an answer on the wrong topic fails the topic check instead of timing
            // out.
            app.subscribe("HN2024000001_app/#", 1, (topic, m) ->
                    results.add(topic + " " + new String(m.getPayload(), StandardCharsets.UTF_8)));
            app.publish("HN2024000001_rt/common_config_service/set_pppoe",
                    "{\"account\":\"user01\",\"password\":\"secret\"}".getBytes(StandardCharsets.UTF_8), 1, false);

            // Gives null after ten seconds with no message, which the next assertion reports as
            // "no result". Only the first message to arrive is checked.
            String got = results.poll(10, TimeUnit.SECONDS);
            assertNotNull("no result", got);
            // The listener joined topic and payload with one space, and these topics hold no
            // space, so the first space separates the topic from the JSON.
            assertEquals("HN2024000001_app/set_pppoe_result", got.substring(0, got.indexOf(' ')));
            JsonObject info = JsonParser.parseString(got.substring(got.indexOf(' ') + 1)).getAsJsonObject();
            assertEquals("HN2024000001", info.get("sn").getAsString());
            assertEquals(1, info.get("network_status").getAsInt());
            assertEquals("user01", s.router("HN2024000001").getPppoeAccount());
            app.disconnect();
            app.close();
        }
    }
}

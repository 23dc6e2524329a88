package com.dorbetro.app.mqtt;

/**
 * Lazily created singleton bound to mode 2, the release broker. The constructor is public, so
 * instances beyond the shared one can also be built.
 */
public class ReleaseMqttClient extends BaseMqttClient {

    private static volatile ReleaseMqttClient releaseMqttClient;

    public ReleaseMqttClient() {
        super(2);
    }

    public static ReleaseMqttClient getInstance() {
        if (releaseMqttClient == null) {
            synchronized (ReleaseMqttClient.class) {
                if (releaseMqttClient == null) {
                    releaseMqttClient = new ReleaseMqttClient();
                }
            }
        }
        return releaseMqttClient;
    }
}

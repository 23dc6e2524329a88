package com.dorbetro.app.mqtt;

/**
 * Lazily created singleton bound to mode 1, the public broker. A private constructor and
 * double-checked locking on a volatile field give one shared instance.
 */
public class PublicMqttClient extends BaseMqttClient {
    private static volatile PublicMqttClient publicMqttClient;

    private PublicMqttClient() {
        super(1);
    }

    public static PublicMqttClient getInstance() {
        if (publicMqttClient == null) {
            synchronized (PublicMqttClient.class) {
                if (publicMqttClient == null) {
                    publicMqttClient = new PublicMqttClient();
                }
            }
        }
        return publicMqttClient;
    }
}

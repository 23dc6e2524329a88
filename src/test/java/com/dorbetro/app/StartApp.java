package com.dorbetro.app;

import android.app.Activity;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Properties;

/**
 * The start command (README "Start"): runs only with -Dstart.png=FILE. Starts the MQTT broker on
 * 127.0.0.1, launches the app, prints the visible screen's texts and writes its PNG to FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String png = System.getProperty("start.png");
        Assume.assumeNotNull(png);
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "1883");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(config));
        try {
            Activity screen = Launcher.launch();
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : Launcher.visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File file = new File(png).getAbsoluteFile();
            Launcher.writePng(screen, file);
            System.out.println("PNG: " + file);
        } finally {
            broker.stopServer();
        }
    }
}

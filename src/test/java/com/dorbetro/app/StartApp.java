package com.dorbetro.app;

import android.app.Activity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandIns;

/**
 * The start command (README "Start"): runs only with -Dstart.png=FILE. Starts the stand-ins (MQTT broker,
 * cloud, one router) on 127.0.0.1 and points the app's settings at them, launches the app, prints the
 * visible screen's texts and writes its PNG to FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String png = System.getProperty("start.png");
        Assume.assumeNotNull(png);
        try (StandIns standIns = StandIns.start("HN2024000001")) {
            for (String setting : standIns.pointAppAtStandIns()) {
                System.out.println("Setting: " + setting);
            }
            Activity screen = Launcher.launch();
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : Launcher.visibleTexts(screen.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File file = new File(png).getAbsoluteFile();
            Launcher.writePng(screen, file);
            System.out.println("PNG: " + file);
        }
    }
}

/*
 * Launches the app with its settings aimed at StandIns servers. It checks that the launcher chain
 * ends on MainActivity with the four tab labels visible and the home content shown. It then taps
 * the second tab and checks that the tab is selected and its content has replaced home.
 */
package com.dorbetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchReachesTheMainScreenAndItsDevicesTab() throws Exception {
        // try-with-resources closes the servers even when an assertion fails.
        try (StandIns standIns = StandIns.start()) {
            standIns.pointAppAtStandIns();
            Activity screen = Launcher.launch();
            assertEquals("com.dorbetro.app.MainActivity", screen.getClass().getName());
            List<String> texts = Launcher.visibleTexts(screen.getWindow().getDecorView());
            // The whole text list is the failure message, so a failure shows what was actually
            // visible.
            assertTrue(texts.toString(), texts.containsAll(List.of("Home", "Devices", "Community", "Mine")));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_content_home).getVisibility());

            screen.findViewById(R.id.ll_second_tab).performClick();
            // Runs work posted by the click handler before the tab state is read.
            ShadowLooper.idleMainLooper();
            assertTrue(screen.findViewById(R.id.ll_second_tab).isSelected());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_content_device_manager).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.fl_content_home).getVisibility());
        }
    }
}

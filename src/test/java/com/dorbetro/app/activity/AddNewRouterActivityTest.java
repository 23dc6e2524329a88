/*
 * Robolectric tests drive AddNewRouterActivity against the broker and cloud that StandIns starts.
 * In the first test a router already reporting over MQTT is found, the bind dialog binds it, and
 * the screen closes. In the second, an empty search is followed by Retry, which finds a router
 * started afterwards. In the third, with no active network a dialog offers Wi-Fi settings and
 * shows again after pause and resume. The helpers fake a Wi-Fi connection through the
 * ConnectivityManager shadow, look for dialogs among the child fragments of the screen's
 * fragments, and poll the main looper until a condition holds.
 */
package com.dorbetro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.dialog.BindRouterDialog;
import com.dorbetro.app.dialog.HNCommonDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.router.RouterStandIn;

/** Find and bind a router: the search finds the stand-in router, the bind dialog binds it through the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AddNewRouterActivityTest {
    /**
     * The same serial number names the router StandIns starts in the first test, the MQTT topic
     * published there, and the router the second test starts by hand.
     */
    private static final String SN = "HN2024000007";

    @Test
    public void searchFindsTheRouterAndBindBindsItToTheUser() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            s.pointAppAtStandIns();
            Application app = onRoutersWifi();
            // the router is already online (WAN set up on it), so the dialog offers to bind it
            MqttClient cable = new MqttClient(s.brokerUri, "cable", new MemoryPersistence());
            cable.connect();
            cable.publish(SN + "_rt/dhcpIp", "{}".getBytes(), 1, false);
            cable.disconnect();
            // Sign-in happens after the publish and before the activity is built, so the screen
            // starts with a signed-in user.
            s.signIn("13800000007");

            AddNewRouterActivity screen = Robolectric.buildActivity(AddNewRouterActivity.class,
                    new Intent(app, AddNewRouterActivity.class)).setup().get();
            // A one-element array lets the lambda passed to waitFor keep the dialog it found,
            // since a lambda can only capture effectively final locals.
            BindRouterDialog[] dialog = new BindRouterDialog[1];
            // The condition needs both the fragment and its Dialog: the fragment can already sit
            // in the child manager before its dialog exists, and the click that follows would fail
            // on null. On failure the message lists the screen's visible texts.
            assertTrue("no bind dialog: " + Launcher.visibleTexts(screen.getWindow().getDecorView()), waitFor(() -> (dialog[0] = findDialog(screen, BindRouterDialog.class)) != null && dialog[0].getDialog() != null));
            dialog[0].getDialog().findViewById(R.id.tv_bind_now).performClick();
            assertTrue("router not bound", waitFor(() -> s.router(SN).isBound()));
            // The screen finishes by itself once the bind result arrives; waitFor gives up after
            // 500 rounds.
            assertTrue("screen not closed after bind_result", waitFor(screen::isFinishing));
        }
    }

    @Test
    public void retryAfterAnEmptySearchOffersARouterSwitchedOnSince() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000008");
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
            // Launcher.open then picks up the started activity.
            onRoutersWifi().startActivity(new Intent(RuntimeEnvironment.getApplication(), AddNewRouterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            AddNewRouterActivity screen = Launcher.open(AddNewRouterActivity.class);
            // Waits up to 8000 ms for the client id "AddNewOrRouterFragment" to reach the broker,
            // so the search is running before the clock is moved on.
            assertTrue("search not connected", s.awaitClient("AddNewOrRouterFragment", 8000));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11)); // the search gives up after 10 s
            assertEquals(screen.getString(R.string.not_got_target_please_retry), ((TextView) screen.findViewById(R.id.tv_search_status)).getText().toString());
            // The router is created and started only after the first search has given up, so only
            // the retry can find it.
            RouterStandIn router = new RouterStandIn(SN, "02:00:00:00:00:07");
            s.routers.add(router);
            router.start(s.brokerUri);
            screen.findViewById(R.id.tv_retry).performClick();
            // findDialog runs twice in each poll, and each call walks the fragment managers again.
            assertTrue("no bind dialog after Retry", waitFor(() -> findDialog(screen, BindRouterDialog.class) != null && findDialog(screen, BindRouterDialog.class).getDialog() != null));
        }
    }

    @Test
    public void theNoNetworkDialogShownAgainStillOpensWifiSettingsFromItsConfirmButton() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            Application app = RuntimeEnvironment.getApplication();
            // A null active network makes the device look offline to the screen.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            ActivityController<AddNewRouterActivity> controller = Robolectric.buildActivity(AddNewRouterActivity.class,
                    new Intent(app, AddNewRouterActivity.class)).setup();
            AddNewRouterActivity screen = controller.get();
            assertTrue("no dialog without a network", waitFor(() -> noNetworkDialog(screen) != null));
            controller.pause().resume(); // leaving the screen closes the dialog, coming back shows it again
            assertTrue("no dialog on return", waitFor(() -> noNetworkDialog(screen) != null));

            noNetworkDialog(screen).findViewById(R.id.tv_positive).performClick();
            Intent settings = shadowOf(app).getNextStartedActivity();
            // If nothing was started, the comparison is made against null and fails as an
            // assertion rather than with a NullPointerException.
            assertEquals("com.android.settings.Settings$WifiSettingsActivity", settings == null ? null : settings.getComponent().getClassName());
            // Opening the settings page must leave the screen running.
            assertFalse(screen.isFinishing());
            // Takes the activity through pause, stop and destroy before the StandIns block closes.
            controller.pause().stop().destroy();
        }
    }

    /** The shown dialog of the screen's fragment that asks for a network. */
    private static android.app.Dialog noNetworkDialog(AddNewRouterActivity screen) {
        HNCommonDialog d = findDialog(screen, HNCommonDialog.class);
        // A fragment whose dialog exists but isn't showing counts as no dialog, so both waits
        // require a dialog that is actually on screen.
        return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d.getDialog() : null;
    }

    /** The phone is on the router's Wi-Fi. */
    private static Application onRoutersWifi() {
        Application app = RuntimeEnvironment.getApplication();
        // Reports an active Wi-Fi network that is connected and available.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    /** The dialog of this type that the screen's fragment holds. */
    private static <T extends Fragment> T findDialog(AddNewRouterActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // getChildFragmentManager throws on a fragment that has no host, so fragments that are
            // no longer added are skipped.
            if (!f.isAdded()) continue;
            // Only one level of child fragments is searched, and the first match is returned.
            for (Fragment d : f.getChildFragmentManager().getFragments()) if (type.isInstance(d)) return type.cast(d);
        }
        return null;
    }

    /**
     * Each round first runs the pending main-looper tasks, so callbacks posted from network
     * threads reach the UI before the check; the 20 ms sleep gives those threads real time to
     * work. With 500 rounds the limit is about 10 s plus idling time.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}

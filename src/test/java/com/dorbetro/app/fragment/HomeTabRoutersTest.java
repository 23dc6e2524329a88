/*
 * Tests the home tab of the main activity against one or two StandIns routers. After signing in
 * and binding, the tests check the live speed texts, the card going offline when the router stops,
 * a grid tile starting RouterManagerActivity, the router popup switching the current router kept
 * in MmkvStore, and adding a router from the empty card through AddNewRouterActivity and its bind
 * dialog. bindDialog and childWithText search fragments and list rows, so the tests can poll with
 * StandIns.idleUntil until these exist.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.AddNewRouterActivity;
import com.dorbetro.app.activity.RouterManagerActivity;
import com.dorbetro.app.dialog.BindRouterDialog;
import com.dorbetro.common.utils.MmkvStore;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;

/** The home tab's live speeds, its function grid, the router switch popup and adding a router from the empty card. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabRoutersTest {

    @Test
    public void speedsFromTheRouterAreShownOnTheCard() throws Exception {
        try (StandIns s = StandIns.start("SN-SPEED-1")) {
            s.pointAppAtStandIns();
            s.signIn("13800000011");
            s.cloud.bind("13800000011", "SN-SPEED-1");
            // A device is added so that the router has traffic to report.
            s.router("SN-SPEED-1").addDevice("phone", "aa:bb:cc:00:00:01", "192.168.1.10", false);
            Activity main = Launcher.launch();
            TextView down = main.findViewById(R.id.tv_download_speed);
            TextView up = main.findViewById(R.id.tv_upload_speed);
            // a device moves 200..1000 KB/s down and 50..250 KB/s up
            StandIns.idleUntil(() -> down.getText().toString().matches("[1-9]\\d*\\.\\d\\dKB/s"), 15000);
            assertTrue(down.getText().toString(), down.getText().toString().matches("[1-9]\\d*\\.\\d\\dKB/s"));
            assertTrue(up.getText().toString(), up.getText().toString().matches("[1-9]\\d*\\.\\d\\dKB/s"));
        }
    }

    @Test
    public void cardGoesOfflineWhenTheRouterFallsSilent() throws Exception {
        try (StandIns s = StandIns.start("SN-SILENT-1")) {
            s.pointAppAtStandIns();
            s.signIn("13800000015");
            s.cloud.bind("13800000015", "SN-SILENT-1");
            s.router("SN-SILENT-1").addDevice("phone", "aa:bb:cc:00:00:05", "192.168.1.15", false);
            Activity main = Launcher.launch();
            TextView down = main.findViewById(R.id.tv_download_speed);
            View bg = main.findViewById(R.id.iv_router_state_bg);
            StandIns.idleUntil(() -> down.getText().toString().matches("[1-9]\\d*\\.\\d\\dKB/s"), 15000);
            // A selected background means the card shows the router as online.
            assertTrue("online background", bg.isSelected());
            s.router("SN-SILENT-1").stop(); // no more speed reports: 7 s later the card counts the router offline
            StandIns.idleUntil(() -> !bg.isSelected(), 12000);
            assertTrue("still online", !bg.isSelected());
            // Once offline, the download text falls back to the default_kbs string.
            assertEquals(main.getString(R.string.default_kbs), down.getText().toString());
        }
    }

    @Test
    public void gridEntryOpensItsScreen() throws Exception {
        try (StandIns s = StandIns.start("SN-GRID-1")) {
            s.pointAppAtStandIns();
            s.signIn("13800000012");
            s.cloud.bind("13800000012", "SN-GRID-1");
            Activity main = Launcher.launch();
            RecyclerView grid = main.findViewById(R.id.fl_content_home).findViewById(R.id.recycler_view);
            String title = main.getString(R.string.router_manager);
            View[] tile = new View[1];
            // The tile is found by its title among the grid's direct children, kept through the
            // array from the lambda.
            StandIns.idleUntil(() -> (tile[0] = childWithText(grid, title)) != null, 10000);
            assertNotNull(Launcher.visibleTexts(grid).toString(), tile[0]);
            tile[0].performClick();
            // the app starts the screen (RouterManagementTest opens it); not built here: a screen closed while its
            // MQTT client is still connecting leaves paho's receiver behind, which takes a later test's broadcasts
            Launcher.startedIntent(RouterManagerActivity.class);
        }
    }

    @Test
    public void routerPopupSwitchesToTheOtherRouter() throws Exception {
        try (StandIns s = StandIns.start("SN-TWO-A", "SN-TWO-B")) {
            s.pointAppAtStandIns();
            s.signIn("13800000013");
            s.cloud.bind("13800000013", "SN-TWO-A");
            s.cloud.bind("13800000013", "SN-TWO-B");
            Activity main = Launcher.launch();
            TextView name = main.findViewById(R.id.tv_router_name);
            String a = s.router("SN-TWO-A").getRouterName(), b = s.router("SN-TWO-B").getRouterName();
            // Which router is current at launch is not fixed by the test, so either name is
            // accepted, and other is then the remaining one.
            StandIns.idleUntil(() -> name.isShown() && (name.getText().toString().equals(a) || name.getText().toString().equals(b)), 10000);
            String other = name.getText().toString().equals(a) ? b : a;
            main.findViewById(R.id.ll_current_router_container).performClick();
            // The latest popup window of the application shadow is the router list; it is captured
            // once, right after the click.
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View[] row = new View[1];
            StandIns.idleUntil(() -> popup != null && (row[0] = childWithText(popup.getContentView().findViewById(R.id.recycler_view), other)) != null, 10000);
            assertNotNull("no row for " + other, row[0]);
            // The popup also lists the current router.
            assertNotNull("one row at a time", childWithText(popup.getContentView().findViewById(R.id.recycler_view), name.getText().toString()));
            row[0].performClick();
            StandIns.idleUntil(() -> !popup.isShowing(), 5000);
            assertEquals(other, name.getText().toString());
            // The switch is stored: MmkvStore's current serial follows the chosen row.
            assertEquals(other.equals(a) ? "SN-TWO-A" : "SN-TWO-B", MmkvStore.getCurrentRouterSn());
        }
    }

    @Test
    public void addRouterFromTheEmptyCardBindsItAndTheCardShowsIt() throws Exception {
        try (StandIns s = StandIns.start("SN-ADD-1")) {
            s.pointAppAtStandIns();
            Application app = RuntimeEnvironment.getApplication();
            // the phone is on the router's Wi-Fi, and the router is online (its WAN set up)
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            MqttClient cable = new MqttClient(s.brokerUri, MqttClient.generateClientId(), new MemoryPersistence());
            cable.connect();
            // The topic is the router serial plus "_rt/dhcpIp", with an empty JSON object sent at
            // QoS 1.
            cable.publish("SN-ADD-1_rt/dhcpIp", "{}".getBytes(), 1, false);
            cable.disconnect();
            // Signed in without binding, so the home tab shows the empty card with its add button.
            s.signIn("13800000014");
            Activity main = Launcher.launch();
            Launcher.waitForView(main, R.id.tv_add_hn_router).performClick();
            AddNewRouterActivity add = Launcher.open(AddNewRouterActivity.class);
            BindRouterDialog[] dialog = new BindRouterDialog[1];
            // Waits up to 15 s for the add screen to find the router and show its bind dialog.
            StandIns.idleUntil(() -> (dialog[0] = bindDialog(add)) != null && dialog[0].getDialog() != null, 15000);
            assertNotNull("no bind dialog: " + Launcher.visibleTexts(add.getWindow().getDecorView()), dialog[0]);
            dialog[0].getDialog().findViewById(R.id.tv_bind_now).performClick();
            TextView name = main.findViewById(R.id.tv_router_name);
            String routerName = s.router("SN-ADD-1").getRouterName();
            // Binding must close the add screen and put the new router's name on the home card.
            StandIns.idleUntil(() -> add.isFinishing() && name.isShown() && routerName.equals(name.getText().toString()), 15000);
            assertTrue("router not bound", s.router("SN-ADD-1").isBound());
            assertEquals(routerName, name.getText().toString());
            assertTrue(name.isShown());
        }
    }

    /**
     * Looks one level down, in the child fragment managers of the activity's fragments, and
     * returns the first BindRouterDialog or null.
     */
    private static BindRouterDialog bindDialog(AddNewRouterActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment d : f.getChildFragmentManager().getFragments()) if (d instanceof BindRouterDialog) return (BindRouterDialog) d;
        }
        return null;
    }

    /** The list row (a direct child of the list) that shows this text. */
    private static View childWithText(RecyclerView list, String text) {
        // The null check lets this be called before a popup's list is found; only direct children
        // are checked, so the texts of the whole row count.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (Launcher.visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }
}

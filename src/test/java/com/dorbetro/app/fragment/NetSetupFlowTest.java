/*
 * Drives the app through Robolectric against StandIns: each test starts StandIns for one SN, takes
 * that router's RouterStandIn, reaches the bind dialog through bindDialog, then works the screens
 * that follow and checks what the router reports. bindDialog fixes the setup order: point the app
 * at StandIns, mark Wi-Fi as connected, sign in, launch, open the add-router screen, then poll for
 * the dialog with findDialog. Two tests set up the router's internet (account and password, or a
 * static address) and wait until the router reports itself bound. The third binds a router that is
 * already online and sets its first Wi-Fi password.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.MainActivity;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.AddNewRouterActivity;
import com.dorbetro.app.activity.ChangedOriginWifiPswActivity;
import com.dorbetro.app.activity.NetConfigGuideActivity;
import com.dorbetro.app.activity.NetSurfingTabConfigActivity;
import com.dorbetro.app.dialog.BindRouterDialog;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.google.android.material.tabs.TabLayout;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;


import standin.StandIns;
import standin.router.RouterStandIn;

/** A new router's first set-up: internet (PPPoE) through the guide, then binding; the first Wi-Fi password after a bind. */
@RunWith(RobolectricTestRunner.class)
public class NetSetupFlowTest {
    /**
     * Each test passes its own SN to both StandIns.start and s.router, so each test asks StandIns
     * for a different router.
     */
    private static final String SN = "SN-SETUP-1", SN2 = "SN-SETUP-2", SN3 = "SN-SETUP-3";
    @Test
    public void newRouterGetsPppoeThroughTheGuideAndIsBound() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            RouterStandIn router = s.router(SN);
            BindRouterDialog dialog = bindDialog(s, "13800000301");
            TextView configure = dialog.getDialog().findViewById(R.id.tv_bind_now);
            assertEquals(dialog.getString(R.string.ringt_now_config), configure.getText().toString());
            configure.performClick();
            // Launcher.open is called, in order, for each screen a click is expected to start: the
            // guide, then the tab screen.
            Activity guide = Launcher.open(NetConfigGuideActivity.class);
            guide.findViewById(R.id.tv_next_step).performClick();
            Activity tabs = Launcher.open(NetSurfingTabConfigActivity.class);
            TextView account = (TextView) Launcher.waitForView(tabs, R.id.cetv_account);
            account.setText("pppoe-user");
            ((TextView) tabs.findViewById(R.id.cetv_psw)).setText("pppoe-secret");
            tabs.findViewById(R.id.tv_confirm).performClick();
            // Polls for up to 15000 ms until the router reports bound. The asserts after it still
            // run on a timeout, because the third test relies on idleUntil returning when its
            // condition stays false. The failure message then comes from assertTrue.
            StandIns.idleUntil(router::isBound, 15000);
            assertEquals("pppoe-user", router.getPppoeAccount());
            assertTrue("router not bound after its internet was set up", router.isBound());
            // After binding, asks Launcher for a started MainActivity intent.
            Launcher.startedIntent(MainActivity.class);
        }
    }

    @Test
    public void staticIpTabSetsTheAddressAndTheRouterIsBound() throws Exception {
        try (StandIns s = StandIns.start(SN3)) {
            RouterStandIn router = s.router(SN3);
            bindDialog(s, "13800000303").getDialog().findViewById(R.id.tv_bind_now).performClick();
            Launcher.open(NetConfigGuideActivity.class).findViewById(R.id.tv_next_step).performClick();
            Activity tabs = Launcher.open(NetSurfingTabConfigActivity.class);
            Launcher.waitForView(tabs, R.id.tab_layout);
            ((TabLayout) tabs.findViewById(R.id.tab_layout)).getTabAt(1).select();
            CommonInfoViewGroup ip = (CommonInfoViewGroup) Launcher.waitForView(tabs, R.id.civg_ip_address);
            ip.getEditTextView().setText("10.0.0.8");
            ((CommonInfoViewGroup) tabs.findViewById(R.id.civg_sub_net_mask)).getEditTextView().setText("255.255.255.0");
            ((CommonInfoViewGroup) tabs.findViewById(R.id.civg_gateway_address)).getEditTextView().setText("10.0.0.1");
            ((CommonInfoViewGroup) tabs.findViewById(R.id.civg_dns_first_choice)).getEditTextView().setText("10.0.0.1");
            // The static form saves with tv_save, not with tv_confirm as the account form does.
            tabs.findViewById(R.id.tv_save).performClick();
            StandIns.idleUntil(router::isBound, 15000);
            assertEquals("10.0.0.8", router.getStaticIp());
            assertEquals(2, router.getConnectCategory());
            assertTrue("router not bound after its static address was set", router.isBound());
        }
    }

    @Test
    public void firstWifiPasswordAfterBindReachesTheRouter() throws Exception {
        try (StandIns s = StandIns.start(SN2)) {
            RouterStandIn router = s.router(SN2);
            // the router is online already (its WAN was set up on it), so the dialog binds it
            MqttClient cable = new MqttClient(s.brokerUri, "cable", new MemoryPersistence());
            cable.connect();
            cable.publish(SN2 + "_rt/dhcpIp", "{}".getBytes(), 1, false);
            cable.disconnect();
            BindRouterDialog dialog = bindDialog(s, "13800000302");
            dialog.getDialog().findViewById(R.id.tv_bind_now).performClick();

            Activity psw = Launcher.open(ChangedOriginWifiPswActivity.class);
            TextView wifiName = (TextView) Launcher.waitForView(psw, R.id.tv_wifi_name);
            assertEquals(router.getWifiName(1), wifiName.getText().toString());
            ((TextView) psw.findViewById(R.id.cetv_new_psw)).setText("short");
            psw.findViewById(R.id.tv_save).performClick();
            // The condition is never true, so this runs the loopers for the full 1000 ms, which
            // gives any request the screen sent for "short" time to reach the router before the
            // check.
            StandIns.idleUntil(() -> false, 1000);
            // The router must report "12345678", not "short", so the 5-character entry never
            // reached it.
            assertEquals("a 5-character password was sent", "12345678", router.getWifiPassword(1));

            ((TextView) psw.findViewById(R.id.cetv_new_psw)).setText("home-net-2024");
            psw.findViewById(R.id.tv_save).performClick();
            // Waits up to 10000 ms for the router to report the new password.
            StandIns.idleUntil(() -> "home-net-2024".equals(router.getWifiPassword(1)), 10000);
            assertEquals("home-net-2024", router.getWifiPassword(1));
            Launcher.startedIntent(MainActivity.class);
            // The screen is expected to finish after the router's result; isFinishing is polled
            // for up to 5000 ms.
            StandIns.idleUntil(psw::isFinishing, 5000);
            assertTrue("password screen not closed after set_password_result", psw.isFinishing());
        }
    }

    /** Signed in on the router's Wi-Fi: the launcher, the home tab's "add a router", the search's bind dialog. */
    private BindRouterDialog bindDialog(StandIns s, String mobile) throws Exception {
        // Order matters: the app is pointed at StandIns and the network is set before sign-in and
        // launch, so the launched app starts with both in place.
        s.pointAppAtStandIns();
        Context app = RuntimeEnvironment.getApplication();
        // Through Robolectric's ConnectivityManager shadow, sets the active network to an
        // available Wi-Fi network (TYPE_WIFI) in the CONNECTED state.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        s.signIn(mobile);
        Activity main = Launcher.launch();
        Launcher.waitForView(main, R.id.tv_add_hn_router).performClick();
        AddNewRouterActivity add = Launcher.open(AddNewRouterActivity.class);
        // A lambda can't assign a local, so a one-element array lets the polling lambda store the
        // dialog it finds. The poll stops only when a BindRouterDialog exists and has created its
        // Dialog.
        BindRouterDialog[] dialog = new BindRouterDialog[1];
        StandIns.idleUntil(() -> (dialog[0] = findDialog(add)) != null && dialog[0].getDialog() != null, 15000);
        // On failure, the message lists the texts visible on the add-router screen.
        assertTrue("no bind dialog: " + Launcher.visibleTexts(add.getWindow().getDecorView()), dialog[0] != null && dialog[0].getDialog() != null);
        return dialog[0];
    }

    /**
     * Searches one level down: only the child fragments of each added fragment of the activity,
     * and the first BindRouterDialog found wins. A BindRouterDialog added straight to the
     * activity's manager is not found. Returns null when there is none, which keeps the poll in
     * bindDialog going.
     */
    private static BindRouterDialog findDialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments not added are skipped before their child managers are read.
            if (!f.isAdded()) continue;
            for (Fragment d : f.getChildFragmentManager().getFragments()) if (d instanceof BindRouterDialog) return (BindRouterDialog) d;
        }
        return null;
    }
}

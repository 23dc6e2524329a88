/*
 * Drives router management through StandIns: each test starts StandIns for one serial number, then
 * opens the management screen with openManager and acts on it. openManager reuses
 * RouterToolsTest.routerManagement and then waits until the screen's MQTT client has subscribed to
 * the reboot-ready topic, so that a tap cannot come before the client can hear the router's
 * answer. tapAndConfirm clicks a button and finds the confirm dialog through dialog, which
 * searches the fragments' child fragment managers. The tests then check the router's state in
 * StandIns, that the screen finishes, or which screen was started.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.MainActivity;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.FastTestNetSpeedActivity;
import com.dorbetro.app.activity.ModeControlActivity;
import com.dorbetro.app.activity.PilotLampSettingActivity;
import com.dorbetro.app.activity.RebootRouterPlanActivity;
import com.dorbetro.app.activity.RouterInfoActivity;
import com.dorbetro.app.activity.RouterManagerActivity;
import com.dorbetro.app.activity.RouterSecuritySettingActivity;
import com.dorbetro.app.activity.RouterUpdateActivity;
import com.dorbetro.app.activity.VisitorWifiActivity;
import com.dorbetro.app.activity.WifiOnTimeOnOffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Router management (RouterManagerFragment), opened from the mine tab: reboot, reset, unbind and its entries. */
@RunWith(RobolectricTestRunner.class)
public class RouterManagementTest {

    /** Opens management as RouterToolsTest.routerManagement does and waits for its MQTT subscription. */
    static RouterManagerActivity openManager(StandIns s, String mobile, String sn) throws Exception {
        // The cast holds because routerManagement returns the activity that Launcher.open gave for
        // RouterManagerActivity.
        RouterManagerActivity manager = (RouterManagerActivity) RouterToolsTest.routerManagement(s, mobile, sn);
        // Waiting for the unbind row means the screen's layout is in place before the subscription
        // is checked.
        Launcher.waitForView(manager, R.id.tv_unbind);
        // the screen's results come over MQTT: its client must have subscribed before a button is tapped
        assertTrue("management not subscribed", s.awaitSubscription(sn + "_app/router_reboot_ready", 10000));
        return manager;
    }

    /** Taps the button, then the confirm dialog's positive button. */
    static void tapAndConfirm(FragmentActivity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // A one-element array lets the lambda below store the dialog it finds, since a local
        // variable captured by a lambda must be effectively final.
        DialogFragment[] dialog = new DialogFragment[1];
        // All three conditions are awaited because getDialog() is null until the fragment has
        // created its Dialog, and the button can only be tapped once that Dialog is showing.
        StandIns.idleUntil(() -> (dialog[0] = dialog(screen)) != null && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing(), 5000);
        dialog[0].getDialog().findViewById(R.id.tv_positive).performClick();
    }

    @Test
    public void rebootReachesTheRouterAndClosesTheScreen() throws Exception {
        try (StandIns s = StandIns.start("SN-MGR-1")) {
            RouterManagerActivity manager = openManager(s, "13800000031", "SN-MGR-1");
            // A reboot leaves no router state to inspect, so the screen closing on the router's
            // notice is the only result checked.
            tapAndConfirm(manager, R.id.tv_restart_router);
            // the router answers "router_reboot_ready" only when it got the reboot
            StandIns.idleUntil(manager::isFinishing, 10000);
            assertTrue("screen not closed after the router's reboot notice", manager.isFinishing());
        }
    }

    @Test
    public void resetPutsTheRouterBackToFactoryState() throws Exception {
        try (StandIns s = StandIns.start("SN-MGR-2")) {
            // One device is added first, so a count of zero afterwards shows that the reset
            // cleared it rather than the router never having had any.
            s.router("SN-MGR-2").addDevice("laptop", "aa:bb:cc:00:00:02", "192.168.1.11", false);
            RouterManagerActivity manager = openManager(s, "13800000032", "SN-MGR-2");
            tapAndConfirm(manager, R.id.tv_recover);
            // The router clearing its devices and the screen closing happen separately, so both
            // are awaited together.
            StandIns.idleUntil(() -> s.router("SN-MGR-2").getDeviceCount() == 0 && manager.isFinishing(), 10000);
            assertEquals(0, s.router("SN-MGR-2").getDeviceCount());
            assertTrue(manager.isFinishing());
        }
    }

    @Test
    public void unbindReleasesTheRouterAndGoesHome() throws Exception {
        try (StandIns s = StandIns.start("SN-MGR-3")) {
            RouterManagerActivity manager = openManager(s, "13800000033", "SN-MGR-3");
            tapAndConfirm(manager, R.id.tv_unbind);
            // The router giving up its binding and the screen closing are awaited together, as
            // with reset.
            StandIns.idleUntil(() -> !s.router("SN-MGR-3").isBound() && manager.isFinishing(), 10000);
            assertFalse("router still bound", s.router("SN-MGR-3").isBound());
            assertTrue(manager.isFinishing());
            // Unbinding must also start MainActivity, the home screen.
            assertEquals(MainActivity.class.getName(), Launcher.startedIntent(MainActivity.class).getComponent().getClassName());
        }
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        try (StandIns s = StandIns.start("SN-MGR-4")) {
            RouterManagerActivity manager = openManager(s, "13800000034", "SN-MGR-4");
            // rows and screens are parallel arrays: entry i must open screens[i], so both arrays
            // need the same length and order when an entry is added or removed.
            int[] rows = {R.id.civg_router_info, R.id.civg_test_speed, R.id.civg_single_adjust, R.id.civg_single_bulb,
                    R.id.civg_wifi_clock, R.id.civg_time_restart, R.id.civg_visitor_wifi, R.id.civg_security_setting,
                    R.id.civg_system_update};
            Class<?>[] screens = {RouterInfoActivity.class, FastTestNetSpeedActivity.class, ModeControlActivity.class,
                    PilotLampSettingActivity.class, WifiOnTimeOnOffActivity.class, RebootRouterPlanActivity.class,
                    VisitorWifiActivity.class, RouterSecuritySettingActivity.class, RouterUpdateActivity.class};
            for (int i = 0; i < rows.length; i++) {
                View row = manager.findViewById(rows[i]);
                // The message names the row by its resource entry, for example civg_wifi_clock, so
                // a failure tells which entry is hidden.
                assertTrue(manager.getResources().getResourceEntryName(rows[i]) + " not shown", row.isShown());
                row.performClick();
                // asSubclass throws ClassCastException if a class that is not an Activity is
                // listed in screens.
                Launcher.startedIntent(screens[i].asSubclass(Activity.class));
            }
        }
    }

    /**
     * Returns the first DialogFragment found in the child fragment manager of any top-level
     * fragment, or null. Only that one level is searched, so a dialog added straight to the
     * activity's own fragment manager is not found.
     */
    static DialogFragment dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            for (Fragment d : f.getChildFragmentManager().getFragments()) if (d instanceof DialogFragment) return (DialogFragment) d;
        }
        return null;
    }
}

/*
 * Drives guest Wi-Fi against a StandIns router. openGuestWifi signs in, binds the session's first
 * router to the account, launches the app, taps the guest tile in the home tab's grid and returns
 * VisitorWifiActivity. The tests switch the guest network on and save a name and password, check
 * that a 17-character password is not sent, and on the devices list take a guest offline through
 * the confirm dialog or watch it leave after a separate Paho MqttClient publishes on the router's
 * result topic. waitForText and confirmDialog find views and dialogs so the tests can poll for
 * them.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.VisitorWifiActivity;
import com.dorbetro.app.activity.VisitorWifiDevicesListActivity;
import com.dorbetro.app.views.CommonInfoViewGroup;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import standin.StandIns;
import standin.router.RouterStandIn;

/** Guest Wi-Fi (VisitorWifiFragment), opened from the home tab's function grid, and its devices list. */
@RunWith(RobolectricTestRunner.class)
public class GuestWifiTest {
    @Test
    public void switchOnThenNewNameAndPasswordReachTheRouter() throws Exception {
        try (StandIns s = StandIns.start("SN-GUEST-1")) {
            Activity a = openGuestWifi(s, "13800000201");
            RouterStandIn router = s.router("SN-GUEST-1");
            View state = Launcher.waitForView(a, R.id.civg_wifi_state);
            // The switch reacts to a tap on its view_mask child; once the name field shows, the
            // screen has seen the router turn the guest network on.
            state.findViewById(R.id.view_mask).performClick();
            StandIns.idleUntil(() -> a.findViewById(R.id.civg_wifi_name).isShown(), 10000);
            assertTrue("guest Wi-Fi not switched on", router.isWifiOn(3));

            CommonInfoViewGroup name = a.findViewById(R.id.civg_wifi_name);
            // The name field starts filled with the router's current guest network name.
            assertEquals(router.getWifiName(3), name.getContent());
            name.getEditTextView().setText("Cafe-Guests");
            ((CommonInfoViewGroup) a.findViewById(R.id.civg_wifi_psw)).getEditTextView().setText("coffee123");
            a.findViewById(R.id.tv_save_speed_setting).performClick();
            // Waits for the name to reach the router, then checks the password saved with it.
            StandIns.idleUntil(() -> "Cafe-Guests".equals(router.getWifiName(3)), 10000);
            assertEquals("Cafe-Guests", router.getWifiName(3));
            assertEquals("coffee123", router.getWifiPassword(3));
        }
    }

    @Test
    public void aGuestPasswordOver16CharactersIsNotSent() throws Exception {
        try (StandIns s = StandIns.start("SN-GUEST-3")) {
            Activity a = openGuestWifi(s, "13800000203");
            Launcher.waitForView(a, R.id.civg_wifi_state).findViewById(R.id.view_mask).performClick();
            StandIns.idleUntil(() -> a.findViewById(R.id.civg_wifi_name).isShown(), 10000);
            ((CommonInfoViewGroup) a.findViewById(R.id.civg_wifi_name)).getEditTextView().setText("Cafe-Guests");
            ((CommonInfoViewGroup) a.findViewById(R.id.civg_wifi_psw)).getEditTextView().setText("12345678901234567");
            a.findViewById(R.id.tv_save_speed_setting).performClick();
            // A refused save changes nothing to poll for, so the test waits 1.5 s.
            StandIns.idleUntil(() -> false, 1500);
            assertEquals(a.getString(R.string.wifi_psw_oversize, 16), ShadowToast.getTextOfLatestToast());
            // The router's password stays at its earlier value.
            assertEquals("12345678", s.router("SN-GUEST-3").getWifiPassword(3));
        }
    }

    @Test
    public void aGuestDeviceIsListedAndTakenOffline() throws Exception {
        try (StandIns s = StandIns.start("SN-GUEST-2")) {
            RouterStandIn router = s.router("SN-GUEST-2");
            // The true flag adds the device as a guest device, so it appears in the guest devices
            // list.
            router.addDevice("Visitor phone", "02:55:66:77:88:01", "192.168.2.101", true);
            Activity wifi = openGuestWifi(s, "13800000202");
            View menu = waitForText(wifi.getWindow().getDecorView(), wifi.getString(R.string.visitor_devices));
            menu.performClick();
            Activity list = Launcher.open(VisitorWifiDevicesListActivity.class);
            View row = waitForText(list.findViewById(R.id.swipe_target), "Visitor phone");
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            TextView count = list.findViewById(R.id.tv_device_num);
            // The header count is formatted with 1, for the one guest device.
            assertEquals(list.getString(R.string.visitor_wifi_connect_num, 1), count.getText().toString());

            row.findViewById(R.id.tv_offline).performClick();

            // the confirm dialog's positive button
            DialogFragment[] dialog = new DialogFragment[1];
            // Waits until a CommonWithIconDialog is added and its Dialog is created; the
            // assignment inside the lambda keeps the fragment that was found.
            StandIns.idleUntil(() -> (dialog[0] = confirmDialog(list)) != null && dialog[0].getDialog() != null, 10000);
            dialog[0].getDialog().findViewById(R.id.tv_positive).performClick();
            // The positive button must remove the device on the router and drop its row from the
            // list.
            StandIns.idleUntil(() -> router.getDeviceCount() == 0
                    && Launcher.findText(list.findViewById(R.id.swipe_target), "Visitor phone") == null, 10000);
            assertEquals(0, router.getDeviceCount());
            assertNull("row still shown", Launcher.findText(list.findViewById(R.id.swipe_target), "Visitor phone"));
        }
    }

    @Test
    public void aGuestTakenOfflineByAnotherPhoneLeavesTheList() throws Exception {
        try (StandIns s = StandIns.start("SN-GUEST-3")) {
            RouterStandIn router = s.router("SN-GUEST-3");
            String devId = router.addDevice("Visitor tablet", "02:55:66:77:88:02", "192.168.2.102", true);
            Activity wifi = openGuestWifi(s, "13800000203");
            waitForText(wifi.getWindow().getDecorView(), wifi.getString(R.string.visitor_devices)).performClick();
            Activity list = Launcher.open(VisitorWifiDevicesListActivity.class);
            waitForText(list.findViewById(R.id.swipe_target), "Visitor tablet");
            // another phone takes the guest offline: the router answers on the result topic this screen listens to
            MqttClient other = new MqttClient(s.brokerUri, "other-phone", new MemoryPersistence());
            other.connect();
            // The payload is JSON carrying the device id; the topic is the router serial plus
            // "_rt/guestOffline", sent with QoS 1 and not retained.
            other.publish("SN-GUEST-3_rt/guestOffline", ("{\"devId\":\"" + devId + "\"}").getBytes(), 1, false);
            other.disconnect();
            other.close();
            StandIns.idleUntil(() -> Launcher.findText(list.findViewById(R.id.swipe_target), "Visitor tablet") == null, 10000);
            // Both the router's device count and the screen's list must have lost the tablet.
            assertEquals(0, router.getDeviceCount());
            assertNull("row still shown", Launcher.findText(list.findViewById(R.id.swipe_target), "Visitor tablet"));
        }
    }

    /** Signs in, binds the router, starts the app and taps the guest Wi-Fi tile of the home tab. */
    private Activity openGuestWifi(StandIns s, String mobile) throws Exception {
        s.pointAppAtStandIns();
        s.signIn(mobile);
        // Binds the session's first router to this account before launch, so the home tab has a
        // router to show.
        s.cloud.bind(mobile, s.routers.get(0).sn);
        Activity main = Launcher.launch();
        View tile = waitForText(main.findViewById(R.id.fl_content_home), main.getString(R.string.visitor_wifi_setting));
        while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
        tile.performClick();
        return Launcher.open(VisitorWifiActivity.class);
    }

    private static DialogFragment confirmDialog(Activity list) {
        return confirmDialog(((FragmentActivity) list).getSupportFragmentManager());
    }

    /**
     * A recursive depth-first search: a matching fragment in this manager is returned before any
     * children are searched. getChildFragmentManager is only called on added fragments.
     */
    private static DialogFragment confirmDialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof CommonWithIconDialog) return (DialogFragment) f;
            DialogFragment d = f.isAdded() ? confirmDialog(f.getChildFragmentManager()) : null;
            if (d != null) return d;
        }
        return null;
    }

    /**
     * Polls up to 15 s for a view showing the text; on time-out the assert message lists the texts
     * that are shown.
     */
    private static View waitForText(View root, String text) throws InterruptedException {
        View[] hit = new View[1];
        StandIns.idleUntil(() -> (hit[0] = Launcher.findText(root, text)) != null, 15000);
        assertTrue(text + " not shown in " + Launcher.visibleTexts(root), hit[0] != null);
        return hit[0];
    }
}

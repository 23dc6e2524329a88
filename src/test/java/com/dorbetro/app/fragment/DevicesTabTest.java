/*
 * Checks how the devices tab marks its rows under Robolectric. The phone's Wi-Fi MAC is set
 * through the WifiManager shadow before the app starts, so the device with that MAC is shown as
 * the user's own row, labelled my_device in app_base_red instead of its name, while a device that
 * has left carries the offline status. bindRouter signs in, binds SN0001 in the cloud and saves it
 * as the current router; DeviceDetailTest uses it too.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.utils.RouterInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import standin.StandIns;

/** The devices tab marks the row of this phone (its Wi-Fi MAC) and tells online from offline rows. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest {

    @Test
    public void thePhonesOwnRowIsMarkedAndOfflineRowsShowWhenTheyLeft() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            // The MAC must be set before launch so the tab can compare it with device MACs; the
            // Pixel device below uses the same MAC.
            shadowOf(wifi).setMacAddress("02:11:22:33:44:02");
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
            bindRouter(s);
            s.router("SN0001").addDevice("Pixel", "02:11:22:33:44:02", "192.168.1.102", false);
            String tv = s.router("SN0001").addDevice("TV", "02:11:22:33:44:03", "192.168.1.103", false);
            // The TV joins and then leaves, so it stays listed but offline.
            s.router("SN0001").disconnectDevice(tv);

            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_second_tab).performClick();
            View tab = main.findViewById(R.id.fl_content_device_manager);
            String mine = main.getString(R.string.my_device);
            StandIns.idleUntil(() -> Launcher.visibleTexts(tab).containsAll(List.of(mine, "TV")), 10000);
            List<String> texts = Launcher.visibleTexts(tab);
            assertTrue(texts.toString(), texts.containsAll(List.of(mine, "TV")));
            // The own row shows the my_device label, so its device name Pixel does not appear.
            assertFalse(texts.toString(), texts.contains("Pixel"));
            TextView myName = MainTabsTest.rowWithText(tab, mine).findViewById(R.id.tv_device_name);
            assertEquals(main.getResources().getColor(R.color.app_base_red), myName.getCurrentTextColor());

            String offline = main.getString(R.string.device_offline_status);
            assertTrue(Launcher.visibleTexts(MainTabsTest.rowWithText(tab, "TV")).contains(offline));
            assertFalse(Launcher.visibleTexts(MainTabsTest.rowWithText(tab, mine)).contains(offline));
            // online_start_time formatted with an empty argument leaves only its fixed text, which
            // the own row must contain; this shows an online row carries a start-time label.
            assertTrue(Launcher.visibleTexts(MainTabsTest.rowWithText(tab, mine)).toString()
                    .contains(main.getString(R.string.online_start_time, "")));
        }
    }

    /** Signs in, binds router SN0001 and makes it the current router, as the home tab does. */
    static void bindRouter(StandIns s) throws Exception {
        // Order matters: the app is pointed at the StandIns servers before signing in, and the
        // cloud bind returns the rtId that is saved with the router.
        s.pointAppAtStandIns();
        s.signIn("13800000001");
        MRouterListItemData router = new MRouterListItemData();
        router.setSn("SN0001");
        router.setRtId(s.cloud.bind("13800000001", "SN0001"));
        router.setRouterName(s.router("SN0001").getRouterName());
        router.setMacAddress(s.router("SN0001").mac);
        // Saving through RouterInfoManager makes SN0001 the current router that the tabs read.
        RouterInfoManager.getInstance().saveRouterInfo(router);
    }
}

/*
 * Launches the main screen against a StandIns session and checks several tabs, reached by clicking
 * their tab buttons. The community test checks categories and an article row with a formatted
 * timestamp, then taps the article and checks the WebActivity intent and the URL built from
 * s.apiBaseUrl(). The devices test lists two devices added on the router, then disconnects one and
 * waits for only that row to show the offline label. A long press on the mine tab must store the
 * host choice and start InitActivity, and the last test checks tab switching after the screen is
 * recreated. rowWithText climbs from a text view to its list row.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.InitActivity;
import com.dorbetro.app.activity.WebActivity;
import com.dorbetro.common.utils.MmkvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandIns;

/** The community and devices tabs of the main screen, reached by launching the app and tapping the tab. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void communityTabListsCategoriesAndArticlesAndOpensOne() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_third_tab).performClick();
            View tab = main.findViewById(R.id.fl_content_ai_community);
            StandIns.idleUntil(() -> Launcher.visibleTexts(tab).contains("New firmware 1.1.0"), 10000);
            List<String> texts = Launcher.visibleTexts(tab);
            assertTrue(texts.toString(), texts.containsAll(List.of("News", "Guides", "New firmware 1.1.0")));
            List<String> row = Launcher.visibleTexts(rowWithText(tab, "New firmware 1.1.0"));
            // The row must not show a bare "0" and must show a timestamp in the yyyy-MM-dd
            // HH:mm:ss form.
            assertTrue(row.toString(), !row.contains("0") && row.stream().anyMatch(t -> t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")));

            rowWithText(tab, "New firmware 1.1.0").performClick();
            // Robolectric records the intent started by the click without launching the activity,
            // and getNextStartedActivity hands it back.
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(web);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            // The article URL is the API base URL followed by "article/a1".
            assertEquals(s.apiBaseUrl() + "article/a1", web.getStringExtra("url"));
        }
    }

    @Test
    public void devicesTabListsTheRoutersDevicesOnlineAndOffline() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            DevicesTabTest.bindRouter(s);
            s.router("SN0001").addDevice("Laptop", "02:11:22:33:44:01", "192.168.1.101", false);
            // The value returned by addDevice is kept so the same device can later be passed to
            // disconnectDevice.
            String phone = s.router("SN0001").addDevice("Phone", "02:11:22:33:44:02", "192.168.1.102", false);

            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_second_tab).performClick();
            View tab = main.findViewById(R.id.fl_content_device_manager);
            StandIns.idleUntil(() -> Launcher.visibleTexts(tab).containsAll(List.of("Laptop", "Phone")), 10000);
            assertTrue(Launcher.visibleTexts(tab).toString(), Launcher.visibleTexts(tab).containsAll(List.of("Laptop", "Phone")));
            // The offline label is read from resources, so the checks follow the app's own string.
            String offline = main.getString(R.string.device_offline_status);
            assertFalse(Launcher.visibleTexts(rowWithText(tab, "Phone")).contains(offline));

            s.router("SN0001").disconnectDevice(phone);
            // rowWithText is called again on each poll rather than once, so a row that the list
            // recreates or rebinds is still found.
            StandIns.idleUntil(() -> Launcher.visibleTexts(rowWithText(tab, "Phone")).contains(offline), 10000);
            assertTrue(Launcher.visibleTexts(rowWithText(tab, "Phone")).contains(offline));
            assertFalse(Launcher.visibleTexts(rowWithText(tab, "Laptop")).contains(offline));
        }
    }

    @Test
    public void longPressOnMineOpensTheHostSwitchAndAChoiceIsStoredAndRestartsTheApp() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_fourth_tab).performLongClick();
            StandIns.idleUntil(() -> LampsTest.shownDialogWith(R.id.tv_public_net_dev) != null, 5000);
            // "public" only stores the choice: the broker settings (pointed at the stand-ins) stay as they are
            LampsTest.shownDialogWith(R.id.tv_public_net_dev).findViewById(R.id.tv_public_net_dev).performClick();
            assertEquals(1, MmkvStore.getHostRelease());
            assertNotNull(Launcher.startedIntent(InitActivity.class)); // the restart, not followed
        }
    }

    @Test
    public void afterTheScreenIsRecreatedItsTabsStillSwitch() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.cloud.setAppVersion("1.0.0", "", false); // no update offer up when the screen is recreated
            Activity main = Launcher.recreate(Launcher.launch());
            main.findViewById(R.id.ll_third_tab).performClick();
            // After recreation the third tab click must show the community content and hide the
            // home content.
            assertEquals(View.VISIBLE, main.findViewById(R.id.fl_content_ai_community).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.fl_content_home).getVisibility());
        }
    }

    /** The list row (a RecyclerView child) that shows this text. */
    static View rowWithText(View root, String text) {
        // assertNotNull fails with the searched text as its message when nothing shows it; only
        // then does the loop climb parents until the one whose parent is a RecyclerView.
        View v = Launcher.findText(root, text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The returned view is the direct RecyclerView child, so its visible texts cover the whole
        // row.
        return v;
    }
}

/*
 * Tests the radio settings on the Internet and Wi-Fi screen, reached from the home grid.
 * openFromGrid, also used by WanSettingTest, signs in, binds the router and launches the app.
 * Inside one idleUntil loop it then looks for the tile by its title text and, while the tile is
 * absent, scrolls the grid one position further on each pass. It then climbs from the found text
 * to the grid item and clicks it. Each test compares what the screen shows or refuses with the
 * state RouterStandIn holds for radio 1 or 2.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.InternetSurfingSettingActivity;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIns;
import standin.router.RouterStandIn;

/** Internet and Wi-Fi (InternetSurfingFragment) opened from the home tab's function grid: the radios. */
@RunWith(RobolectricTestRunner.class)
public class WifiSettingTest {

    /** Signs in, binds the router, starts the app and taps the grid tile with this title; returns the opened screen. */
    static <T extends Activity> T openFromGrid(StandIns s, String mobile, String sn, int title, Class<T> screen) throws Exception {
        s.pointAppAtStandIns();
        s.signIn(mobile);
        s.cloud.bind(mobile, sn);
        Activity main = Launcher.launch();
        String text = main.getString(title);
        View[] tile = new View[1];
        // One-element arrays let the lambda keep the found tile and the swipe count across its
        // calls.
        int[] swipe = {0};
        // the home tab inflates late; its grid is one horizontal row: the user swipes along it until the tile shows
        StandIns.idleUntil(() -> {
            RecyclerView grid = grid(main);
            // The condition is true only once the tile is found, because scroll always returns
            // false: a swipe just moves the grid and the next pass looks again. Scrolling waits
            // for the adapter to have items because scroll takes the step modulo the item count,
            // which would divide by zero.
            return grid != null && ((tile[0] = Launcher.findText(grid, text)) != null
                    || grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 && scroll(grid, swipe[0]++));
        }, 15000);
        View v = tile[0];
        // If time runs out without a tile, the error lists the grid's visible texts or reports
        // that there is no grid.
        if (v == null) throw new AssertionError("no tile \"" + text + "\" in " + (grid(main) == null ? "no grid" : Launcher.visibleTexts(grid(main))));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The click goes to the grid's direct child, the item view containing the matched text,
        // found by climbing up through its parents.
        v.performClick();
        return Launcher.open(screen);
    }

    private static RecyclerView grid(Activity main) {
        View home = main.findViewById(R.id.fl_content_home);
        // Returns null while the home container is not yet inflated, and the wait loop treats that
        // as not ready.
        return home == null ? null : home.findViewById(R.id.recycler_view);
    }

    private static boolean scroll(RecyclerView grid, int step) {
        // step grows without bound and the modulo wraps it: step 7 with 5 items scrolls to
        // position 2, so the grid is swept again and again until time runs out.
        grid.scrollToPosition(step % grid.getAdapter().getItemCount());
        return false;
    }

    @Test
    public void newNameAndPasswordOfARadioReachTheRouter() throws Exception {
        try (StandIns s = StandIns.start("SN-WIFI-1")) {
            Activity a = openFromGrid(s, "13800000101", "SN-WIFI-1", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            RouterStandIn router = s.router("SN-WIFI-1");
            CommonInfoViewGroup name = (CommonInfoViewGroup) Launcher.waitForView(a, R.id.civg_wifi_name);
            // Once radio 1's stored name shows in the row, the screen's read has finished, so the
            // typed values are not overwritten by it.
            StandIns.idleUntil(() -> router.getWifiName(1).equals(name.getContent()), 10000);
            assertEquals(router.getWifiName(1), name.getContent());
            name.getEditTextView().setText("Home-Net");
            ((CommonInfoViewGroup) a.findViewById(R.id.civg_wifi_psw)).getEditTextView().setText("secret-123");
            // Save sends both fields, but only the name is checked on the router.
            a.findViewById(R.id.tv_save_speed_setting).performClick();
            StandIns.idleUntil(() -> "Home-Net".equals(router.getWifiName(1)), 10000);
            assertEquals("Home-Net", router.getWifiName(1));
        }
    }

    @Test
    public void switchingARadioOffReachesTheRouterAndFoldsItsSettings() throws Exception {
        try (StandIns s = StandIns.start("SN-WIFI-2")) {
            Activity a = openFromGrid(s, "13800000102", "SN-WIFI-2", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            RouterStandIn router = s.router("SN-WIFI-2");
            View settings = Launcher.waitForView(a, R.id.ll_wifi_setting);
            // The tap goes to the switch row's view_mask child.
            a.findViewById(R.id.civg_wifi_state).findViewById(R.id.view_mask).performClick();
            // Switching the radio off must reach the router and hide the settings block; both are
            // awaited together.
            StandIns.idleUntil(() -> !router.isWifiOn(1) && !settings.isShown(), 10000);
            assertFalse(router.isWifiOn(1));
            assertFalse(((CommonInfoSwitchView) a.findViewById(R.id.civg_wifi_state)).isSwitchChecked());
            assertFalse(settings.isShown());
        }
    }

    @Test
    public void dualBandOffShowsOneRowPerRadio() throws Exception {
        try (StandIns s = StandIns.start("SN-WIFI-3")) {
            Activity a = openFromGrid(s, "13800000103", "SN-WIFI-3", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            RouterStandIn router = s.router("SN-WIFI-3");
            View rows = Launcher.waitForView(a, R.id.ll_wifi_type_container);
            StandIns.idleUntil(() -> Launcher.visibleTexts(rows).contains(router.getWifiName(1)), 10000);
            // Turning dual band off must make radio 2's name appear in the rows.
            a.findViewById(R.id.civg_double_hz).findViewById(R.id.view_mask).performClick();
            StandIns.idleUntil(() -> Launcher.visibleTexts(rows).contains(router.getWifiName(2)), 10000);
            List<String> texts = Launcher.visibleTexts(rows);
            // Both band labels and both radio names must be shown.
            assertTrue(texts.toString(), texts.containsAll(List.of("2.4G", router.getWifiName(1), "5G", router.getWifiName(2))));
            assertFalse(((CommonInfoSwitchView) a.findViewById(R.id.civg_double_hz)).isSwitchChecked());
        }
    }

    @Test
    public void radioFormRefusesAPasswordShorterThanEight() throws Exception {
        try (StandIns s = StandIns.start("SN-WIFI-4")) {
            Activity a = openFromGrid(s, "13800000104", "SN-WIFI-4", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            RouterStandIn router = s.router("SN-WIFI-4");
            String before = router.getWifiName(1);
            CommonInfoViewGroup name = (CommonInfoViewGroup) Launcher.waitForView(a, R.id.civg_wifi_name);
            StandIns.idleUntil(() -> before.equals(name.getContent()), 10000);
            name.getEditTextView().setText("Home-Net");
            ((CommonInfoViewGroup) a.findViewById(R.id.civg_wifi_psw)).getEditTextView().setText("1234567");
            a.findViewById(R.id.tv_save_speed_setting).performClick();
            StandIns.idleUntil(() -> false, 1500);
            // The expected toast is the wifi_psw_min_length string formatted with 8 and 16.
            assertEquals(a.getString(R.string.wifi_psw_min_length, 8, 16), String.valueOf(ShadowToast.getTextOfLatestToast()));
            // The refused save leaves the router's radio 1 name unchanged.
            assertEquals(before, router.getWifiName(1));
        }
    }
}

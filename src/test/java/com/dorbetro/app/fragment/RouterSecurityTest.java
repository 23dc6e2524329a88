package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.RouterSecuritySettingActivity;
import com.dorbetro.app.activity.SecuritySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandIns;

/** The router security overview (RouterSecuritySettingFragment) and its security level screen. */
@RunWith(RobolectricTestRunner.class)
public class RouterSecurityTest {

    /** Signs in with a bound router, opens router management from the mine tab and taps its security row. */
    static Activity openOverview(StandIns s, String mobile, String sn) throws Exception {
        Activity manager = RouterToolsTest.routerManagement(s, mobile, sn);
        Launcher.waitForView(manager, R.id.civg_security_setting).performClick();
        // the overview's shield spins without end (AnimationHelper.startSpinning): with frames running, Robolectric's
        // looper never gets idle; views are found and tapped without drawing
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Activity overview = Launcher.open(RouterSecuritySettingActivity.class);
        Launcher.waitForView(overview, R.id.csivg_security_mode);
        return overview;
    }

    /** Taps an entry of the overview and opens its screen; the system stops drawing the covered overview (its shield
     *  spins without end), so frames run again. */
    static <T extends Activity> T openEntry(Activity overview, int entryId, Class<T> screen) throws InterruptedException {
        View entry = overview.findViewById(entryId);
        StandIns.idleUntil(entry::isShown, 10000);
        overview.findViewById(R.id.iv_shield_bg).clearAnimation();
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        entry.performClick();
        return Launcher.open(screen);
    }

    @Test
    public void overviewShowsTheRoutersSafeModeAndEntries() throws Exception {
        try (StandIns s = StandIns.start("SN-SEC-1")) {
            Activity overview = openOverview(s, "13800000021", "SN-SEC-1");
            View mode = overview.findViewById(R.id.csivg_security_mode);
            // the stand-in router starts in mode 2 (medium, risk-site hints)
            StandIns.idleUntil(() -> Launcher.visibleTexts(mode).contains("中"), 10000);
            assertTrue(Launcher.visibleTexts(mode).toString(), Launcher.visibleTexts(mode).containsAll(List.of("中", "风险网址提示")));
            assertTrue(overview.findViewById(R.id.csivg_auto_protected_list).isShown());
            assertTrue(overview.findViewById(R.id.csivg_password_manager).isShown());
            assertTrue(overview.findViewById(R.id.csivg_black_list).isShown());
        }
    }

    @Test
    public void choosingALevelSetsTheRouterAndTheOverviewShowsIt() throws Exception {
        try (StandIns s = StandIns.start("SN-SEC-2")) {
            Activity overview = openOverview(s, "13800000022", "SN-SEC-2");
            View mode = overview.findViewById(R.id.csivg_security_mode);
            StandIns.idleUntil(() -> Launcher.visibleTexts(mode).contains("中"), 10000);
            mode.performClick();
            Activity level = Launcher.open(SecuritySettingActivity.class);
            View low = Launcher.waitForView(level, R.id.csivg_level_low);
            // the user reads the levels first (the screen's MQTT client subscribes to the result meanwhile)
            StandIns.idleUntil(() -> false, 2000);
            android.widget.CheckBox medium = level.findViewById(R.id.csivg_level_medium).findViewById(R.id.cb_select);
            assertTrue(Launcher.visibleTexts(low).toString(), Launcher.visibleTexts(low).contains(level.getString(R.string.security_level, level.getString(R.string.low))) && medium.isShown() && medium.isChecked());
            low.performClick();
            StandIns.idleUntil(() -> Launcher.visibleTexts(mode).contains("低"), 10000);
            assertEquals(3, s.router("SN-SEC-2").getSafeMode());
            assertTrue(Launcher.visibleTexts(mode).toString(), Launcher.visibleTexts(mode).contains("低"));
            // mode 3 has no protected list
            assertTrue(!overview.findViewById(R.id.csivg_auto_protected_list).isShown());
        }
    }

    @Test
    public void fromALevelNeverSetTheChosenLevelIsSetAndShown() throws Exception {
        try (StandIns s = StandIns.start("SN-SEC-3")) {
            s.router("SN-SEC-3").setSafeMode(0);
            Activity overview = openOverview(s, "13800000023", "SN-SEC-3");
            View mode = overview.findViewById(R.id.csivg_security_mode);
            StandIns.idleUntil(() -> false, 3000);
            mode.performClick();
            Activity level = Launcher.open(SecuritySettingActivity.class);
            View low = Launcher.waitForView(level, R.id.csivg_level_low);
            StandIns.idleUntil(() -> false, 2000);
            low.performClick();
            StandIns.idleUntil(() -> s.router("SN-SEC-3").getSafeMode() == 3 && Launcher.visibleTexts(mode).contains("低"), 10000);
            assertEquals(3, s.router("SN-SEC-3").getSafeMode());
            assertTrue(Launcher.visibleTexts(mode).toString(), Launcher.visibleTexts(mode).contains("低"));
        }
    }
}

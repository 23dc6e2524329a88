/*
 * Sets up a router in StandIns with safe mode and two protected sites, opens the protected list
 * through RouterSecurityTest's helpers, and works the list. It reads a row's details, switches one
 * site off with confirmation, then switches all sites on. row and status find a site's row among
 * the list's children by its visible text. The test checks both the row's status text and the
 * switch values the router reports.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.ProtectedListActivity;
import com.dorbetro.app.views.CommonInfoViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandIns;
import standin.router.RouterStandIn;

/** The protected list (ProtectedListFragment), reached from the security overview of a router at the high level. */
@RunWith(RobolectricTestRunner.class)
public class ProtectedListTest {

    /** The shown row of this site. */
    static View row(View rows, String host) {
        // Only direct children of rows are checked, and only shown ones, so hidden rows are
        // skipped. The first match is returned, or null if there is none.
        for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
            View child = ((ViewGroup) rows).getChildAt(i);
            if (child.isShown() && Launcher.visibleTexts(child).contains(host)) return child;
        }
        return null;
    }

    static String status(View rows, String host) {
        View row = row(rows, host);
        // Gives null while the row is missing, so a poll comparing against it keeps waiting.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_protected_status)).getText().toString();
    }

    @Test
    public void listShowsTheRoutersSitesWithDetailsAndSwitchingOneOffIsConfirmedAndSentThenAllOpened() throws Exception {
        try (StandIns s = StandIns.start("SN-PRO-1")) {
            RouterStandIn router = s.router("SN-PRO-1");
            // Router state is set before the overview opens, so the list loads with both sites.
            router.setSafeMode(1);
            router.addProtection("risky.example", 1);
            router.addProtection("other.example", 1);
            Activity overview = RouterSecurityTest.openOverview(s, "13800000041", "SN-PRO-1");
            Activity list = RouterSecurityTest.openEntry(overview, R.id.csivg_auto_protected_list, ProtectedListActivity.class);
            View rows = Launcher.waitForView(list, R.id.swipe_target);
            StandIns.idleUntil(() -> Launcher.visibleTexts(rows).contains("other.example"), 10000);
            List<String> texts = Launcher.visibleTexts(rows);
            // The list must show its header texts as well as both sites.
            assertTrue(texts.toString(), texts.containsAll(List.of("Protected sites", "Action", "risky.example", "other.example")));

            StandIns.idleUntil(() -> false, 2000);   // the user reads the list (the screen's MQTT client subscribes meanwhile)
            row(rows, "risky.example").findViewById(R.id.tv_protected_detail).performClick();
            StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
            android.app.Dialog detail = ShadowDialog.getLatestDialog();
            assertEquals("http://risky.example/", ((CommonInfoViewGroup) detail.findViewById(R.id.civg_access_address)).getContent());
            assertEquals("80", ((CommonInfoViewGroup) detail.findViewById(R.id.civg_port)).getContent());
            detail.findViewById(R.id.iv_close).performClick();
            // Waits for the detail to close first, so the next poll on the latest dialog does not
            // pick it up.
            StandIns.idleUntil(() -> !detail.isShowing(), 5000);
            row(rows, "risky.example").findViewById(R.id.tv_protected_status).performClick();
            StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            // Switching a site off asks for confirmation with the off_protected_notify text, and
            // tv_positive confirms it.
            assertEquals(list.getString(R.string.off_protected_notify), ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
            dialog.findViewById(R.id.tv_positive).performClick();
            String on = list.getString(R.string.on);   // the row now offers to switch protection on again
            StandIns.idleUntil(() -> on.equals(status(rows, "risky.example")), 10000);
            // Only the clicked site is switched off: its switch is 0 and the other stays at 1.
            assertEquals(0, router.getProtectSwitch("risky.example"));
            assertEquals(1, router.getProtectSwitch("other.example"));
            assertEquals(on, status(rows, "risky.example"));

            // the toolbar's "All" opens the open-all / close-all choice
            Launcher.findText(list.getWindow().getDecorView(), list.getString(R.string.protect_all)).performClick();
            // The new dialog is told apart from the confirmation by identity, because that dialog
            // may still be the latest.
            StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_all).performClick();
            // "Open all" turns risky.example back to 1, and other.example stays at 1.
            StandIns.idleUntil(() -> router.getProtectSwitch("risky.example") == 1, 10000);
            assertEquals(1, router.getProtectSwitch("risky.example"));
            assertEquals(1, router.getProtectSwitch("other.example"));
        }
    }
}

/*
 * Opens router management for a StandIns router through RouterManagementTest's helpers, then
 * checks the router info and firmware update screens against what the router reports. The rename
 * test finds the "Router name" row with row, opens its dialog, and waits until both the router and
 * the row show the new name. The update tests set s.cloud's latest firmware and compare it with
 * the router's version. A newer version brings the update offer, and a click installs it. An equal
 * version brings the up-to-date text and a hidden new-version line, and a click changes nothing.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.RouterInfoActivity;
import com.dorbetro.app.activity.RouterManagerActivity;
import com.dorbetro.app.activity.RouterUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Router info with rename (RouterInfoFragment) and firmware update (RouterUpdateFragment), from router management. */
@RunWith(RobolectricTestRunner.class)
public class RouterInfoAndUpdateTest {

    @Test
    public void renameReachesTheRouterAndIsShown() throws Exception {
        try (StandIns s = StandIns.start("SN-INFO-1")) {
            RouterManagerActivity manager = RouterManagementTest.openManager(s, "13800000041", "SN-INFO-1");
            manager.findViewById(R.id.civg_router_info).performClick();
            RouterInfoActivity info = Launcher.open(RouterInfoActivity.class);
            RecyclerView list = (RecyclerView) Launcher.waitForView(info, R.id.swipe_target);
            // The old name is read from the router, so the poll knows the row shows its loaded
            // value and not just its title.
            String oldName = s.router("SN-INFO-1").getRouterName();
            View[] row = new View[1];
            // The one-element array carries the found row out of the lambda. The poll needs both
            // the title and the old name in the same child.
            StandIns.idleUntil(() -> (row[0] = row(list, "Router name")) != null && Launcher.visibleTexts(row[0]).contains(oldName), 10000);
            assertNotNull(Launcher.visibleTexts(list).toString(), row[0]);
            row[0].performClick();
            DialogFragment[] dialog = new DialogFragment[1];
            // The rename dialog is found with RouterManagementTest.dialog and used once it has
            // created its Dialog.
            StandIns.idleUntil(() -> (dialog[0] = RouterManagementTest.dialog(info)) != null && dialog[0].getDialog() != null, 5000);
            Dialog d = dialog[0].getDialog();
            ((EditText) d.findViewById(R.id.cetv_nickname)).setText("Den-1");
            d.findViewById(R.id.confirm).performClick();
            // Both conditions must hold before the asserts: the router's stored name and the row's
            // text.
            StandIns.idleUntil(() -> "Den-1".equals(s.router("SN-INFO-1").getRouterName())
                    && Launcher.visibleTexts(row(list, "Router name")).contains("Den-1"), 10000);
            assertEquals("Den-1", s.router("SN-INFO-1").getRouterName());
            assertTrue(Launcher.visibleTexts(list).toString(), Launcher.visibleTexts(row(list, "Router name")).contains("Den-1"));
        }
    }

    @Test
    public void updateShowsBothVersionsAndInstallsTheNewOne() throws Exception {
        try (StandIns s = StandIns.start("SN-UPD-1")) {
            // The latest version is set before the screens open, so the update screen compares
            // "1.2.0" with the router's "1.0.0".
            s.cloud.setLatestFirmware("1.2.0");
            RouterManagerActivity manager = RouterManagementTest.openManager(s, "13800000042", "SN-UPD-1");
            manager.findViewById(R.id.civg_system_update).performClick();
            RouterUpdateActivity update = Launcher.open(RouterUpdateActivity.class);
            TextView status = (TextView) Launcher.waitForView(update, R.id.tv_status);
            // With 1.2.0 offered to a router on 1.0.0, the status text turns to update_now.
            StandIns.idleUntil(() -> status.getText().toString().equals(update.getString(R.string.update_now)), 10000);
            assertEquals(update.getString(R.string.update_now), status.getText().toString());
            assertEquals(update.getString(R.string.router_version_des, "1.0.0"), ((TextView) update.findViewById(R.id.tv_router_version)).getText().toString());
            assertEquals(update.getString(R.string.new_router_version_des, "1.2.0"), ((TextView) update.findViewById(R.id.tv_new_version)).getText().toString());
            // Clicking the status starts the install; success is judged only by the firmware the
            // router reports.
            status.performClick();
            // not asserted: the reboot notice (RouterUpdateFragment matches router_reboot_ready against the stored
            // router, which the management screen below clears when it gets the same message first)
            StandIns.idleUntil(() -> "1.2.0".equals(s.router("SN-UPD-1").getFirmware()), 10000);
            assertEquals("1.2.0", s.router("SN-UPD-1").getFirmware());
        }
    }

    @Test
    public void noUpdateIsOfferedWhenTheRouterIsNewest() throws Exception {
        try (StandIns s = StandIns.start("SN-UPD-2")) {
            // The latest version equals the router's own, so no update is offered.
            s.cloud.setLatestFirmware("1.0.0");
            RouterManagerActivity manager = RouterManagementTest.openManager(s, "13800000043", "SN-UPD-2");
            manager.findViewById(R.id.civg_system_update).performClick();
            RouterUpdateActivity update = Launcher.open(RouterUpdateActivity.class);
            TextView status = (TextView) Launcher.waitForView(update, R.id.tv_status);
            StandIns.idleUntil(() -> status.getText().toString().equals(update.getString(R.string.had_newest)), 10000);
            assertEquals(update.getString(R.string.had_newest), status.getText().toString());
            // The new-version line is hidden when there is nothing newer.
            assertTrue(!update.findViewById(R.id.tv_new_version).isShown());
            status.performClick();
            // The condition is never true, so this idles the full 1500 ms, giving any install the
            // click might start time to reach the router before the firmware check.
            StandIns.idleUntil(() -> false, 1500);
            assertEquals("1.0.0", s.router("SN-UPD-2").getFirmware());
        }
    }

    /**
     * Searches only the RecyclerView's laid-out children and returns the first whose visible texts
     * include the title, or null.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Launcher.visibleTexts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        return null;
    }
}

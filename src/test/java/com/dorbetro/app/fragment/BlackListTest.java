/*
 * Robolectric tests of a router's black-list screen, run against a router started by StandIns. The
 * first test switches the list on, then adds a domain and a MAC entry through the add dialog. It
 * then selects one entry in edit mode and deletes it after confirmation, comparing the screen and
 * the router's list at each step. The second test checks that an empty entry is refused on the
 * phone and that the router's refusal of a duplicate is shown as a toast. Dialog lookups and
 * clicks by text reuse helpers from DeviceDetailTest and MainTabsTest.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.AccessRightActivity;
import com.dorbetro.app.dialog.HNCommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIns;

/** The router's black list (AccessRightListFragment): switch it on, add entries, select one and delete it. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    @Test
    public void switchesTheListOnAddsEntriesAndDeletesTheSelectedOne() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            Activity screen = openBlackList(s);
            View root = screen.getWindow().getDecorView();
            View switchRow = screen.findViewById(R.id.cisv_switch);
            // The tap goes to view_mask inside the switch row rather than to the switch itself.
            switchRow.findViewById(R.id.view_mask).performClick();
            // The black_list_off text appears once the router has answered; only then is the
            // router's own state checked.
            StandIns.idleUntil(() -> Launcher.visibleTexts(root).contains(screen.getString(R.string.black_list_off)), 10000);
            assertTrue(s.router("SN0001").isBlacklistOn());

            for (String entry : new String[]{"ads.example.com", "02:AA:BB:CC:DD:EE"}) {
                // An always-false wait of 600 ms spaces each tap on the add row from the one
                // before.
                StandIns.idleUntil(() -> false, 600);
                screen.findViewById(R.id.rl_add_new_one).performClick();
                StandIns.idleUntil(() -> DeviceDetailTest.dialog(screen, AddNewBlackListDialog.class) != null, 5000);
                Dialog add = DeviceDetailTest.dialog(screen, AddNewBlackListDialog.class);
                ((EditText) add.findViewById(R.id.cetv_net_address)).setText(entry);
                add.findViewById(R.id.confirm).performClick();
                // Waits for both the new entry on screen and the add dialog closed.
                StandIns.idleUntil(() -> Launcher.visibleTexts(root).contains(entry) && !add.isShowing(), 10000);
                assertTrue(Launcher.visibleTexts(root).toString(), Launcher.visibleTexts(root).contains(entry));
            }
            // The router keeps the entries in the order they were added.
            assertEquals(List.of("ads.example.com", "02:AA:BB:CC:DD:EE"), s.router("SN0001").getBlacklist());

            // Taps the view that shows the edit text, so that the rows can be selected.
            DeviceDetailTest.click(root, screen.getString(R.string.edit));
            View row = MainTabsTest.rowWithText(root, "ads.example.com");
            View check = row.findViewById(R.id.cb_select);
            check.setPressed(true);   // a tap: the row's listener takes only pressed changes
            check.performClick();
            check.setPressed(false);
            // Delete first asks for confirmation in an HNCommonDialog.
            screen.findViewById(R.id.ll_delete_container).performClick();
            StandIns.idleUntil(() -> DeviceDetailTest.dialog(screen, HNCommonDialog.class) != null, 5000);
            Dialog confirm = DeviceDetailTest.dialog(screen, HNCommonDialog.class);
            // Confirms by tapping the view that shows the make_sure text.
            DeviceDetailTest.click(confirm.getWindow().getDecorView(), screen.getString(R.string.make_sure));
            StandIns.idleUntil(() -> !Launcher.visibleTexts(root).contains("ads.example.com"), 10000);
            assertEquals(List.of("02:AA:BB:CC:DD:EE"), s.router("SN0001").getBlacklist());
            assertFalse(Launcher.visibleTexts(root).contains("ads.example.com"));
            assertTrue(Launcher.visibleTexts(root).contains("02:AA:BB:CC:DD:EE"));
        }
    }

    @Test
    public void anEmptyEntryIsRefusedAndTheRoutersRefusalOfADuplicateIsShown() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            Activity screen = openBlackList(s);
            View root = screen.getWindow().getDecorView();
            // Three attempts: an empty entry, a new one, then the same one again.
            for (String entry : new String[]{"", "ads.example.com", "ads.example.com"}) {
                StandIns.idleUntil(() -> false, 600);
                screen.findViewById(R.id.rl_add_new_one).performClick();
                StandIns.idleUntil(() -> DeviceDetailTest.dialog(screen, AddNewBlackListDialog.class) != null, 5000);
                Dialog add = DeviceDetailTest.dialog(screen, AddNewBlackListDialog.class);
                ((EditText) add.findViewById(R.id.cetv_net_address)).setText(entry);
                add.findViewById(R.id.confirm).performClick();
                if (entry.isEmpty()) {
                    // The empty entry is refused with a toast before anything is sent, and the
                    // dialog stays open until it is cancelled.
                    assertEquals(screen.getString(R.string.input_ip_address_to_black_list), ShadowToast.getTextOfLatestToast());
                    assertTrue(add.isShowing());
                    add.findViewById(R.id.cancel).performClick();
                } else {
                    // For both the new entry and the duplicate, this waits for the add dialog to
                    // close; the refusal of the duplicate comes later as a toast.
                    StandIns.idleUntil(() -> !add.isShowing(), 10000);
                }
            }
            StandIns.idleUntil(() -> "Already in the list".equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals("Already in the list", ShadowToast.getTextOfLatestToast());
            // The router holds a single copy after the duplicate attempt.
            assertEquals(List.of("ads.example.com"), s.router("SN0001").getBlacklist());
            // The screen shows the entry exactly once.
            assertEquals(1, java.util.Collections.frequency(Launcher.visibleTexts(root), "ads.example.com"));
        }
    }

    /** From the launcher: mine tab, router management, security overview, its black-list row. */
    private static Activity openBlackList(StandIns s) throws Exception {
        // Signs in with this mobile number and opens the security overview of router SN0001.
        Activity overview = RouterSecurityTest.openOverview(s, "13800000001", "SN0001");
        Activity screen = RouterSecurityTest.openEntry(overview, R.id.csivg_black_list, AccessRightActivity.class);
        String turnOn = screen.getString(R.string.black_list_on);
        // Returns once the black_list_on text is visible, which takes up to 10 s.
        StandIns.idleUntil(() -> Launcher.visibleTexts(screen.getWindow().getDecorView()).contains(turnOn), 10000);
        return screen;
    }
}

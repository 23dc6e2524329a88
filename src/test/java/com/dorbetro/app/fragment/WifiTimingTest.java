/*
 * Drives the timed Wi-Fi screens end to end: from router management it opens the rule list, adds a
 * rule in the editor, renames it and turns it off from its row. After each step it checks both the
 * list shown and the timers that `s.router(SN)` holds. A second test walks the editor's refusals
 * one by one: missing description, a description that is too long, no repeat days, and a cleared
 * start time. It then confirms that nothing reached the router and that the editor stayed open.
 * The helpers share no state; each test starts its own session and closes it through
 * try-with-resources.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.RouterAndDeviceWifiTimingActivity;
import com.dorbetro.app.activity.WifiOnTimeOnOffActivity;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIns;

/** Timed Wi-Fi (router management): the rule list with row switches and the rule editor. */
@RunWith(RobolectricTestRunner.class)
public class WifiTimingTest {

    /**
     * Reuses the serial from RouterToolsTest, so `routerManagement(..., RouterToolsTest.SN)` and
     * `s.router(SN)` name the same router.
     */
    private static final String SN = RouterToolsTest.SN;

    /** Clicks the shown TextView with this text (toolbar menu items have no id). */
    static void clickText(View root, String text) {
        // The search is depth-first and the return only ends the matching branch, so every shown
        // TextView whose text equals `text` gets clicked, not just the first one. A hidden match
        // is skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        // Non-TextView leaves and TextViews that do not match end here without a click.
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
    }

    /**
     * Yields the rule only when the router holds exactly one timer. With zero or several it
     * returns null, and the `.get(...)` that follows in the tests then fails with a
     * NullPointerException.
     */
    static JsonObject onlyTimer(StandIns s) {
        List<JsonObject> timers = s.router(SN).getWifiTimers();
        return timers.size() == 1 ? timers.get(0) : null;
    }

    /** Repeats the rule Monday to Friday through the week dialog. */
    static void pickWeekdays(Activity editor) throws InterruptedException {
        // Tapping the repeat row opens the week dialog, which shows its days in a RecyclerView.
        editor.findViewById(R.id.civg_repeat_mode).performClick();
        // A one-slot array, because the lambda below cannot assign a local variable but can store
        // into an array element.
        Dialog[] week = new Dialog[1];
        // Waits for both the dialog and all seven day rows to be bound, so that `getChildAt(d)`
        // for d = 0..4 never returns null.
        StandIns.idleUntil(() -> (week[0] = LampsTest.shownDialogWith(R.id.recycler_view)) != null
                && ((RecyclerView) week[0].findViewById(R.id.recycler_view)).getChildCount() == 7, 5000);
        RecyclerView days = week[0].findViewById(R.id.recycler_view);
        // Ticks the first five rows. Added rules below expect this to give the week string
        // "1111100", one character per day with 1 for a chosen day.
        for (int d = 0; d < 5; d++) days.getChildAt(d).findViewById(R.id.cb_select).performClick();
        // The positive button applies the choice; without it the editor keeps no repeat days.
        week[0].findViewById(R.id.tv_positive).performClick();
    }

    @Test
    public void addChangeAndSwitchOffARule() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            // Each test signs in with a different number (…31 here, …32 below).
            Activity manager = RouterToolsTest.routerManagement(s, "13800000031", RouterToolsTest.SN);
            RouterToolsTest.tap(manager, R.id.civg_wifi_clock);
            // `Launcher.open` picks up the activity that the preceding tap started; the same
            // pattern follows each "Add", row click and tap.
            Activity rules = Launcher.open(WifiOnTimeOnOffActivity.class);
            RecyclerView list = (RecyclerView) Launcher.waitForView(rules, R.id.swipe_target);

            // add: description, 23:00-07:00, Monday to Friday
            clickText(rules.getWindow().getDecorView(), "Add");
            Activity editor = Launcher.open(RouterAndDeviceWifiTimingActivity.class);
            ((CommonInfoViewGroup) Launcher.waitForView(editor, R.id.civg_des)).getEditTextView().setText("Night");
            LampsTest.pickTime(editor.findViewById(R.id.civg_start_time), 23, 0);
            LampsTest.pickTime(editor.findViewById(R.id.civg_end_time), 7, 0);
            pickWeekdays(editor);
            // the editor subscribes to the result only when its MQTT client is connected by then
            assertTrue("editor connected", s.awaitClient("RouterAndDeviceWifiTimingFragment", 15000));
            clickText(editor.getWindow().getDecorView(), "Save");
            // Both conditions are needed: the editor closing shows the save went through, and the
            // list having one row shows the list was reloaded.
            StandIns.idleUntil(() -> editor.isFinishing() && list.getChildCount() == 1, 15000);
            JsonObject rule = onlyTimer(s);
            assertEquals("Night", rule.get("wifiSwitchName").getAsString());
            assertEquals("23:00", rule.get("offWifiStartTime").getAsString());
            assertEquals("07:00", rule.get("offWifiEndTime").getAsString());
            // Five chosen days followed by two unchosen ones: Monday–Friday → "1111100".
            assertEquals("1111100", rule.get("wifiSwitchDay").getAsString());
            assertTrue("editor closes on the router's result", editor.isFinishing());
            assertTrue(Launcher.visibleTexts(list).toString(), Launcher.visibleTexts(list).contains("Night"));

            // change the description of the rule
            list.getChildAt(0).performClick();
            // Clicking an existing row reopens the same editor activity, prefilled with that
            // rule's data, which the next assertion checks.
            Activity change = Launcher.open(RouterAndDeviceWifiTimingActivity.class);
            CommonInfoViewGroup des = (CommonInfoViewGroup) Launcher.waitForView(change, R.id.civg_des);
            assertEquals("Night", des.getContent());
            des.getEditTextView().setText("Late night");
            clickText(change.getWindow().getDecorView(), "Save");
            // This waits only on the list. The router-side name is then asserted directly, because
            // the list reloads after the router has stored the change.
            StandIns.idleUntil(() -> Launcher.visibleTexts(list).contains("Late night"), 15000);
            assertEquals("Late night", onlyTimer(s).get("wifiSwitchName").getAsString());
            assertTrue(Launcher.visibleTexts(list).toString(), Launcher.visibleTexts(list).contains("Late night"));

            // switch the rule off in its row
            CommonInfoSwitchView row = list.getChildAt(0).findViewById(R.id.cisv_time);
            // A newly saved rule is on, so turning it off below is an actual change.
            assertTrue(row.isSwitchChecked());
            // The click goes to `view_mask` on top of the switch, not to the switch itself.
            row.findViewById(R.id.view_mask).performClick();
            // The row is looked up again on each poll because the list may rebind its rows after
            // the change.
            StandIns.idleUntil(() -> !((CommonInfoSwitchView) list.getChildAt(0).findViewById(R.id.cisv_time)).isSwitchChecked(), 15000);
            // On the router, `wifiSwitch` becomes 0 for the rule that was switched off.
            assertEquals(0, onlyTimer(s).get("wifiSwitch").getAsInt());
            assertFalse(((CommonInfoSwitchView) list.getChildAt(0).findViewById(R.id.cisv_time)).isSwitchChecked());
        }
    }

    @Test
    public void editorRefusesARuleWithoutDescriptionOrDays() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            Activity manager = RouterToolsTest.routerManagement(s, "13800000032", RouterToolsTest.SN);
            RouterToolsTest.tap(manager, R.id.civg_wifi_clock);
            Activity rules = Launcher.open(WifiOnTimeOnOffActivity.class);
            Launcher.waitForView(rules, R.id.swipe_target);
            clickText(rules.getWindow().getDecorView(), "Add");
            Activity editor = Launcher.open(RouterAndDeviceWifiTimingActivity.class);
            CommonInfoViewGroup des = (CommonInfoViewGroup) Launcher.waitForView(editor, R.id.civg_des);
            LampsTest.pickTime(editor.findViewById(R.id.civg_start_time), 23, 0);
            LampsTest.pickTime(editor.findViewById(R.id.civg_end_time), 7, 0);

            // First save with an empty description, after both times have been picked.
            clickText(editor.getWindow().getDecorView(), "Save");
            assertEquals("Enter a description of at most 10 characters", ShadowToast.getTextOfLatestToast());
            // This description has 23 characters (5+1+3+1+5+1+7), over the limit of 10, so the
            // length message follows.
            des.getEditTextView().setText("Night and early morning");
            StandIns.idleUntil(() -> false, 800); // the button takes one click per 300 ms
            clickText(editor.getWindow().getDecorView(), "Save");
            // The empty case and the too-long case give different toasts, so each branch is
            // checked separately.
            assertEquals("At most 10 characters", ShadowToast.getTextOfLatestToast());
            des.getEditTextView().setText("Night");
            StandIns.idleUntil(() -> false, 800);
            clickText(editor.getWindow().getDecorView(), "Save");
            // A five-character description passes the length check, so the missing repeat days are
            // now the first thing refused.
            assertEquals("no repeat day chosen", "Choose the days to repeat on", ShadowToast.getTextOfLatestToast());
            // a start time cleared in its picker is refused as one never chosen
            pickWeekdays(editor);
            // Opens the start-time picker again, now that the days are set, so the start time is
            // the only field left to refuse.
            editor.findViewById(R.id.civg_start_time).performClick();
            StandIns.idleUntil(() -> LampsTest.shownDialogWith(R.id.tvTitle) != null, 5000);
            // Clicking the picker's title is the step that leaves the start time unset.
            LampsTest.shownDialogWith(R.id.tvTitle).findViewById(R.id.tvTitle).performClick();
            StandIns.idleUntil(() -> false, 800);
            clickText(editor.getWindow().getDecorView(), "Save");
            assertEquals("Choose a start time", ShadowToast.getTextOfLatestToast());

            // Allows time for any late save to reach the router before asserting that none did.
            StandIns.idleUntil(() -> false, 1500);
            assertTrue(s.router(SN).getWifiTimers().isEmpty());
            // Every save was refused, so the editor must still be open.
            assertFalse(editor.isFinishing());
        }
    }
}

/*
 * Drives the lamp screens through the UI and checks the results on the StandIns router. Two
 * helpers find the newest showing dialog that holds a given view and use it to turn the time
 * picker's wheels and confirm. The schedule test opens router management, then the lamp settings
 * list, picks start and end times for the first row, taps its switch and saves, and then waits for
 * the router's power lamp record and a "Saved" toast. The notes test opens from the mine tab,
 * checks the legend and toggles the panel LED switch. The last test saves a row without times and
 * expects a refusal with nothing sent.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.PilotLampNoteActivity;
import com.dorbetro.app.activity.PilotLampSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandIns;

/** Status lamps (router management) and panel-lamp notes (mine tab). */
@RunWith(RobolectricTestRunner.class)
public class LampsTest {

    /** The last shown dialog holding this view (a loading dialog may open after it). */
    static Dialog shownDialogWith(int id) {
        // Walks the shown dialogs from newest to oldest, so the picker is still found when a
        // loading dialog opens after it; dialogs no longer showing are skipped, and null comes
        // back when none holds the view.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    /** Opens the row's time field, turns the picker's wheels to hour:minute and confirms. */
    static void pickTime(View field, int hour, int minute) throws InterruptedException {
        // A one-element array lets the idleUntil lambda store the dialog it found, since a lambda
        // can only capture effectively final locals.
        Dialog[] shown = new Dialog[1];
        field.performClick();
        // The click alone may not have shown the picker yet, so the loop waits until a showing
        // dialog holds the hour wheel.
        StandIns.idleUntil(() -> (shown[0] = shownDialogWith(R.id.hour)) != null, 5000);
        ((WheelView) shown[0].findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) shown[0].findViewById(R.id.min)).setCurrentItem(minute);
        // The wheels are set by item index; the later asserts expect indexes 22 and 30 to be saved
        // as "22:30".
        shown[0].findViewById(R.id.btnSubmit).performClick();
        // Waiting for the picker to close keeps the next pickTime call from finding this same
        // dialog.
        StandIns.idleUntil(() -> !shown[0].isShowing(), 5000);
    }

    @Test
    public void lampNightScheduleIsSavedOnTheRouter() throws Exception {
        try (StandIns s = StandIns.start(RouterToolsTest.SN)) {
            Activity manager = RouterToolsTest.routerManagement(s, "13800000021", RouterToolsTest.SN);
            RouterToolsTest.tap(manager, R.id.civg_single_bulb);
            Activity lamps = Launcher.open(PilotLampSettingActivity.class);
            RecyclerView list = (RecyclerView) Launcher.waitForView(lamps, R.id.swipe_target);
            StandIns.idleUntil(() -> Launcher.visibleTexts(list).contains("Power lamp"), 15000);
            List<String> texts = Launcher.visibleTexts(list);
            assertTrue(texts.toString(), texts.containsAll(List.of("Power lamp", "Internet lamp")));

            // Child 0 is the first laid-out row, which the test takes as the power lamp because
            // "Power lamp" is listed first.
            View power = list.getChildAt(0);
            pickTime(power.findViewById(R.id.civg_start_time), 22, 30);
            pickTime(power.findViewById(R.id.civg_end_time), 6, 0);
            // The tap goes to the switch's view_mask overlay; after the save the router's
            // lampSwitch is expected to read 0.
            power.findViewById(R.id.cisv_pilot_title).findViewById(R.id.view_mask).performClick();
            power.findViewById(R.id.tv_save_setting).performClick();
            // The save reaches the router later, so lampSwitch is polled until it reads 0 before
            // the close times are checked.
            StandIns.idleUntil(() -> s.router(RouterToolsTest.SN).getLamp("power").get("lampSwitch").getAsInt() == 0, 10000);
            JsonObject lamp = s.router(RouterToolsTest.SN).getLamp("power");
            assertEquals(0, lamp.get("lampSwitch").getAsInt());
            // Times are stored zero-padded as HH:mm, so the pick of 6 and 0 becomes "06:00".
            assertEquals("22:30", lamp.get("lampCloseStartTime").getAsString());
            assertEquals("06:00", lamp.get("lampCloseEndTime").getAsString());
            StandIns.idleUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void panelLampNotesShowTheLegendAndSwitchTheLeds() throws Exception {
        try (StandIns s = StandIns.start(RouterToolsTest.SN)) {
            s.pointAppAtStandIns();
            s.signIn("13800000022");
            s.cloud.bind("13800000022", RouterToolsTest.SN);
            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_fourth_tab).performClick();
            RouterToolsTest.tap(main, R.id.civg_info_light);
            Activity notes = Launcher.open(PilotLampNoteActivity.class);
            View legend = Launcher.waitForView(notes, R.id.pilot_note_container);
            // Waiting for "Power lamp: on" rather than just "Power lamp" makes sure the status
            // texts, not only the titles, have been filled in.
            StandIns.idleUntil(() -> Launcher.visibleTexts(legend).contains("Power lamp: on"), 15000);
            assertTrue(Launcher.visibleTexts(legend).toString(), Launcher.visibleTexts(legend).containsAll(List.of("Power lamp", "Power lamp: on", "Wi-Fi lamp")));
            View led = notes.findViewById(R.id.cisv_pilot_switch);
            assertTrue(Launcher.visibleTexts(led).toString(), Launcher.visibleTexts(led).contains("Turn the panel lamps off"));

            // Tapping the mask toggles the panel LEDs; afterwards the label offers the "on" action
            // and the router's LED switch reads 0.
            led.findViewById(R.id.view_mask).performClick();
            StandIns.idleUntil(() -> Launcher.visibleTexts(led).contains("Turn the panel lamps on"), 10000);
            assertEquals(0, s.router(RouterToolsTest.SN).getLedSwitch());
            assertTrue(Launcher.visibleTexts(led).toString(), Launcher.visibleTexts(led).contains("Turn the panel lamps on"));
        }
    }

    @Test
    public void lampRowIsNotSavedWithoutItsTimes() throws Exception {
        try (StandIns s = StandIns.start(RouterToolsTest.SN)) {
            Activity manager = RouterToolsTest.routerManagement(s, "13800000023", RouterToolsTest.SN);
            RouterToolsTest.tap(manager, R.id.civg_single_bulb);
            Activity lamps = Launcher.open(PilotLampSettingActivity.class);
            RecyclerView list = (RecyclerView) Launcher.waitForView(lamps, R.id.swipe_target);
            StandIns.idleUntil(() -> Launcher.visibleTexts(list).contains("Power lamp"), 15000);
            View power = list.getChildAt(0);
            power.findViewById(R.id.cisv_pilot_title).findViewById(R.id.view_mask).performClick();
            power.findViewById(R.id.tv_save_setting).performClick();
            // The condition is never true, so idleUntil just runs for the full 1500, giving any
            // request time to arrive before the checks.
            StandIns.idleUntil(() -> false, 1500);
            assertEquals("Choose the start and end time first", ShadowToast.getTextOfLatestToast());
            // lampSwitch still reading 1 shows no save reached the router, even though the row's
            // switch was tapped.
            assertEquals("nothing sent", 1, s.router(RouterToolsTest.SN).getLamp("power").get("lampSwitch").getAsInt());
        }
    }
}

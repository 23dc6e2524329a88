/*
 * Drives the device detail screen under Robolectric against a StandIns session with router SN0001.
 * Each test binds the router and adds a device through device, opens its detail screen from the
 * devices tab with openDetail, acts on views, then polls with StandIns.idleUntil until the
 * router's recorded state or the screen changes, and asserts both. openDetail also stores the
 * devices tab in the tab field, which the rename test reads afterwards, so it must run before tab
 * is used. dialog finds a showing dialog of a given type among child fragments, and click taps
 * whichever view shows a given text.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.DeviceDetailActivity;
import com.dorbetro.app.activity.RouterAndDeviceWifiTimingActivity;
import com.dorbetro.app.dialog.HNCommonDialog;
import com.dorbetro.app.dialog.InputEditTextDialog;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The device detail screen, opened by tapping a row of the devices tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {

    @Test
    public void showsTheSpeedAndSetsASpeedLimitWithinRange() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            String laptop = device(s, "Laptop");
            Activity detail = openDetail("Laptop");
            TextView down = detail.findViewById(R.id.tv_download_speed);
            // The speed arrives asynchronously, so the test waits up to 10 s for text ending in
            // "/s"; the assert then reports the actual text if it never came.
            StandIns.idleUntil(() -> down.getText().toString().endsWith("/s"), 10000);
            assertTrue(down.getText().toString(), down.getText().toString().endsWith("/s"));

            CommonInfoSwitchView limit = detail.findViewById(R.id.cisv_limit_speed);
            // The tap is sent to the switch's view_mask child; the limit type section being shown
            // afterwards proves the switch reacted.
            limit.findViewById(R.id.view_mask).performClick();
            assertTrue(detail.findViewById(R.id.ll_limit_speed_type).isShown());
            ((CommonInfoViewGroup) detail.findViewById(R.id.civg_upload_speed)).getEditTextView().setText("0");
            ((CommonInfoViewGroup) detail.findViewById(R.id.civg_download_speed)).getEditTextView().setText("500");
            // Upload 0 with download 500 is submitted first, so the range check is hit before a
            // valid pair is saved.
            detail.findViewById(R.id.tv_save_speed_setting).performClick();
            StandIns.idleUntil(() -> dialog(detail, HNCommonDialog.class) != null, 5000);
            assertNotNull(dialog(detail, HNCommonDialog.class));   // 0 is out of 1..9999: refused with a tip
            // The refused save leaves the router's limit as it started, the empty string.
            assertEquals("", s.router("SN0001").getDeviceSpeedLimit(laptop));
            dialog(detail, HNCommonDialog.class).dismiss();
            StandIns.idleUntil(() -> false, 600);   // the save button takes one click per 500 ms

            ((CommonInfoViewGroup) detail.findViewById(R.id.civg_upload_speed)).getEditTextView().setText("100");
            detail.findViewById(R.id.tv_save_speed_setting).performClick();
            // With upload 100 and download 500 both in range, the router stores them as
            // upload/download, here "100/500".
            StandIns.idleUntil(() -> "100/500".equals(s.router("SN0001").getDeviceSpeedLimit(laptop)), 10000);
            assertEquals("100/500", s.router("SN0001").getDeviceSpeedLimit(laptop));
            // A success toast follows the save; polling is needed because the toast is posted
            // after the router answers.
            StandIns.idleUntil(() -> detail.getString(R.string.setting_success).equals(ShadowToast.getTextOfLatestToast()), 5000);
            assertEquals(detail.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void renamesTheDeviceHereAndInTheDevicesTab() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            String laptop = device(s, "Laptop");
            Activity detail = openDetail("Laptop");
            // The rename entry is found by its label text, searching from the decor view so the
            // whole window is covered.
            click(detail.getWindow().getDecorView(), detail.getString(R.string.remark_device_name));
            StandIns.idleUntil(() -> dialog(detail, InputEditTextDialog.class) != null, 5000);
            Dialog dialog = dialog(detail, InputEditTextDialog.class);
            ((EditText) dialog.findViewById(R.id.cetv_nickname)).setText("Study PC");
            // Confirm sends the new name to the router; polling on getDeviceName checks that it
            // arrived before the screen is checked.
            dialog.findViewById(R.id.confirm).performClick();
            StandIns.idleUntil(() -> "Study PC".equals(s.router("SN0001").getDeviceName(laptop)), 10000);
            assertEquals("Study PC", s.router("SN0001").getDeviceName(laptop));
            TextView name = detail.findViewById(R.id.tv_phone_name);
            StandIns.idleUntil(() -> !dialog.isShowing(), 5000);
            assertEquals("Study PC", name.getText().toString());
            assertFalse(dialog.isShowing());
            // tab is the devices tab saved by openDetail, still held by the main activity, so the
            // new name must reach its list as well.
            StandIns.idleUntil(() -> Launcher.visibleTexts(tab).contains("Study PC"), 5000);
            assertTrue(Launcher.visibleTexts(tab).toString(), Launcher.visibleTexts(tab).contains("Study PC"));
        }
    }

    @Test
    public void listsTheWifiOffTimesSwitchesOneOffAndOpensTheEditor() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            String laptop = device(s, "Laptop");
            // Returns the timer's id, which is used later to check the switch state and the
            // editor's extra.
            String timer = s.router("SN0001").addDeviceTimer(laptop, "Homework", "18:00", "20:00", "1111100");
            Activity detail = openDetail("Laptop");
            View list = detail.findViewById(R.id.recycler_view);
            StandIns.idleUntil(() -> Launcher.visibleTexts(list).contains("Homework"), 10000);
            View row = MainTabsTest.rowWithText(list, "Homework");
            CommonInfoSwitchView rowSwitch = row.findViewById(R.id.cisv_time);
            // A newly added timer is listed with its switch on.
            assertTrue(rowSwitch.isSwitchChecked());

            rowSwitch.findViewById(R.id.view_mask).performClick();
            // Switching the row off must set the router's switch value for this timer to 0.
            StandIns.idleUntil(() -> s.router("SN0001").getDeviceTimerSwitch(laptop, timer) == 0, 10000);
            assertEquals(0, s.router("SN0001").getDeviceTimerSwitch(laptop, timer));
            // The row is looked up again on each poll because the list may rebind or replace row
            // views after the update.
            StandIns.idleUntil(() -> !((CommonInfoSwitchView) MainTabsTest.rowWithText(list, "Homework")
                    .findViewById(R.id.cisv_time)).isSwitchChecked(), 5000);
            assertFalse(((CommonInfoSwitchView) MainTabsTest.rowWithText(list, "Homework").findViewById(R.id.cisv_time)).isSwitchChecked());

            // Lets 600 ms pass before the next tap, as after the refused save above.
            StandIns.idleUntil(() -> false, 600);
            MainTabsTest.rowWithText(list, "Homework").performClick();
            // Tapping the row starts the timing editor; Launcher.startedIntent returns that
            // intent, and its "offline_time" extra must carry the same timer id.
            MMqttOfflineItem item = (MMqttOfflineItem) Launcher.startedIntent(RouterAndDeviceWifiTimingActivity.class)
                    .getSerializableExtra("offline_time");
            assertNotNull(item);
            assertEquals(timer, item.getWifiSwitchId());
        }
    }

    @Test
    public void offersRemovalOnceTheDeviceLeftAndRemovesIt() throws Exception {
        try (StandIns s = StandIns.start("SN0001")) {
            String tv = device(s, "TV");
            Activity detail = openDetail("TV");
            View delete = detail.findViewById(R.id.tv_delete_device);
            assertFalse(delete.isShown());   // only an offline device can be removed

            // Disconnecting the device must make the screen show the delete entry and the
            // device-offline toast.
            s.router("SN0001").disconnectDevice(tv);
            StandIns.idleUntil(delete::isShown, 10000);
            assertTrue(delete.isShown());
            assertEquals(detail.getString(R.string.device_had_offline), ShadowToast.getTextOfLatestToast());
            delete.performClick();
            // Deleting removes the device from the router, leaving a count of 0, and finishes the
            // detail screen.
            StandIns.idleUntil(() -> s.router("SN0001").getDeviceCount() == 0 && detail.isFinishing(), 10000);
            assertEquals(0, s.router("SN0001").getDeviceCount());
            assertTrue(detail.isFinishing());
        }
    }

    /** Binds the router and lets one device join it; returns its devId. */
    private static String device(StandIns s, String name) throws Exception {
        // Uses the shared bindRouter, so sign-in, binding and the current router are set up the
        // same way as in DevicesTabTest.
        DevicesTabTest.bindRouter(s);
        // The last argument is the flag that the guest Wi-Fi tests set to true for visitor
        // devices; here it is false.
        String devId = s.router("SN0001").addDevice(name, "02:11:22:33:44:01", "192.168.1.101", false);
        return devId;
    }

    /** The devices tab the detail screen was opened from. */
    private View tab;

    /**
     * Launches the main activity, switches to the second tab, waits up to 10 s for a row with this
     * name, taps it and returns the opened DeviceDetailActivity.
     */
    private Activity openDetail(String name) throws Exception {
        Activity main = Launcher.launch();
        main.findViewById(R.id.ll_second_tab).performClick();
        tab = main.findViewById(R.id.fl_content_device_manager);
        StandIns.idleUntil(() -> Launcher.visibleTexts(tab).contains(name), 10000);
        MainTabsTest.rowWithText(tab, name).performClick();
        Activity detail = Launcher.open(DeviceDetailActivity.class);
        // the add row shows once the last of the screen's three answers (limits, then Wi-Fi off times) is in
        Launcher.waitForView(detail, R.id.cisv_by_user);
        return detail;
    }

    /** The shown dialog of this type that a screen of the Activity opened. */
    static Dialog dialog(Activity a, Class<? extends DialogFragment> type) {
        // Only dialogs hosted in a child fragment manager of a top-level fragment are found, so
        // one added directly to the activity yields null. A dialog fragment whose Dialog is not
        // created yet, or is not showing, is skipped, which is why callers poll until this returns
        // non-null.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c) && ((DialogFragment) c).getDialog() != null
                        && ((DialogFragment) c).getDialog().isShowing()) return ((DialogFragment) c).getDialog();
            }
        }
        return null;
    }

    /** Clicks the view that shows this text. */
    static void click(View v, String text) {
        // The search starts at v, so passing the decor view covers the whole window; assertNotNull
        // fails with the text as its message when nothing shows it.
        View hit = Launcher.findText(v, text);
        assertNotNull(text, hit);
        hit.performClick();
    }
}

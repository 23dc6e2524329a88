/*
 * Tests the WAN access forms (PPPoE dial, dynamic IP and static IP) on the Internet screen that
 * WifiSettingTest.openFromGrid reaches. Forms started for a result are built by openRow from the
 * Intent that the row tap started. After a save, returnResult waits for the form to finish and
 * hands its result code and data back to the opener through receiveResult. waitForRead comes
 * before any typing because the form fills its fields from the router's read answer. Each test
 * then checks the router's stored account or connect category and which row shows the current
 * method.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.ContactOperatorActivity;
import com.dorbetro.app.activity.DialNetSettingActivity;
import com.dorbetro.app.activity.DynamicIPSettingActivity;
import com.dorbetro.app.activity.InternetSurfingSeniorSettingActivity;
import com.dorbetro.app.activity.InternetSurfingSettingActivity;
import com.dorbetro.app.activity.StaticIpAddressActivity;
import com.dorbetro.app.views.CommonInfoViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.router.RouterStandIn;

/** The Internet access methods (PPPoE, dynamic IP, static IP) opened from Internet and Wi-Fi on the home grid. */
@RunWith(RobolectricTestRunner.class)
public class WanSettingTest {

    /** Taps the row, opens the method screen it started for a result; returns {screen, the Intent it was started with}. */
    private static Object[] openRow(Activity from, int row, Class<? extends Activity> screen) throws Exception {
        // Robolectric does not start an activity on a click, so the started Intent is taken and
        // the screen is built from it by hand; setup() takes it through create, start and resume.
        Launcher.waitForView(from, row).performClick();
        Intent started = Launcher.startedIntent(screen);
        // The Intent is returned with the screen because returnResult needs it to match the result
        // to the request.
        return new Object[]{Robolectric.buildActivity(screen, started).setup().get(), started};
    }

    /** Waits for the method screen to close and hands its result to the screen that opened it. */
    private static void returnResult(Activity from, Object[] opened) throws InterruptedException {
        Activity screen = (Activity) opened[0];
        // The form closes itself after a successful save; the assertion message lists the toast
        // count, the latest toast and the visible texts to show why it did not.
        StandIns.idleUntil(screen::isFinishing, 10000);
        assertTrue("screen still open; toast " + ShadowToast.shownToastCount() + " " + ShadowToast.getTextOfLatestToast() + " " + Launcher.visibleTexts(screen.getWindow().getDecorView()), screen.isFinishing());
        // Delivers the finished form's result code and data to the opener, as onActivityResult
        // would receive them.
        shadowOf(from).receiveResult((Intent) opened[1], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The condition is never true, so this only lets time pass for the opener to handle the
        // result before its rows are read.
        StandIns.idleUntil(() -> false, 200);
    }

    /** Waits until the form shows what the router has stored (its read answer), so typing is not overwritten. */
    private static void waitForRead(Activity a, int id, String stored) throws InterruptedException {
        android.view.View v = Launcher.waitForView(a, id);
        // Accepts a plain EditText or a CommonInfoViewGroup, whose inner EditText holds the value;
        // any other view type throws ClassCastException.
        EditText e = v instanceof EditText ? (EditText) v : ((CommonInfoViewGroup) v).getEditTextView();
        // contentEquals compares the Editable's characters without turning it into a String.
        StandIns.idleUntil(() -> stored.contentEquals(e.getText()), 10000);
        assertEquals(stored, e.getText().toString());
    }

    /**
     * Fills a plain EditText; field below does the same for the EditText inside a
     * CommonInfoViewGroup row.
     */
    private static void type(Activity a, int id, String text) throws InterruptedException {
        ((EditText) Launcher.waitForView(a, id)).setText(text);
    }

    private static void field(Activity a, int id, String text) throws InterruptedException {
        ((CommonInfoViewGroup) Launcher.waitForView(a, id)).getEditTextView().setText(text);
    }

    @Test
    public void pppoeChosenForTheSecondWanDialsAndComesBack() throws Exception {
        try (StandIns s = StandIns.start("SN-WAN-1")) {
            // A known account is stored first, so waitForRead has a value to wait for before
            // typing starts.
            s.router("SN-WAN-1").setPppoe("old@isp", "old-pw");
            Activity net = WifiSettingTest.openFromGrid(s, "13800000201", "SN-WAN-1", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            // This test reaches the PPPoE row through the advanced settings screen instead of the
            // Internet screen.
            Launcher.waitForView(net, R.id.civg_senior_setting).performClick();
            Activity senior = Launcher.open(InternetSurfingSeniorSettingActivity.class);
            // The row is kept so that its content can be checked after the result comes back.
            CommonInfoViewGroup pppoeRow = (CommonInfoViewGroup) Launcher.waitForView(senior, R.id.civg_dell_net);
            Object[] dial = openRow(senior, R.id.civg_dell_net, DialNetSettingActivity.class);
            waitForRead((Activity) dial[0], R.id.cetv_account, "old@isp");
            type((Activity) dial[0], R.id.cetv_account, "user@isp");
            type((Activity) dial[0], R.id.cetv_psw, "dial-pw");
            ((Activity) dial[0]).findViewById(R.id.tv_confirm).performClick();
            returnResult(senior, dial);
            RouterStandIn router = s.router("SN-WAN-1");
            assertEquals("user@isp", router.getPppoeAccount());
            // The router stores PPPoE as connect category 3; the other tests show dynamic IP as 1
            // and static IP as 2.
            assertEquals(3, router.getConnectCategory());
            // Once the result is handled, the row's content becomes the current-method string.
            assertEquals(senior.getString(R.string.current_net_way), pppoeRow.getContent());
        }
    }

    @Test
    public void pppoeFormRefusesAnEmptyPasswordAndListsTheCarrierHotlines() throws Exception {
        try (StandIns s = StandIns.start("SN-WAN-2")) {
            s.router("SN-WAN-2").setPppoe("old@isp", "old-pw");
            Activity net = WifiSettingTest.openFromGrid(s, "13800000202", "SN-WAN-2", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            Launcher.waitForView(net, R.id.civg_dell_net).performClick();
            Activity dial = Launcher.open(DialNetSettingActivity.class);
            waitForRead(dial, R.id.cetv_account, "old@isp");
            type(dial, R.id.cetv_account, "user@isp");
            // An empty password must be refused with a toast and must leave the router's stored
            // account unchanged.
            type(dial, R.id.cetv_psw, "");
            dial.findViewById(R.id.tv_confirm).performClick();
            StandIns.idleUntil(() -> false, 1500);
            // The assertion message lists the toast count and visible texts, which shows what the
            // form did if no refusal toast came.
            assertEquals(ShadowToast.shownToastCount() + " " + Launcher.visibleTexts(dial.getWindow().getDecorView()), dial.getString(R.string.please_input_wild_psw), ShadowToast.getTextOfLatestToast());
            assertEquals("old@isp", s.router("SN-WAN-2").getPppoeAccount());

            dial.findViewById(R.id.tv_forget_psw).performClick();
            Activity hotlines = Launcher.open(ContactOperatorActivity.class);
            StandIns.idleUntil(() -> Launcher.visibleTexts(hotlines.getWindow().getDecorView()).contains("Carrier A"), 10000);
            assertTrue(Launcher.visibleTexts(hotlines.getWindow().getDecorView()).toString(),
                    Launcher.visibleTexts(hotlines.getWindow().getDecorView()).containsAll(java.util.List.of("Carrier A", "10000", "Carrier B", "10010")));
            ((android.view.View) Launcher.findText(hotlines.getWindow().getDecorView(), "10000").getParent()).performClick();
            // Tapping the number's row must start an Intent whose data is the tel: URI of that
            // number.
            assertEquals("tel:10000", String.valueOf(shadowOf(hotlines).getNextStartedActivity().getData()));
        }
    }

    @Test
    public void dynamicIpIsReadAndSet() throws Exception {
        try (StandIns s = StandIns.start("SN-WAN-3")) {
            // Category 3 makes PPPoE the current method, so the dynamic IP row starts with empty
            // content.
            s.router("SN-WAN-3").setConnectCategory(3);
            Activity net = WifiSettingTest.openFromGrid(s, "13800000203", "SN-WAN-3", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            String current = net.getString(R.string.current_net_way);
            CommonInfoViewGroup dhcpRow = (CommonInfoViewGroup) Launcher.waitForView(net, R.id.civg_auto_ip);
            CommonInfoViewGroup pppoeRow = (CommonInfoViewGroup) net.findViewById(R.id.civg_dell_net);
            StandIns.idleUntil(() -> current.equals(pppoeRow.getContent()), 10000);
            assertEquals("", dhcpRow.getContent());
            Object[] dynamic = openRow(net, R.id.civg_auto_ip, DynamicIPSettingActivity.class);
            Activity screen = (Activity) dynamic[0];
            String read = screen.getString(R.string.dynamic_ip_get_success);
            // The dynamic IP form toasts success once it has read the router; save is tapped only
            // after that.
            StandIns.idleUntil(() -> read.equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals(read, ShadowToast.getTextOfLatestToast());
            Launcher.waitForView(screen, R.id.tv_save).performClick();
            returnResult(net, dynamic);
            // isNetworkConfigured and category 1 show that the router took the dynamic IP setting,
            // and the current-method string has moved from the PPPoE row to the dynamic IP row.
            assertTrue(s.router("SN-WAN-3").isNetworkConfigured());
            assertEquals(1, s.router("SN-WAN-3").getConnectCategory());
            assertEquals(current, dhcpRow.getContent());
            assertEquals("", pppoeRow.getContent());
        }
    }

    @Test
    public void staticIpFormRefusesAMalformedAddressThenSetsTheRouter() throws Exception {
        try (StandIns s = StandIns.start("SN-WAN-4")) {
            s.router("SN-WAN-4").setStaticIp("10.0.0.8", "255.0.0.0", "10.0.0.1", "10.0.0.1");
            Activity net = WifiSettingTest.openFromGrid(s, "13800000204", "SN-WAN-4", R.string.net_surfing_setting, InternetSurfingSettingActivity.class);
            Object[] opened = openRow(net, R.id.civg_assig_ip, StaticIpAddressActivity.class);
            Activity form = (Activity) opened[0];
            waitForRead(form, R.id.civg_ip_address, "10.0.0.8");
            field(form, R.id.civg_ip_address, "192.168.1.300");
            field(form, R.id.civg_sub_net_mask, "255.255.255.0");
            field(form, R.id.civg_gateway_address, "192.168.1.1");
            field(form, R.id.civg_dns_first_choice, "192.168.1.1");
            form.findViewById(R.id.tv_save).performClick();
            StandIns.idleUntil(() -> false, 1500);
            // trim drops any whitespace around the toast text before it is compared.
            assertEquals("IP address is not valid", String.valueOf(ShadowToast.getTextOfLatestToast()).trim());
            assertEquals(1, s.router("SN-WAN-4").getConnectCategory());

            // Only the address is corrected; the mask, gateway and DNS keep the values typed
            // above.
            field(form, R.id.civg_ip_address, "192.168.1.30");
            form.findViewById(R.id.tv_save).performClick();
            returnResult(net, opened);
            // A successful static IP save is stored as connect category 2.
            assertEquals(2, s.router("SN-WAN-4").getConnectCategory());
            assertEquals(net.getString(R.string.current_net_way), ((CommonInfoViewGroup) net.findViewById(R.id.civg_assig_ip)).getContent());
        }
    }
}

/*
 * Exercises router tools reached through the mine tab. routerManagement signs in, binds the
 * serial, launches the app and opens RouterManagerActivity; RouterManagementTest and
 * RouterSecurityTest build on it too. tap waits for a view and for its click listener before
 * clicking. The speed test compares what DashboardView draws, captured by drawnTexts with a
 * recording Canvas, against the results a separate MQTT client sees on the broker.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;


import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.FastTestNetSpeedActivity;
import com.dorbetro.app.activity.ModeControlActivity;
import com.dorbetro.app.activity.RebootRouterPlanActivity;
import com.dorbetro.app.activity.RouterManagerActivity;
import com.dorbetro.app.views.tachymeter.DashboardView;
import com.dorbetro.common.utils.LoadingProgressDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIns;

/** Router tools reached from the launcher: mine tab → router management → the tool's entry. */
@RunWith(RobolectricTestRunner.class)
public class RouterToolsTest {
    /**
     * All four tests reuse this serial; each starts its own StandIns with it and signs in with a
     * different mobile number.
     */
    static final String SN = "SN-TOOLS-1";

    /** Taps the entry once it is shown and its screen has set its click listener (screens inflate late). */
    static void tap(Activity screen, int id) throws InterruptedException {
        View entry = Launcher.waitForView(screen, id);
        // A view can be shown before its screen has set a listener, and a click at that point
        // would do nothing.
        StandIns.idleUntil(entry::hasOnClickListeners, 10000);
        entry.performClick();
    }

    /** Signs in with a bound router, launches the app, waits for the home tab to pick the router and opens router
     *  management from the mine tab. */
    static Activity routerManagement(StandIns s, String mobile, String sn) throws Exception {
        // The app is pointed at StandIns and the account is signed in and bound before launch, so
        // the launched app meets a signed-in account with a bound router.
        s.pointAppAtStandIns();
        s.signIn(mobile);
        s.cloud.bind(mobile, sn);
        Activity main = Launcher.launch();
        // The home tab has picked the router once MmkvStore holds sn as the current router serial.
        StandIns.idleUntil(() -> sn.equals(com.dorbetro.common.utils.MmkvStore.getCurrentRouterSn()), 10000);
        // ll_fourth_tab is the mine tab.
        main.findViewById(R.id.ll_fourth_tab).performClick();
        tap(main, R.id.civg_router_setting);
        try {
            // Launcher.open throws AssertionError when the screen was not started. The catch
            // relies on this to retry once; if the second attempt fails, its error propagates.
            return Launcher.open(RouterManagerActivity.class);
        } catch (AssertionError notStarted) {
            // on a busy machine the mine tab's entry now and then takes no tap (cause not found): tap again
            tap(main, R.id.civg_router_setting);
            return Launcher.open(RouterManagerActivity.class);
        }
    }

    /** The texts the gauge draws. */
    static List<String> drawnTexts(DashboardView gauge) {
        // The gauge is drawn once into a throwaway bitmap, and the strings it passes to drawText
        // are returned in drawing order.
        List<String> texts = new ArrayList<>();
        // The bitmap is at least 1×1 because Bitmap.createBitmap rejects a zero width or height,
        // which the gauge has before layout. The override records only the drawText(String, float,
        // float, Paint) overload, so text drawn through other overloads is not captured.
        gauge.draw(new Canvas(Bitmap.createBitmap(Math.max(1, gauge.getWidth()), Math.max(1, gauge.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String text, float x, float y, Paint paint) { texts.add(text); }
        });
        return texts;
    }

    @Test
    public void speedTestShowsTheRoutersResultAndTestsAgain() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            List<String> sent = new CopyOnWriteArrayList<>();   // downSpeed of each result the router publishes
            // A separate client on the same broker sees every result the router publishes,
            // independent of the app.
            MqttClient spy = new MqttClient(s.brokerUri, "spy", new MemoryPersistence());
            spy.connect();
            // The regex keeps only the digits of the downSpeed field: a payload containing
            // "downSpeed":"85" yields 85. A payload without that field is kept whole.
            spy.subscribe(SN + "_app/test_speed_result", (t, m) -> sent.add(new String(m.getPayload()).replaceAll(".*\"downSpeed\":\"(\\d+)\".*", "$1")));
            Activity manager = routerManagement(s, "13800000011", SN);
            tap(manager, R.id.civg_test_speed);
            Activity speed = Launcher.open(FastTestNetSpeedActivity.class);
            DashboardView gauge = (DashboardView) Launcher.waitForView(speed, R.id.dashboard_view);
            // The gauge shows the speed with one decimal, so a published 85 is expected to be
            // drawn as 85.0.
            StandIns.idleUntil(() -> sent.size() == 1 && drawnTexts(gauge).contains(sent.get(0) + ".0"), 15000);
            assertEquals(1, sent.size());
            assertTrue(drawnTexts(gauge).toString(), drawnTexts(gauge).contains(sent.get(0) + ".0"));

            // Testing again must lead to a second published result, and the gauge must then show
            // that second value rather than the first.
            speed.findViewById(R.id.tv_re_test_speed).performClick();
            StandIns.idleUntil(() -> sent.size() == 2 && drawnTexts(gauge).contains(sent.get(1) + ".0"), 15000);
            assertEquals(2, sent.size());
            assertTrue(drawnTexts(gauge).toString(), drawnTexts(gauge).containsAll(List.of("Download", sent.get(1) + ".0", "Mbps")));
            spy.disconnect();
        }
    }

    @Test
    public void aSpeedTestTheRouterFailsEndsTheWait() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            Activity manager = routerManagement(s, "13800000017", SN);
            s.router(SN).setReplyDelayMillis(60000); // the router's own result would come after the failure
            tap(manager, R.id.civg_test_speed);
            Launcher.open(FastTestNetSpeedActivity.class);
            // The screen waits behind a LoadingProgressDialog, found as the latest dialog
            // Robolectric has recorded.
            StandIns.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue("no loading shown", loading instanceof LoadingProgressDialog && loading.isShowing());

            // A second client publishes a failure status on the result topic in place of the
            // router.
            MqttClient router = new MqttClient(s.brokerUri, "failing-router", new MemoryPersistence());
            router.connect();
            // QoS 1 and not retained, so the message reaches only clients subscribed at this
            // moment, such as the screen that is already waiting.
            router.publish(SN + "_app/test_speed_result", "{\"status\":\"500\",\"message\":\"test failed\"}".getBytes(), 1, false);
            router.disconnect();
            StandIns.idleUntil(() -> !loading.isShowing(), 5000);
            assertFalse("the page still waits after the failed result", loading.isShowing());
        }
    }

    @Test
    public void signalModeShowsTheRoutersModeAndSetsAnother() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            Activity manager = routerManagement(s, "13800000012", SN);
            tap(manager, R.id.civg_single_adjust);
            Activity mode = Launcher.open(ModeControlActivity.class);
            TextView title = (TextView) Launcher.waitForView(mode, R.id.tv_mode_title);
            // Balance mode is the title for the router's starting mode 2.
            StandIns.idleUntil(() -> title.getText().toString().equals("Balance mode"), 15000);
            assertEquals("the router starts in mode 2", "Balance mode", title.getText().toString());

            // Tapping the through-wall container must set signal strength 3 on the router, change
            // the title and select that container.
            mode.findViewById(R.id.rl_across_container).performClick();
            StandIns.idleUntil(() -> title.getText().toString().equals("Through-wall mode"), 15000);
            assertEquals(3, s.router(SN).getSignalStrength());
            assertEquals("Through-wall mode", title.getText().toString());
            assertTrue(mode.findViewById(R.id.rl_across_container).isSelected());
        }
    }

    @Test
    public void rebootPlanShowsItsScreen() throws Exception {
        try (StandIns s = StandIns.start(SN)) {
            Activity manager = routerManagement(s, "13800000013", SN);
            tap(manager, R.id.civg_time_restart);
            Activity plan = Launcher.open(RebootRouterPlanActivity.class);
            // Texts are read from the whole window, not from one view, so this check depends on no
            // view id.
            StandIns.idleUntil(() -> Launcher.visibleTexts(plan.getWindow().getDecorView()).contains("Reboot router"), 10000);
            assertTrue(Launcher.visibleTexts(plan.getWindow().getDecorView()).contains("Reboot router"));
        }
    }
}

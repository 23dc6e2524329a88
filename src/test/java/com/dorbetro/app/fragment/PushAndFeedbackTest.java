/*
 * Signs a user in against StandIns and works two screens from the mine tab, feedback
 * (SuggestionCallBackActivity) and push settings (PushSettingActivity), checking what s.cloud
 * stores. The feedback tests show two layers of refusal. An empty text is stopped on the phone
 * with a toast and nothing is stored. A text of only spaces is sent, and the server's refusal is
 * shown as a toast with the screen left open. The push test reads the cloud's messageSwitch string
 * after each switch.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.PushSettingActivity;
import com.dorbetro.app.activity.SuggestionCallBackActivity;
import com.dorbetro.app.views.CommonInfoSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIns;

/** Push switches and feedback, reached from the "mine" tab of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushAndFeedbackTest {
    /**
     * Every test signs in with this account and reads its data back from s.cloud.
     */
    private static final String MOBILE = "13800000011";

    @Test
    public void feedbackIsCountedAndSentAndAnEmptyOneIsRefused() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn(MOBILE);
            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_fourth_tab).performClick();
            Launcher.waitForView(main, R.id.civg_feedback).performClick();
            Activity feedback = Launcher.open(SuggestionCallBackActivity.class);
            TextView publish = (TextView) Launcher.waitForView(feedback, R.id.tv_publish);

            // The first click, with nothing typed, is refused on the phone.
            publish.performClick();
            assertEquals(feedback.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
            assertTrue(s.cloud.getSuggestions().isEmpty());

            ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("Wi-Fi drops at night");
            // The counter shows the typed length. "Wi-Fi drops at night" is 5+1+5+1+2+1+5 = 20
            // characters, so limit_txt_num is filled with "20".
            assertEquals(feedback.getString(R.string.limit_txt_num, "20"), ((TextView) feedback.findViewById(R.id.tv_num)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));  // the button's debounce
            publish.performClick();
            // The screen finishes once the server accepts, and the content is then read from the
            // first stored suggestion.
            StandIns.idleUntil(feedback::isFinishing, 20000);
            assertTrue(feedback.isFinishing());
            assertEquals("Wi-Fi drops at night", s.cloud.getSuggestions().get(0).get("content").getAsString());
        }
    }

    @Test
    public void pushSwitchesAreSavedToTheServer() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn(MOBILE);
            Activity profile = ProfileTest.openProfile(Launcher.launch());
            Launcher.waitForView(profile, R.id.civg_push_setting).performClick();
            Activity push = Launcher.open(PushSettingActivity.class);
            // cisv_new_notify is the master switch, and cisv_no_message is a single switch under
            // it.
            CommonInfoSwitchView master = (CommonInfoSwitchView) Launcher.waitForView(push, R.id.cisv_new_notify);
            CommonInfoSwitchView quiet = (CommonInfoSwitchView) push.findViewById(R.id.cisv_no_message);
            // Both switches take their state from the server. The test waits for the master, which
            // must be on, with the single switch shown and off.
            StandIns.idleUntil(master::isSwitchChecked, 10000);
            assertTrue(master.isSwitchChecked() && quiet.isShown() && !quiet.isSwitchChecked());

            // Switches are toggled by clicking their view_mask overlay.
            quiet.findViewById(R.id.view_mask).performClick();
            StandIns.idleUntil(quiet::isSwitchChecked, 10000);
            assertEquals("110000", s.cloud.getUserInfo(MOBILE).get("messageSwitch").getAsString());
            assertTrue(quiet.isSwitchChecked());

            master.findViewById(R.id.view_mask).performClick();
            StandIns.idleUntil(() -> !master.isSwitchChecked(), 10000);
            // Turning the master off changes only the first character, from "110000" to "010000".
            // So the first place holds the master switch and the second holds the single switch
            // set just before, which keeps its 1.
            assertEquals("010000", s.cloud.getUserInfo(MOBILE).get("messageSwitch").getAsString());
            assertFalse(quiet.isShown());  // the master switch off hides the single ones
        }
    }

    @Test
    public void blankFeedbackIsSentAndTheServersRefusalShown() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn(MOBILE);
            Activity main = Launcher.launch();
            main.findViewById(R.id.ll_fourth_tab).performClick();
            Launcher.waitForView(main, R.id.civg_feedback).performClick();
            Activity feedback = Launcher.open(SuggestionCallBackActivity.class);
            ((EditText) Launcher.waitForView(feedback, R.id.et_suggestion)).setText("   ");
            feedback.findViewById(R.id.tv_publish).performClick();  // only an empty text is checked on the phone
            // The toast text comes from the server's reply and is polled for up to 10000 ms.
            StandIns.idleUntil(() -> "content is empty".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertEquals("content is empty", ShadowToast.getTextOfLatestToast());
            // On refusal, the screen stays open and nothing is stored.
            assertFalse(feedback.isFinishing());
            assertTrue(s.cloud.getSuggestions().isEmpty());
        }
    }
}

package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.SuggestionCallBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIns;

/** Push switches and feedback, reached from the "mine" tab of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushAndFeedbackTest {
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

            publish.performClick();
            assertEquals(feedback.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
            assertTrue(s.cloud.getSuggestions().isEmpty());

            ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("Wi-Fi drops at night");
            assertEquals(feedback.getString(R.string.limit_txt_num, "20"), ((TextView) feedback.findViewById(R.id.tv_num)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));  // the button's debounce
            publish.performClick();
            StandIns.idleUntil(feedback::isFinishing, 20000);
            assertTrue(feedback.isFinishing());
            assertEquals("Wi-Fi drops at night", s.cloud.getSuggestions().get(0).get("content").getAsString());
        }
    }
}

/*
 * Signs a user in through StandIns, launches the main screen, switches to the mine tab and checks
 * that its content shows the user's name, mobile number and the entry labels.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandIns;

/** The "mine" tab (PersonnelSettingFragment) of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsTheSignedInUserAndEntries() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000003");
            Activity main = Launcher.launch();
            // The fourth tab button shows the mine content held in fl_content_mine.
            main.findViewById(R.id.ll_fourth_tab).performClick();
            View mine = main.findViewById(R.id.fl_content_mine);
            // the stand-in names a new account "User" + the mobile's last 4 digits
            StandIns.idleUntil(() -> Launcher.visibleTexts(mine).contains("User0003"), 10000);
            List<String> texts = Launcher.visibleTexts(mine);
            // containsAll checks only that each label is present, not their order or any extra
            // texts.
            assertTrue(texts.toString(), texts.containsAll(List.of("User0003", "13800000003", "My messages",
                    "My routers", "Internet and Wi-Fi", "Router management", "Panel lamp notes", "Feedback", "Log out")));
        }
    }
}

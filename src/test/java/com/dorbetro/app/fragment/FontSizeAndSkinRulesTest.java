/*
 * Covers the branches taken when nothing changes. One test signs in, opens the font-size page from
 * the profile and taps Done without choosing a size; it expects a "Font size unchanged" toast and
 * the page to finish, not the restart dialog seen in FontSizeAndSkinTest. The other opens the
 * skins list through FontSizeAndSkinTest.openSkins and taps Reset while the default theme is in
 * use.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.FontSizeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The branches the font-size and skin screens take when there is nothing to change. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeAndSkinRulesTest {

    @Test
    public void anUnchangedFontSizeClosesThePageWithoutARestart() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000015");
            Launcher.waitForView(ProfileTest.openProfile(Launcher.launch()), R.id.civg_font_size_setting).performClick();
            Activity font = Launcher.open(FontSizeSettingActivity.class);
            Launcher.waitForView(font, R.id.sfsv_select_view);
            // No point on the size bar is touched, so the scale stays as it was loaded.
            FontSizeAndSkinTest.byText(font.getWindow().getDecorView(), "Done").performClick();
            assertEquals("Font size unchanged", ShadowToast.getTextOfLatestToast());
            assertTrue(font.isFinishing());
        }
    }

    @Test
    public void resetWithTheDefaultThemeOnlySaysSo() throws Exception {
        try (StandIns s = StandIns.start()) {
            View list = FontSizeAndSkinTest.openSkins(s, "13800000016").getWindow().getDecorView();
            FontSizeAndSkinTest.byText(list, "Reset").performClick();
            // Nothing has been applied for this new sign-in, so Reset only shows a toast.
            assertEquals("The default theme is in use", ShadowToast.getTextOfLatestToast());
        }
    }
}

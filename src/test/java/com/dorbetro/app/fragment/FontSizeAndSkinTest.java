/*
 * Exercises the font-size and skins pages reached from the profile page, each test in a new
 * StandIns session with its own sign-in number. byText does a depth-first search for a TextView
 * with exact text. openSkins signs in, opens the skins page and waits until both cloud themes are
 * listed. grantAskedPermissions answers the page's last permission request as granted. The font
 * test taps the size bar, checks the preview, blocks the process exit with a temporary
 * SecurityManager and reopens InitActivity to read the stored scale; the skin tests download and
 * apply a theme, or stop the cloud and check that no error goes uncaught.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.ChangeSkinActivity;
import com.dorbetro.app.activity.FontSizeSettingActivity;
import com.dorbetro.app.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;

import standin.StandIns;

/** Font size and skins, from the profile page the mine tab opens. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeAndSkinTest {

    /**
     * Searches depth-first with children in index order, so the first match wins. contentEquals
     * compares the shown CharSequence, so styled text also matches. Returns null when nothing
     * matches, including when root is null.
     */
    static TextView byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aChosenFontSizeIsPreviewedAndAppliedAfterTheRestart() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000005");
            Launcher.waitForView(ProfileTest.openProfile(Launcher.launch()), R.id.civg_font_size_setting).performClick();
            FragmentActivity font = Launcher.open(FontSizeSettingActivity.class);
            View bar = Launcher.waitForView(font, R.id.sfsv_select_view);
            TextView preview = font.findViewById(R.id.tv_simple_text_view);
            float sp = font.getResources().getDisplayMetrics().scaledDensity;
            // The preview starts at 15sp; getTextSize is in pixels, so the expected value is 15 ×
            // scaledDensity, within half a pixel.
            assertEquals(15 * sp, preview.getTextSize(), 0.5f);

            // tap the fourth of six points (scale 1.15): points lie 35dp from the ends, evenly spaced
            float r = 35 * font.getResources().getDisplayMetrics().density;
            // With r the 35dp inset, the six points split the span width − 2r into five gaps, and
            // index 3 (the fourth point) sits 3/5 of the way along. For example, with width 1000px
            // and r 35px, x = 35 + 930 × 3/5 = 593.
            float x = r + (bar.getWidth() - 2 * r) * 3 / 5;
            // A down and an up at the same spot, 10 ms apart and at the bar's vertical middle,
            // count as a tap.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
            // Runs the main-thread work posted by the tap so that the preview resize is applied
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // The expected size is 15sp × 1.15.
            assertEquals(15 * sp * 1.15f, preview.getTextSize(), 0.5f);

            byText(font.getWindow().getDecorView(), "Done").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = null;
            // The restart dialog is searched among the child fragments of the activity's
            // fragments; the last DialogFragment found is kept.
            for (Fragment f : font.getSupportFragmentManager().getFragments()) {
                for (Fragment d : f.getChildFragmentManager().getFragments()) {
                    if (d instanceof DialogFragment) dialog = (DialogFragment) d;
                }
            }
            assertNotNull("restart dialog", dialog);
            // the restart ends the process: here the exit is refused so the test goes on
            SecurityManager before = System.getSecurityManager();
            boolean[] exited = {false};
            // checkPermission is left empty so every other permission check passes while this
            // manager is set; only exit is intercepted, recorded and turned into a
            // SecurityException.
            System.setSecurityManager(new SecurityManager() {
                @Override public void checkPermission(Permission perm) { }
                @Override public void checkExit(int status) { exited[0] = true; throw new SecurityException("exit"); }
            });
            // The SecurityException stops the confirm handler at its exit call and is swallowed
            // below.
            try {
                dialog.getDialog().findViewById(R.id.confirm).performClick();
            } catch (SecurityException expected) {
            } finally {
                // Restored in finally, so later code and tests run without the exit block even if
                // the click throws something else.
                System.setSecurityManager(before);
            }
            assertTrue("the process exits", exited[0]);
            Activity restarted = Launcher.open(InitActivity.class);
            // The scale chosen before the restart must become the configuration's fontScale on the
            // next launch.
            assertEquals(1.15f, restarted.getResources().getConfiguration().fontScale, 0.001f);
        }
    }

    /** Signs in, opens the skins page from the profile page and waits for the cloud's themes. */
    static Activity openSkins(StandIns s, String mobile) throws Exception {
        s.pointAppAtStandIns();
        s.signIn(mobile);
        Launcher.waitForView(ProfileTest.openProfile(Launcher.launch()), R.id.civg_change_skin).performClick();
        Activity skins = Launcher.open(ChangeSkinActivity.class);
        View list = skins.getWindow().getDecorView();
        // Both theme names come from the cloud, so seeing them means the list has loaded.
        StandIns.idleUntil(() -> Launcher.visibleTexts(list).containsAll(List.of("Clear blue", "Dark for the night")), 10000);
        return skins;
    }

    /** The user grants the permission the page asked for last. */
    private static void grantAskedPermissions(Activity page) {
        // getLastRequestedPermission gives the latest request's code and permission names.
        // Granting them in the application shadow and then calling onRequestPermissionsResult with
        // zeros, which is PERMISSION_GRANTED, acts like the user accepting.
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    @Test
    public void aThemeFromTheCloudIsDownloadedAppliedAndMarked() throws Exception {
        try (StandIns s = StandIns.start()) {
            Activity skins = openSkins(s, "13800000006");
            View list = skins.getWindow().getDecorView();
            byText(list, "Download").performClick();
            // the storage permission is asked for; the user grants it and the download goes on
            grantAskedPermissions(skins);
            // The download has finished once the theme's button reads Apply.
            StandIns.idleUntil(() -> byText(list, "Apply") != null, 10000);
            byText(list, "Apply").performClick();
            StandIns.idleUntil(() -> byText(list, "In use") != null, 10000);
            assertEquals("Skin applied", ShadowToast.getTextOfLatestToast());
            // The first four texts pair each theme with its button: the applied theme reads In
            // use, and the other still offers Download.
            assertEquals(List.of("Clear blue", "In use", "Dark for the night", "Download"),
                    Launcher.visibleTexts(list).subList(0, 4));
        }
    }

    @Test
    public void aThemeDownloadThatFailsLeavesTheListUsable() throws Exception {
        try (StandIns s = StandIns.start()) {
            Activity skins = openSkins(s, "13800000007");
            View list = skins.getWindow().getDecorView();
            // the server goes away before the user taps Download; an error no one handles would end the app
            List<Throwable> crashes = Launcher.uncaughtDuring(() -> {
                s.cloud.stop();
                byText(list, "Download").performClick();
                grantAskedPermissions(skins);
                // There is no state change to poll for, so the full 3 s are waited out.
                StandIns.idleUntil(() -> false, 3000);
            });
            assertNotNull("the theme is still offered", byText(list, "Download"));
            assertEquals(List.of(), crashes);
        }
    }
}

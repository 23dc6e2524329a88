/*
 * Robolectric tests of the About page and the app update flow, run against a cloud whose reported
 * app version each test sets. About must show the app's name and version. A newer version offered
 * from the profile page must be downloaded and handed to an install intent for the APK. A forced
 * version offered by the main screen must survive Back, and a version equal to the app's gives a
 * "latest version" toast. A download started after the cloud has stopped must raise no uncaught
 * error. offerUpdate does the sign-in, opens the profile page and runs the check;
 * allowStorageAndInstalls prepares permissions and the task list; and waitForDialog polls the
 * activity's fragments.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.AboutUsActivity;
import com.dorbetro.app.dialog.AppUpdateDialog;
import com.dorbetro.common.utils.FilePathManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipFile;

import standin.StandIns;

/** About and the app update, from the profile page the mine tab opens. */
@RunWith(RobolectricTestRunner.class)
// FilePathManager keeps the first download's data dir for the whole JVM: the installing case runs before the failing one
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AboutAndUpdateTest {

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000007");
            // The cloud reports version 1.0.0 with no notes and no forced update.
            s.cloud.setAppVersion("1.0.0", "", false);
            // ProfileTest.openProfile takes the launched activity to the profile page, where the
            // About row is tapped.
            Launcher.waitForView(ProfileTest.openProfile(Launcher.launch()), R.id.civg_about_company).performClick();
            Activity about = Launcher.open(AboutUsActivity.class);
            List<String> texts = Launcher.visibleTexts(Launcher.waitForView(about, R.id.tv_version).getRootView());
            // containsAll ignores order and any other texts on the page.
            assertTrue(texts.toString(), texts.containsAll(List.of("About us", "Dorbetro", "Version 1.0.0")));
        }
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        try (StandIns s = StandIns.start()) {
            AppUpdateDialog offer = offerUpdate(s, "13800000008", "2.1.0", "Faster search,Guest Wi-Fi timer");
            List<String> texts = Launcher.visibleTexts(offer.getDialog().getWindow().getDecorView());
            // The notes "Faster search,Guest Wi-Fi timer" appear as two lines. The exact list also
            // fixes their order and shows that a non-forced offer has a "Later" button.
            assertEquals(List.of("New version 2.1.0", "Faster search", "Guest Wi-Fi timer", "Later", "Update now"), texts);

            offer.getDialog().findViewById(R.id.tv_update_now).performClick();
            // getNextStartedActivity removes each intent from the queue, so other started
            // activities are skipped and only an ACTION_VIEW intent is kept.
            Intent[] started = {null};
            StandIns.idleUntil(() -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) started[0] = i;
                return started[0] != null;
            }, 15000);
            Intent install = started[0];
            assertNotNull("install intent", install);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is handed over through the app's content provider authority rather than as a
            // file path.
            assertEquals("com.dorbetro.app.provider", install.getData().getAuthority());
            // The URI's last path segment is the file name inside FilePathManager.apkDir, where
            // the download must have landed.
            File apk = new File(FilePathManager.apkDir, install.getData().getLastPathSegment());
            try (ZipFile zip = new ZipFile(apk)) {   // what the cloud stand-in served
                // The bytes of the zip entry must match exactly what the cloud served for version
                // 2.1.0.
                assertEquals("stand-in download app-2.1.0.apk",
                        new String(zip.getInputStream(zip.getEntry("standin.txt")).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void aForcedUpdateCannotBeDismissed() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000009");
            s.cloud.setAppVersion("3.0.0", "Security fix", true);
            FragmentActivity main = (FragmentActivity) Launcher.launch();   // the main screen checks at start
            AppUpdateDialog offer = waitForDialog(main, AppUpdateDialog.class);
            View window = offer.getDialog().getWindow().getDecorView();
            // Unlike the non-forced list, a forced offer has no "Later" button.
            assertEquals(List.of("New version 3.0.0", "Security fix", "Update now"), Launcher.visibleTexts(window));
            // Back is sent to the dialog itself, and idling lets any dismissal run before the
            // check.
            offer.getDialog().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(offer.isDialogShowing());
        }
    }

    @Test
    public void checkingWhenUpToDateSaysSo() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            s.signIn("13800000010");
            s.cloud.setAppVersion("1.0.0", "", false);
            Launcher.waitForView(ProfileTest.openProfile(Launcher.launch()), R.id.civg_check_update).performClick();
            // Waits up to 10 s for any toast to appear, then checks its text.
            StandIns.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
            assertEquals("This is the latest version", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anUpdateDownloadThatFailsDoesNotEndTheApp() throws Exception {
        try (StandIns s = StandIns.start()) {
            AppUpdateDialog offer = offerUpdate(s, "13800000011", "2.2.0", "Faster search");
            // the server goes away before the download; an error no one handles would end the app
            List<Throwable> crashes = Launcher.uncaughtDuring(() -> {
                s.cloud.stop();
                offer.getDialog().findViewById(R.id.tv_update_now).performClick();
                // An always-false condition just runs the looper for 3000 ms, so the failing
                // download's callbacks run inside uncaughtDuring.
                StandIns.idleUntil(() -> false, 3000);
            });
            // An empty list means nothing reached the uncaught-exception handler.
            assertEquals(List.of(), crashes);
        }
    }

    /** Signs in at version 1.0.0, opens the profile page, lets the cloud offer a newer version and checks for it. */
    private static AppUpdateDialog offerUpdate(StandIns s, String mobile, String version, String notes) throws Exception {
        s.pointAppAtStandIns();
        s.signIn(mobile);
        // The app is launched while the cloud still reports 1.0.0, so the main screen's check at
        // start has nothing to offer; the newer version is set only afterwards.
        s.cloud.setAppVersion("1.0.0", "", false);
        FragmentActivity profile = ProfileTest.openProfile(Launcher.launch());
        s.cloud.setAppVersion(version, notes, false);
        // Permissions and the top task are set before the tap that starts the check.
        allowStorageAndInstalls(profile);
        Launcher.waitForView(profile, R.id.civg_check_update).performClick();
        return waitForDialog(profile, AppUpdateDialog.class);
    }

    private static void allowStorageAndInstalls(Activity top) {
        Context app = RuntimeEnvironment.getApplication();
        // Grants read and write access to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Lets the package manager report that this app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(top, top.getClass());
        // ActivityManager reports a single running task whose top activity is the given activity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    private static <T extends Fragment> T waitForDialog(FragmentActivity a, Class<T> type) throws InterruptedException {
        // found keeps the last matching fragment in manager order.
        Object[] found = {null};
        StandIns.idleUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found[0] = f;
            return found[0] != null;
        }, 10000);
        // Fails with the type's simple name if no such fragment appeared within 10 s.
        assertNotNull(type.getSimpleName(), found[0]);
        return type.cast(found[0]);
    }
}

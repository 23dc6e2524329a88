/*
 * Signs a user in against StandIns, opens the profile screen from the mine tab, and checks that
 * changes made there reach s.cloud and come back into the views. launchSignedIn and openProfile
 * give every test the same path. dialog finds a dialog fragment by its simple class name, and
 * grantWhenAsked answers the runtime permission requests the screens make. The avatar tests write
 * a real image file and feed it back through PhotoPickActivity's activity result. They then
 * compare the cloud's stored bytes with the file and, in the gallery case, the shown bitmap's
 * width with the image's width.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.PersonnelCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import cn.finalteam.galleryfinal.PhotoPickActivity;
import standin.StandIns;

/** The profile page (PersonnelCenterFragment) opened from the "mine" tab: nickname and avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The one account that every test signs in with and looks up in s.cloud.
     */
    private static final String MOBILE = "13800000021";

    @Test
    public void aNewNicknameReachesTheCloudAndIsShownAndATooShortOneIsRefused() throws Exception {
        try (StandIns s = StandIns.start()) {
            Activity main = launchSignedIn(s);
            FragmentActivity profile = openProfile(main);
            // Waits for the nickname row to show "User0021", the name s.cloud holds for this
            // account before the change.
            StandIns.idleUntil(() -> Launcher.visibleTexts(profile.findViewById(R.id.civg_nick_name)).contains("User0021"), 10000);
            assertTrue(Launcher.visibleTexts(profile.findViewById(R.id.civg_account)).contains(MOBILE));

            profile.findViewById(R.id.civg_nick_name).performClick();
            Dialog dialog = dialog(profile, "UpdateUserNicknameDialog");
            ((EditText) dialog.findViewById(R.id.cetv_nickname)).setText(" A ");
            dialog.findViewById(R.id.confirm).performClick();
            assertEquals(profile.getString(R.string.user_nickname_length_limit), ShadowToast.getTextOfLatestToast());

            // Without this pause, the next confirm click would fall inside the debounce and be
            // dropped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));  // the button's debounce
            ((EditText) dialog.findViewById(R.id.cetv_nickname)).setText("Rosa");
            dialog.findViewById(R.id.confirm).performClick();
            StandIns.idleUntil(() -> Launcher.visibleTexts(profile.findViewById(R.id.civg_nick_name)).contains("Rosa"), 10000);
            // The stored nickname is read back through getUserInfo, so the check covers the
            // request and not only the view.
            assertEquals("Rosa", s.cloud.getUserInfo(MOBILE).get("nickname").getAsString());
            assertTrue(Launcher.visibleTexts(profile.findViewById(R.id.civg_nick_name)).contains("Rosa"));
            assertTrue(!dialog.isShowing());
            View mine = main.findViewById(R.id.fl_content_mine);  // the mine tab follows
            // The main activity behind the profile must also update its mine tab, which is polled
            // on its own.
            StandIns.idleUntil(() -> Launcher.visibleTexts(mine).contains("Rosa"), 10000);
            assertTrue(Launcher.visibleTexts(mine).contains("Rosa"));
        }
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        try (StandIns s = StandIns.start()) {
            // Storage permissions are granted up front here, so the gallery path answers no
            // request; the camera test grants nothing in advance.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
            // A blank 37 by 41 PNG in the app's cache dir. Its width, 37, is what the shown avatar
            // is later compared with.
            ImageIO.write(new BufferedImage(37, 41, BufferedImage.TYPE_INT_RGB), "png", photo);
            FragmentActivity profile = openProfile(launchSignedIn(s));
            Launcher.waitForView(profile, R.id.rl_avatar_container).performClick();
            dialog(profile, "UpdateLoadAvatarDialog").findViewById(R.id.tv_select_img).performClick();

            Activity pick = Launcher.open(PhotoPickActivity.class);
            // PhotoPickActivity starts a picker for a result. The test reads that intent and
            // answers it with the file's URI, as a gallery app would.
            Intent picker = shadowOf(pick).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            shadowOf(pick).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            StandIns.idleUntil(() -> s.cloud.getAvatar(MOBILE) != null, 15000);
            // The uploaded bytes must equal the file's bytes exactly, so the picked file is sent
            // as it is.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), s.cloud.getAvatar(MOBILE));
            ImageView avatar = profile.findViewById(R.id.raiv_avatar);
            // widthOf gives -1 until a bitmap is set, so this polls until the loaded avatar is 37
            // pixels wide.
            StandIns.idleUntil(() -> widthOf(avatar.getDrawable()) == 37, 15000);
            assertEquals(37, widthOf(avatar.getDrawable()));
        }
    }

    @Test
    public void theCameraAsksForItsPermissionFirstThenItsPhotoIsUploaded() throws Exception {
        try (StandIns s = StandIns.start()) {
            FragmentActivity profile = openProfile(launchSignedIn(s));
            Launcher.waitForView(profile, R.id.rl_avatar_container).performClick();
            dialog(profile, "UpdateLoadAvatarDialog").findViewById(R.id.tv_take_photo).performClick();
            // The camera permission is asked for before the capture intent is started; granting it
            // lets the screen go on to start that intent.
            grantWhenAsked(profile, Manifest.permission.CAMERA);

            Activity pick = Launcher.open(PhotoPickActivity.class);
            Intent camera = shadowOf(pick).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // The capture intent names its output file in EXTRA_OUTPUT, and the test writes a 29
            // by 31 JPEG to that path before answering.
            File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            ImageIO.write(new BufferedImage(29, 31, BufferedImage.TYPE_INT_RGB), "jpg", shot);  // what the camera app does
            // RESULT_OK comes back with no data intent, so the app has to take the photo from the
            // EXTRA_OUTPUT file.
            shadowOf(pick).receiveResult(camera, Activity.RESULT_OK, null);
            grantWhenAsked(profile, Manifest.permission.WRITE_EXTERNAL_STORAGE);  // then it asks for storage

            StandIns.idleUntil(() -> s.cloud.getAvatar(MOBILE) != null, 15000);
            assertArrayEquals(Files.readAllBytes(shot.toPath()), s.cloud.getAvatar(MOBILE));
        }
    }

    /** The user grants the permission the screen asks for (the first of those it asks for at once). */
    private static void grantWhenAsked(FragmentActivity a, String permission) throws InterruptedException {
        // Polls until the first entry of the latest permission request is the one wanted, because
        // an earlier request, such as the camera one, may still be the latest.
        StandIns.idleUntil(() -> shadowOf(a).getLastRequestedPermission() != null
                && permission.equals(shadowOf(a).getLastRequestedPermission().requestedPermissions[0]), 5000);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(permission, asked[0]);
        // Every permission in the request is granted, not only the first. The zero-filled result
        // array reports each one as granted, since PERMISSION_GRANTED is 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // onRequestPermissionsResult is called directly with the request's own code, so the answer
        // carries the code the screen asked with.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
    }

    private static Activity launchSignedIn(StandIns s) throws Exception {
        // StandIns setup and sign-in come before launch, so the app starts signed in against
        // StandIns.
        s.pointAppAtStandIns();
        s.signIn(MOBILE);
        return Launcher.launch();
    }

    /** Mine tab → profile page (PersonnelCenterActivity). */
    static FragmentActivity openProfile(Activity main) throws Exception {
        // ll_fourth_tab is the mine tab, and rl_personnel_info there opens
        // PersonnelCenterActivity. The method returns once the nickname row exists. It is
        // package-private so PushAndFeedbackTest can reuse it.
        main.findViewById(R.id.ll_fourth_tab).performClick();
        Launcher.waitForView(main, R.id.rl_personnel_info).performClick();
        FragmentActivity profile = Launcher.open(PersonnelCenterActivity.class);
        Launcher.waitForView(profile, R.id.civg_nick_name);
        return profile;
    }

    private static Dialog dialog(FragmentActivity a, String type) throws InterruptedException {
        // Holds the match across polls. A later match in the same pass replaces an earlier one, so
        // the last fragment with that simple name is returned.
        Fragment[] found = new Fragment[1];
        StandIns.idleUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Only children of added fragments are searched; for the other fragments an empty
                // list is used.
                for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                    if (c.getClass().getSimpleName().equals(type)) found[0] = c;
                }
            }
            // The poll ends only when the fragment has created its Dialog, since the caller reads
            // views from it straight away.
            return found[0] != null && ((DialogFragment) found[0]).getDialog() != null;
        }, 10000);
        return ((DialogFragment) found[0]).getDialog();
    }

    private static int widthOf(Drawable d) {
        // Returns the bitmap width only for a BitmapDrawable that has a bitmap, and -1 otherwise,
        // including for a null drawable.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }
}

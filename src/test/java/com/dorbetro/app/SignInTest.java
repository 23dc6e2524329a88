/*
 * Signs in from the fourth tab against the cloud of StandIns. requestCode types the number, ticks
 * the checkbox and taps the code button, then waits until the cloud holds an SMS code. The tests
 * type that code, a wrong one or nothing, and check the toasts, the stored credentials and the
 * Activities started. The logout test instead stores a signed-in user before launch. The helpers
 * poll for up to 15 s while running the main looper, since results come in asynchronously.
 */
package com.dorbetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.activity.LoginActivity;
import com.dorbetro.app.models.MUserInfo;
import com.dorbetro.app.mqtt.HNUserMqttService;
import com.dorbetro.app.utils.UserManager;
import com.dorbetro.common.utils.MmkvStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandIns;

/** Sign-in by SMS code from the "mine" tab against the cloud stand-in, a refused code, and logout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Used both as typed input and as the key for the codes and tokens held by the cloud.
     */
    private static final String MOBILE = "13800000001";

    @Test
    public void signInWithTheSmsCodeLandsOnTheMainScreen() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            Activity login = openLogin(Launcher.launch());
            requestCode(s, login);
            // The code is read from the cloud, so it matches what the server accepts.
            type(login, R.id.rt_msg, s.cloud.getSmsCode(MOBILE));
            login.findViewById(R.id.tv_login).performClick();
            Launcher.startedIntent(MainActivity.class);  // singleTask: the running main screen takes it
            assertTrue(login.isFinishing());
            assertEquals(MOBILE, MmkvStore.getMobile());
            assertEquals(s.cloud.getToken(MOBILE), MmkvStore.getToken());
            assertEquals(s.cloud.getAesKey(MOBILE), MmkvStore.getRandomAesKey());
            // getNextStartedService reads the oldest unread started service, so the MQTT service
            // must be the first one started.
            assertEquals(HNUserMqttService.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void anEmptyCodeAndAWrongCodeAreRefused() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            Activity login = openLogin(Launcher.launch());
            requestCode(s, login);
            // performClick still calls the listener on an unclickable view, which is what lets the
            // empty-code toast be checked.
            assertFalse(login.findViewById(R.id.tv_login).isClickable());
            login.findViewById(R.id.tv_login).performClick();
            assertEquals(login.getString(R.string.verification_can_not_null), ShadowToast.getTextOfLatestToast());

            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));  // the button's debounce
            // Appending "1" gives a code that differs from the issued one.
            type(login, R.id.rt_msg, s.cloud.getSmsCode(MOBILE) + "1");
            login.findViewById(R.id.tv_login).performClick();
            // idleUntil gives up silently after 15 s, so the assertEquals after it is what fails
            // the test.
            idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
            // A refused code must leave no token stored.
            assertTrue(MmkvStore.getToken().isEmpty());
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void logoutFromTheMineTabClearsTheTokenAndOpensLogin() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            // The mobile number and user info are stored before launch, so the main screen starts
            // signed in; the cloud's signIn answer is parsed as MUserInfo.
            MmkvStore.saveMobile(MOBILE);
            UserManager.saveUserInfo(new Gson().fromJson(s.cloud.signIn(MOBILE, null), MUserInfo.class));
            FragmentActivity main = (FragmentActivity) Launcher.launch();
            main.findViewById(R.id.ll_fourth_tab).performClick();
            Launcher.waitForView(main, R.id.tv_login_out).performClick();
            // Lets the dialog's fragment transaction commit before findDialog searches for it.
            idle();
            DialogFragment dialog = findDialog(main);
            assertNotNull("exit dialog", dialog);
            dialog.getDialog().findViewById(R.id.tv_positive).performClick();

            Intent login = Launcher.startedIntent(LoginActivity.class);
            assertEquals(3, login.getIntExtra("jump_from", 0));
            assertFalse(UserManager.getInstance().isLoggedIn());
            // Logout also ends the session at the cloud, which no longer returns a token for the
            // number.
            assertEquals(null, s.cloud.getToken(MOBILE));
        }
    }

    private static Activity openLogin(Activity main) throws Exception {
        main.findViewById(R.id.ll_fourth_tab).performClick();
        Launcher.waitForView(main, R.id.rl_personnel_info).performClick();
        Intent intent = Launcher.startedIntent(LoginActivity.class);
        // Built here rather than with Launcher.open, so no MQTT wait runs before the login screen
        // is used.
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Launcher.waitForView(login, R.id.tv_login);
        return login;
    }

    private static void requestCode(StandIns s, Activity login) throws Exception {
        type(login, R.id.rt_phone_num, MOBILE);
        ((CheckBox) login.findViewById(R.id.cb_select)).setChecked(true);
        login.findViewById(R.id.rl_verification_container).performClick();
        idleUntil(() -> s.cloud.getSmsCode(MOBILE) != null);
        assertNotNull("SMS code sent", s.cloud.getSmsCode(MOBILE));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    private static DialogFragment findDialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only added fragments are asked for children, since getChildFragmentManager throws on
            // a fragment that is not attached.
            for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.List.<Fragment>of()) {
                // Returns the first DialogFragment child of a visible parent; null if none is
                // shown.
                if (c instanceof DialogFragment && f.isVisible()) return (DialogFragment) c;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // The wall-clock deadline is 15 s; each 20 ms sleep gives other threads time to deliver
        // results between idles.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }
}

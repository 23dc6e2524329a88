/*
 * Robolectric tests of the router admin password form. openForm gives the router a known password,
 * walks from the security overview to the form, and waits there. fill spaces its taps apart, types
 * the old, new and confirm fields, and taps save. One test sees the new password reach the router
 * and the form close with a success toast. The other checks the form's length and match rules, and
 * that the router's refusal of a wrong old password is shown while the router keeps its password.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.PasswordManagerActivity;
import com.dorbetro.app.views.CommonInfoViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The router admin password form (PasswordManagerFragment), reached from the security overview. */
@RunWith(RobolectricTestRunner.class)
public class AdminPasswordTest {

    static Activity openForm(StandIns s, String mobile, String sn) throws Exception {
        // A known old password lets both tests type "old-pass-1" as the current one.
        s.router(sn).setAdminPassword("old-pass-1");
        Activity overview = RouterSecurityTest.openOverview(s, mobile, sn);
        overview.findViewById(R.id.csivg_password_manager).performClick();
        Activity form = Launcher.open(PasswordManagerActivity.class);
        // Returns only once the old-password row has been laid out.
        Launcher.waitForView(form, R.id.civg_old_psw);
        // the user reads the form first (the screen's MQTT client subscribes to the result meanwhile)
        StandIns.idleUntil(() -> false, 2000);
        return form;
    }

    static void fill(Activity form, String old, String fresh, String confirm) throws InterruptedException {
        StandIns.idleUntil(() -> false, 400);   // taps come apart (the save button ignores a tap within 300 ms)
        ((CommonInfoViewGroup) form.findViewById(R.id.civg_old_psw)).getEditTextView().setText(old);
        ((CommonInfoViewGroup) form.findViewById(R.id.civg_new_psw)).getEditTextView().setText(fresh);
        ((CommonInfoViewGroup) form.findViewById(R.id.civg_confirm_new_psw)).getEditTextView().setText(confirm);
        // Save runs the form's checks, then asks the router.
        form.findViewById(R.id.tv_save).performClick();
    }

    @Test
    public void newPasswordReachesTheRouterAndTheFormCloses() throws Exception {
        try (StandIns s = StandIns.start("SN-PSW-1")) {
            Activity form = openForm(s, "13800000031", "SN-PSW-1");
            fill(form, "old-pass-1", "new-pass-2", "new-pass-2");
            // The router answers asynchronously; the form finishes only after a success result,
            // and the wait lasts up to 10 s.
            StandIns.idleUntil(form::isFinishing, 10000);
            assertEquals("new-pass-2", s.router("SN-PSW-1").getAdminPassword());
            assertEquals(form.getString(R.string.changed_success), ShadowToast.getTextOfLatestToast());
            assertTrue(form.isFinishing());
        }
    }

    @Test
    public void formRefusesAShortPasswordAndAMismatchAndShowsTheRoutersRefusal() throws Exception {
        try (StandIns s = StandIns.start("SN-PSW-2")) {
            Activity form = openForm(s, "13800000032", "SN-PSW-2");
            fill(form, "old-pass-1", "short", "short");
            // "short" has 5 characters, below the range 8 to 16 that the message must quote.
            assertEquals(form.getString(R.string.manager_psw_oversize, 8, 16), ShadowToast.getTextOfLatestToast());
            fill(form, "old-pass-1", "new-pass-2", "new-pass-3");
            // A mismatch between the new and confirm fields is refused by the form itself.
            assertEquals(form.getString(R.string.confirm_psw_error), ShadowToast.getTextOfLatestToast());
            // a wrong old password passes the form; the router refuses it and its message is shown
            fill(form, "wrong-pass", "new-pass-2", "new-pass-2");
            StandIns.idleUntil(() -> "Old password is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
            assertEquals("Old password is wrong", ShadowToast.getTextOfLatestToast());
            // None of the three attempts changed the router's password.
            assertEquals("old-pass-1", s.router("SN-PSW-2").getAdminPassword());
            assertTrue(!form.isFinishing());
        }
    }
}

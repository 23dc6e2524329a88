/*
 * Shows UpdateUserNicknameDialog on a bare FragmentActivity, with no StandIns, and types names
 * into it through confirm, checking each toast the dialog raises. The listener writes into
 * handedOn. A null handedOn at the end therefore shows that the dialog closed on an unchanged name
 * without handing anything on.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.R;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** UpdateUserNicknameDialog's own checks: they refuse before any request is made. */
@RunWith(RobolectricTestRunner.class)
public class NicknameDialogRulesTest {
    /**
     * Set only by the dialog's listener; it stays null unless the dialog hands on a result.
     */
    private Object handedOn;

    /** What the application does at start, for a test run without it. */
    @Before
    public void setUpAppContext() {
        // Runs before each test, so the dialog's toasts and context lookups have an application to
        // use.
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        ToastUtils.initToast(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tooLongAndEmojiNamesAreRefusedAndAnUnchangedOneJustCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateUserNicknameDialog dialog = new UpdateUserNicknameDialog();
        dialog.setNickname("Rosa");
        dialog.setListener(info -> handedOn = info);
        dialog.show(activity.getSupportFragmentManager(), "nickname");
        // Idling the main looper lets the show transaction run, so that getDialog returns the
        // window.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog window = dialog.getDialog();
        EditText name = window.findViewById(R.id.cetv_nickname);
        assertEquals("Rosa", name.getText().toString());

        confirm(window, "Rosalind Mae");  // 12 characters
        assertEquals(activity.getString(R.string.user_nickname_length_limit), ShadowToast.getTextOfLatestToast());
        // The name holds a surrogate pair, which the dialog refuses with its emoji toast.
        confirm(window, "Ro\uD83D\uDE00sa");
        assertEquals(activity.getString(R.string.nick_name_contains_emoji), ShadowToast.getTextOfLatestToast());
        // Both refusals leave the dialog open.
        assertTrue(window.isShowing());

        confirm(window, " Rosa ");  // trimmed, it is the current name: nothing to send
        assertFalse(window.isShowing());
        assertNull(handedOn);
    }

    /**
     * Sets the text, clicks confirm, then idles 400 ms. That is more than the 300 ms between
     * accepted clicks, so the next call's click is not swallowed.
     */
    private static void confirm(Dialog window, String text) {
        ((EditText) window.findViewById(R.id.cetv_nickname)).setText(text);
        window.findViewById(R.id.confirm).performClick();
        // the confirm button takes one click per 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}

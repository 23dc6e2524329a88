/*
 * A Robolectric test of an InputEditTextDialog made through its factory. The dialog must show the
 * given text, refuse an all-space name with a toast while staying open, and hand a trimmed name to
 * its callback.
 */
package com.dorbetro.app.dialog;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class InputEditTextDialogTest {

    /** What the application does at start, for a test run without it. */
    @Before
    public void setUpAppContext() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        // ToastUtils must be initialised for the refusal toast to reach ShadowToast.
        ToastUtils.initToast(RuntimeEnvironment.getApplication());
    }

    /**
     * Set only by the confirm callback; it stays null until a name is accepted.
     */
    private String confirmed;

    @Test
    public void aBlankNameIsRefusedAndANewOneIsHandedOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InputEditTextDialog dialog = InputEditTextDialog.factory.create("Rename", "Living room",
                text -> confirmed = text);
        dialog.show(activity.getSupportFragmentManager(), "rename");
        // Idling commits the show transaction, so getDialog returns the created window.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog window = dialog.getDialog();
        EditText name = window.findViewById(R.id.cetv_nickname);
        assertEquals("Living room", name.getText().toString());

        // A name made only of spaces counts as blank.
        name.setText("   ");
        window.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null value proves the callback did not run for the blank name.
        assertNull(confirmed);
        assertEquals(activity.getString(R.string.input_sth), ShadowToast.getTextOfLatestToast());
        assertTrue(window.isShowing());

        name.setText(" Study ");
        // the confirm button takes one click per 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        window.findViewById(R.id.confirm).performClick();
        // The leading and trailing spaces of " Study " are stripped before the callback gets the
        // name.
        assertEquals("Study", confirmed);
    }
}

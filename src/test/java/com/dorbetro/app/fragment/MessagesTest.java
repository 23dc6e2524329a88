/*
 * Tests the message list reached from the mine tab: deleting one selected message, refusing a
 * delete with nothing selected, deleting everything through select all, and forgetting a selection
 * when edit mode is left. openMessages seeds two messages in the cloud for one account, signs in,
 * launches, opens My messages and waits for the list. withText finds a shown text view by its
 * label, firstCheckBox returns the first row's selection box only while it shows, and dialog waits
 * for a showing DialogFragment among child fragments. Results are checked both in the cloud's
 * stored contents and in the list's visible texts.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.StandIns;

/** The message list (MessageListFragment) from the "mine" tab: list, edit mode, delete. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Every test signs in with this number and reads the cloud messages back with it.
     */
    private static final String MOBILE = "13800000031";

    @Test
    public void aMessageSelectedInEditModeIsDeleted() throws Exception {
        try (StandIns s = StandIns.start()) {
            FragmentActivity messages = openMessages(s);
            View list = messages.findViewById(R.id.swipe_target);
            assertTrue(Launcher.visibleTexts(list).containsAll(List.of("Your router restarted", "Firmware 1.2 is out")));

            // The Edit button is found by its visible label, taken from resources, anywhere in the
            // window.
            withText(messages.getWindow().getDecorView(), messages.getString(R.string.edit)).performClick();
            // Selection boxes show only once the rows are in edit mode, so their appearance marks
            // the mode switch.
            StandIns.idleUntil(() -> firstCheckBox(list) != null, 5000);
            CheckBox first = firstCheckBox(list);  // the newest message
            // The box is marked pressed before the click, as a finger's touch would leave it.
            first.setPressed(true);
            first.performClick();
            messages.findViewById(R.id.ll_delete_container).performClick();
            DialogFragment confirm = dialog(messages);
            // The confirm button is looked up in the dialog's own view, not in the activity.
            confirm.getDialog().findViewById(R.id.tv_positive).performClick();

            StandIns.idleUntil(() -> !Launcher.visibleTexts(list).contains("Your router restarted"), 10000);
            // The cloud must keep only the older message, matching what the list still shows.
            assertEquals(List.of("Firmware 1.2 is out"), s.cloud.getMessageContents(MOBILE));
            assertFalse(Launcher.visibleTexts(list).contains("Your router restarted"));
            assertTrue(Launcher.visibleTexts(list).contains("Firmware 1.2 is out"));
        }
    }

    @Test
    public void deleteWithNothingSelectedIsRefusedAndSelectAllDeletesEveryMessage() throws Exception {
        try (StandIns s = StandIns.start()) {
            FragmentActivity messages = openMessages(s);
            View list = messages.findViewById(R.id.swipe_target);
            withText(messages.getWindow().getDecorView(), messages.getString(R.string.edit)).performClick();
            StandIns.idleUntil(() -> firstCheckBox(list) != null, 5000);
            messages.findViewById(R.id.ll_delete_container).performClick();
            // With nothing selected the delete tap yields the has_no_data_to_delete toast, and no
            // confirmation dialog is needed.
            assertEquals(messages.getString(R.string.has_no_data_to_delete), ShadowToast.getTextOfLatestToast());

            CheckBox all = messages.findViewById(R.id.iv_select_all);
            all.setPressed(true);
            all.performClick();
            // After select all, the status label switches to the un_select_all text.
            assertEquals(messages.getString(R.string.un_select_all), ((TextView) messages.findViewById(R.id.tv_select_status)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));  // the button's debounce
            messages.findViewById(R.id.ll_delete_container).performClick();
            dialog(messages).getDialog().findViewById(R.id.tv_positive).performClick();
            // Both the cloud's store and the visible list must be empty before the asserts run.
            StandIns.idleUntil(() -> s.cloud.getMessageContents(MOBILE).isEmpty() && Launcher.visibleTexts(list).isEmpty(), 10000);
            assertEquals(List.of(), s.cloud.getMessageContents(MOBILE));
            assertEquals(List.of(), Launcher.visibleTexts(list));
        }
    }

    @Test
    public void aSelectionIsForgottenWhenEditModeIsLeft() throws Exception {
        try (StandIns s = StandIns.start()) {
            FragmentActivity messages = openMessages(s);
            View list = messages.findViewById(R.id.swipe_target);
            View edit = withText(messages.getWindow().getDecorView(), messages.getString(R.string.edit));
            edit.performClick();
            StandIns.idleUntil(() -> firstCheckBox(list) != null, 5000);
            CheckBox first = firstCheckBox(list);
            first.setPressed(true);
            first.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));  // the button's debounce
            edit.performClick();  // Cancel
            // A second idle lets the debounce pass again before the next tap on the same button.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            edit.performClick();  // Edit again
            StandIns.idleUntil(() -> firstCheckBox(list) != null, 5000);
            // The newly shown box being unchecked proves the earlier selection was dropped with
            // edit mode.
            assertFalse(firstCheckBox(list).isChecked());
            messages.findViewById(R.id.ll_delete_container).performClick();
            assertEquals(messages.getString(R.string.has_no_data_to_delete), ShadowToast.getTextOfLatestToast());
        }
    }

    private static FragmentActivity openMessages(StandIns s) throws Exception {
        s.pointAppAtStandIns();
        s.signIn(MOBILE);
        s.cloud.addMessage(MOBILE, "Update", "Firmware 1.2 is out");
        s.cloud.addMessage(MOBILE, "Reboot", "Your router restarted");
        Activity main = Launcher.launch();
        main.findViewById(R.id.ll_fourth_tab).performClick();
        Launcher.waitForView(main, R.id.civg_my_messages).performClick();
        FragmentActivity messages = Launcher.open(MessageActivity.class);
        View list = Launcher.waitForView(messages, R.id.swipe_target);
        // The older seeded message appearing is taken as proof the list has loaded.
        StandIns.idleUntil(() -> Launcher.visibleTexts(list).contains("Firmware 1.2 is out"), 15000);
        return messages;
    }

    /**
     * Depth-first search in child order that returns the first shown TextView whose text equals
     * the label, or null; contentEquals compares characters, so styled text still matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static CheckBox firstCheckBox(View list) {
        // Looks only at child 0, the first laid-out row, and gives null when the list has no rows.
        View row = ((ViewGroup) list).getChildCount() > 0 ? ((ViewGroup) list).getChildAt(0) : null;
        View box = row == null ? null : row.findViewById(R.id.cb_select);
        // A hidden box gives null, so callers' polls on a non-null result mean edit mode is on.
        return box != null && box.isShown() ? (CheckBox) box : null;
    }

    private static DialogFragment dialog(FragmentActivity a) throws InterruptedException {
        // A one-element array lets the polling lambda hand the found fragment back out.
        DialogFragment[] found = new DialogFragment[1];
        StandIns.idleUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Only added fragments are asked for children, since getChildFragmentManager
                // throws on a fragment not attached to a host.
                for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : List.<Fragment>of()) {
                    // A DialogFragment counts only once its Dialog exists; with several, the last
                    // one found wins.
                    if (c instanceof DialogFragment && ((DialogFragment) c).getDialog() != null) found[0] = (DialogFragment) c;
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }
}

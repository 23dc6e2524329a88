/*
 * Binds two StandIns routers to one account, launches the app and waits until it has stored a
 * current router SN. The test then opens My routers from the mine tab and checks that only the
 * current router's row shows the select icon. Unbinding the other router through the confirmation
 * dialog must unbind it on the router and drop its row while the current row stays. row matches
 * list children by visible text, and dialog returns the first DialogFragment among child
 * fragments.
 */
package com.dorbetro.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.Launcher;
import com.dorbetro.app.R;
import com.dorbetro.app.activity.MyRoutersActivity;
import com.dorbetro.common.utils.MmkvStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** "My routers" (HNRoutersListFragment), opened from the mine tab: the list, the current router marked, unbind. */
@RunWith(RobolectricTestRunner.class)
public class MyRoutersTest {

    @Test
    public void listMarksTheCurrentRouterAndUnbindsAnother() throws Exception {
        try (StandIns s = StandIns.start("SN-MY-A", "SN-MY-B")) {
            s.pointAppAtStandIns();
            s.signIn("13800000021");
            s.cloud.bind("13800000021", "SN-MY-A");
            s.cloud.bind("13800000021", "SN-MY-B");
            Activity main = Launcher.launch();
            // The app picks the current router itself, so the test reads whichever SN it stored
            // rather than assuming one.
            StandIns.idleUntil(() -> MmkvStore.getCurrentRouterSn() != null && !MmkvStore.getCurrentRouterSn().isEmpty(), 10000);
            String current = MmkvStore.getCurrentRouterSn();
            // For example, a current SN-MY-B makes other SN-MY-A, and the reverse.
            String other = current.equals("SN-MY-A") ? "SN-MY-B" : "SN-MY-A";
            main.findViewById(R.id.ll_fourth_tab).performClick();
            Launcher.waitForView(main, R.id.civg_my_routers).performClick();
            MyRoutersActivity mine = Launcher.open(MyRoutersActivity.class);

            RecyclerView list = (RecyclerView) Launcher.waitForView(mine, R.id.swipe_target);
            // Rows are matched by the names the routers report, not by their SNs.
            String currentName = s.router(current).getRouterName(), otherName = s.router(other).getRouterName();
            StandIns.idleUntil(() -> row(list, otherName) != null && row(list, currentName) != null, 10000);
            assertNotNull(Launcher.visibleTexts(list).toString(), row(list, otherName));
            assertEquals(View.VISIBLE, row(list, currentName).findViewById(R.id.iv_select_icon).getVisibility());
            assertEquals(View.INVISIBLE, row(list, otherName).findViewById(R.id.iv_select_icon).getVisibility());

            row(list, otherName).findViewById(R.id.tv_unbind).performClick();
            DialogFragment[] dialog = new DialogFragment[1];
            // dialog() does not wait, so it is polled, and the Dialog may be created after the
            // fragment, hence the second check.
            StandIns.idleUntil(() -> (dialog[0] = dialog(mine)) != null && dialog[0].getDialog() != null, 5000);
            dialog[0].getDialog().findViewById(R.id.tv_positive).performClick();
            // Both the router's bound flag and the list must update before the asserts run.
            StandIns.idleUntil(() -> !s.router(other).isBound() && row(list, otherName) == null, 10000);
            assertFalse("router still bound", s.router(other).isBound());
            assertTrue(Launcher.visibleTexts(list).toString(), row(list, otherName) == null && row(list, currentName) != null);
        }
    }

    /**
     * Checks each laid-out child's visible texts for the name; null means no shown row has it,
     * which the unbind check relies on.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Launcher.visibleTexts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    private static DialogFragment dialog(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first DialogFragment found whether or not its Dialog exists yet, which
            // is why the caller also checks getDialog.
            for (Fragment d : f.getChildFragmentManager().getFragments()) if (d instanceof DialogFragment) return (DialogFragment) d;
        }
        return null;
    }
}

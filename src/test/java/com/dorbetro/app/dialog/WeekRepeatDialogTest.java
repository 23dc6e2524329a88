/*
 * A Robolectric test of WeekRepeatDialog. The dialog opens from an item's day string and shows one
 * checkbox row per character. On confirm it hands the ticked rows back to its host listener as a
 * string of seven '0' or '1' characters.
 */
package com.dorbetro.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.R;
import com.dorbetro.app.models.MMqttOfflineItem;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;

import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeekRepeatDialogTest {

    /** What the application does at start, for a test run without it. */
    @Before
    public void setUpAppContext() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        ToastUtils.initToast(RuntimeEnvironment.getApplication());
    }

    /** The screen that opens the dialog: a BaseView that takes the chosen days. */
    public static class Host extends HNBaseAnimationDialogFragment implements WeekRepeatDialog.OnRepeatSelectListener {
        /**
         * The last string passed to onRepeatSelected; it stays null until confirm.
         */
        String repeat;

        /**
         * Layout 0 and an empty initViews: the host is never shown and only receives the callback.
         */
        @Override public int getLayoutId() { return 0; }
        @Override public void initViews() { }
        @Override public void onRepeatSelected(String repeatStr) { repeat = repeatStr; }
    }

    @Test
    public void confirmReturnsTheDaysTickedInTheRows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MMqttOfflineItem item = new MMqttOfflineItem();
        // One character for each row, in row order.
        item.setWifiSwitchDay("1000001");
        Host host = new Host();
        // The host is handed over at creation and becomes the listener that confirm reports to.
        WeekRepeatDialog dialog = WeekRepeatDialog.newInstance(item, host);
        dialog.show(activity.getSupportFragmentManager(), "week");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog window = dialog.getDialog();
        RecyclerView rows = window.findViewById(R.id.recycler_view);
        // All seven rows are laid out at once, so getChildAt(i) is the row at position i.
        assertEquals(7, rows.getChildCount());
        // untick Monday, tick Wednesday
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_select)).performClick();
        ((CheckBox) rows.getChildAt(2).findViewById(R.id.cb_select)).performClick();
        ((TextView) window.findViewById(R.id.tv_positive)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Traced: "1000001" starts with rows 0 and 6 ticked. Clicking row 0 clears it and clicking
        // row 2 sets it, giving "0010001".
        assertEquals("0010001", host.repeat);
    }
}

/*
 * Builds a time picker the way the timed Wi-Fi screen does, showing hour and minute wheels only.
 * It turns the wheels to 21:45 and presses submit. It then checks that the listener got that time
 * along with the view passed to `show`, and that the dialog closed.
 */
package com.dorbetro.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.contrarywind.view.WheelView;
import com.dorbetro.app.R;
import com.dorbetro.app.utils.picker.PickerBuilder;
import com.dorbetro.app.views.timeSelectView.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimePickerViewTest {

    /**
     * Both are written by the builder's listener when submit is pressed.
     */
    private Date picked;
    private View pickedFor;

    @Test
    public void submitHandsTheWheelsTimeToTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // built the way the timed Wi-Fi screen builds it
        PickerBuilder builder = new PickerBuilder(activity, (date, v) -> { picked = date; pickedFor = v; });
        // Six flags, and only the 4th and 5th are true: hour and minute. The GONE year wheel
        // checked below is the first flag at work.
        builder.setVisibleFields(new boolean[]{false, false, false, true, true, false});
        builder.setDismissOnSelect(true);
        builder.setItemsVisible(5);
        builder.setCyclic(true);
        TimePickerView picker = builder.build();
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 8);
        start.set(Calendar.MINUTE, 0);
        // Starts at 08:00, so a result of 21:45 can only come from the wheels being turned.
        picker.setDate(start);
        View row = new View(activity);
        // The view passed here is handed back to the listener as its second argument.
        picker.show(row);
        // Runs the work that showing the dialog posted, so its wheels exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        View content = picker.getDialogContainer();
        assertEquals(View.GONE, content.findViewById(R.id.year).getVisibility());
        ((WheelView) content.findViewById(R.id.hour)).setCurrentItem(21);
        ((WheelView) content.findViewById(R.id.min)).setCurrentItem(45);
        content.findViewById(R.id.btnSubmit).performClick();

        Calendar result = Calendar.getInstance();
        result.setTime(picked);
        assertEquals(21, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, result.get(Calendar.MINUTE));
        assertSame(row, pickedFor);
        // `setDismissOnSelect(true)` makes submit close the dialog.
        assertFalse(picker.getDialog().isShowing());
    }
}

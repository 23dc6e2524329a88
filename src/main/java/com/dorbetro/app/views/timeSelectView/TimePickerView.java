/*
 * Builds a six-wheel date and time picker in a full-width dialog at the bottom of the screen and
 * reports picks through the listeners held in PickerConfig. The constructor inflates
 * config.layoutId and wires the title and submit views unless a custom layout listener takes over.
 * It then gives each wheel a number range and turns the wheels to the configured or current time.
 * Each wheel maps an item index to a value by adding its minimum, and getTime rebuilds a Date from
 * all six wheels for both the change listener and the submit button.
 */
package com.dorbetro.app.views.timeSelectView;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.dorbetro.app.R;
import com.dorbetro.app.utils.picker.PickerConfig;

import java.util.Calendar;
import java.util.Date;

/**
 * Time picker shown in its own bottom dialog, built from a PickerConfig (see PickerBuilder).
 * Wheels year, month, day, hour, minute, second, shown as PickerConfig.visibleFields says. The
 * title button runs config.clickListener and closes; submit hands the wheels' time to
 * config.timeSelectListener with the view given to show(View).
 */
public class TimePickerView implements View.OnClickListener {

    /**
     * Index i means the same field everywhere (year, month, day, hour, minute, second) in ranges,
     * visibleFields and the values of setDate.
     */
    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};

    private final PickerConfig config;
    private final Dialog dialog;
    private final FrameLayout contentContainer;
    private final WheelView[] wheels = new WheelView[6];
    /**
     * A wheel's item index is its value minus minValues; maxValues bounds what setDate accepts.
     */
    private final int[] minValues = new int[6];
    private final int[] maxValues = new int[6];
    private View clickView;

    public TimePickerView(PickerConfig config) {
        this.config = config;
        FrameLayout dialogView = new FrameLayout(config.context);
        contentContainer = new FrameLayout(config.context);
        contentContainer.setBackgroundColor(config.backgroundColor);
        dialogView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // With attachToRoot true, inflate returns contentContainer itself, so content.findViewById
        // searches the inflated layout inside it.
        View content = LayoutInflater.from(config.context).inflate(config.layoutId, contentContainer, true);

        // With a custom listener, this class attaches no click listeners, so submit and cancel are
        // left to that listener.
        if (config.customListener != null) {
            config.customListener.customLayout(content);
        } else {
            TextView title = content.findViewById(R.id.tvTitle);
            TextView submit = content.findViewById(R.id.btnSubmit);
            // The tags decide onClick's branch: "submit" reports the time, and anything else
            // cancels.
            title.setTag("title");
            submit.setTag("submit");
            title.setText(config.titleText == null ? "" : config.titleText);
            submit.setText(config.submitText == null ? config.context.getString(R.string.confirm) : config.submitText);
            // The title takes the cancel colour because tapping it closes the dialog without a
            // result.
            title.setTextColor(config.cancelColor);
            submit.setTextColor(config.submitColor);
            title.setTextSize(config.titleTextSize);
            submit.setTextSize(config.titleTextSize);
            title.setOnClickListener(this);
            submit.setOnClickListener(this);
        }
        // The layout must provide timepicker and the six wheel ids, or these lookups return null.
        content.findViewById(R.id.timepicker).setBackgroundColor(config.wheelBgColor);
        initWheels(content);
        // Runs after initWheels, which sets the ranges that setDate maps values through.
        setDate(config.currentDate != null ? config.currentDate : Calendar.getInstance());

        dialog = new Dialog(config.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(config.outsideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initWheels(View content) {
        // A start or end year of 0 or less falls back to 1900 or 2100.
        int startYear = config.startYear > 0 ? config.startYear : 1900;
        int endYear = config.endYear > 0 ? config.endYear : 2100;
        // The day wheel always spans 1 to 31 whatever the month; getTime clamps it.
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            WheelView wheel = content.findViewById(WHEEL_IDS[i]);
            wheels[i] = wheel;
            minValues[i] = ranges[i][0];
            maxValues[i] = ranges[i][1];
            // The year shows unpadded; the other wheels use two digits, so 5 shows as "05".
            wheel.setAdapter(new NumberAdapter(ranges[i][0], ranges[i][1], i == 0 ? "%d" : "%02d"));
            wheel.setCyclic(config.cyclic);
            wheel.setItemsVisibleCount(config.itemsVisible);
            wheel.setLineSpacingMultiplier(config.lineSpacingMultiplier);
            wheel.setTextSize(config.textSize);
            wheel.setTextColorCenter(config.centerTextColor);
            wheel.setTextColorOut(config.outerTextColor);
            wheel.setDividerType(config.dividerType);
            wheel.setDividerColor(config.dividerEnabled ? config.dividerColor : Color.TRANSPARENT);
            // A hidden wheel still feeds getTime with its current item.
            wheel.setVisibility(config.visibleFields[i] ? View.VISIBLE : View.GONE);
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    if (config.changeListener != null) {
                        // Every selection on any wheel reports the full time, not just the changed
                        // field.
                        config.changeListener.onTimeSelectChanged(getTime());
                    }
                }
            });
        }
    }

    /** Sets the wheels to the given time. */
    public void setDate(Calendar date) {
        // Calendar months count from 0, so one is added to match the 1 to 12 wheel.
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        for (int i = 0; i < 6; i++) {
            // A value outside the wheel's range leaves that wheel where it was.
            if (values[i] >= minValues[i] && values[i] <= maxValues[i]) {
                // Minute 7 with minimum 0 selects item 7; month 3 with minimum 1 selects item 2.
                wheels[i].setCurrentItem(values[i] - minValues[i]);
            }
        }
    }

    /** The time the wheels show; a day past the month's end is taken as the month's last day. */
    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so the result keeps nothing of the
        // current time.
        calendar.clear();
        calendar.set(Calendar.YEAR, value(0));
        calendar.set(Calendar.MONTH, value(1) - 1);
        // YEAR and MONTH are already set, so the maximum is that month's: month 4 with day 31
        // gives 30.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(value(2), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.set(Calendar.HOUR_OF_DAY, value(3));
        calendar.set(Calendar.MINUTE, value(4));
        calendar.set(Calendar.SECOND, value(5));
        return calendar.getTime();
    }

    private int value(int wheel) {
        return minValues[wheel] + wheels[wheel].getCurrentItem();
    }

    public void show(View v) {
        clickView = v;
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** The container the picker's layout sits in, a child of the dialog's FrameLayout. */
    public ViewGroup getDialogContainer() {
        return contentContainer;
    }

    @Override
    public void onClick(View v) {
        // Submit reports the time and the view passed to show; the dialog stays open unless
        // dismissOnSelect is set.
        if ("submit".equals(v.getTag())) {
            if (config.timeSelectListener != null) {
                config.timeSelectListener.onTimeSelect(getTime(), clickView);
            }
            if (config.dismissOnSelect) {
                dismiss();
            }
        } else {
            // Any other click runs clickListener first and then always closes the dialog.
            if (config.clickListener != null) {
                config.clickListener.onClick(v);
            }
            dismiss();
        }
    }

    /** Numbers from min to max, each item the number formatted with the given pattern. */
    private static class NumberAdapter implements WheelAdapter<String> {
        private final int min;
        private final int max;
        private final String format;

        NumberAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            // Both ends count, so 0 to 59 gives 60 items.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return String.format(format, min + index);
        }

        @Override
        public int indexOf(String o) {
            // Parsing ignores padding: "05" on the minute wheel gives index 5.
            return Integer.parseInt(o) - min;
        }
    }
}

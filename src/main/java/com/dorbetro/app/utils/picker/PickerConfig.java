/*
 * A mutable holder of every option a wheel-based date and time picker reads, exposed as public
 * fields rather than accessors. The constructor sets the visual defaults and chooses the layout by
 * picker type. Fields it does not touch keep Java defaults such as zero, false and null, including
 * the labels, button texts, dates, year range and listeners.
 */
package com.dorbetro.app.utils.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;
import com.dorbetro.app.R;
import com.dorbetro.app.views.timeSelectView.listener.CustomListener;
import com.dorbetro.app.views.timeSelectView.listener.OnTimeSelectChangeListener;
import com.dorbetro.app.views.timeSelectView.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerConfig {
    public View.OnClickListener clickListener;
    public int layoutId;
    public int itemsVisible;
    public boolean dismissOnSelect;
    public boolean[] visibleFields;
    public boolean dividerEnabled;
    public boolean cyclic;
    public int gravity;
    public int submitColor;
    public int cancelColor;
    public int textColor;
    public int backgroundColor;
    public ViewGroup decorView;
    public int wheelBgColor;
    public String submitText;
    public String cancelText;
    public String titleText;
    public String labelYear;
    public String labelMonth;
    public String labelHour;
    public String labelDay;
    public String labelMinute;
    public String labelSecond;
    public int textSize;
    public int titleTextSize;
    public int dividerColor;
    public WheelView.DividerType dividerType;
    public int centerTextColor;
    public int outerTextColor;
    public float lineSpacingMultiplier;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener changeListener;
    /**
     * labelEnabled starts as true, while the label strings stay null until a caller sets them.
     */
    public boolean labelEnabled;
    public boolean alphaGradient;
    public int startYear;
    public int endYear;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar currentDate;
    public boolean outsideCancelable;
    public int startMonth;
    public int startDay;
    public int startHour;
    public int startMinute;
    public int endMonth;
    public int endDay;
    public Context context;
    public CustomListener customListener;
    public int centerBgColor;
    public int titleGravity;

    public PickerConfig(int pickerType) {
        // The order is year, month, day, hour, minute, second, so by default only the date wheels
        // are shown.
        visibleFields = new boolean[]{true, true, true, false, false, false};
        cyclic = false;
        outsideCancelable = false;
        gravity = Gravity.CENTER;
        // Colors are ARGB ints with alpha in the top byte.
        submitColor = 0xff057dff;
        cancelColor = 0xff057dff;
        textColor = Color.BLACK;
        backgroundColor = 0xffffffff;
        wheelBgColor = 0xfff5f5f5;
        titleGravity = Gravity.CENTER;
        textSize = 18;
        titleTextSize = 18;
        dividerColor = 0xffa8a8a8;
        centerTextColor = 0xff2a2a2a;
        outerTextColor = 0xffd5d5d5;
        centerBgColor = 0xffffffff;
        lineSpacingMultiplier = 1.6f;
        labelEnabled = true;
        alphaGradient = false;
        Typeface typeface = Typeface.MONOSPACE;
        dividerType = WheelView.DividerType.FILL;
        // Nine rows are visible on each wheel unless a caller overrides itemsVisible.
        itemsVisible = 9;
        dividerEnabled = false;

        // Only type 1 gets the options layout. Every other value, including the 2 that
        // PickerBuilder passes, falls back to the time layout.
        if (pickerType == 1) {
            layoutId = R.layout.pickerview_options;
        } else {
            layoutId = R.layout.pickerview_time;
        }
    }
}

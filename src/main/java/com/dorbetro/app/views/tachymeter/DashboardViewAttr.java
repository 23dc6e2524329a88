/*
 * Reads the dashboard's styled attributes once into fields, which DashboardView then copies
 * through the getters. The TypedArray is recycled at the end of the constructor, so it is never
 * read afterwards.
 */
package com.dorbetro.app.views.tachymeter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dorbetro.app.R;
import com.dorbetro.common.utils.ScreenUtils;

/**
 * 功 能：仪表盘视图属性帮助类
 */
public class DashboardViewAttr {
    private CharSequence[] labels;
    /** The stroke width for the progress arc */
    private int strokeWidth;
    /** The size of the view's text */
    private int textSize;
    /** The text's color */
    private int textColor;
    private String label = "";
    private int trackColor;
    /**计算的数值单位*/
    private String unit;
    /**起始颜色*/
    private int startColor;
    /**结束颜色*/
    private int endColor;
    /**起始数值*/
    private float startNum;
    private float maxNum;
    /**进度条颜色*/
    private int progressColor;
    private int ringColor;
    private float titleTextSize;
    private int titleColor;
    private int padding;

    public DashboardViewAttr(Context context, AttributeSet attrs, int defStyleAttr){
        // Values are read by position in R.styleable.DashboardView, so each index must match the
        // declared attribute order; absent attributes take the given defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardView,
                defStyleAttr, 0);
        // Defaults to 24 px.
        textSize = a.getDimensionPixelSize(ScreenUtils.spToPx(0), 24);
        label = a.getString(1);
        // Defaults to 24 px; any fraction is dropped by the int cast.
        strokeWidth = (int) a.getDimension(8, 24);
        // label and unit are null when absent, and a null unit makes drawLabels skip all text.
        unit = a.getString(15);
        textColor = a.getColor(11, context.getResources().getColor(R.color.hn_text_black));
        // A default of 0 for the track, start and end colours means unset: the view falls back to
        // the shadow colour or skips the gradient.
        trackColor = a.getColor(2, 0);
        startColor = a.getColor(10, 0);
        endColor = a.getColor(4, 0);
        // Both are read with getInt; the defaults give a display range of 0 to 120.
        startNum = a.getInt(9, 0);
        maxNum = a.getInt(5, 120);
        // The default of 0 makes the view use strokeWidth + 10 as its padding.
        padding = ScreenUtils.dpToPx(a.getInt(6, 0));
        progressColor = a.getColor(7, context.getResources().getColor(R.color.skyblue));
        // If absent, this is null and the view uses 36 ticks.
        labels = a.getTextArray(12);
        titleColor = a.getColor(13, context.getResources().getColor(android.R.color.black));
        titleTextSize = a.getDimension(14, 10);
        ringColor = a.getColor(3, context.getResources().getColor(R.color.outsideBlue));

        a.recycle();
    }

    public int getTrackColor() {
        return trackColor;
    }

    public int getRingColor() {
        return ringColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public float getMaxNum() {
        return maxNum;
    }

    public int getPadding() {
        return padding;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public int getStartColor() {
        return startColor;
    }

    public float getStartNum() {
        return startNum;
    }

    public int getTextColor() {
        return textColor;
    }

    public CharSequence[] getLabels() {
        return labels;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public float getTitleTextSize() {
        return titleTextSize;
    }

    public String getUnit() {
        return unit;
    }

    public String getLabel() {
        return label;
    }

    public int getTextSize() {
        return textSize;
    }
}

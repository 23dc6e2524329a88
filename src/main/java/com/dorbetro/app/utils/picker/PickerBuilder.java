/*
 * A fluent builder that fills a PickerConfig field by field and hands it to a TimePickerView. Each
 * setter writes one config field and returns the builder so calls can be chained, and build comes
 * last.
 */
package com.dorbetro.app.utils.picker;

import android.content.Context;
import android.view.View;

import com.dorbetro.app.views.timeSelectView.TimePickerView;
import com.dorbetro.app.views.timeSelectView.listener.OnTimeSelectListener;

public class PickerBuilder {

    private PickerConfig config;

    public PickerBuilder(Context context, OnTimeSelectListener listener) {
        // Type 2 selects the time layout in PickerConfig, since any value other than 1 does. All
        // other fields start at PickerConfig's defaults.
        config = new PickerConfig(2);
        config.context = context;
        config.timeSelectListener = listener;
    }

    public PickerBuilder setClickListener(View.OnClickListener clickListener) {
        this.config.clickListener = clickListener;
        return this;
    }

    public PickerBuilder setItemsVisible(int itemsVisible) {
        this.config.itemsVisible = itemsVisible;
        return this;
    }

    /**
     * 设置是否在点击确定按钮后dismiss弹窗
     */
    public PickerBuilder setDismissOnSelect(boolean dismissOnSelect) {
        this.config.dismissOnSelect = dismissOnSelect;
        return this;
    }

    /**
     * 设置滚轮显示的分量
     * 年、月、日  时、分、秒
     * <p>
     * 不设置的话，默认是 1 1 1 0 0 0
     *
     * @param booleans 按照 年、月、日  时、分、秒 的顺序
     */
    public PickerBuilder setVisibleFields(boolean[] booleans) {
        // The array is stored as given, not copied, so later changes by the caller show through.
        // The constructor default shows only year, month and day.
        this.config.visibleFields = booleans;
        return this;
    }

    /**
     * 设置间距倍数
     *
     * @param lineSpacingMultiplier 间距倍数
     */
    public PickerBuilder setLineSpacing(float lineSpacingMultiplier) {
        this.config.lineSpacingMultiplier = lineSpacingMultiplier;
        return this;
    }

    public PickerBuilder setCyclic(boolean cyclic) {
        this.config.cyclic = cyclic;
        return this;
    }

    public PickerBuilder setSubmitColor(int textColorSubmit) {
        this.config.submitColor = textColorSubmit;
        return this;
    }

    public PickerBuilder setTitleText(String textContentTitle) {
        this.config.titleText = textContentTitle;
        return this;
    }

    public PickerBuilder setCancelColor(int textColorCancel) {
        this.config.cancelColor = textColorCancel;
        return this;
    }

    public PickerBuilder setDividerEnabled(boolean dividerEnabled) {
        this.config.dividerEnabled = dividerEnabled;
        return this;
    }

    /**
     * Each build creates a new TimePickerView over the same config object held by this builder.
     */
    public TimePickerView build() {
        return new TimePickerView(config);
    }
}

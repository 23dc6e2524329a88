/*
 * Builds a selectable row with a title, an optional description, right-side extra text, a checkbox
 * inside a container that can be hidden, a right icon and a divider. The constructor calls
 * readAttributes, which reads the XML attributes, inflates the layout into this LinearLayout and
 * applies them. The checked state is read and written directly on the CheckBox. bindClickListener
 * attaches one DebouncedClickListener to the separate checkbox click view and, if asked, to the
 * whole row. setTitleSpannable recolors the title from the sixth character onward without changing
 * the cached title.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorbetro.app.R;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

public class CommonSelectInfoViewGroup extends LinearLayout {

    private TextView titleView;
    private String title;
    private TextView descView;
    private String desc;
    private String extra;
    /**
     * Controls the checkbox's container rather than the checkbox itself.
     */
    private boolean checkBoxShow;
    private boolean showLine;
    private float lineMargin;
    private CheckBox checkBox;
    private View lineView;
    private float titleSize;
    private int titleStyle;
    private float descSize;
    private int lineHeight;
    private boolean rightIconVisible;
    private TextView extraView;
    private RelativeLayout checkBoxContainer;
    private ImageView rightIcon;
    private int extraColor;
    /**
     * A separate view that receives the checkbox-area click through bindClickListener.
     */
    private View checkBoxView;
    private boolean tallLayout;
    private View rootView;

    public CommonSelectInfoViewGroup(Context context) {
        this(context, null);
    }

    public CommonSelectInfoViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSelectInfoViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonSelectInfoViewGroup);
        //标题 左方文字标签
        title = a.getString(10);
        //是否需要显示下划线
        showLine = a.getBoolean(6, false);
        lineMargin = a.getDimension(9, getResources().getDimension(R.dimen.common_margin_0));
        // Sizes are kept in pixels: XML values come back from getDimension in pixels, and the 15sp
        // and 12sp defaults are converted, so they are later applied with the pixel unit.
        titleSize = a.getDimension(11, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        titleStyle = a.getInt(0, 0);
        descSize = a.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        desc = a.getString(1);
        checkBoxShow = a.getBoolean(5, false);
        //分割线粗细
        lineHeight = a.getInt(8, ScreenUtils.dpToPx(1));
        extra = a.getString(4);
        rightIconVisible = a.getBoolean(7, true);
        extraColor = a.getColor(3, getResources().getColor(R.color.app_base_red));
        tallLayout = a.getBoolean(12,false);
        if (a != null) {
            a.recycle();
        }
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(), (int) ScreenUtils.getSevenPercentHeight()));
        // Passing this view as the root makes inflate return this view, so rootView is the row
        // itself.
        rootView = inflate(getContext(), R.layout.view_common_select_info_view_group, this);
        if (rootView == null) return;
        View mainContainer = rootView.findViewById(R.id.ll_main_view_container);
        if (tallLayout) {
            mainContainer.getLayoutParams().height = (int) ScreenUtils.getScaledHeight();
        } else {
            mainContainer.getLayoutParams().height = (int) ScreenUtils.getSevenPercentHeight();
        }
        titleView = rootView.findViewById(R.id.tv_title);
        descView = rootView.findViewById(R.id.tv_des_content);
        checkBox = rootView.findViewById(R.id.cb_select);
        lineView = rootView.findViewById(R.id.view_line);
        extraView = rootView.findViewById(R.id.tv_extra);
        rightIcon = rootView.findViewById(R.id.iv_right);
        checkBoxContainer = rootView.findViewById(R.id.checkbox_container);
        checkBoxView = rootView.findViewById(R.id.view_checkbox);
        // A hidden right icon is GONE and frees its space.
        rightIcon.setVisibility(rightIconVisible ? VISIBLE : GONE);
        // This needs checkBoxContainer, which is found just above, so it has to run after those
        // lookups.
        setCheckBoxShow(checkBoxShow);
        titleView.setTypeface(Typeface.defaultFromStyle(titleStyle));
        // The extra text is set even when it is null, in which case the view shows nothing but
        // stays visible.
        extraView.setText(extra);
        extraView.setTextColor(extraColor);

        setTitleContent(title);
        setDesContent(desc);
        if (showLine) {
            lineView.setVisibility(VISIBLE);
            setLineHeight(lineHeight);
        } else {
            lineView.setVisibility(GONE);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize);
    }

    /**
     * 可以通过获取checkBox然后设置OnCheckChangedListener
     */
    public CheckBox getCheckBox() {
        return checkBox;
    }

    /**
     * 是否checkbox选中
     */
    public boolean getStatus() {
        return checkBox.isChecked();
    }

    /**
     * 设置checkbox是否可见
     */
    public void setCheckBoxShow(boolean show) {
        checkBoxContainer.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置checkBoxView点击事件
     */
    public void setCheckBoxViewListener(DebouncedClickListener listener) {
        // Passing false binds only the checkbox click view and leaves row clicks alone.
        bindClickListener(listener, false);
    }


    /**+
     * 设置checkbox是否选中
     */
    public void setCheckStatus(boolean status) {
        getCheckBox().setChecked(status);
    }


    /**
     * 设置描述内容
     *
     * @param desc 描述内容
     */
    public void setDesContent(String desc) {
        this.desc = desc;
        // Null or empty text hides the description.
        if (!TextUtils.isEmpty(this.desc)) {
            descView.setVisibility(VISIBLE);
            descView.setText(this.desc);
        } else {
            descView.setVisibility(GONE);
        }

    }

    /**
     * 设置右侧文字
     *
     * @param extra 右侧文字
     */
    public void setExtraContent(String extra) {
        this.extra = extra;
        // Unlike the title and description setters, this one never changes visibility.
        extraView.setText(this.extra);
    }

    /**
     * 设置下划线高度
     */
    public void setLineHeight(int height) {
        // Zero or negative heights are ignored. Any height other than exactly 1dp in pixels sets
        // lineMargin to 0 for good.
        if (height <= 0) return;
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.height = height;
        if (height != ScreenUtils.dpToPx(1)) {
            lineMargin = 0;
        }
        if (layoutParams != null && layoutParams instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) layoutParams;
            lp.leftMargin = (int) lineMargin;
            lp.rightMargin = (int) lineMargin;
        }
    }

    /**
     * 设置标题内容
     *
     * @param title 标题
     */
    public void setTitleContent(String title) {
        this.title = title;
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(this.title);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    public void setTitleSpannable(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Titles that are empty or shorter than 5 characters are ignored, and the current text
        // stays.
        if (title.length() < 5) {
            return;
        }
        ForegroundColorSpan highlight = new ForegroundColorSpan(Color.parseColor("#F32F00"));
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(title);
        // The color covers index 5 to the end. For example, "Price 100" colors " 100", and a title
        // of exactly 5 characters gets an empty span.
        sp.setSpan(highlight, 5, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the displayed text changes; the title field and the view's visibility are left as
        // they were.
        titleView.setText(sp);
    }

    // bindClickListener() 点击事件
    public void bindClickListener(DebouncedClickListener listener, boolean bindRootClickListener) {
        // A null listener is not bound to the checkbox view.
        if (checkBoxView != null && listener != null) {
            checkBoxView.setOnClickListener(listener);
        }
        // The row binding has no null check, so calling with null and true removes any click
        // listener already on the row.
        if (bindRootClickListener && rootView != null){
            rootView.setOnClickListener(listener);
        }
    }

}

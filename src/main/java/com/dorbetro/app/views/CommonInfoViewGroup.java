/*
 * Builds a label-and-value row with an optional head icon, a title whose container weight adapts,
 * a value, an optional suffix, a right icon and a divider. The constructor calls readAttributes,
 * which reads attributes, inflates the layout into this LinearLayout and configures the children.
 * The editable flag decides whether the value lives in a read-only TextView or in a
 * ClearEditTextView. It also decides which view getContent reads and setContent writes, and how
 * setClickable and setOnClickListener behave. updateTitleWeight sets the title container's weight
 * from the content and titleWeight, and updateTitle reads that weight to choose the title's text
 * size. For that reason the weight is updated before the title.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorbetro.app.R;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ScreenUtils;

/**
 * 简单文本控件
 **/
public class CommonInfoViewGroup extends LinearLayout {

    private float lineMargin;
    private boolean showLine;
    private boolean headIconVisible;
    /**
     * -1 means no icon was given; the field initializer runs before the constructor body, so the
     * value is in place when readAttributes overwrites it.
     */
    private int headIconRes = -1;
    private int rightIconRes = -1;
    private TextView titleView;
    private String title;
    /**
     * A cached copy of the value; getContent refreshes it from whichever view is active, and
     * updateTitleWeight reads it.
     */
    private String content;

    public CommonInfoViewGroup(Context context) {
        this(context, null);
    }

    public CommonInfoViewGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInfoViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private boolean rightIconVisible;
    private String contentHint;
    private ImageView rightIcon;
    private ImageView headIcon;
    private TextView contentView;
    private ClearEditTextView editText;
    private boolean editable;
    private View lineView;
    private String digitsFilter;
    private boolean passwordVisible;
    private float titleSize;
    private int titleColor;
    private float contentSize;
    private LinearLayout titleContainer;
    private boolean showClear;

    /**
     * Called from the constructor; it also creates and finds every child view that the other
     * methods use.
     */
    public void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonInfoViewGroup);
        //小图标是否可视
        rightIconVisible = a.getBoolean(16, true);
        //小图标
        headIconVisible = a.getBoolean(13, true);

        //标题 左方文字标签
        title = a.getString(23);
        contentHint = a.getString(9);
        content = a.getString(5);
        //输入框是否可以编辑
        editable = a.getBoolean(12, false);
        //是否需要显示下划线
        showLine = a.getBoolean(14, false);
        rightIconRes = a.getResourceId(21, -1);
        headIconRes = a.getResourceId(8, -1);
        textColor = a.getColor(3, getResources().getColor(R.color.hn_black_message));
        titleColor = a.getColor(24, getResources().getColor(R.color.hn_black_message));
        lineMargin = a.getDimension(19, getResources().getDimension(R.dimen.common_margin_0));
        // The pixel dimension is divided by scaledDensity to get a size in sp, because
        // setTextSize(float) later takes sp. For example, 16sp at scaledDensity 3 gives 48px, and
        // 48 / 3 = 16.
        titleSize = a.getDimension(25, 14 * getResources().getDisplayMetrics().scaledDensity) / getResources().getDisplayMetrics().scaledDensity;
        titleStyle = a.getInt(0, 0);
        suffixVisible = a.getBoolean(17, false);
        suffix = a.getString(22);
        // Same px-to-sp conversion as titleSize; the default works out to 14sp.
        contentSize = a.getDimension(4, 14 * getResources().getDisplayMetrics().scaledDensity) / getResources().getDisplayMetrics().scaledDensity;
        passwordVisible = a.getBoolean(15, false);
        showClear = a.getBoolean(11, false);
        hideRightIcon = a.getBoolean(10, false);
        //分割线粗细
        lineHeight = a.getInt(18, ScreenUtils.dpToPx(1));
        digitsFilter = a.getString(7);
        String inputChars = a.getString(7);
        int inputType = a.getInt(1, 1);
        // -1 means no length limit; any other value installs a LengthFilter when editable.
        int maxLength = a.getInt(20, -1);
        tallLayout = a.getBoolean(27,false);
        // 2.2 is both the default and the marker that updateTitleWeight treats as "not custom".
        titleWeight = a.getFloat(26, 2.2f);
        boolean singleLine = a.getBoolean(2, false);
        int gravity = a.getInt(6, 11);
        if (a != null) {
            a.recycle();
        }
        // The row's own params are set to the full screen width and seven-percent-of-screen height
        // before the layout is inflated.
        setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(), (int) ScreenUtils.getSevenPercentHeight()));
        setOrientation(VERTICAL);
        rootView = inflate(getContext(), R.layout.view_common_info_layout, this);
        contentView = findViewById(R.id.tv_content);
        editText = findViewById(R.id.et_content);
        LogUtil.logWarn(CommonInfoViewGroup.class.getSimpleName(), getLayoutParams().height + "");
        View mainContainer = rootView.findViewById(R.id.ll_main_view_container);
        // When singleLine is set, the container wraps its content and the active value view allows
        // up to 4 lines. Otherwise the height is fixed by tallLayout and the view allows 3 lines.
        // Either way, overflow is cut with an ellipsis at the end.
        if (singleLine){
            mainContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (editable){
                editText.setMaxLines(4);
                editText.setEllipsize(TextUtils.TruncateAt.END);
            }else{
                contentView.setMaxLines(4);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }else{
            if (tallLayout) {
                mainContainer.getLayoutParams().height = (int) ScreenUtils.getScaledHeight();
            } else {
                mainContainer.getLayoutParams().height = (int) ScreenUtils.getSevenPercentHeight();
            }
            if (editable){
                editText.setMaxLines(3);
                editText.setEllipsize(TextUtils.TruncateAt.END);
            }else{
                contentView.setMaxLines(3);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        // getEditTextView returns editText, so this installs a digits-only key listener built from
        // the attribute's characters.
        if (editable && !TextUtils.isEmpty(digitsFilter) && getEditTextView() != null) {
            getEditTextView().setKeyListener(DigitsKeyListener.getInstance(digitsFilter));
        }

        headIcon = findViewById(R.id.iv_head_icon);
        // The head icon shows only when it is both enabled and has a resource; otherwise it is
        // GONE.
        if (headIconVisible && headIconRes != -1) {
            headIcon.setVisibility(VISIBLE);
            headIcon.setImageResource(headIconRes);
        } else {
            headIcon.setVisibility(GONE);
        }
        titleView = findViewById(R.id.tv_title);
        titleContainer = findViewById(R.id.ll_title_container);
        lineView = findViewById(R.id.view_line);
        // The weight must be set before updateTitle, which picks the title size from this weight.
        updateTitleWeight();
        updateTitle();
        if (showLine) {
            lineView.setVisibility(VISIBLE);
            setLineHeight(lineHeight);
        } else {
            lineView.setVisibility(GONE);
        }
        // Password visibility and the clear option go to the editor even when the row is not
        // editable.
        editText.setVisiblePsw(passwordVisible);
        editText.setShowClear(showClear);
        if (!TextUtils.isEmpty(contentHint)) {
            contentView.setHint(contentHint);
            contentView.setHighlightColor(getResources().getColor(R.color.hn_text_gray));
            editText.setHint(contentHint);
        }
        // The initial value is written to both views, so either one shows it.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
            editText.setText(content);
        }
        if (editable) {
            editText.setVisibility(VISIBLE);
            contentView.setVisibility(GONE);
            editText.setGravity(gravity);
            editText.setInputType(inputType);
            // setInputType above installs a key listener of its own, so the digits listener is
            // applied again here after it.
            if (!TextUtils.isEmpty(inputChars)) {
                editText.setKeyListener(DigitsKeyListener.getInstance(inputChars));
            }
            if (maxLength != -1) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            }
        } else {
            editText.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
            contentView.setGravity(gravity);
        }
        TextView sufView = rootView.findViewById(R.id.tv_suffix);
        // The text is set only when the suffix is enabled and non-empty, but visibility follows
        // suffixVisible alone.
        if (suffixVisible && !TextUtils.isEmpty(suffix)) {
            sufView.setText(suffix);
            sufView.setTextColor(textColor);
        }
        sufView.setVisibility(suffixVisible ? VISIBLE : GONE);
        // The text color is applied only if there was a value at inflation; a row that starts
        // empty keeps the layout's color for later values.
        if (textColor != 0 && !TextUtils.isEmpty(content)) {
            contentView.setTextColor(textColor);
            editText.setTextColor(textColor);
        }
        // contentSize is in sp, matching setTextSize(float)'s default unit.
        contentView.setTextSize(contentSize);
        editText.setTextSize(contentSize);
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        rightIcon = findViewById(R.id.iv_right);
        // There are three outcomes: shown, GONE when hideRightIcon is set, or INVISIBLE so that it
        // still takes space; setShowRight uses the same rule.
        if (rightIconVisible) {
            rightIcon.setVisibility(VISIBLE);
            if (rightIconRes != -1) {
                rightIcon.setImageResource(rightIconRes);
            }
        }else if (hideRightIcon){
            rightIcon.setVisibility(GONE);
        }else{
            rightIcon.setVisibility(INVISIBLE);
        }

    }

    private int titleStyle;

    /**
     * Reads from the active view, so text typed by the user is only seen after this call. It also
     * updates the cached content used by updateTitleWeight.
     */
    public String getContent() {
        if (editable) {
            content = editText.getText().toString();
        } else {
            content = contentView.getText().toString();
        }
        return content;
    }

    public String getContentHint() {
        return contentHint;
    }

    public TextView getContentView() {
        return contentView;
    }

    public EditText getEditTextView() {
        return editText;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null or empty title returns early, leaving the typeface and size as they were.
     */
    private void updateTitle() {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        titleView.setTypeface(Typeface.defaultFromStyle(titleStyle));
        titleView.setText(title);
        // A weight above 2.2, such as 4.2 for an empty value or a larger custom weight, keeps
        // titleSize. Otherwise, titles over 6 characters drop to 12sp; for example, a 14-character
        // title at weight 2.2 gets 12sp.
        if (((LayoutParams) titleContainer.getLayoutParams()).weight > 2.2f) {
            titleView.setTextSize(titleSize);
        } else {
            if (title.length() > 6) {
                titleView.setTextSize(12);
            } else {
                titleView.setTextSize(titleSize);
            }
        }
    }

    private int lineHeight;
    private int textColor;
    private boolean suffixVisible;
    private String suffix;
    private float titleWeight;
    private boolean hideRightIcon;
    private boolean tallLayout;
    private View rootView;


    /**
     * 可编辑时通过拦截输入框的触摸事件控制是否可点击
     *
     * @param clickable 是否可点击
     */
    @Override
    public void setClickable(boolean clickable) {
        // When editable, a touch listener that returns true consumes touches, so the editor cannot
        // take focus or input. When it returns false, touches pass through. Each call replaces the
        // listener, and focus is cleared first.
        if (editable) {
            editText.clearFocus();
            editText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return !clickable;
                }
            });
        } else {
            super.setClickable(clickable);
        }
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        this.content = content;
        if (editable) {
            editText.setText(this.content);
            editText.setVisiblePsw(passwordVisible);
        } else {
            contentView.setText(this.content);
        }
        // The weight is recalculated because an empty or non-empty value changes the default
        // weight; the title size is not recalculated here.
        updateTitleWeight();
    }

    /**
     * 设置下划线高度
     */
    public void setLineHeight(int height) {
        // Zero or negative heights are ignored.
        if (height <= 0) return;
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.height = height;
        // Any height other than exactly 1dp in pixels sets lineMargin to 0 for good, so margins
        // stay 0 on later calls too.
        if (height != ScreenUtils.dpToPx(1)) {
            lineMargin = 0;
        }
        if (layoutParams != null && layoutParams instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) layoutParams;
            lp.leftMargin = (int) lineMargin;
            lp.rightMargin = (int) lineMargin;
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is wrapped so that an editable row first focuses the editor and opens the
        // soft keyboard; a null listener still installs the wrapper.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    editText.requestFocus();
                    ScreenUtils.showSoftInput(editText);
                }
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    /**
     * 设置右箭头是否显示
     *
     * @param visible 是否显示
     */
    public void setShowRight(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : (hideRightIcon ? GONE : INVISIBLE));
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        // updateTitle returns early on an empty title, so the text is set here first to let an
        // empty title clear the view.
        this.title = title;
        if (titleView != null){
            titleView.setText(this.title);
        }
        updateTitle();
    }

    /**
     * A titleWeight other than exactly 2.2 is always used. With the default, the weight is 4.2
     * when there is no value and 2.2 when there is one. Because this is an exact float comparison,
     * a 2.2 set in XML counts as the default.
     */
    private void updateTitleWeight() {
        LayoutParams layoutParams = (LayoutParams) titleContainer.getLayoutParams();
        boolean custom = titleWeight != 2.2f;
        if (TextUtils.isEmpty(content)) {
            if (custom) {
                layoutParams.weight = titleWeight;
            } else {
                layoutParams.weight = 4.2f;
            }
        } else {
            if (custom) {
                layoutParams.weight = titleWeight;
            } else {
                layoutParams.weight = 2.2f;
            }
        }
        // The params are assigned again so that the changed weight is picked up by the next layout
        // pass.
        titleContainer.setLayoutParams(layoutParams);
    }
}

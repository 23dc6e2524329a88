/*
 * Builds a settings-style row with an optional head icon, a title, a description, and either a
 * switch or a right-side icon, plus an optional divider line. All three constructors end in
 * readAttributes. It reads the XML attributes into fields, recycles the array, inflates the row
 * layout into this LinearLayout, and then pushes each field onto the child views. The public
 * methods use those child views, so they only work after construction. The switch is disabled, so
 * it does not toggle on touch. Clicks go to the mask view through setSwitchOnClickListener, and
 * the checked state changes through setSwitchStatus.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorbetro.app.R;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

public class CommonInfoSwitchView extends LinearLayout {

    private String title;
    private boolean showLine;
    /**
     * When true, the right icon takes the switch's place and the switch is made INVISIBLE, still
     * keeping its space, whatever switchVisible says.
     */
    private boolean rightIconMode;
    private int rightIconResId;
    private int iconResId;
    private String desContent;
    private boolean switchVisible;
    private Switch switchView;
    private View lineView;
    private float lineMargin;
    private TextView titleView;
    private TextView desView;
    /**
     * Holds only the initial checked state read from XML; isSwitchChecked reads the live Switch
     * instead.
     */
    private boolean switchChecked;
    private View maskView;
    private int lineHeight;
    private int desColor;
    private int titleColor;
    private float titleSize;
    private int textStyle;
    private float desSize;
    /**
     * Picks the main container height: ScreenUtils.getScaledHeight when true,
     * getSevenPercentHeight otherwise.
     */
    private boolean tallLayout;

    public CommonInfoSwitchView(Context context) {
        this(context, null);
    }

    public CommonInfoSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInfoSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes both reads attributes and creates the child views, so the setters below
        // rely on it having run first.
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonInfoSwitchView);
        //标题 左方文字标签
        title = a.getString(13);
        //是否有右箭头图标
        rightIconMode = a.getBoolean(7, false);
        // -1 marks "no resource given" and is tested before setImageResource is called.
        rightIconResId = a.getResourceId(11, -1);
        desContent = a.getString(3);
        //是否有switch显示
        switchVisible = a.getBoolean(8, true);
        //是否需要显示下划线
        showLine = a.getBoolean(6, false);
        iconResId = a.getResourceId(5, -1);
        // A color of 0 set in XML is later skipped by the != 0 checks, leaving the layout's own
        // text color.
        desColor = a.getColor(1, getResources().getColor(R.color.hn_black_message));
        titleColor = a.getColor(14, getResources().getColor(R.color.hn_black_message));
        lineMargin = a.getDimension(10, getResources().getDimension(R.dimen.common_margin_0));
        // The defaults 15sp and 12sp are converted to pixels. A value set in XML comes back from
        // getDimension in pixels. Either way it reaches setTextSize as a pixel size.
        titleSize = a.getDimension(15, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        desSize = a.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textStyle = a.getInt(0, 0);
        switchChecked = a.getBoolean(12, false);
        //分割线粗细
        lineHeight = a.getInt(9, ScreenUtils.dpToPx(1));
        tallLayout = a.getBoolean(16, false);
        a.getInt(2, 11);
        if (a != null) {
            a.recycle();
        }
        setOrientation(VERTICAL);
        // The view's own params are set to the full screen width and seven-percent-of-screen
        // height before the layout is inflated.
        setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(), (int) ScreenUtils.getSevenPercentHeight()));
        // Because this view is passed as the root, inflate attaches the layout's children here and
        // returns this view, so rootView and this are searched alike.
        View rootView = inflate(getContext(), R.layout.view_common_switch_view_layout, this);
        if (rootView == null) {
            return;
        }
        View mainContainer = rootView.findViewById(R.id.ll_main_view_container);
        if (tallLayout) {
            mainContainer.getLayoutParams().height = (int) ScreenUtils.getScaledHeight();
        } else {
            mainContainer.getLayoutParams().height = (int) ScreenUtils.getSevenPercentHeight();
        }
        ImageView mIvHeadIcon = rootView.findViewById(R.id.iv_head_icon);
        titleView = rootView.findViewById(R.id.tv_title);
        desView = rootView.findViewById(R.id.tv_des_content);
        switchView = rootView.findViewById(R.id.sb_switch);
        // A disabled Switch ignores touches, so its state only moves through setSwitchStatus or
        // getSwitch().
        switchView.setEnabled(false);
        maskView = rootView.findViewById(R.id.view_mask);
        lineView = findViewById(R.id.view_line);
        if (iconResId != -1){
            mIvHeadIcon.setVisibility(VISIBLE);
            mIvHeadIcon.setImageResource(iconResId);
        }else{
            mIvHeadIcon.setVisibility(GONE);
        }
        // textStyle defaults to 0, which defaultFromStyle maps to a normal typeface.
        titleView.setTypeface(Typeface.defaultFromStyle(textStyle));
        setTitleContent(title);
        setDesContent(desContent);
        // The line is only sized when shown; setLineHeight may also zero lineMargin for a
        // non-default height.
        if (showLine) {
            lineView.setVisibility(VISIBLE);
            setLineHeight(lineHeight);
        } else {
            lineView.setVisibility(GONE);
        }
        if (desColor != 0) {
            desView.setTextColor(desColor);
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        // Both sizes are already in pixels, so the pixel unit keeps them exact; for example, the
        // 15sp default at scaledDensity 2 becomes 30px and shows as 15sp.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        desView.setTextSize(TypedValue.COMPLEX_UNIT_PX, desSize);
        ImageView mIvRight = findViewById(R.id.iv_right);
        if (rightIconMode) {
            switchView.setVisibility(INVISIBLE);
            mIvRight.setVisibility(VISIBLE);
            if (rightIconResId != -1) {
                mIvRight.setImageResource(rightIconResId);
            }
        } else {
            if (switchVisible) {
                switchView.setVisibility(VISIBLE);
                // The XML checked state is applied only when the switch is shown; in icon mode or
                // when hidden, it stays at the layout's default.
                setSwitchStatus(switchChecked);
            } else {
                switchView.setVisibility(GONE);
            }
            mIvRight.setVisibility(GONE);
        }
    }

    /**
     * 获取跟开关状态相反的值，0-关闭  1-开启
     */
    public int getOppositeSwitchStatus() {
        // Returns 1 when the switch is off and 0 when it is on, which is the status that toggling
        // would produce.
        return isSwitchChecked() ? 0 : 1;
    }

    public Switch getSwitch() {
        return switchView;
    }

    /**
     * 获取开关状态 0-关闭  1-开启
     */
    public int getSwitchStatus() {
        return isSwitchChecked() ? 1 : 0;
    }


    /**
     * 设置描述内容
     *
     * @param desContent 描述内容
     */
    public void setDesContent(String desContent) {
        this.desContent = desContent;
        // Null or empty text hides the description entirely instead of leaving an empty line.
        if (!TextUtils.isEmpty(this.desContent)) {
            desView.setVisibility(VISIBLE);
            desView.setText(this.desContent);
        } else {
            desView.setVisibility(GONE);
        }
    }

    /**
     * 设置下划线高度
     */
    public void setLineHeight(int height) {
        // Zero or negative heights are ignored and leave the line unchanged.
        if (height <= 0) return;
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.height = height;
        // Any height other than exactly 1dp in pixels sets the field lineMargin to 0 for good. For
        // example, on a screen where 1dp is 3px, a height of 6 removes the side margins here and
        // on every later call.
        if (height != ScreenUtils.dpToPx(1)) {
            lineMargin = 0;
        }
        // Margins are only applied when the line's params are LinearLayout params, which is what
        // the nested LayoutParams name resolves to here.
        if (layoutParams != null && layoutParams instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) layoutParams;
            lp.leftMargin = (int) lineMargin;
            lp.rightMargin = (int) lineMargin;
        }
    }

    /**
     * 设置开关按钮监听器
     *
     * @param listener 监听器
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        // A null listener is ignored, so passing null does not remove a listener set earlier.
        if (switchView != null && listener != null) {
            switchView.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * 开关点击监听
     */
    public void setSwitchOnClickListener(DebouncedClickListener onClickListener) {
        // As with the switch listener, null is ignored; the click is bound to the mask view, not
        // to the disabled switch.
        if (maskView != null && onClickListener != null) {
            maskView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置开关状态
     *
     * @param checked 开关状态
     */
    public void setSwitchStatus(boolean checked) {
        // CompoundButton.setChecked calls the OnCheckedChangeListener from setSwitchListener
        // whenever the state actually changes.
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    /**
     * 设置标题内容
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

    public boolean isSwitchChecked() {
        return switchView.isChecked();
    }
}

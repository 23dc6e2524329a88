/*
 * Extends a text field with up to two bitmaps drawn at its right edge: a toggle that switches the
 * text between masked and plain, and a clear icon shown while there is text. The right padding
 * grows by the icons' widths so the text stops short of them, and the same rightPadding value
 * marks the area where an ACTION_UP is acted on in onTouchEvent. A text watcher keeps activeIcon
 * and the padding in step with whether the text is empty, and each change ends in invalidate so
 * onDraw repaints the icons.
 */
package com.dorbetro.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dorbetro.app.R;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class ClearEditTextView extends EditText {

    // 切换图标,密码可见
    private Bitmap showIcon;
    // 切换图标,密码隐藏
    private Bitmap hideIcon;
    // 正在使用的清空图标
    private Bitmap activeIcon;
    // 正在使用的切换图标
    private Bitmap toggleIcon;
    // 清空图标
    private Bitmap clearIcon;

    /**
     * Gap in px between the two icons: 10 dp only when attributes enable both, otherwise 0, and it
     * is added to the padding either way.
     */
    private int iconMargin;

    private boolean visiblePsw = false;
    private boolean showClear = true;
    /**
     * Set only from attributes, so the one-argument constructor leaves it false and the setters do
     * not change it.
     */
    private boolean bothVisible = false;

    private Paint iconPaint;

    private int basePaddingRight;
    /**
     * Right padding including icon widths and margin; also the width of the touch zone at the
     * right edge.
     */
    private int rightPadding;

    private Context context;

    public ClearEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    public ClearEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public ClearEditTextView(Context context) {
        super(context);
        this.context = context;
        // With no attrs, both flags keep their field defaults: toggle off, clear on.
        readAttributes(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // The canvas scrolls with the text, so shifting by getScrollX pins the icons to the
        // visible right edge.
        canvas.translate(getScrollX(), 0);
        // The toggle sits flush with the right edge; with it off, right is the full width and the
        // clear icon takes the edge. Example: width 600, toggle 48, clear 40, margin 30 puts the
        // toggle at 552 and the clear icon at 552 - 40 - 30 = 482.
        int right = getMeasuredWidth() - (visiblePsw ? toggleIcon.getWidth() : 0);

        int top = (getMeasuredHeight() - toggleIcon.getHeight()) / 2;
        if (visiblePsw) {
            canvas.drawBitmap(toggleIcon, right, top, iconPaint);
        }

        // activeIcon is null whenever the text is empty, so the clear icon shows only with text
        // and showClear set.
        if (activeIcon != null && showClear) {
            int leftIcClear = right - activeIcon.getWidth();
            if (visiblePsw){
                leftIcClear -= iconMargin;
            }
            int topIcClear = (getMeasuredHeight() - activeIcon.getHeight()) / 2;
            canvas.drawBitmap(activeIcon, leftIcClear, topIcClear, iconPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is acted on; every event still reaches super, so focus, cursor and
        // selection keep working.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                // The hit zone is the rightmost rightPadding pixels, basePaddingRight included. In
                // the onDraw example with no layout padding, rightPadding is 40 + 48 + 30 = 118,
                // so taps at x >= 482 count.
                float upMax = getMeasuredWidth() - rightPadding;
                //点击的是切换区域（或清空区域）时
                float diff = upX - upMax;
                if (diff >= 0) {
                    // The last toggle width + margin pixels form the toggle zone: 118 - 78 = 40,
                    // so x >= 522 toggles and 482 to 521 clears; with the toggle off this zone
                    // clears too.
                    if (diff >= rightPadding - (toggleIcon.getWidth() + iconMargin)) {
                        if (visiblePsw) {
                            // 切换图标区域被点击
                            LogUtil.logWarn("ClearEditTextView:", "眼睛区域被点击了");
                            // Only the shared HideReturns instance counts as plain text; any other
                            // method, the password one included, switches to plain.
                            TransformationMethod method = getTransformationMethod();
                            // 判断当前密码显示状态
                            if (method == HideReturnsTransformationMethod.getInstance()) {
                                // 密码显示中,切换为隐藏
                                setTransformationMethod(PasswordTransformationMethod.getInstance());
                                setSelection(getText().length());// 切换图标后保证光标不变
                                toggleIcon = hideIcon;
                                invalidate();
                            } else {
                                // 密码隐藏中,切换为显示
                                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                setSelection(getText().length());
                                toggleIcon = showIcon;
                                invalidate();
                            }
                        } else {
                            if (showClear) {
                                // 清空区域被点击
                                LogUtil.logWarn("ClearEditTextView:", "清除区域被点击了");
                                // setText fires the watcher, which sets the padding. The lines
                                // below then set it again the same way for the empty text.
                                setText("");
                                activeIcon = null;
                                rightPadding = basePaddingRight + (visiblePsw ? toggleIcon.getWidth() : 0) + iconMargin;
                                setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
                                invalidate();
                            }
                        }
                    } else {
                        if (showClear) {
                            // 清空区域被点击
                            LogUtil.logWarn("ClearEditTextView:", "清除区域被点击了");
                            setText("");
                            activeIcon = null;
                            rightPadding = basePaddingRight + (visiblePsw ? toggleIcon.getWidth() : 0) + iconMargin;
                            setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
                            invalidate();
                        } else {
                            LogUtil.logWarn("ClearEditTextView:", "不显示清除区域,但是清除区域被点击了");
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Only stores the flag: the padding keeps its old value until the next text change or clear
     * tap, and the icon changes at the next draw.
     */
    public void setShowClear(boolean showClear) {
        this.showClear = showClear;
    }

    /**
     * Turning it on masks the text; turning it off leaves the transformation, margin and padding
     * as they are.
     */
    public void setVisiblePsw(boolean visiblePsw) {
        this.visiblePsw = visiblePsw;
        if (this.visiblePsw)
            setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void readAttributes(AttributeSet attrs) {

        if(null != attrs){

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClearEditTextView);
            // 是否有切换明文/密文的图标
            this.visiblePsw = a.getBoolean(R.styleable.ClearEditTextView_visiblePwd, false);
            // 是否有清空输入内容的图标
            this.showClear = a.getBoolean(R.styleable.ClearEditTextView_showCleat, true);
            //  是否两个图标都显示
            bothVisible = showClear && visiblePsw;
            a.recycle();
        }

        // Computed after the flags, since it depends on bothVisible.
        iconMargin = bothVisible?ScreenUtils.dpToPx(10):0;

        // The casts need these drawables to be bitmap resources.
        clearIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_clear_pwd)).getBitmap();
        hideIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_hide_psw)).getBitmap();
        showIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_show_psw)).getBitmap();
        // Starts on the hidden-state icon, matching the masking applied next.
        toggleIcon = hideIcon;

        if (visiblePsw) {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        // Read after super has applied the layout's padding and before it is changed below.
        basePaddingRight = getPaddingRight();
        // Text from the layout decides the starting icon and padding here, since the watcher added
        // below only reacts to later changes.
        if (TextUtils.isEmpty(getText().toString())) {
            activeIcon = null;
            rightPadding = basePaddingRight + (visiblePsw ? toggleIcon.getWidth() : 0) + iconMargin;
        } else {
            activeIcon = clearIcon;
            rightPadding = basePaddingRight + (showClear ? activeIcon.getWidth() : 0) +
                    (visiblePsw ? toggleIcon.getWidth() : 0) + iconMargin;
        }

        LogUtil.logWarn("ClearEditTextView：rightPadding " + rightPadding + " rightOffset: " + iconMargin);

        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());

        addTextWatcher();
    }

    private void addTextWatcher() {

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text reserves the clear icon's width only when showClear is set, while
                // activeIcon is set either way; onDraw checks showClear.
                if (s.length() > 0) {
                    activeIcon = clearIcon;
                    rightPadding = basePaddingRight + (showClear ? activeIcon.getWidth() : 0) + (visiblePsw ? toggleIcon.getWidth() : 0) + iconMargin;
                    invalidate();
                } else {
                    activeIcon = null;
                    rightPadding = basePaddingRight + (visiblePsw ? toggleIcon.getWidth() : 0) + iconMargin;
                    invalidate();
                }
                // Runs on every change, so the text area shrinks or grows as the clear icon
                // appears or goes.
                setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}

/*
 * RelativeLayout toolbar that lazily creates its navigation button, title, right-aligned menu row
 * and bottom divider through ensure-style helpers on first use. The constructor reads the
 * navigation icon and the title and menu text appearances from XML attributes. An optional
 * ViewPager link keeps tab selection in step: page changes call setCurrentItem, and tab clicks
 * move the pager and notify the OnTabSelectListener. Settings stored in fields, such as title
 * alignment and text appearance, affect only views created after they are set.
 */
package com.dorbetro.common.common_base.elvis_base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.ViewPager;

import com.dorbetro.common.R;
import com.dorbetro.common.utils.ScreenUtils;

public class Toolbar extends RelativeLayout {

    /**
     * A resource id rather than a colour int, so it is only passed to setBackgroundResource.
     */
    public static final int TRANSPARENT_COLOR =  R.color.transparent;
    private OnTabSelectListener tabListener;
    private LinearLayout menuLayout;
    private ImageView navButton;
    private TextView titleView;
    private View dividerView;
    private int titleTextAppearance;
    private int menuTextAppearance;
    /**
     * A RelativeLayout rule applied only when the title view is first created, so
     * setTitleAlignmentStyle must precede the first setTitle or getTitleView.
     */
    private int titleAlignment = CENTER_HORIZONTAL;
    private int titleTextColor = 0xFF333333;
    private ViewPager viewPager;
    /**
     * Each tab view's tag must be its Integer position, and viewPager must be set. Example: pager
     * on 2, tap tag 2 → onTabReselected(2); tap tag 0 → onTabSelected(0).
     */
    private View.OnClickListener tabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int previous = viewPager.getCurrentItem();
            // The previous item is read before the pager is switched, because that comparison
            // picks the reselected or selected callback.
            int position = (int) v.getTag();
            viewPager.setCurrentItem(position);
            if (tabListener != null) {
                if (previous == position) {
                    tabListener.onTabReselected(position);
                } else {
                    tabListener.onTabSelected(position);
                }
            }
        }
    };
    private LinearLayout tabLayout;

    protected int getMinItemWidth() {
        // The 52dp minimum applies to the navigation button and to every menu item.
        return ScreenUtils.dpToPx(52);
    }

    private void ensureNavButton() {
        if (this.navButton == null) {
            this.navButton = new ImageButton(getContext());
            this.navButton.setBackgroundResource(TRANSPARENT_COLOR);
            this.navButton.setMinimumWidth(getMinItemWidth());
            this.navButton.setPadding(0,0, ScreenUtils.dpToPx(10),0);
            this.navButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.navButton.setId(R.id.navigation_image_button_id);
            // The default params are WRAP_CONTENT by MATCH_PARENT, so the nav button spans the
            // toolbar height.
            RelativeLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.navButton.setLayoutParams(layoutParams);
            addView(this.navButton, layoutParams);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setNavigationIcon(Drawable drawable) {
        ensureNavButton();
        this.navButton.setImageDrawable(drawable);
        awaitLayout(this.navButton);
    }

    public void setNavigationIcon(@DrawableRes int resId) {
        // Resource id 0 is ignored and leaves the current icon in place.
        if (resId != 0) {
            setNavigationIcon(getResources().getDrawable(resId));
        }
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        ensureNavButton();
        this.navButton.setOnClickListener(listener);
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setTitle(CharSequence title) {
        // An empty title never creates the view, but if the view already exists the text is still
        // set, which clears it.
        if (!TextUtils.isEmpty(title)) {
            ensureTitleView();
        }
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void setTitleAlignmentStyle(int alignmentStyle) {
        titleAlignment = alignmentStyle;
    }

    public void setTitleTextColor(@ColorInt int color) {
        // Stored so that a title view created later also gets this colour.
        this.titleTextColor = color;
        if (titleView != null) {
            this.titleView.setTextColor(color);
        }
    }

    private void ensureTitleView() {
        if (this.titleView == null) {
            Context context = getContext();
            this.titleView = new TextView(context);

            // Caps the title at screen width minus 100dp, leaving room for the navigation button
            // and menu.
            titleView.setMaxWidth(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(100));
            titleView.setGravity(Gravity.CENTER);

            if (titleView.getPaint() != null) {
                this.titleView.getPaint().setFakeBoldText(false);
            }
            this.titleView.setSingleLine();
            this.titleView.setMaxLines(1);
            this.titleView.setEllipsize(TextUtils.TruncateAt.END);

            // A text appearance replaces the 18sp default size. The colour is set afterwards, so
            // titleTextColor overrides the appearance's colour.
            if (titleTextAppearance != 0) {
                titleView.setTextAppearance(context, titleTextAppearance);
            } else {
                this.titleView.setTextSize(18);
            }

            this.titleView.setTextColor(titleTextColor);

            LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.addRule(titleAlignment);
            // Only left alignment gets a margin, a 10dp left inset; centred titles get none.
            if (titleAlignment == ALIGN_LEFT) {
                layoutParams.setMargins(ScreenUtils.dpToPx(10), 0, 0, 0);
            }

            addView(this.titleView, layoutParams);
        }
    }

    public TextView getTitleView() {
        // Creates the title view on demand, even when no title has been set.
        ensureTitleView();
        return titleView;
    }

    public ImageView getNavButtonView() {
        return navButton;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
        void onTabReselected(int position);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Null clears the stored pager without adding a listener. Each non-null call adds one more
        // page listener to that pager.
        if (viewPager == null) {
            return;
        }

        this.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentItem(position);
            }
        });
    }

    public void setLineVisibility(int visibility) {
        // Only VISIBLE creates the divider. Any other value, INVISIBLE included, becomes GONE and
        // only if the divider already exists.
        if (visibility == View.VISIBLE) {
            ensureDivider();
            dividerView.setVisibility(View.VISIBLE);
        } else {
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    public void setLineHeight(int height) {
        ensureDivider();
        // The params come from ensureDivider's addView, so they are never null here.
        ViewGroup.LayoutParams layoutParams = dividerView.getLayoutParams();
        layoutParams.height = height;
        dividerView.setLayoutParams(layoutParams);
    }

    public void setLineColor(@ColorInt int color) {
        ensureDivider();
        dividerView.setBackgroundColor(color);
    }

    private void ensureDivider() {
        if (dividerView == null) {
            dividerView = new View(getContext());

            dividerView.setBackgroundColor(0xA0E2E2E2);
            // Full width, 0.6dp high, pinned to the bottom; index 0 puts it behind the other
            // children.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(0.6f));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            addView(dividerView, 0, layoutParams);
        }
    }

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0, so no theme default style is applied.
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
            // The navigation button is created only when the attribute is present.
            if (typedArray.hasValue(R.styleable.Toolbar_navigationIcon)) {
                Drawable navIcon = typedArray.getDrawable(R.styleable.Toolbar_navigationIcon);
                setNavigationIcon(navIcon);
            }

            // 0 means "not set"; later checks treat 0 as no appearance and fall back to size and
            // colour.
            titleTextAppearance = typedArray.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
            menuTextAppearance = typedArray.getResourceId(R.styleable.Toolbar_menuTextAppearance, 0);

            typedArray.recycle();
        }
    }

    private void setCurrentItem(int pos) {
        // Skips the pager call when it is already on pos, which is the case when called from
        // onPageSelected.
        if (viewPager.getCurrentItem() != pos) {
            viewPager.setCurrentItem(pos);
        }
        if (tabLayout == null) {
            return;
        }
        int count = tabLayout.getChildCount();
        // Marks only the child at pos as selected. Example: 3 tabs, pos 1 → children 0 and 2
        // unselected, 1 selected.
        for (int i = 0; i < count; i++) {
            View view = tabLayout.getChildAt(i);
            view.setSelected(i == pos);
        }
    }

    public LinearLayout getTabLayout() {
        return tabLayout;
    }

    public TextView addTextMenuItem(CharSequence text, OnClickListener onClickListener) {
        // Appends at the end with 14sp text in the gray text colour resource.
        return createTextMenuItem(text, 14, getResources().getColor(R.color.text_gray), onClickListener);
    }

    public View getMenuItem() {
        // Returns the item only when exactly one exists; zero or several give null.
        if (menuLayout != null && menuLayout.getChildCount() == 1) {
            return menuLayout.getChildAt(0);
        }
        return null;
    }

    public TextView createTextMenuItem(CharSequence text, int textSizeSp, @ColorInt int textColor,
                                       OnClickListener onClickListener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(textSizeSp);
        textView.setOnClickListener(onClickListener);
        addMenuItem(textView, false, textColor);
        return textView;
    }

    public void addMenuItem(@NonNull View view, boolean first, @ColorInt int textColor) {
        // The menu row is created once, aligned to the parent's right edge, with items gravitating
        // right and vertically centred.
        if (menuLayout == null) {
            menuLayout = new LinearLayout(getContext());
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            menuLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            addView(menuLayout, layoutParams);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        // A transparent background is applied only when the view has none, so custom backgrounds
        // are kept.
        if (view.getBackground() == null) {
            view.setBackgroundResource(TRANSPARENT_COLOR);
        }

        view.setMinimumWidth(getMinItemWidth());

        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setGravity(Gravity.CENTER);
            // A menu text appearance, when set, is used instead of the textColor argument.
            if (menuTextAppearance != 0) {
                textView.setTextAppearance(getContext(), menuTextAppearance);
            } else {
                textView.setTextColor(textColor);
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        int padding = view.getPaddingLeft();
        // Zero left padding is read as "unset" and becomes 12dp on both sides with vertical
        // padding zeroed; any nonzero left padding is kept.
        if (padding == 0) {
            padding = ScreenUtils.dpToPx(12);
            view.setPadding(padding, 0, padding, 0);
        }

        if (first) {
            // first=true inserts at index 0, the leftmost position in the row.
            menuLayout.addView(view, 0, layoutParams);
        } else {
            menuLayout.addView(view, layoutParams);
        }
        awaitLayout(menuLayout);
    }

    private void awaitLayout(final View view) {
        // Returns immediately when no title view exists, so no listener is added.
        if (titleView == null) {
            // 没有标题时不需要调整
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener stays until the view has a nonzero width, then removes itself;
                // returning true always lets the frame draw.
                if (view.getWidth() > 0) {
                    ViewTreeObserver observer = view.getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                }
                return true;
            }
        });
    }
}

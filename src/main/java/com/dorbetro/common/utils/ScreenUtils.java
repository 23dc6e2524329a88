/*
 * Collects screen-size, unit-conversion, soft-keyboard and view-housekeeping helpers. Sizes and
 * dp/sp conversions read displayMetrics from the system Resources, not from an activity. pxToDp
 * and the status-bar helpers use the resources of the context passed in. recycleViewGroup walks a
 * view tree and calls clear on every Clearable view or tag it meets.
 */
package com.dorbetro.common.utils;

import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;

import com.dorbetro.common.baseListView.Clearable;
import com.dorbetro.common.shake.LogUtil;

public final class ScreenUtils {

    /**
     * Rotation holders for half-turn animations: the first turns 0 to 180 degrees, and the second
     * continues from 180 to 360.
     */
    private static final PropertyValuesHolder ROTATE_90 = PropertyValuesHolder.ofFloat("rotation", 0, 180);

    private static final PropertyValuesHolder ROTATE_0 = PropertyValuesHolder.ofFloat("rotation", 180, 360);

    private ScreenUtils() {

    }

    /**
     * System display metrics, taken once at class load.
     */
    public final static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();


    /**
     * Integer 7% of the screen height, e.g. 2400 px gives 168; a height below 15 px rounds down to
     * 0 and falls back to 40 dp in pixels.
     */
    public static double getSevenPercentHeight() {
        int screenHeight = getScreenHeight();
        int sevenPercent = screenHeight * 7 / 100;

        LogUtil.logDebug(ScreenUtils.class.getSimpleName(), sevenPercent + "");

        int result;
        if (sevenPercent <= 0) {
            result = dpToPx(40);
        } else {
            result = sevenPercent;
        }
        return result;
    }


    public static int getScreenHeight() {
        return displayMetrics.heightPixels;
    }


    /**
     * Returns 7/5 of the seven-percent height, e.g. 168 gives 235.2; the 50 dp branch covers only
     * a non-positive value.
     */
    public static double getScaledHeight() {
        double sevenPercentHeight = getSevenPercentHeight();
        double scaledHeight;
        if (sevenPercentHeight > 0) {
            scaledHeight = sevenPercentHeight * 7 / 5;
        } else {
            scaledHeight = dpToPx(50);
        }
        return scaledHeight;
    }

    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int spToPx(float sp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 14 sp
        // at scale 3.0 gives 42.0 + 0.5, then 42.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics) + 0.5f);
    }

    public static void showSoftInput(View view) {
        showSoftInput(view, null);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard without forcing it; a non-null receiver is told the
     * outcome by the input method manager.
     */
    public static void showSoftInput(View view, ResultReceiver receiver) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (receiver != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT, receiver);
        } else {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity) {
        // Hides the keyboard for whichever view currently has focus; nothing happens without an
        // activity or a focused view.
        if (activity != null && activity.getCurrentFocus() != null) {
            hideSoftInput(activity.getCurrentFocus());
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // A view with no window token is not attached to a window, so the keyboard is not hidden.
        if (context != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static int dpToPx(float dp) {
        // E.g. 10 dp at density 2.625 is 26.25, plus 0.5 gives 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5f);
    }


    /**
     * Uses the given context's density without rounding, so the result can be fractional.
     */
    public static float pxToDp(final Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    /**
     * Puts every transform back to identity so a reused view shows no leftover animation state;
     * the pivot returns to the centre of the measured size, using integer halves.
     */
    public static void resetViewState(View view) {
        ViewCompat.setAlpha(view, 1.0f);
        ViewCompat.setScaleY(view, 1.0f);
        ViewCompat.setScaleX(view, 1.0f);
        ViewCompat.setTranslationY(view, 0f);
        ViewCompat.setTranslationX(view, 0f);
        ViewCompat.setRotation(view, 0f);
        ViewCompat.setRotationY(view, 0f);
        ViewCompat.setRotationX(view, 0f);
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null);
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable drawable) {
        int sdk = Build.VERSION.SDK_INT;
        // setBackground exists from API 16; earlier releases use the deprecated
        // setBackgroundDrawable.
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Depth-first: the group is cleared before its children, nested groups recurse the same way,
     * and null children are skipped.
     */
    public static void recycleViewGroup(ViewGroup vg) {
        if (vg == null) {
            return;
        }

        recycleView(vg);

        int cc = vg.getChildCount();
        for (int i = 0; i < cc; i++) {
            View v = vg.getChildAt(i);
            if (v != null) {
                if (v instanceof ViewGroup) {
                    recycleViewGroup((ViewGroup) v);
                } else {
                    recycleView(v);
                }
            }
        }
    }

    private static void recycleView(View v) {
        // Exceptions from a tag's clear are printed and swallowed, while a Clearable view's own
        // clear has no guard, so its exceptions reach the caller.
        if (v.getTag() instanceof Clearable) {
            Clearable tag = (Clearable) v.getTag();
            try {
                tag.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (v instanceof Clearable) {
            Clearable tag = (Clearable) v;
            tag.clear();
        }
    }

    public static int getContentTop(Activity activity) {
        if (activity.getWindow() != null) {
            View v = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if(v != null){
                Rect rect = new Rect();
                // The top of the visible display frame is taken as the status bar height; when it
                // is 0, the system dimension is used instead, and without a window or content view
                // the result is 0.
                v.getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;
                if(statusBarHeight > 0){
                    return statusBarHeight;
                } else {
                    return getStatusBarHeight(activity.getResources());
                }
            }
        }
        return 0;
    }

    public static int getStatusBarHeight(Resources res){
        int result = 0;
        // Looks up the framework's status_bar_height dimension by name; 0 is returned if the
        // identifier is not found.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}

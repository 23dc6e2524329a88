/*
 * Connects each screen to the skin engine and to HNBaseActivity's setup steps. onCreate attaches
 * the activity to SkinManager for onThemeUpdate, and onDestroy detaches it. A theme update
 * re-applies the stored attributes of every view passed to dynamicAddView and refreshes each
 * Refreshable fragment. Subclasses fill getLayoutId and initView, which the base reaches through
 * getLayoutResId and initStatusViews, and may override the transition hooks that wrap onCreate and
 * finish.
 */
package com.dorbetro.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorbetro.app.callback.Refreshable;
import com.dorbetro.common.common_base.HNBaseActivity;
import com.dorbetro.common.utils.ScreenUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.engine.core.loader.entity.DynamicAttr;
import skin.engine.core.loader.listener.IDynamicNewView;
import skin.engine.core.loader.listener.ISkinUpdate;
import skin.engine.core.loader.manager.SkinManager;

/**
 * Base of the screens that use getLayoutId/initView: the layout becomes HNBaseActivity's content
 * (getLayoutResId) and initView runs once the content views are found (initStatusViews).
 * Skin host: views added in code with their skinnable attributes (dynamicAddView) are re-coloured when
 * the skin changes, and Refreshable fragments are told.
 */
public class HNSkinBaseActivity extends HNBaseActivity implements IDynamicNewView, ISkinUpdate {

    /**
     * Weak keys let a view that is gone from the screen drop out of the map instead of being kept
     * alive by it.
     */
    private final Map<View, List<DynamicAttr>> skinViews = new WeakHashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass's transition is set before any base setup.
        overrideEnterAnimation();
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public void dynamicAddView(View view, List<DynamicAttr> attrs) {
        // A view added twice keeps only its latest attributes. Applying them at once makes the
        // view match the skin already in use.
        skinViews.put(view, attrs);
        applySkin(view, attrs);
    }

    @Override
    public void onThemeUpdate() {
        for (Map.Entry<View, List<DynamicAttr>> entry : skinViews.entrySet()) {
            applySkin(entry.getKey(), entry.getValue());
        }
        // Only fragments directly in this activity's manager are checked, not their child
        // fragments.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Refreshable) {
                ((Refreshable) fragment).refresh();
            }
        }
    }

    private static void applySkin(View view, List<DynamicAttr> attrs) {
        for (DynamicAttr attr : attrs) {
            // Only background and textColor are handled, and textColor only on a TextView; other
            // attribute names are skipped.
            if ("background".equals(attr.attrName)) {
                view.setBackground(SkinManager.getInstance().getDrawable(attr.refResId));
            } else if ("textColor".equals(attr.attrName) && view instanceof TextView) {
                ((TextView) view).setTextColor(SkinManager.getInstance().getColor(attr.refResId));
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Follows super.finish, which is where an override of the pending transition takes effect.
        overrideExitAnimation();
    }

    @Override
    protected int getLayoutResId() {
        return getLayoutId();
    }

    @Override
    protected void initStatusViews(Bundle savedInstanceState) {
        super.initStatusViews(savedInstanceState);
        // initView runs after the base's own view setup, so the content views can already be
        // found.
        initView(savedInstanceState);
    }

    /**
     * 0 hosts the fragment of createRootFragment()
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected int getThemeType() {
        return 0;
    }

    /**
     * The system's default transitions unless a screen overrides these.
     */
    protected void overrideEnterAnimation() {
    }

    protected void overrideExitAnimation() {
    }

    public void setSwipeBackEnabled(boolean enabled) {
        setSwipeGestureEnabled(enabled);
    }

    public void hideSoftInput() {
        ScreenUtils.hideSoftInput(this);
    }

    public void showToast(int msgId) {
        showToastRes(msgId);
    }
}

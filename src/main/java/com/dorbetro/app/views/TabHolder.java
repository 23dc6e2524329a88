/*
 * Ties a tab bar entry's root view to its MainTab and keeps the icon and title in step with the
 * selection. setSelected marks the root and whichever optional child views have been set.
 */
package com.dorbetro.app.views;

import android.view.View;

/**
 * One tab of the main screen's tab bar: its root view carries this holder as its tag.
 */
public class TabHolder {
    public MainTab tab;
    private final View root;
    private View iconView;
    private View titleView;

    public TabHolder(View root, MainTab tab) {
        this.root = root;
        this.tab = tab;
        // The tag lets a click listener reach this holder from the clicked view through getTag.
        root.setTag(this);
    }

    public void setIconView(View iconView) {
        this.iconView = iconView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void setOnTabClickListener(View.OnClickListener listener) {
        root.setOnClickListener(listener);
    }

    public void setSelected(boolean selected) {
        root.setSelected(selected);
        if (iconView != null) {
            iconView.setSelected(selected);
        }
        if (titleView != null) {
            titleView.setSelected(selected);
        }
    }
}

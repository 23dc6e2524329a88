/*
 * Binds the tab strip and the page pager of the tabbed base fragment to its two view fields, and
 * clears them again on unbind.
 */
package com.dorbetro.app.fragment;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class HNBaseTabLayoutFragment$$ViewBinder<T extends HNBaseTabLayoutFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // ButterKnife's findRequiredView fails with an exception if the layout lacks this id, so
        // both ids must exist in the layout.
        target.mTabLayout = finder.castView(finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'"), R.id.tab_layout,
                "field 'mTabLayout'");
        target.mViewpager = finder.castView(finder.findRequiredView(source, R.id
                .view_pager, "field 'mViewpager'"), R.id.view_pager, "field 'mViewpager'");
    }

    @Override
    public void unbind(T target) {
        target.mTabLayout = null;
        target.mViewpager = null;
    }
}

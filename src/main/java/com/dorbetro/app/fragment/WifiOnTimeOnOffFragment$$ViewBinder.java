/*
 * ButterKnife binder for WifiOnTimeOnOffFragment: bind looks up the two required LinearLayouts by
 * id and stores them in the fragment's fields, and unbind clears them.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

public class WifiOnTimeOnOffFragment$$ViewBinder<T extends WifiOnTimeOnOffFragment> implements ButterKnife.ViewBinder<T>
{
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with the quoted field name when the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.ll_wave_view_container, "field 'mLlWaveViewContainer'");
        target.mLlWaveViewContainer = finder.castView(view, R.id.ll_wave_view_container, "field 'mLlWaveViewContainer'");
        view = finder.findRequiredView(source, R.id.ll_title_container, "field 'mLlTitleContainer'");
        target.mLlTitleContainer = finder.castView(view, R.id.ll_title_container, "field 'mLlTitleContainer'");
    }

    @Override public void unbind(T target)
    {
        target.mLlWaveViewContainer = null;
        target.mLlTitleContainer = null;
    }
}

/*
 * Binds the nine view fields of BaseEditSelectListFragment to their views by id, and clears them
 * again. bind looks each view up with findRequiredView and casts it with castView to the field's
 * declared type, so a missing id or a view of another type fails at bind time with a message
 * naming the field. unbind sets the same nine fields back to null so the fragment keeps no view
 * references once its view is gone.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;

/**
 * ButterKnife ViewBinder 生成代码，绑定 BaseEditSelectListFragment 的 View 引用。
 */
public class BaseEditSelectListFragment$$ViewBinder<T extends BaseEditSelectListFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The quoted string names the target field and is used only in the error message when the
        // view is missing or has the wrong type, so it should match the field assigned on the next
        // line.
        View view = (View) finder.findRequiredView(source, R.id.ll_extra_container, "field 'mLlExtraContainer'");
        target.mLlExtraContainer = (LinearLayout) finder.castView(view, R.id.ll_extra_container, "field 'mLlExtraContainer'");

        view = (View) finder.findRequiredView(source, R.id.iv_select_all, "field 'mIvSelectAll'");
        target.mIvSelectAll = (CheckBox) finder.castView(view, R.id.iv_select_all, "field 'mIvSelectAll'");

        view = (View) finder.findRequiredView(source, R.id.tv_select_status, "field 'mTvSelectStatus'");
        target.mTvSelectStatus = (TextView) finder.castView(view, R.id.tv_select_status, "field 'mTvSelectStatus'");

        view = (View) finder.findRequiredView(source, R.id.tv_delete, "field 'mTvDelete'");
        target.mTvDelete = (TextView) finder.castView(view, R.id.tv_delete, "field 'mTvDelete'");

        view = (View) finder.findRequiredView(source, R.id.ll_delete_container, "field 'mLlDeleteContainer'");
        target.mLlDeleteContainer = (LinearLayout) finder.castView(view, R.id.ll_delete_container, "field 'mLlDeleteContainer'");

        view = (View) finder.findRequiredView(source, R.id.rl_menu_container, "field 'mRlMenuContainer'");
        target.mRlMenuContainer = (RelativeLayout) finder.castView(view, R.id.rl_menu_container, "field 'mRlMenuContainer'");

        view = (View) finder.findRequiredView(source, R.id.rl_add_new_one, "field 'mRlAddNewOne'");
        target.mRlAddNewOne = (RelativeLayout) finder.castView(view, R.id.rl_add_new_one, "field 'mRlAddNewOne'");

        view = (View) finder.findRequiredView(source, R.id.fl_bottom_menu, "field 'mFlBottomMenu'");
        target.mFlBottomMenu = (FrameLayout) finder.castView(view, R.id.fl_bottom_menu, "field 'mFlBottomMenu'");

        view = (View) finder.findRequiredView(source, R.id.ll_select_all, "field 'mLlSelectAll'");
        target.mLlSelectAll = (LinearLayout) finder.castView(view, R.id.ll_select_all, "field 'mLlSelectAll'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields assigned in bind; a field added there needs a matching line
        // here.
        target.mLlExtraContainer = null;
        target.mIvSelectAll = null;
        target.mTvSelectStatus = null;
        target.mTvDelete = null;
        target.mLlDeleteContainer = null;
        target.mRlMenuContainer = null;
        target.mRlAddNewOne = null;
        target.mFlBottomMenu = null;
        target.mLlSelectAll = null;
    }
}

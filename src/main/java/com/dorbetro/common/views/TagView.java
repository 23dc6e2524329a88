/*
 * Wraps one tag as a FrameLayout that implements Checkable and merges its checked flag into its
 * drawable state, so state-list drawables on it can show selection; getTagView returns the first
 * child.
 */
package com.dorbetro.common.views;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class TagView extends FrameLayout implements Checkable {
	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};
    private boolean checked;

	//默认构造方法
	public TagView(Context context) {
		super(context);
	}

	//自定义方法
	public View getTagView() {
		return getChildAt(0);
	}

	//重写/覆盖父类方法
	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so that the checked state fits when it is merged in.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			FrameLayout.mergeDrawableStates(drawableState, TagView.CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// The drawable state is refreshed only when the value really changes.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!this.checked);
	}
}

package com.dorbetro.common.utils;

import android.view.View;

/**
 * A DebouncedClickListener whose passed clicks go to click(View).
 */
public abstract class DelayClickListener extends DebouncedClickListener {

    @Override
    public void onDebouncedClick(View v) {
        click(v);
    }

    public abstract void click(View v);
}

/*
 * Passes a click to onDebouncedClick, then ignores further clicks on this listener for
 * delayMillis, 300 by default. A runnable posted to the clicked view re-enables clicks after that
 * delay.
 */
package com.dorbetro.common.utils;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private int delayMillis = 300;

    private boolean clickable = true;

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void onClick(View v) {
        if (!clickable) {
            return;
        }
        clickable = false;

        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        }, delayMillis);
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}

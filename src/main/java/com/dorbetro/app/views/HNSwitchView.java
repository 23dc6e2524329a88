/*
 * A Switch that ignores toggle requests arriving within one second of the last accepted one, timed
 * on the elapsed-realtime clock. setChecked passes straight through, so checked changes made from
 * code are not throttled.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Switch;

import rx.Observable;
import rx.functions.Action1;

import java.util.concurrent.TimeUnit;

public class HNSwitchView extends Switch {
    private long lastToggleTime;

    public HNSwitchView(Context context) {
        super(context);
    }

    public HNSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HNSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    @Override
    public void toggle() {
        long now = SystemClock.elapsedRealtime();
        // A zero timestamp means nothing has been accepted yet, so the first call always passes.
        // For example, with calls at 5000 ms and 5600 ms, the second is dropped because 600 <
        // 1000.
        if (lastToggleTime != 0 && now - lastToggleTime < 1000) {
            return;
        }
        lastToggleTime = now;
        // The one-item Observable gives its single item to throttleFirst, which passes the first
        // item straight on. The real toggle therefore runs here, and the one-second rule comes
        // from the check above.
        Observable.just(this).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<HNSwitchView>() {
            @Override
            public void call(HNSwitchView hnSwitchView) {
                HNSwitchView.super.toggle();
            }
        });
    }
}

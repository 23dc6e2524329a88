/*
 * A text view that shows the rounded-up seconds of a CountDownTimer ticking once a second. start
 * replaces any running timer, and stop cancels it. Detaching from the window also stops the timer,
 * so no tick writes to a view that is gone.
 */
package com.dorbetro.common.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the seconds left of a countdown ("59s") and tells its listener when it reaches zero.
 */
public class CountdownView extends AppCompatTextView {

    public interface OnCountdownEndListener {
        void onCountdownEnd(CountdownView cv);
    }

    private CountDownTimer timer;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts counting down from millisInFuture; a running countdown is replaced.
     */
    public void start(long millisInFuture) {
        // Cancels the previous timer first, so two timers never write to the same text.
        stop();
        showSeconds(millisInFuture);
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Sets 0s explicitly before telling the listener, since the last tick shows a
                // positive value.
                showSeconds(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onCountdownEnd(CountdownView.this);
                }
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    private void showSeconds(long millis) {
        // Rounds up: 1500 ms shows 2s, 1000 ms shows 1s, and only 0 shows 0s.
        setText((millis + 999) / 1000 + "s");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}

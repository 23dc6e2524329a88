/*
 * Runs a ripple of fading circles. start triggers the createCircle task, which records a circle's
 * start time and re-posts itself every speed ms until stop clears the flag, the task and the list.
 * onDraw turns each circle's age into a radius and an alpha through the interpolator, drops
 * circles older than duration, and keeps redrawing while any remain.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple: while running, a new circle starts every {@code speed} ms at the initial radius and
 * grows to maxRadiusRate of half the smaller side over {@code duration} ms, fading out as it grows.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is a circle's creation time in milliseconds, oldest first.
     */
    private final List<Long> circles = new ArrayList<>();
    private float initialRadius;
    private float maxRadiusRate = 0.85f;
    private long duration = 2000;
    private int speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    private long lastCreateTime;

    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // The first circle appears at once rather than after speed ms.
            createCircle.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(createCircle);
        circles.clear();
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // Calls closer than speed ms to the last circle are ignored. Because stop leaves
        // lastCreateTime unchanged, a restart within that time shows its first circle one tick
        // later.
        if (now - lastCreateTime < speed) {
            return;
        }
        circles.add(now);
        lastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 200 by 300 px view with the default rate gives 200 / 2 * 0.85 = 85 px.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f * maxRadiusRate;
        int alpha = paint.getAlpha();
        long now = System.currentTimeMillis();
        Iterator<Long> it = circles.iterator();
        while (it.hasNext()) {
            // A circle 500 ms old with a duration of 2000 is at 0.25. With the linear interpolator
            // and an initial radius of 0, that draws alpha 191 at radius 21.25.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            paint.setAlpha((int) (255 * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    initialRadius + (maxRadius - initialRadius) * value, paint);
        }
        // The paint's own alpha is restored after the loop overwrote it for each circle.
        paint.setAlpha(alpha);
        if (!circles.isEmpty()) {
            // Redraws about every 10 ms while circles remain; once all expire, the loop stops
            // until a new circle invalidates the view.
            postInvalidateDelayed(10);
        }
    }
}

/*
 * Draws two translucent white waves over a fill level and redraws itself about every 30 ms,
 * shifting the waves a little each frame. setProgress clamps the level to 0..100 and asks for a
 * redraw. onDraw derives level and amplitude from the view's size and gives each wave its own
 * phase to drawWave.
 */
package com.dorbetro.app.views.waveView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water fill: two sine waves drift across the view, their level at {@code progress} percent of the
 * height measured from the bottom.
 */
public class WaveBackground extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;
    private float offset;

    public WaveBackground(Context context) {
        this(context, null);
    }

    public WaveBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.argb(60, 255, 255, 255));
        frontPaint.setColor(Color.argb(100, 255, 255, 255));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        // Example: h = 200 and progress 30 give level 140, so the water top sits 60 px above the
        // bottom; progress 0 puts it on the bottom edge.
        float level = h * (100 - progress) / 100f;
        float amplitude = h / 20f;
        // The back wave is a quarter width ahead, so the two crests never line up.
        drawWave(canvas, backPaint, w, h, level, amplitude, offset + w / 4f);
        drawWave(canvas, frontPaint, w, h, level, amplitude, offset);
        // Advances the phase by 1/120 of the width per frame and wraps it within w, which is one
        // full sine period.
        offset = (offset + w / 120f) % w;
        postInvalidateDelayed(30);
    }

    private void drawWave(Canvas canvas, Paint paint, int w, int h, float level, float amplitude, float shift) {
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, (float) (level + amplitude * Math.sin(2 * Math.PI * (x + shift) / w)));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}

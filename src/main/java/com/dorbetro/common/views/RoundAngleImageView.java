/*
 * Draws the image clipped to a rounded rectangle the size of the view, rebuilding the clip path on
 * every draw so that it follows size changes.
 */
package com.dorbetro.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorbetro.common.utils.ScreenUtils;

/**
 * An ImageView whose picture is clipped to rounded corners (8dp).
 */
public class RoundAngleImageView extends AppCompatImageView {
    /**
     * The path and rect are reused from one draw to the next, so onDraw does not allocate.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius = ScreenUtils.dpToPx(8f);

    public RoundAngleImageView(Context context) {
        super(context);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // addRoundRect appends a contour, so without the reset each frame would add one more
        // rectangle to the path.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore bracket the clip so it applies only to the image drawn by super and not
        // to anything drawn later on this canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}

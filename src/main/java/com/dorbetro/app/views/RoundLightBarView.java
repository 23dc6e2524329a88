/*
 * Animated frame that paints two rounded rectangles on each draw: a dotted outer border and a
 * thick inner band. Both are shaded by one sweep gradient, rotated one degree per frame about the
 * view centre. onSizeChanged supplies the size and centre that onDraw reads. While animating is
 * true, onDraw queues its own next frame 10 ms later and moves the dots along the border.
 * setStopAnimation sets that flag from outside and asks for one more draw.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.dorbetro.common.utils.ScreenUtils;

public class RoundLightBarView extends View {

    private Context context;
    // 线条宽度
    private int strokeWidth;
    /**
     * Extra margin on each side of the inner band, beyond strokeWidth, taken from
     * ScreenUtils.pxToDp of 50.
     */
    private float inset;
    // 绘制轨迹
    private Paint strokePaint;
    // 边框
    private Paint borderPaint;
    // 圆环渐变
    private int[] gradientColors;

    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    /**
     * Gradient rotation in degrees. onDraw cycles it through 1 to 359, so it never holds 0.
     */
    private int rotationAngle = 1;
    /**
     * Read by onDraw on every frame. volatile makes a write from another thread visible to the
     * next draw.
     */
    private volatile boolean animating = true;
    private SweepGradient sweepGradient;
    /**
     * Phase of the dot pattern along the border. It grows by 0.5 on each animated frame and is
     * never reset.
     */
    private float dashOffset;

    public RoundLightBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundLightBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        inset = ScreenUtils.pxToDp(this.context, 50);

        gradientColors = new int[]{
                Color.parseColor("#FF888C"),
                Color.parseColor("#FF7C80"),
                Color.parseColor("#FF676C"),
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#FF8084"),
                Color.parseColor("#FF868A")
        };
        initPaints();
    }

    private void initPaints() {
        strokeWidth = (int) ScreenUtils.pxToDp(this.context, 40);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        // SRC_ATOP draws the band only where the canvas already has pixels, keeping the
        // destination's alpha.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Rebuilt every frame around the current centre. The matrix turns it by rotationAngle, so
        // an angle of 90 shifts the colour sequence a quarter turn.
        sweepGradient = new SweepGradient(centerX, centerY, gradientColors, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationAngle, centerX, centerY); // 设置按中心的就旋转角度
        sweepGradient.setLocalMatrix(matrix);

        Path circlePath = new Path();
        // Each dot is a circle of radius 6, stamped every 29 px along the border and turned to
        // follow it. dashOffset moves where the stamps start.
        circlePath.addCircle(0, 0, 6, Path.Direction.CCW);
        PathDashPathEffect circlePathEffect = new PathDashPathEffect(circlePath,
                29,//虚线间隔,根据需要适应性调整
                dashOffset, PathDashPathEffect.Style.ROTATE);
        borderPaint.setPathEffect(circlePathEffect);
        borderPaint.setShader(sweepGradient);
        // Inset by strokeWidth on every side with corner radii of 40. For example, a 400-wide view
        // with strokeWidth 40 spans x 40 to 360.
        canvas.drawRoundRect(new RectF(strokeWidth + 0, strokeWidth + 0, viewWidth - strokeWidth, viewHeight - strokeWidth), 40, 40, borderPaint);

        // The same shader as the border, so the band and the dots rotate together.
        strokePaint.setShader(sweepGradient);
        canvas.drawRoundRect(new RectF(strokeWidth + 0 + inset, strokeWidth + 0 + inset, viewWidth - strokeWidth - inset, viewHeight - strokeWidth - inset), 40, 40, strokePaint);

        rotationAngle++;
        if (rotationAngle == 360) {
            rotationAngle = 1;
        }
        // When animating is false, no frame is queued and the dots stop, so the last frame stays
        // on screen.
        if (animating) {
            postInvalidateDelayed(10);
            dashOffset += 0.5f;
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw. Integer division sets the centre, so a width of 301 gives centerX
        // 150.
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
    }

    //设置动画标志
    public void setStopAnimation(boolean statusFlag) {
        animating = statusFlag;
        // A single delayed redraw, so setting the flag to true starts the self-queuing loop in
        // onDraw again.
        postInvalidateDelayed(30);
    }

}

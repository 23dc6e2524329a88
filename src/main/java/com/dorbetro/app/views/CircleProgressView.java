/*
 * Draws a dial of radial tick marks whose layout depends on an animated progress fraction from 0
 * to 1. setValue clamps the value and animateTo runs a ValueAnimator from the current fraction to
 * value / maxValue, writing progress and value and invalidating on each frame. onSizeChanged
 * derives the centre, radius and the inner and outer tick radii that drawProgress reads, so
 * drawing relies on a size pass having run first. In drawProgress, ticks inside progress-scaled
 * angle ranges become lines along the middle of the ring, dots or gaps, and every other tick is a
 * radial stroke.
 */
package com.dorbetro.app.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorbetro.app.R;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ScreenUtils;

public class CircleProgressView extends View {

    private static final String TAG = CircleProgressView.class.getSimpleName();

    /**
     * Default number of ticks round the full circle, so adjacent ticks sit 2 degrees apart.
     */
    private static final int TICKS = 180;
    private static final int OUTER_OFFSET = 20;

    private Context context;
    private TextPaint textPaint;
    private TextPaint valuePaint;
    private Paint arcPaint;
    private ValueAnimator animator;
    private Paint progressPaint;

    private RectF bounds;

    private int defaultSize;
    private int textColor;
    private float textSize;
    /**
     * Holds the attribute value until init; during animation it holds the animated value progress
     * * maxValue, not the target passed to setValue.
     */
    private float value;
    private float maxValue;
    private int valueColor;
    private float valueTextSize;
    private float ringWidth;
    private float rotation;
    private int ringColor;
    private float strokeWidth;
    private int segmentCount = TICKS;
    private float ratio;
    /**
     * Fraction of maxValue now on screen, written only by the animator listener and used as the
     * start of the next animation.
     */
    private float progress;
    private long animTime;
    private int center;
    private Point centerPoint;
    private float radius;
    private int outerOffset = OUTER_OFFSET;

    private Paint dotPaint;
    private float ringThickness = 40;
    private float innerRadius;
    private float outerRadius;
    private Path leftPath, rightPath;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public long getAnimTime() {
        return animTime;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides fall back to defaultSize (150 dp) unless the spec fixes or caps them; see
        // resolveMeasure.
        setMeasuredDimension(resolveMeasure(widthMeasureSpec, defaultSize), resolveMeasure(heightMeasureSpec, defaultSize));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This is derived from the width only. drawProgress uses it as both the x and the y of the
        // centre, and shifts the canvas so that the y lines up with the vertical centre.
        center = (int) (w / 2f);

        Log.d(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        // 取内圈和外圈的最大值
        float ringMaxWidth = Math.max(ringWidth, strokeWidth);
        // 计算圆的半径
        float diameter = Math.min(w - getPaddingLeft() - getPaddingRight() - (int) ringMaxWidth * 2,
                h - getPaddingTop() - getPaddingBottom() - (int) ringMaxWidth * 2) / 2;
        // The value is a radius: the smaller free side, after padding and twice the truncated
        // wider ring width, halved with integer division. Example: 300 x 300 px, no padding, both
        // widths 15 px gives min(270, 270) / 2 = 135, and bounds running from 7.5 to 292.5 on both
        // axes.
        radius = diameter;
        centerPoint.x = w / 2;
        centerPoint.y = h / 2;
        // 计算圆的外接矩形
        bounds.left = centerPoint.x - radius - ringMaxWidth / 2f;
        bounds.top = centerPoint.y - radius - ringMaxWidth / 2f;
        bounds.right = centerPoint.x + radius + ringMaxWidth / 2f;
        bounds.bottom = centerPoint.y + radius + ringMaxWidth / 2f;
        // 计算中心点文字的高度
        getTextOffset(textPaint);
        Log.d(TAG, "onSizeChanged: 控件大小 = (" + w + ", " + h + ")" + "圆心坐标 = " +
                centerPoint.toString() + ";圆半径 = " + radius + ";圆的外接矩形 = " + bounds.toString());
        // The tick ring is sized from the bounds: continuing the example, (int) 142.5 + 20 gives
        // outerRadius 162, and with the default 40 px thickness innerRadius is 122.
        outerRadius = (int) (bounds.width() / 2f) + outerOffset;

        innerRadius = outerRadius - ringThickness;
    }

    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setValue(float value) {
        // Values above maxValue are clamped; because the animation starts from the current
        // progress, a call during a running animation continues from the fraction on screen.
        if (value > maxValue) {
            value = maxValue;
        }
        // The target is a fraction, e.g. value 30 with maxValue 50 animates progress to 0.6 over
        // animTime ms.
        animateTo(progress, value / maxValue, animTime);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        this.defaultSize = toPixels(this.context, 150);
        // The animator must exist before setValue below, because animateTo cancels the current one
        // first.
        this.animator = new ValueAnimator();
        this.bounds = new RectF();
        this.centerPoint = new Point();
        // Attributes are read before initPaints, which takes its colours and sizes from them, and
        // before setValue, which needs maxValue; with the defaults (value 50, maxValue 50) the
        // dial animates from 0 to 1 on construction.
        readAttributes(attrs);
        initPaints();
        setValue(value);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);

        a.getString(R.styleable.CircleProgressView_text);
        textColor = a.getColor(R.styleable.CircleProgressView_text_color, Color.BLACK);
        textSize = a.getDimension(R.styleable.CircleProgressView_text_size, 15f);

        value = a.getFloat(R.styleable.CircleProgressView_value, 50f);
        maxValue = a.getFloat(R.styleable.CircleProgressView_max_value, 50f);
        a.getInt(R.styleable.CircleProgressView_decimals, 0);
        valueColor = a.getColor(R.styleable.CircleProgressView_value_color, Color.BLACK);
        valueTextSize = a.getDimension(R.styleable.CircleProgressView_value_size, 15f);

        // The wider of this and inner_width sets the gap between the radius and the view edge in
        // onSizeChanged; inner_width is also the tick stroke width.
        ringWidth = a.getDimension(R.styleable.CircleProgressView_outer_width, 15f);
        a.getFloat(R.styleable.CircleProgressView_start_angle, 270f);
        // Degrees the whole dial is turned about the centre in drawProgress; the default of 360 is
        // a full turn, which looks the same as none.
        rotation = a.getFloat(R.styleable.CircleProgressView_ring_rotation, 360f);
        ringColor = a.getColor(R.styleable.CircleProgressView_outer_color, Color.WHITE);

        strokeWidth = a.getDimension(R.styleable.CircleProgressView_inner_width, 15f);
        ratio = a.getFloat(R.styleable.CircleProgressView_ratio, 0.33f);
        animTime = a.getInt(R.styleable.CircleProgressView_animation_time, 1000);
        segmentCount = a.getInteger(R.styleable.CircleProgressView_tick_marks_amount, TICKS);
        outerOffset = a.getInteger(R.styleable.CircleProgressView_dial_line_length, OUTER_OFFSET);
        ringThickness = a.getDimension(R.styleable.CircleProgressView_pieces_width, ringThickness);

        a.recycle();
    }

    private void initPaints() {

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setColor(valueColor);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        arcPaint = new Paint();

        arcPaint.setAntiAlias(true);
        arcPaint.setColor(ringColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        // Strokes the 1 dp lines along the middle of the ring; STROKE style keeps the open paths
        // unfilled.
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(ringColor);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ScreenUtils.dpToPx(1.0f));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        leftPath = new Path();
        rightPath = new Path();
        dotPaint = new Paint();

        dotPaint.setColor(ringColor);
        dotPaint.setAntiAlias(true);
    }

    private float getTextOffset(Paint textPaint) {
        // 根据控件的中心计算文字绘制的基线
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Half of ascent height minus descent: added to a centre y it gives a baseline that
        // centres the text vertically.
        return (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
    }

    private void drawProgress(Canvas canvas) {
        canvas.save();
        // Rotation is applied about centerPoint before the translate, so points laid out around
        // (center, center) end up turned about the view's centre.
        canvas.rotate(rotation, centerPoint.x, centerPoint.y);
        canvas.translate(0, centerPoint.y - center);
        int tick;
        // Angles are in radians, measured clockwise from 12 o'clock: x = center + sin(a) * r, y =
        // center - cos(a) * r.
        float angle = (float) (Math.PI * 2 / segmentCount);
        float progress = this.progress;
        // Each boundary below is a degree value times progress, in radians, so each special range
        // grows from 0 as progress rises. At progress 1 with 180 ticks: ticks up to 120 and from
        // 180 to 240 degrees are radial strokes, (120, 170) is a line, [170, 180) is empty, (240,
        // 300) is a line, 300 is a dot, (300, 315) is empty and 316 to 358 is a line; at progress
        // 0 every range is empty and all ticks are strokes.
        float underLineProgress1 = (float) (240f * progress * Math.PI / 180.f);
        float progress1 = this.progress;
        float underLineProgress2 = (float) (360f * progress1 * Math.PI / 180.f);
        float progress2 = this.progress;
        float morePointProgress = (float) (300 * progress2 * Math.PI / 180.f);

        float progress4 = this.progress;
        float morePointStartProgress = (float) (300 * progress4 * Math.PI / 180.f);
        float progress5 = this.progress;
        float morePointStopProgress = (float) (315 * progress5 * Math.PI / 180.f);

        float leftUnderLineStartProgress = (float) (120f * this.progress * Math.PI / 180.f);
        float leftUnderLineStopProgress = (float) (180 * this.progress * Math.PI / 180.f);
        float rightUnderLineStartProgress = (float) (170 * this.progress * Math.PI / 180.f);

        // leftPath starts on the middle circle, halfway between innerRadius and outerRadius, at
        // 240p degrees; rightPath starts at 120p.
        float leftUnderLineStartX = center + (float) Math.sin(underLineProgress1) * ((innerRadius + outerRadius) / 2);
        float leftUnderLineStartY = center - (float) Math.cos(underLineProgress1) * ((innerRadius + outerRadius) / 2);
        // The paths are fields, so without a reset each frame would draw the segments of earlier
        // frames again.
        leftPath.reset();
        rightPath.reset();
        leftPath.moveTo(leftUnderLineStartX, leftUnderLineStartY);

        float rightUnderLineStartX = center + (float) Math.sin(leftUnderLineStartProgress) * ((innerRadius + outerRadius) / 2);
        float rightUnderLineStartY = center - (float) Math.cos(leftUnderLineStartProgress) * ((innerRadius + outerRadius) / 2);
        rightPath.moveTo(rightUnderLineStartX, rightUnderLineStartY);

        float morePointStartX = center + (float) Math.sin(rightUnderLineStartProgress) * ((innerRadius + outerRadius) / 2);
        float morePointStartY = center - (float) Math.cos(rightUnderLineStartProgress) * ((innerRadius + outerRadius) / 2);

        // A fixed dot at 170p degrees marks the start of the empty range that runs to 180p.
        canvas.drawCircle(morePointStartX, morePointStartY, 10, dotPaint);

        // Set once the first tick at or past 315p moves leftPath there, so the line does not join
        // back across the gap around the dot.
        boolean isDrawDot = false;
        for (tick = 0; tick < segmentCount; tick++) {

            float progressAngle = tick * angle;
            float startX = center + (float) Math.sin(progressAngle) * innerRadius;
            float startY = center - (float) Math.cos(progressAngle) * innerRadius;

            float stopX = center + (float) Math.sin(progressAngle) * outerRadius;
            float stopY = center - (float) Math.cos(progressAngle) * outerRadius;
            if (progressAngle > underLineProgress1 && progressAngle <= underLineProgress2) {
                // The dot is drawn at the tick nearest the scaled 300 degrees.
                if (Math.abs(progressAngle - morePointProgress) < angle / 2) {
                    float morePointX = center + (float) Math.sin(morePointProgress) * ((innerRadius + outerRadius) / 2);
                    float morePointY = center - (float) Math.cos(morePointProgress) * ((innerRadius + outerRadius) / 2);
                    canvas.drawCircle(morePointX, morePointY, 10, dotPaint);
                } else if (progressAngle >= morePointStartProgress && progressAngle < morePointStopProgress) {

                } else {
                    if (progressAngle >= morePointStopProgress) {
                        float morePointStopX = center + (float) Math.sin(progressAngle) * ((innerRadius + outerRadius) / 2);
                        float morePointStopY = center - (float) Math.cos(progressAngle) * ((innerRadius + outerRadius) / 2);
                        if (!isDrawDot) {
                            leftPath.moveTo(morePointStopX, morePointStopY);
                            isDrawDot = true;
                        }
                    }
                    float lineEndX = center + (float) Math.sin(progressAngle) * ((innerRadius + outerRadius) / 2);
                    float lineEndY = center - (float) Math.cos(progressAngle) * ((innerRadius + outerRadius) / 2);
                    // Each such tick extends the path to its own angle, and the whole path so far
                    // is stroked each time.
                    leftPath.lineTo(lineEndX, lineEndY);

                    canvas.drawPath(leftPath, progressPaint);
                }
            } else if (progressAngle > leftUnderLineStartProgress && progressAngle < rightUnderLineStartProgress) {
                // Ticks in (120p, 170p) extend rightPath, which began at 120p.
                float lineX = center + (float) Math.sin(progressAngle) * ((innerRadius + outerRadius) / 2);
                float lineY = center - (float) Math.cos(progressAngle) * ((innerRadius + outerRadius) / 2);
                rightPath.lineTo(lineX, lineY);
                canvas.drawPath(rightPath, progressPaint);
            } else if (progressAngle >= rightUnderLineStartProgress && progressAngle < leftUnderLineStopProgress) {

            } else {
                // Every tick outside the ranges above is logged and drawn as a radial stroke from
                // innerRadius to outerRadius.
                LogUtil.logWarn(TAG, "startX: " + startX + " startY: " + startY + " stopX: " + stopX + " stopY: " + stopY);
                canvas.drawLine(startX, startY, stopX, stopY, arcPaint);
            }
        }
        
        canvas.restore();
    }

    private void animateTo(float from, float to, long animTime) {
        // Cancelling stops the previous listener from writing progress once a new target is set.
        this.animator.cancel();
        this.animator = ValueAnimator.ofFloat(from,to);
        this.animator.setDuration(animTime);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                // Uses the current maxValue, so getValue reports what is on screen.
                value = progress * maxValue;
                invalidate();
            }
        });
        this.animator.start();
    }

    /** Reconciles a given measure spec with a size. */
    private static int resolveMeasure(int measureSpec, int size) {
        // EXACTLY takes the spec size, AT_MOST the smaller of the two (spec 120 px against a 300
        // px default gives 120), and UNSPECIFIED keeps the default.
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(size, specSize);
        }
        return result;
    }

    public static int toPixels(Context context, float dp) {
        final float m = 0.5f;
        final float scale = context.getResources().getDisplayMetrics().density;
        float fpixels = scale * dp;
        // Rounds half away from zero: dp 150 at density 2.75 gives 412.5 + 0.5 = 413; dp -3 at
        // density 1.5 gives -4.5 - 0.5 = -5.
        int pixels = (int) (fpixels + ((dp >= 0) ? 1 : -1) * m);
        return pixels;
    }
}

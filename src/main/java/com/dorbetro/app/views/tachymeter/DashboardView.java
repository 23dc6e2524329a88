/*
 * Draws a dial with a 240° track and progress arc, evenly spaced dots, a centre hub, a two-half
 * needle and a caption, value and unit text, all driven by a value expressed as a percent from 0
 * to 100. Styled attributes are parsed once by DashboardViewAttr and copied into fields and Paint
 * objects when the view is constructed. onSizeChanged records the size and rebuilds the arc bounds
 * and gradient; onDraw moves the origin to the view centre and draws the background, then the arc
 * and needle, then the text. setValue animates currentValue from lastValue toward the target,
 * redrawing on each frame. hubRadius and outerRadius are recomputed while drawing and shared
 * between steps, so the draw order matters.
 */
package com.dorbetro.app.views.tachymeter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.dorbetro.app.R;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ScreenUtils;

import java.math.BigDecimal;

/**
 * 功 能：表盘视图
 * 详 述：绘制一个仪表盘
 */
public class DashboardView extends View {

    public DashboardView(Context context) {
        this(context, null);
        // The chained constructor has already run initViews, so this call reads the attributes and
        // rebuilds every paint again.
        initViews(context);
    }

    /**
     * initFromAttributes must run first, because initPaints copies the colours and stroke width it
     * sets.
     */
    private void initViews(Context context) {
        initFromAttributes();
        initPaints();
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initViews(context);
    }

    /** The stroke width for the progress arc */
    private int strokeWidth;
    /**
     * Only its length is used: it sets tickCount so that exactly one dot falls on each label.
     */
    private CharSequence[] labels;
    /**
     * Every tickInterval-th tick gets a dot; initFromAttributes overwrites this default with 5.
     */
    private int tickInterval = 3;
    private int tickCount;
    /** The size of the view's text */
    private int textSize;
    /** The text's color */
    private int textColor;
    private String label = "";
    /**计算的数值单位*/
    private String unit = "";
    /**起始颜色*/
    private int startColor;
    /**结束颜色*/
    private int endColor;
    /**起始数值*/
    private float startNum;
    private float maxNum;
    /**进度条颜色*/
    private int progressColor;
    private int trackColor;
    private int ringColor;
    private Paint titlePaint;
    /**
     * Dot radius, passed through ScreenUtils.dpToPx once when the class loads.
     */
    private static final int TICK_RADIUS=ScreenUtils.dpToPx(10);
    /** Our backing bounds (based on padding) for the arc tracing the view's value */
    private RectF arcBounds;
    /** Bounds of the rounded base of the pointer */
    private RectF pointerBounds;
    /** The view's size */
    private int viewWidth,viewHeight;
    /**
     * Rewritten during drawing: drawHub sets it to a fifteenth of the width, then drawPointer sets
     * it to a tenth.
     */
    private int hubRadius;
    /**
     * Set by drawHub; drawLabels places its text from it, so it is only valid after drawBackground
     * has run in the same onDraw.
     */
    private int outerRadius;
    private int padding = 30;
    /**
     * Angles are clockwise from 3 o'clock: the arc runs from 150° through 240° to 30°, leaving a
     * 120° gap centred on the bottom.
     */
    private int startAngle = 150;
    private int sweepAngle = 240;

    /** The view's value */
    float currentValue = 0, lastValue = 0;

    /**
     * The overshoot easing carries currentValue briefly past the target, which is why
     * drawProgressArc and the end listener clamp it.
     */
    TimeInterpolator interpolator = new OvershootInterpolator();
    private ValueAnimator animator;
    private long duration;
    private Paint fillPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint hubPaint;
    private Paint ringPaint;
    private Paint shadowPaint;

    private Paint tickPaint;

    private Paint handPaint;
    private Paint handAltPaint;
    private Paint pivotPaint;
    private Paint labelPaint;

    private String valueText = "";
    /**
     * When true, formatValue subtracts 500 before taking the absolute value; it is read on every
     * draw.
     */
    private volatile boolean hasOffset = false;
    private DashboardViewAttr attributes;


    /**
     * viewWidth is still 0 during construction, so hubRadius stays 0 here until drawHub recomputes
     * it.
     */
    private void initFromAttributes() {
        hubRadius = viewWidth / 15;
        labels = attributes.getLabels();
        tickInterval = 5;
        // With no labels, 36 ticks give 8 dots (every fifth index from 0 to 35). With 4 labels,
        // 5*3+1 = 16 ticks put dots at 0, 5, 10 and 15, one per label.
        if ((labels == null || labels.length == 0)) {
            labels = new String[0];
            tickCount = 8 * 4 + 4;
        } else {
            tickCount = tickInterval * (labels.length - 1) + 1;
        }
        textSize = attributes.getTextSize();
        textColor = attributes.getTextColor();
        label = attributes.getLabel();
        strokeWidth = attributes.getStrokeWidth();
        unit = attributes.getUnit();
        trackColor = attributes.getTrackColor();
        startColor = attributes.getStartColor();
        this.endColor = attributes.getEndColor();
        startNum = this.attributes.getStartNum();
        maxNum = attributes.getMaxNum();
        progressColor = attributes.getProgressColor();
        ringColor = attributes.getRingColor();
        // A padding attribute of 0 counts as unset, so the arc is inset by the stroke width plus
        // 10 px.
        if(attributes.getPadding() == 0){
            padding = this.strokeWidth + 10;
        }else{
            padding = attributes.getPadding();
        }
    }

    /**
     * Builds one Paint per drawing role from the fields just read. Colours stay fixed until a
     * setter changes them, except progressPaint, whose shader updateShader may replace.
     */
    private void initPaints() {

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(2.0f);
        shadowPaint.setColor(getResources().getColor(R.color.shadow));
        shadowPaint.setDither(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2.0f);


        fillPaint.setDither(true);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // A track colour of 0 counts as unset and falls back to the shadow colour resource.
        trackPaint.setColor(trackColor != 0 ? trackColor : getResources().getColor(R.color.shadow));
        trackPaint.setDither(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        progressPaint.setDither(true);

        hubPaint = new Paint();
        hubPaint.setAntiAlias(true);
        hubPaint.setStyle(Paint.Style.FILL);

        hubPaint.setDither(true);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(ringColor);
        // hubRadius is still 0 at this point; drawHub resets this width on every draw.
        ringPaint.setStrokeWidth(hubRadius);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setDither(true);
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(textColor);
        labelPaint.setStrokeWidth(1);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setDither(true);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(getResources().getColor(R.color.white));
        tickPaint.setStrokeWidth(5);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setDither(true);

        handPaint = new Paint();
        handPaint.setAntiAlias(true);
        handPaint.setColor(getResources().getColor(R.color.white));
        handPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handPaint.setDither(true);
        handAltPaint = new Paint();
        handAltPaint.setAntiAlias(true);
        handAltPaint.setColor(getResources().getColor(R.color.white));
        handAltPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handAltPaint.setDither(true);
        pivotPaint = new Paint();
        pivotPaint.setAntiAlias(true);
        pivotPaint.setColor(getResources().getColor(R.color.app_base_red));
        pivotPaint.setStyle(Paint.Style.FILL);
        pivotPaint.setDither(true);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setTextAlign(Paint.Align.LEFT);
        titlePaint.setColor(attributes.getTitleColor());
        titlePaint.setTextSize(attributes.getTitleTextSize());
    }

    /**
     * The gradient is only applied when both colours are non-zero; otherwise the arc keeps the
     * flat progressColor.
     */
    private void updateShader() {
        //Update the arc bounds so the shader has the correct dimens
        updateArcBounds();
        //Set or update the shader based on the view's start/end colors
        if (startColor != 0 && endColor != 0) {
            //Set shader for arc
            SweepGradient sweepGradient = new SweepGradient(0, 0, new int[]{startColor, endColor}, null);

            // A SweepGradient starts at 3 o'clock. Rotating it 90° moves the colour seam to the
            // bottom, inside the dial's gap, so the arc from 150° to 30° shows one smooth blend.
            Matrix gradientMatrix = new Matrix();
            gradientMatrix.preRotate(90, 0, 0);
            sweepGradient.setLocalMatrix(gradientMatrix);
            progressPaint.setShader(sweepGradient);
        }
    }

    /**
     * Centred on the origin because onDraw translates the canvas to the view centre; each side is
     * inset by padding plus the view's own padding.
     */
    private void updateArcBounds() {
        arcBounds = new RectF(
                -viewWidth / 2 + padding + getPaddingLeft(),
                getPaddingTop() - viewHeight / 2 + padding,
                viewWidth / 2 - getPaddingRight() - padding,
                viewHeight / 2 - getPaddingBottom() - padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The 0–100 value as a 0–1 fraction; the field keeps the percent, so every redraw shows
        // the same value.
        float fraction = currentValue / 100.0f;

        //translate (0,0) to the center of the view instead of top-left
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // This order is needed: drawHub inside drawBackground sets outerRadius, which drawLabels
        // reads, and drawing the needle after the hub puts it on top.
        drawBackground(canvas);
        drawContent(canvas, fraction);
        drawLabels(canvas, fraction);
    }

    // 测量 View 的大小
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureDimension(widthMeasureSpec),measureDimension(heightMeasureSpec));
    }

    // 测量 View 的大小
    private int measureDimension(int measureSpec) {
        int result = 0;
        // 模式 EXACTLY: match_parent 或固定大小
        // 其他模式使用默认大小
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Only EXACTLY uses the given size. AT_MOST and UNSPECIFIED both get 200 dp, whatever
        // bound AT_MOST gives.
        if(mode == MeasureSpec.EXACTLY) {
            result = size;
        }else {
            result = ScreenUtils.dpToPx(200);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The arc bounds and gradient depend on the size, so they are rebuilt here; this call is
        // what first sets the arcBounds that onDraw uses.
        viewWidth = getWidth();
        viewHeight = getHeight();
        updateShader();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Jumps to the last target the animation reached, clamped to 0–100, and drops any
        // in-between animated value.
        currentValue = Math.max(0, Math.min(100, lastValue));
        invalidate();

        LogUtil.logWarn(DashboardView.class.getSimpleName(), "" + currentValue);
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        updateShader();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * setMaxNum, setStartNum and setUnit do not invalidate, so the new value shows at the next
     * redraw.
     */
    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * arcBounds and padding are not recomputed, so the arc keeps its old inset with the new width.
     */
    public void setProgressStroke(int dpValue) {
        strokeWidth = ScreenUtils.dpToPx(dpValue);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        updateShader();
    }

    public void setStartNum(float startNum) {
        this.startNum = startNum;
    }

    /**
     * 设置View的标题
     * @param text
     */
    public void setText(String text) {
        label = text;
        invalidate();
    }

    public void setTextColor(int textcolor) {
        textColor = textcolor;
        labelPaint.setColor(textColor);
        invalidate();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attributes must exist before initViews, which reads it.
        attributes = new DashboardViewAttr(context,attrs,defStyleAttr);

        initViews(context);
    }

    private void drawContent(Canvas canvas, float percent) {
        drawProgressArc(canvas, percent);
        drawPointer(canvas, percent);
    }

    /**
     * outerRadius is just over twice hubRadius; the ring is stroked hubRadius wide around that
     * radius.
     */
    private void drawHub(Canvas canvas) {
        hubRadius = viewWidth / 15;
        outerRadius = hubRadius * 2 + hubRadius / 20;

        ringPaint.setStrokeWidth(hubRadius);
        hubPaint.setColor(ringColor);
        canvas.drawCircle(0, 0, hubRadius, hubPaint);
        canvas.drawCircle(0, 0, outerRadius, ringPaint);
    }

    /**
     * Rotates the canvas, draws two mirrored halves of the needle plus a pivot disc, then restores
     * the canvas. percent is not clamped here, so overshoot can swing the needle past either end
     * of the arc.
     */
    private void drawPointer(Canvas canvas, float percent) {
        hubRadius = viewWidth/2/5;
        pointerBounds = new RectF(-hubRadius/2,-hubRadius/2,hubRadius/2,hubRadius/2);
        canvas.save();
        // The needle path points along +y. At percent 0 the rotation is -300°, which turns +y
        // (90°) to 150°, the start of the arc; at 0.5 it is -180°, pointing straight up to the
        // arc's midpoint at 270°.
        canvas.rotate(sweepAngle * (percent - 0.5f) - 180, 0, 0);
        Path handPath = new Path();
        handPath.moveTo(0, hubRadius/2);
        // arcTo first draws a line to the oval's top point. Sweeping -90° covers the left quarter
        // and +90° the right, so handPath and handAltPath form the two halves of the needle, each
        // with its own paint.
        handPath.arcTo(pointerBounds, 270, -90);
        handPath.lineTo(0, viewHeight*2/5 - padding - strokeWidth);
        handPath.lineTo(0, hubRadius/2);
        handPath.close();

        Path handAltPath = new Path();
        handAltPath.moveTo(0, hubRadius/2);
        handAltPath.arcTo(pointerBounds, 270, 90);
        handAltPath.lineTo(0, viewHeight*2/5 - padding - strokeWidth);
        handAltPath.lineTo(0, hubRadius/2);
        handAltPath.close();

        Path pivotPath = new Path();
        pivotPath.addCircle(0, 0, hubRadius/3, Path.Direction.CW);

        canvas.drawPath(handAltPath, handAltPaint);
        canvas.drawPath(handPath, handPaint);
        canvas.drawPath(pivotPath, pivotPaint);
        canvas.restore();
    }

    /**
     * value is a percent of the dial from 0 to 100; the animation then drives currentValue from
     * lastValue.
     */
    public void setValue(float value, boolean HasOffset, boolean isExp) {
        hasOffset = HasOffset;
        currentValue = value;
        animateTo(value, isExp);
    }

    /**
     * Unlike the three-argument form, this leaves currentValue unchanged until the animator
     * updates it, and always uses the length-based duration.
     */
    public void setValue(float value, boolean HasOffset) {
        hasOffset = HasOffset;
        animateTo(value, false);
    }

    public boolean isAnimating() {
        return animator != null ? animator.isRunning() : false;
    }

    /**
     * The float is converted exactly, rounded to one decimal with ties toward zero, and then made
     * positive. For example, 60.25 gives "60.2", and with hasOffset, 499.75 gives -0.25, then
     * -0.2, then "0.2".
     */
    public String formatValue(float value) {
        BigDecimal bValue = new BigDecimal(value);
        if (hasOffset) {
            bValue = bValue.subtract(new BigDecimal(500));
        }
        bValue = bValue.setScale(1, BigDecimal.ROUND_HALF_DOWN).abs();
        return bValue.toString();
    }

    private void drawBackground(Canvas canvas) {
        drawTicks(canvas);
        drawHub(canvas);
    }

    /**
     * For example, a percent of 0.5 draws a 120° progress arc from 150° to 270°. Values above 1
     * are capped at the full 240°, and values of 0 or less show only the track.
     */
    private void drawProgressArc(Canvas canvas, float percent) {
        //Draw an arc for the background
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, trackPaint);

        if (percent > 1.0f)
            percent = 1.0f;
        if (percent <= 0)
            return;

        canvas.drawArc(arcBounds, startAngle, sweepAngle * percent, false, progressPaint);
    }

    /**
     * Cancelling a running animator fires its end listener, which sets lastValue to that
     * animator's target before the new animation starts from it.
     */
    private void animateTo(final float value, boolean isExp) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Examples: moving from 20 to 50 gives 30*20 = 600 ms, which is raised to the 1000 ms
        // floor; moving from 10 to 90 gives 1600 ms.
        if(isExp){
            duration = 300;
        }else{
            // at least one second, longer for larger jumps
            duration = (long) (Math.abs(value - lastValue) * 20.0f < 1000 ? 1000 : Math.abs(value - lastValue) * 20.0f);
        }


        // The animation starts from lastValue, the last target reached, not from the value
        // currently shown.
        animator = ValueAnimator.ofFloat(lastValue, value).setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // lastValue keeps the target unclamped, while currentValue is held to 0–100 so
                // that overshoot doesn't leave the needle beyond an end.
                lastValue = value;

                if (currentValue < 0) {
                    currentValue = 0;
                    invalidate();
                }

                if (currentValue > 100) {
                    currentValue = 100;
                    invalidate();
                }
            }
        });
        animator.start();
    }

    /**
     * An empty or null unit skips all text, including the caption and the value.
     */
    private void drawLabels(Canvas canvas, float value) {
        if(TextUtils.isEmpty(unit)){
            return;

        }
        labelPaint.setTextSize(textSize);
        float x = 0, y = outerRadius * (7.0f / 2.0f);
        labelPaint.setTextSize(textSize);

        x = - labelPaint.measureText(label)/2;

        canvas.drawText(label,x,y,labelPaint);
        labelPaint.setTextSize(textSize * 1.5f);
        // value here is the 0–1 fraction. For example, startNum 0, maxNum 120 and a fraction of
        // 0.5 give formatValue(60), shown as "60.0".
        valueText = formatValue(startNum + (maxNum - startNum) * value);

        float numXOffset = labelPaint.measureText(valueText);
        // The number spans from -2w/3 to w/3 of its own width w, and the unit starts at w/3, so
        // the two sit side by side around the centre.
        x = -numXOffset * 2 / 3;

        y = outerRadius * 3;
        canvas.drawText(valueText, x, y,  labelPaint);

        labelPaint.setTextSize(textSize * 0.8f);

        x = numXOffset/3;

        canvas.drawText(unit, x, y,  labelPaint);
    }

    /**
     * Places dots along the arc by rotating the canvas once per tick instead of computing
     * coordinates.
     */
    private void drawTicks(Canvas canvas) {

        canvas.save();
        // The dot is drawn straight up (270°). Rotating by -(30+90) = -120° moves it to 150°, the
        // start of the arc.
        canvas.rotate(-((180 - startAngle) + 90), 0, 0);
        int y = -viewHeight / 2 + padding + strokeWidth;
        // For example, 36 ticks give 240/35 ≈ 6.86° per tick, so tick 35 lands exactly on the arc
        // end at 30°.
        final float degreesPerTick = sweepAngle / ((tickCount - 1) * 1.0f);

        for (int i = 0; i < tickCount; i++) {
            canvas.save();
            canvas.rotate(i * degreesPerTick, 0, 0);
            if (i == 0 || (i % tickInterval == 0)) {
                // The dot sits 30 px further toward the centre than the arc's inner edge.
                canvas.drawCircle(0, y + 30, TICK_RADIUS, tickPaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }
}

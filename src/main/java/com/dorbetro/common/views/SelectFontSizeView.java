/*
 * Draws a horizontal track with tick marks and a shadowed circle that sits on one tick, and lets
 * the user drag the circle or tap near a tick to choose a position. The constructor reads styled
 * attributes and builds the paints. onSizeChanged computes the tick coordinates into points, which
 * onDraw and the touch helpers all read, so a size change must happen before drawing or touch
 * handling. currentIndex is the shared selection: the lookup helpers and setCurrentProgress write
 * it, onDraw places the circle by it, and every touch release reports it to the listener.
 */
package com.dorbetro.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorbetro.common.R;
import com.dorbetro.common.shake.LogUtil;

import java.util.ArrayList;
import java.util.List;

//字体大小选择效果View
public class SelectFontSizeView extends View {
	private int lineWidth; // 进度条的高
	private int lineColor; // 进度条颜色
	private int circleRadius;// 进度条圆圈的半径
	private int circleColor; // 进度条圆圈的颜色

	private float indicatorX;// 圆圈的圆心x坐标、y坐标
	private float centerY;
	private float touchX = 0;

	/**
	 * Counts intervals, not ticks: onSizeChanged builds totalCount + 1 points, so the default 5
	 * gives six positions, indices 0 to 5.
	 */
	private int totalCount = 5;// 总点数
	private int pointSpacing; // 点间距
	private int tickHalfLength;// 点高度（一半）
	/**
	 * Must stay within 0..totalCount, because onDraw and isNearSelected look it up in points.
	 */
	private int currentIndex; // 当前点的索引

	private int viewHeight, viewWidth;// 控件的宽高
	private OnPointResultListener pointListener;

	private int defaultLineWidth;
	private int defaultCircleRadius;
	private int defaultLineColor = Color.rgb(0x21, 0x21, 0x21);
	private int defaultTotalCount = 5;
	private int defaultCircleColor = Color.WHITE;
	/**
	 * A fresh view starts on the second tick, since no attribute overrides this.
	 */
	private int defaultIndex = 1;

	private Paint linePaint, circlePaint;

	public SelectFontSizeView(Context context) {
		this(context, null);
	}

	public SelectFontSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(Context context, AttributeSet attrs) {
		// set default value
		defaultLineWidth = dpToPx(context, 2);
		// These defaults are set before the attributes are read, so any attribute absent from the
		// XML keeps them.
		defaultCircleRadius = dpToPx(context, 35);
		circleRadius = defaultCircleRadius;
		lineColor = Color.rgb(0x21, 0x21, 0x21);
		lineWidth = dpToPx(context, 2);
		circleColor = Color.WHITE;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SelectFontSizeView);
		int attrsLength = a.getIndexCount();
		for (int i = 0; i < attrsLength; i++) {
			int attr = a.getIndex(i);
			applyAttribute(attr, a);
		}
		a.recycle();
		currentIndex = defaultIndex;

		// 初始化各种画笔
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setStrokeWidth(lineWidth);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);

		// Shadow layers on shapes are not drawn by hardware acceleration on many Android versions,
		// so the view renders in software to show the circle's shadow.
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
		circlePaint.setShadowLayer(2, 0, 0, Color.rgb(0x21, 0x21, 0x21));
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel: 2 dp at density 2.75 is 5.5 + 0.5 = 6.0, which truncates to
		// 6.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void applyAttribute(int attr, TypedArray a) {
		if (attr == R.styleable.SelectFontSizeView_lineColor) {
			lineColor = a.getColor(attr, defaultLineColor);
		} else if (attr == R.styleable.SelectFontSizeView_selectCircleColor) {
			circleColor = a.getColor(attr, defaultCircleColor);
		} else if (attr == R.styleable.SelectFontSizeView_lineWidth) {
			lineWidth = a.getDimensionPixelSize(attr, defaultLineWidth);
		} else if (attr == R.styleable.SelectFontSizeView_selectCircleRadius) {
			circleRadius = a.getDimensionPixelSize(attr, defaultCircleRadius);
		} else if (attr == R.styleable.SelectFontSizeView_totalCount) {
			totalCount = a.getInteger(attr, defaultTotalCount);
		}
	}

	/**
	 * Only horizontal distance counts, so a press at any height within circleRadius to either side
	 * of the selected tick grabs the circle.
	 */
	private boolean isNearSelected(float x) {
		float currentProgressX = points.get(currentIndex).x;
		float disX = Math.abs(currentProgressX - x);
		LogUtil.logWarn("currentProgressX-X: " + disX + " " + circleRadius);
		return (disX < circleRadius);
	}

	//存放所有点坐标的集合
	private List<Point> points = new ArrayList<Point>();

	float touchDownX = 0;

	/**
	 * Sets currentIndex as a side effect. With spacing 160 and points at 100 and 260, x = 170 is
	 * 70 from 100 and selects it; x = 180 is 80 from both, fails the strict test, returns null and
	 * keeps the old index.
	 */
	private Point findPointAt(float x) {
		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (Math.abs(p.x - x) < pointSpacing / 2) {
				currentIndex = i;
				return p;
			}
		}
		return null;
	}

	/**
	 * Uses a fixed 30-pixel window regardless of spacing, so a tap farther than that from every
	 * tick selects nothing.
	 */
	private Point findPointWithin(float x) {
		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			if (Math.abs(p.x - x) < 30) {
				currentIndex = i;
				return p;
			}
		}
		return null;
	}

	private boolean dragging = false;

	//绘制每个tick
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(points.get(0).x, viewHeight / 2, points.get(points.size() - 1).x, viewHeight / 2, linePaint);
		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			canvas.drawLine(p.x, viewHeight/2 - tickHalfLength, p.x, viewHeight/2 + tickHalfLength, linePaint);
		}
		if (dragging) {
			float currentX = touchX;
			// The dragged circle is clamped to the view: width 1000 and radius 100 keep it between
			// 100 and 900.
			if (currentX < circleRadius) {
				currentX = circleRadius;
			}
			if (currentX > viewWidth - circleRadius) {
				currentX = viewWidth - circleRadius;
			}
			indicatorX = currentX;
		} else {
			indicatorX = points.get(currentIndex).x;
		}
		canvas.drawCircle(indicatorX, centerY, circleRadius, circlePaint);
	}

	//初始化view
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		centerY = (float) (viewHeight / 2);
		tickHalfLength = viewHeight / 4; // 1/4的高度
		// With width 1000, radius 100 and count 5: (1000 - 200) / 5 = 160, giving points at 100,
		// 260, 420, 580, 740, 900; any remainder from the integer division is left at the right
		// end.
		pointSpacing = (viewWidth - circleRadius * 2) / totalCount; // 点间距
		points.clear();
		for (int i = 0; i <= totalCount; i++) {
			points.add(new Point(circleRadius + pointSpacing * i, viewHeight / 2));
		}
	}

	//处理触屏时间
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			// Asking the parent not to intercept keeps a scrolling container from taking the move
			// events of a drag.
			dragging = isNearSelected(event.getX());
			if (dragging) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				touchX = event.getX();
				LogUtil.logWarn("currentProgressX-X: currentX：" + touchX + " ");
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			touchX = 0;
			float currentX = event.getX();
			if (dragging) {
				// Clamping to the track ends lets a finger released past either end still match
				// the first or last point.
				currentX = Math.max(points.get(0).x, Math.min(currentX, points.get(points.size() - 1).x));
				Point targetPoint = findPointAt(currentX);
				LogUtil.logWarn("currentProgressX-X: targetPoint："
						+ (targetPoint == null ? "null" : "不为空"));
				invalidate();
			} else {
				// 不移动
				float disX = Math.abs(touchDownX - currentX);
				if (disX < 30) {
					Point targetPoint = findPointWithin(currentX);
					if (targetPoint != null) {
						invalidate();
					}
				}
			}
			// The listener is called on every release, even when no point matched, so it can
			// receive an unchanged index.
			if (pointListener != null) {
				pointListener.onPointResult(currentIndex);
			}
			touchDownX = 0;
			dragging = false;
			break;
		}
		// Returning true for every event, including presses that start no drag, keeps the move and
		// up events coming to this view.
		return true;
	}

	public void setCurrentProgress(int currentIndex) {
		// No range check is made here; values outside 0..totalCount reach the points lookup in
		// onDraw.
		this.currentIndex = currentIndex;
		this.invalidate();
	}

	public void setOnPointResultListener(OnPointResultListener l) {
		this.pointListener = l;
	}

	public interface OnPointResultListener {
		void onPointResult(int i);
	}
}

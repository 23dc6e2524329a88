// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib:library, not served by Maven Central): a layout that takes the
// Activity's window content; a drag from the left edge slides the content right and, released past the
// threshold (or flung), slides it out and finishes the Activity. Listeners hear edge touches, drag
// states and crossing the threshold.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View content;
    private int contentLeft;
    private float scrollPercent;
    private boolean overThreshold;
    private boolean enabled = true;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge can start a drag, and no edge shadow or dimming scrim is drawn. The
        // SwipeBackLayout library also offers right and bottom edges through
        // setEdgeTrackingEnabled, and paints a shadow and a scrim beside the sliding content.
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        dragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Moves the window's content into this layout, keeping the window background on the content. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0 || decor.getChildAt(0) == this) return;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        View decorChild = decor.getChildAt(0);
        if (background != 0 && decorChild.getBackground() == null) decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (content == null || getWidth() == 0) {
            if (activity != null) activity.finish();
            return;
        }
        overThreshold = true;
        dragHelper.smoothSlideViewTo(content, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content == null) return false;
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || content == null) return false;
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (content != null && contentLeft != 0) content.offsetLeftAndRight(contentLeft);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edge = enabled && child == content && dragHelper.isEdgeTouched(EDGE_LEFT, pointerId);
            if (edge) {
                overThreshold = false;
                for (SwipeListener l : new ArrayList<>(listeners)) l.onEdgeTouch(EDGE_LEFT);
            }
            return edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == content ? Math.max(1, getWidth()) : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            scrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            invalidate();
            if (scrollPercent < SCROLL_THRESHOLD) {
                overThreshold = false;
            } else if (!overThreshold && dragHelper.getViewDragState() == STATE_DRAGGING) {
                overThreshold = true;
                for (SwipeListener l : new ArrayList<>(listeners)) l.onScrollOverThreshold();
            }
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? getWidth() : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onScrollStateChange(state, scrollPercent);
        }
    }
}

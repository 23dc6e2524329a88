// Stand-in for PullToRefreshLayout (com.jwenfeng.pulltorefresh:library, not served by Maven Central): a layout around one content
// view (a list or scroll view). Pulling down when the content is at its top shows a header and, released
// past the header's height, refreshes (BaseRefreshListener.refresh); pulling up at its bottom shows a
// footer and loads more (loadMore). The header/footer stay until finishRefresh/finishLoadMore.
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final TextView header;
    private final TextView footer;
    private final int trigger;
    private final int touchSlop;
    private BaseRefreshListener refreshListener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private int state = IDLE;
    private float downY;
    private float offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = edgeView(context, Gravity.TOP);
        footer = edgeView(context, Gravity.BOTTOM);
        addView(header);
        addView(footer);
    }

    private TextView edgeView(Context context, int gravity) {
        TextView v = new TextView(context);
        v.setGravity(Gravity.CENTER);
        v.setVisibility(GONE);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, trigger, gravity));
        return v;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        refreshListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        if (state == REFRESHING || state == PULL_DOWN) reset();
    }

    public void finishLoadMore() {
        if (state == LOADING || state == PULL_UP) reset();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - downY)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    /** Starts pulling down (content at its top) or up (content at its bottom) once past the touch slop. */
    private boolean startPull(float dy) {
        View content = content();
        if (content == null || state != IDLE) return false;
        if (dy > touchSlop && canRefresh && !content.canScrollVertically(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && canLoadMore && !content.canScrollVertically(1)) {
            state = PULL_UP;
        }
        return state != IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it here.
                downY = ev.getY();
                return state == IDLE && (canRefresh || canLoadMore);
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && !startPull(ev.getY() - downY)) return true;
                if (state != PULL_DOWN && state != PULL_UP) return super.onTouchEvent(ev);
                float dy = (ev.getY() - downY) / 2;
                setOffset(state == PULL_DOWN ? Math.max(0, dy) : Math.min(0, dy));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN || state == PULL_UP) release();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) content.setTranslationY(offset);
        boolean down = offset > 0;
        TextView edge = down ? header : footer;
        (down ? footer : header).setVisibility(GONE);
        edge.setVisibility(offset == 0 ? GONE : VISIBLE);
        edge.setTranslationY(down ? offset - trigger : offset + trigger);
        if (state == PULL_DOWN) edge.setText(offset >= trigger ? "Release to refresh" : "Pull to refresh");
        if (state == PULL_UP) edge.setText(-offset >= trigger ? "Release to load more" : "Pull to load more");
    }

    private void release() {
        if (state == PULL_DOWN && offset >= trigger) {
            state = REFRESHING;
            setOffset(trigger);
            header.setText("Refreshing...");
            if (refreshListener != null) refreshListener.refresh();
        } else if (state == PULL_UP && -offset >= trigger) {
            state = LOADING;
            setOffset(-trigger);
            footer.setText("Loading...");
            if (refreshListener != null) refreshListener.loadMore();
        } else {
            reset();
        }
    }

    /**
     * Content, header and footer jump straight back to rest in one step. The PullToRefreshLayout
     * library animates this return.
     */
    private void reset() {
        state = IDLE;
        setOffset(0);
    }
}

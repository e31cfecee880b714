// Stand-in for the pull-to-refresh library's layout: wraps one scrolling child. Dragging down
// while the child is at its top, or up while it is at its end, moves the child with the finger;
// let go past the trigger distance, it calls the refresh or the load-more listener and holds the
// child there until c() (refresh finished) or d() (load-more finished) puts it back.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.b.b;
import com.scwang.smartrefresh.layout.b.d;

public class SmartRefreshLayout extends FrameLayout implements j {
    private final int touchSlop;
    private final float trigger;
    private d refreshListener;
    private b loadMoreListener;
    private float downY;
    /** +1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;
    private boolean busy;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
    }

    public void a(d listener) {
        refreshListener = listener;
    }

    public void a(b listener) {
        loadMoreListener = listener;
    }

    /** Refresh finished. */
    public void c() {
        settle();
    }

    /** Load-more finished. */
    public void d() {
        settle();
    }

    private void settle() {
        busy = false;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(0);
        }
    }

    /** Follows a gesture until it becomes a pull; true once it is one. */
    private boolean track(MotionEvent event) {
        if (busy || getChildCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pull = 0;
        } else if (pull == 0 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            View child = getChildAt(0);
            if (dy > touchSlop && refreshListener != null && !child.canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < -touchSlop && loadMoreListener != null && !child.canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pull == 0 && !track(event)) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        float dy = event.getY() - downY;
        float offset = pull > 0 ? Math.max(0, dy) : Math.min(0, dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                getChildAt(0).setTranslationY(offset / 2);
                return true;
            case MotionEvent.ACTION_UP:
                int done = pull;
                pull = 0;
                if (Math.abs(offset) < trigger) {
                    settle();
                    return true;
                }
                busy = true;
                getChildAt(0).setTranslationY(done * trigger / 2);
                if (done > 0) {
                    refreshListener.onRefresh(this);
                } else {
                    loadMoreListener.onLoadMore(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                settle();
                return true;
        }
        return true;
    }
}

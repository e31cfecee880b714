/*
 * Stand-in for the pull-to-refresh library (no registry serves it): a view holding a refreshable
 * view and a header that follows the finger. Pulling down while the view is at its top, beyond
 * PULL_DISTANCE, and letting go refreshes (calls the listener) until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_DISTANCE_DP = 60;

    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String PULL = "下拉刷新", RELEASE = "松开刷新", REFRESHING = "正在刷新…";
    /** The header: hidden until a pull; it says what letting go does, and grows with the pull. */
    protected final TextView header;
    private final T refreshableView;
    private final float pullDistance;
    private Mode mode;
    private OnRefreshListener<T> listener;
    private float downY = -1;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The refreshable view, which shows the header. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so that a pull down refreshes. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        showPull(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mode == Mode.PULL_FROM_START && !refreshing) {
            float pulled = downY < 0 ? 0 : event.getY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = isReadyForPull() ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    showPull(pulled);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (pulled >= pullDistance && listener != null) {
                        refreshing = true;
                        header.setText(REFRESHING);
                        listener.onRefresh(this);
                    } else {
                        showPull(0);
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void showPull(float pulled) {
        header.setVisibility(pulled > 0 ? VISIBLE : GONE);
        header.setPadding(0, (int) (pulled / 2), 0, 0);
        header.setText(pulled >= pullDistance ? RELEASE : PULL);
    }
}

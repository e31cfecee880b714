/*
 * Spaces six points evenly along a horizontal line, inset by half the view's height at each end.
 * onDraw paints them in gray with a blue marker on the current point. Lifting a finger snaps to
 * the nearest point, redraws and notifies the listener if one is set.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A font size slider: a line with six points; touching it picks the nearest point and reports its
 * index (0 to 5).
 */
public class ControlFontSize extends View {
    private static final int POINTS = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private OnPointResultListener listener;

    public ControlFontSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    /**
     * The index is not range-checked; a value outside 0 to 5 draws the marker off the line.
     */
    public void setCurrentProgress(int index) {
        current = index;
        invalidate();
    }

    public void setOnPointResultListener(OnPointResultListener listener) {
        this.listener = listener;
    }

    private float pointX(int index) {
        float margin = getHeight() / 2f;
        // For example, width 600 and height 100 give a margin of 50 and a spacing of 500/5 = 100,
        // so the points sit at 50, 150 and so on up to 550.
        return margin + index * (getWidth() - 2 * margin) / (POINTS - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        canvas.drawLine(pointX(0), y, pointX(POINTS - 1), y, paint);
        for (int i = 0; i < POINTS; i++) {
            canvas.drawCircle(pointX(i), y, 8, paint);
        }
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(pointX(current), y, y * 0.8f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP picks a point; returning true for every event keeps the gesture on this
        // view, so the up event arrives.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < POINTS; i++) {
                // Because the comparison is strictly less-than, a touch exactly between two points
                // keeps the lower index.
                if (Math.abs(event.getX() - pointX(i)) < Math.abs(event.getX() - pointX(nearest))) {
                    nearest = i;
                }
            }
            setCurrentProgress(nearest);
            if (listener != null) {
                listener.onPointResult(nearest);
            }
        }
        return true;
    }

    public interface OnPointResultListener {
        void onPointResult(int index);
    }
}

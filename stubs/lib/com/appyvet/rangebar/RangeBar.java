/*
 * Stand-in for com.appyvet.rangebar.RangeBar (the material-range-bar library), which Maven Central
 * does not serve. A small working range bar: two pins on the ticks 0..tickEnd (one tick a step),
 * dragged by touch, each change reported to the OnRangeBarChangeListener with the pins' indexes
 * and values. Only the members the app calls; the ticks span the view between its paddings.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    /** Called whenever a pin moves to another tick, and when setTickEnd resets the pins. */
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int tickCount = 2;
    private int leftIndex = 0;
    private int rightIndex = 1;
    private boolean draggingLeft;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Ticks 0..tickEnd; both pins go back to the ends. */
    public void setTickEnd(float tickEnd) {
        tickCount = (int) tickEnd + 1;
        leftIndex = 0;
        rightIndex = tickCount - 1;
        changed();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private float tickX(int index) {
        float span = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (tickCount > 1 ? span * index / (tickCount - 1) : 0);
    }

    private int nearestTick(float x) {
        float span = getWidth() - getPaddingLeft() - getPaddingRight();
        if (tickCount < 2 || span <= 0) {
            return 0;
        }
        int index = Math.round((x - getPaddingLeft()) * (tickCount - 1) / span);
        return Math.max(0, Math.min(tickCount - 1, index));
    }

    private void changed() {
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    String.valueOf(leftIndex), String.valueOf(rightIndex));
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tick = nearestTick(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the pin nearer the touch is dragged; the pager and scroll view must not take the gesture
                draggingLeft = Math.abs(event.getX() - tickX(leftIndex)) < Math.abs(event.getX() - tickX(rightIndex))
                        || (leftIndex == rightIndex && event.getX() < tickX(leftIndex));
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: a tap moves the pin too
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft && tick != leftIndex) {
                    leftIndex = Math.min(tick, rightIndex);
                    changed();
                } else if (!draggingLeft && tick != rightIndex) {
                    rightIndex = Math.max(tick, leftIndex);
                    changed();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(tickX(0), y, tickX(tickCount - 1), y, paint);
        for (int i = 0; i < tickCount; i++) {
            canvas.drawCircle(tickX(i), y, 2 * density, paint);
        }
        paint.setColor(Color.rgb(0x1E, 0x3A, 0x5F));
        paint.setStrokeWidth(4 * density);
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        canvas.drawCircle(tickX(leftIndex), y, 8 * density, paint);
        canvas.drawCircle(tickX(rightIndex), y, 8 * density, paint);
    }
}

/*
 * Custom view for picking a range of whole numbers. It maps values to x positions inside the
 * padding, inset by the thumb radius. It draws a grey track, a coloured selected segment and two
 * round thumbs, and turns touches back into values. A press picks the nearer thumb and later moves
 * drag only that thumb. moveThumb keeps the lower thumb at or below the upper one and calls the
 * listener only on a real change.
 */
package org.dorteza.movie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.listeners.RangeChangeListener;

/**
 * A horizontal bar with two thumbs that select a range of whole numbers between a minimum and a
 * maximum value. Setting the bounds selects the whole range. The listener is told the selected
 * range as soon as it is set and again whenever a thumb moves.
 */
public class RangeSeekBar extends View {

    /**
     * The bounds are floats, but the selection is held as rounded ints. Every setter and every
     * drag keeps selectedMin <= selectedMax.
     */
    private float minValue = 0f;
    private float maxValue = 100f;
    private int selectedMin = 0;
    private int selectedMax = 100;
    private RangeChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean draggingMin;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(4 * density);
        rangePaint.setColor(0xFFE53935);
        rangePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        // Moves the lower thumb to the new minimum and lifts the upper thumb if it would fall
        // below it. The listener is not called here.
        selectedMin = Math.round(minValue);
        if (selectedMax < selectedMin) {
            selectedMax = selectedMin;
        }
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        selectedMax = Math.round(maxValue);
        if (selectedMin > selectedMax) {
            selectedMin = selectedMax;
        }
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(RangeChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeChanged(selectedMin, selectedMax);
        }
    }

    private float thumbRadius() {
        return 10 * density;
    }

    private float valueToX(float value) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        // Equal or reversed bounds give no scale, so every value is drawn at the left end.
        if (maxValue <= minValue) {
            return left;
        }
        // Example: with bounds 0 to 100 and a span from 20 to 220 px, value 25 gives 20 + 0.25 *
        // 200 = 70.
        return left + (value - minValue) / (maxValue - minValue) * (right - left);
    }

    private int xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius();
        float right = getWidth() - getPaddingRight() - thumbRadius();
        if (right <= left) {
            return Math.round(minValue);
        }
        // Clamping to 0..1 stops a drag past either end at that bound. In the span above, x = 170
        // gives 0.75 and value 75.
        float fraction = Math.max(0f, Math.min(1f, (x - left) / (right - left)));
        return Math.round(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is one thumb diameter plus 8 dp plus the vertical padding. resolveSize
        // lets an exact or at-most spec override it, and the width takes what the parent offers.
        int desiredHeight = (int) (thumbRadius() * 2 + 8 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        canvas.drawLine(valueToX(minValue), y, valueToX(maxValue), y, trackPaint);
        canvas.drawLine(minX, y, maxX, y, rangePaint);
        canvas.drawCircle(minX, y, thumbRadius(), thumbPaint);
        canvas.drawCircle(maxX, y, thumbRadius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer to the touch is the one that moves.
                draggingMin = Math.abs(event.getX() - valueToX(selectedMin))
                        <= Math.abs(event.getX() - valueToX(selectedMax));
                // Keeps a scrolling parent from taking the drag as a scroll. This is released
                // again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(int value) {
        if (draggingMin) {
            // The lower thumb stops at the upper one. An unchanged value returns before redrawing
            // or notifying, so the listener hears only real changes.
            value = Math.min(value, selectedMax);
            if (value == selectedMin) {
                return;
            }
            selectedMin = value;
        } else {
            value = Math.max(value, selectedMin);
            if (value == selectedMax) {
                return;
            }
            selectedMax = value;
        }
        invalidate();
        notifyListener();
    }
}

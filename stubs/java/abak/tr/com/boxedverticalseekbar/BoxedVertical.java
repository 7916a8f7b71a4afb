/*
 * Stand-in for alpbak's BoxedVerticalSeekBar (abak.tr.com.boxedverticalseekbar.BoxedVertical), written
 * for this project because the library isn't served here.
 * What it does: a vertical bar holding an int value between min (0) and max (100 by default), drawn
 * as a rounded box filled from the bottom up to the value. setValue clamps the value and, when it
 * changes, calls the listener's onPointsChanged; dragging a finger up and down sets the value from
 * the touch height and calls onStartTrackingTouch / onPointsChanged / onStopTrackingTouch.
 * What it does not do: no step size, no text or images inside the box, no custom XML attributes
 * (colours and range are fixed defaults, set from code).
 */
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BoxedVertical extends View {

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedVertical, int points);

        void onStartTrackingTouch(BoxedVertical boxedVertical);

        void onStopTrackingTouch(BoxedVertical boxedVertical);
    }

    private int min = 0;
    private int max = 100;
    private int value = 0;
    private OnValuesChangeListener listener;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public BoxedVertical(Context context) {
        super(context);
        init();
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoxedVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backgroundPaint.setColor(Color.parseColor("#80333333"));
        fillPaint.setColor(Color.WHITE);
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener onValuesChangeListener) {
        listener = onValuesChangeListener;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int points) {
        int clamped = Math.max(min, Math.min(max, points));
        if (clamped == value) {
            return;
        }
        value = clamped;
        if (listener != null) {
            listener.onPointsChanged(this, value);
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        if (value > max) {
            setValue(max);
        }
        invalidate();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        if (value < min) {
            setValue(min);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 8 * getResources().getDisplayMetrics().density;
        box.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(box, radius, radius, backgroundPaint);
        int range = max - min;
        float fraction = range <= 0 ? 0f : (value - min) / (float) range;
        if (fraction > 0f) {
            canvas.save();
            canvas.clipRect(0, getHeight() * (1f - fraction), getWidth(), getHeight());
            canvas.drawRoundRect(box, radius, radius, fillPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setValueFromTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                setValueFromTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setValueFromTouch(event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setValueFromTouch(float y) {
        int height = getHeight();
        if (height <= 0) {
            return;
        }
        float fraction = 1f - Math.max(0f, Math.min(1f, y / height));
        setValue(min + Math.round(fraction * (max - min)));
    }
}

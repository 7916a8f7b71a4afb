/*
 * Stand-in for smarteist's SliderView (com.smarteist:autoimageslider), written for this project
 * because the library isn't served here.
 * What it does: a FrameLayout that shows one page at a time from its SliderViewAdapter (a holder is
 * created once per position and bound each time the page is shown), steps to the next / previous
 * page (wrapping round at the ends), auto-cycles every getScrollTimeInSec() seconds with a Handler
 * once startAutoCycle() is called (paused while detached from a window), draws a row of dots for
 * the pages with the current one highlighted, and stores the indicator and transition animation it
 * is given.
 * What it does not do: no swiping, no page transition or indicator animation, no custom XML
 * attributes, no infinite adapter.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {

    private SliderViewAdapter adapter;
    private final SparseArray<SliderViewAdapter.ViewHolder> holders = new SparseArray<>();
    private int currentPosition;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private IndicatorAnimationType indicatorAnimation;
    private SliderAnimations transformAnimation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            slideToNextPosition();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            holders.clear();
            showPage(currentPosition);
        }
    };

    public SliderView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setSliderAdapter(SliderViewAdapter sliderAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(observer);
        }
        adapter = sliderAdapter;
        holders.clear();
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        showPage(0);
    }

    public SliderViewAdapter getSliderAdapter() {
        return adapter;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
        if (autoCycle) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void startAutoCycle() {
        autoCycle = true;
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        autoCycle = false;
        handler.removeCallbacks(cycle);
    }

    public boolean isAutoCycle() {
        return autoCycle;
    }

    public void slideToNextPosition() {
        int count = getCount();
        if (count > 0) {
            showPage((currentPosition + 1) % count);
        }
    }

    public void slideToPreviousPosition() {
        int count = getCount();
        if (count > 0) {
            showPage((currentPosition - 1 + count) % count);
        }
    }

    public int getCurrentPagePosition() {
        return currentPosition;
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        indicatorAnimation = animation;
    }

    public IndicatorAnimationType getIndicatorAnimation() {
        return indicatorAnimation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    public SliderAnimations getSliderTransformAnimation() {
        return transformAnimation;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @SuppressWarnings("unchecked")
    private void showPage(int position) {
        removeAllViews();
        int count = getCount();
        if (count == 0) {
            currentPosition = 0;
            invalidate();
            return;
        }
        currentPosition = Math.max(0, Math.min(position, count - 1));
        SliderViewAdapter.ViewHolder holder = holders.get(currentPosition);
        if (holder == null) {
            holder = adapter.onCreateViewHolder(this);
            holders.put(currentPosition, holder);
        }
        adapter.onBindViewHolder(holder, currentPosition);
        if (holder.itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
        }
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getCount();
        // The dots are fixed here: 3 dp radius, 10 dp apart, 8 dp above the bottom, white for the
        // current page and gray for the rest. There are none of the colour, size or animation
        // settings the library's indicator offers. For example, 3 pages on a 300 px wide view at
        // density 1 put the dot centres at x = 140, 150 and 160.
        if (count < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 10 * density;
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() - 8 * density;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == currentPosition ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + i * gap, y, radius, dotPaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) {
            handler.removeCallbacks(cycle);
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}

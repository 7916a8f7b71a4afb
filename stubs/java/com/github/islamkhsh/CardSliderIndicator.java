/*
 * Stand-in for islamkhsh's CardSliderIndicator (com.github.islamkhsh:cardslider), written for this
 * project because the library isn't served here.
 * What it does: an empty horizontal LinearLayout that can sit in a layout where the app expects the
 * indicator (the app only looks it up).
 * What it does not do: draws no dots and follows no CardSliderViewPager.
 */
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CardSliderIndicator extends LinearLayout {

    public CardSliderIndicator(Context context) {
        super(context);
    }

    public CardSliderIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardSliderIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

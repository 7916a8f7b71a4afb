/*
 * Stand-in for islamkhsh's CardSliderViewPager (com.github.islamkhsh:cardslider), written for this
 * project because the library isn't served here.
 * What it does: a plain androidx ViewPager; the app gives it a PagerAdapter through setAdapter and it
 * pages through that adapter's pages by swiping.
 * What it does not do: no card look (scaling, elevation, peeking neighbours), no auto-sliding, no link
 * to a CardSliderIndicator, no custom XML attributes; it takes any PagerAdapter (the real one insists
 * on its own CardSliderAdapter).
 */
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class CardSliderViewPager extends ViewPager {

    public CardSliderViewPager(Context context) {
        super(context);
    }

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

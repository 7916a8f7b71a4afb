/*
 * Converts density-independent sizes to pixels.
 */
package org.dorteza.movie.utils;

import android.content.Context;
import android.util.TypedValue;

public abstract class DimensionUtils {

    /**
     * Converts dp to whole pixels for the context's screen density.
     */
    public static int dpToPx(Context context, int dp) {
        // At density 2.75, 3 dp gives 8.25 px, which rounds to 8, while 8.5 px would round up to
        // 9.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}

/*
 * Chooses the light or dark app theme for an activity from a stored preference.
 */
package org.dorteza.movie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.dorteza.movie.R;

public abstract class ActivityHelper {

    /**
     * Sets the activity's theme from the dark-mode setting that MyAppClass keeps in "push"/"dark"
     * (switched on at the first launch). Call it before setContentView.
     */
    public static void applyTheme(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("push", Context.MODE_PRIVATE);
        // The default of true means that an unset preference picks the dark theme.
        if (prefs.getBoolean("dark", true)) {
            activity.setTheme(R.style.AppThemeDark);
        } else {
            activity.setTheme(R.style.AppTheme);
        }
    }
}

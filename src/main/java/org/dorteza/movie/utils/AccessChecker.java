/*
 * Static helpers around the subscription gate: hasAccess reads the session values, check caches
 * its answer in AppState.isSubscribed, and revoke clears that cache. check must run again after
 * the stored subscription changes, because screens read the cached flag rather than recomputing
 * it.
 */
package org.dorteza.movie.utils;

import android.app.Activity;
import android.content.Context;

import org.dorteza.movie.AppState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The subscription gate. Access is granted only to a logged-in user whose stored subscription
 * (written by the splash screen from the server's answer) is "active" and whose expiry date,
 * stored as dd-MM-yyyy, is today or later.
 */
public abstract class AccessChecker {

    public static boolean hasAccess(Context context) {
        // Each call builds a fresh SessionPrefs, so the answer reflects what is stored at that
        // moment.
        SessionPrefs prefs = new SessionPrefs(context);
        if (!prefs.getBoolean("LOGGED")) {
            return false;
        }
        if (!"active".equals(prefs.getString("SUBS_COLUMN_STATUS"))) {
            return false;
        }
        String expireDate = prefs.getString("SUBS_COLUMN_EXPIRE_DATE");
        // A missing date denies access here, and a non-null but unparsable one is caught below and
        // also denies access.
        if (expireDate == null) {
            return false;
        }
        Date expiry;
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range value such as day 32 of
            // month 1 rolls over to day 1 of month 2 instead of failing.
            expiry = new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(expireDate);
        } catch (ParseException e) {
            return false;
        }
        // The expiry day itself still counts: access ends when that day is over.
        Calendar endOfExpiryDay = Calendar.getInstance();
        endOfExpiryDay.setTime(expiry);
        // The expiry parses to midnight at the start of day D, and adding one day gives midnight
        // after D, so at 23:59 on D before() is true and at 00:00 on D+1 it is false.
        endOfExpiryDay.add(Calendar.DAY_OF_MONTH, 1);
        return new Date().before(endOfExpiryDay.getTime());
    }

    /**
     * True while the activity can still show something: it is neither finishing nor destroyed.
     */
    public static boolean hasActiveContext(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Tells the user that the content needs a subscription.
     */
    public static void showAccessDenied(Activity activity) {
        new MessageDialog(activity).showError("این قابلیت نیازمند خرید اشتراک است.");
    }

    /**
     * Records the current result of the gate in AppState.isSubscribed, which screens read to show
     * or hide their "free" labels.
     */
    public static void check(Context context) {
        AppState.isSubscribed = hasAccess(context);
    }

    /**
     * Drops the recorded access, e.g. on logout.
     */
    public static void revoke(Context context) {
        // Only the cached flag is reset and the stored session values are left as they are, so a
        // later check would grant access again unless they change.
        AppState.isSubscribed = false;
    }
}

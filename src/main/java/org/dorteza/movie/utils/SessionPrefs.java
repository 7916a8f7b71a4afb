/*
 * Wraps one private SharedPreferences file. Its typed getters fall back to null, false or 0, and
 * every setter and remove goes through its own editor. Every instance opens the same file, so a
 * value put through one instance is read through any other.
 */
package org.dorteza.movie.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session and app settings, kept in one SharedPreferences file. Values written here
 * are stored at once with apply(), so a read right after a write already sees the new value.
 */
public class SessionPrefs {

    private static final String PREFS_NAME = "session_prefs";

    private final SharedPreferences prefs;

    public SessionPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // Each setter opens a new editor, so several puts in a row are written as separate edits
        // rather than as one batch.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns false when nothing is stored under the key.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 when nothing is stored under the key.
     */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}

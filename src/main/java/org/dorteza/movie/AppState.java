/*
 * Holds static state that every screen of the process reads and writes, plus the server list. The
 * server list is parsed once, when the class is first loaded, so changing the system property
 * later has no effect.
 */
package org.dorteza.movie;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by the screens. Nothing here is saved: every flag starts again at its
 * default when the process starts.
 */
public class AppState {

    /**
     * Base URLs of the servers the splash screen probes, each ending in '/'. They come from the
     * system property "movie.servers" (comma-separated); without it the one server is the local
     * stub server at http://127.0.0.1:8080/.
     */
    public static List<String> servers = parseServers(System.getProperty("movie.servers", "http://127.0.0.1:8080/"));

    /** True while the signed-in user has a subscription. */
    public static boolean isSubscribed = false;

    // The names below are other spellings of isSubscribed.
    public static boolean subscribed = false;
    public static boolean subscriptionActive = false;
    public static boolean isPremium = false;
    public static boolean hideFreeLabel = false;
    public static boolean isFirstRun = false;

    /** True while a user is signed in. */
    public static boolean loggedIn = false;

    /**
     * Splits on commas, trims each piece and drops the blank ones, keeping their order and any
     * duplicates. For example " a/ ,, b/" gives [a/, b/], and an empty value gives an empty list.
     * No trailing '/' is added.
     */
    private static List<String> parseServers(String value) {
        List<String> list = new ArrayList<>();
        for (String server : value.split(",")) {
            if (!server.trim().isEmpty()) {
                list.add(server.trim());
            }
        }
        return list;
    }
}

/*
 * Answers whether the device is online by asking ConnectivityManager for the active network and
 * checking that it is connected. Each call queries again and nothing is cached.
 */
package org.dorteza.movie.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkChecker {

    /**
     * Kept so the connectivity service can be looked up on every call.
     */
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}

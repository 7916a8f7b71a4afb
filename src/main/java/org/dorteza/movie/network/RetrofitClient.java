/*
 * Builds and caches one Retrofit instance for the REST API and replaces it when the chosen server
 * changes. Every API call site asks getRetrofitInstance for it. That method reads the server from
 * the session on each call and compares the full URL with the cached one.
 */
package org.dorteza.movie.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.dorteza.movie.AppState;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the Retrofit instance for the app's REST API. The base URL is the server the splash screen
 * picked (SessionPrefs "SERVER_URL") plus "rest-api/v130/"; before a server is
 * picked, the first of AppState.servers is used. The instance is rebuilt when that URL changes.
 * Callbacks run on the main thread, as the screens that touch views from them expect.
 */
public class RetrofitClient {

    /**
     * Retrofit resolves the API interfaces' relative paths against the base URL and rejects a base
     * without a trailing slash, so the final "/" must stay.
     */
    private static final String API_PATH = "rest-api/v130/";

    private static Retrofit retrofit;
    private static String baseUrl;

    /**
     * synchronized so two threads that both see a changed URL cannot each build an instance; the
     * prefs are still read on every call.
     */
    public static synchronized Retrofit getRetrofitInstance() {
        String url = getServerUrl() + API_PATH;
        // When SERVER_URL changes, the next call builds a new instance. Calls already created from
        // the old instance keep the old base.
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }

    private static String getServerUrl() {
        String server = null;
        Context context = MyAppClass.getAppContext();
        // Without an app context the prefs cannot be read, and the first AppState server is used.
        if (context != null) {
            server = new SessionPrefs(context).getString("SERVER_URL");
        }
        // An empty stored value counts as unset, the same as null.
        if (server == null || server.isEmpty()) {
            server = AppState.servers.get(0);
        }
        return server;
    }
}

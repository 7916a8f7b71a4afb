/*
 * Application setup that runs when the process starts. It keeps a static reference to itself for
 * getAppContext, initialises Hawk storage, turns dark mode on the first time the app runs, and on
 * Android 8 and later registers the notification channel used for downloads.
 */
package org.dorteza.movie.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class MyAppClass extends Application
{
    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext()
    {
        return appContext;
    }

    public void setDarkMode(boolean isDarkMode)
    {
        SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dark", isDarkMode);
        editor.apply();
    }

    @Override
    public void onCreate()
    {

        super.onCreate();
        appContext = this;

        com.orhanobut.hawk.Hawk.init(this).build();

        SharedPreferences prefs = getSharedPreferences("push", MODE_PRIVATE);

        // The flag reads false until it is first written, so dark mode is forced on just once;
        // after that the stored "dark" value is left to whatever is written later.
        boolean isAppFirstTime = prefs.getBoolean("themfirst", false);
        if (!isAppFirstTime)
        {
            setDarkMode(true);
            prefs.edit().putBoolean("themfirst", true).apply();
        }


        // ایجاد Notification Channel - در Oreo و بالاتر **********************************************
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel("download_channel_id",
                    "download_channel", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
        //************************************************************************************************

    }


}

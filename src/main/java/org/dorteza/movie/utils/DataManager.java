package org.dorteza.movie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the video list as one string under the key "videos" in the "MyPrefs" preferences file.
 */
public abstract class DataManager {

    // متد برای ذخیره ویدیوها در SharedPreferences
    public static void saveVideos(Context context, List<VideoEntry> videos) {
        SharedPreferences sharedPref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        Gson jsonConverter = new Gson();
        String jsonVideos = jsonConverter.toJson(videos);
        editor.putString("videos", jsonVideos);
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // loadVideos call right after this already sees the new list.
        editor.apply();
    }

    // متد برای بارگذاری ویدیوها از SharedPreferences
    public static List<VideoEntry> loadVideos(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String jsonVideos = sharedPref.getString("videos", null);

        Gson jsonConverter = new Gson();
        Type listType = new TypeToken<ArrayList<VideoEntry>>(){}.getType();
        return jsonConverter.fromJson(jsonVideos, listType);
    }

    // متد برای ترکیب ویدیوهای جدید با ویدیوهای ذخیره شده
    public static int mergeVideos(Context context, List<VideoEntry> newVideos) {
        List<VideoEntry> savedVideos = loadVideos(context);
        // When nothing has been saved yet, the new list is stored whole and every entry counts as
        // updated.
        if (savedVideos == null || savedVideos.isEmpty()) {
            saveVideos(context, newVideos);
            return newVideos.size();
        }

        int updatedCount = 0;
        for (VideoEntry newVideo : newVideos) {
            boolean found = false;
            for (VideoEntry savedVideo : savedVideos) {
                // An entry counts as updated only when a saved entry has the same title and an
                // older date, which it then takes. getTitle() and getDate() must not return null here.
                if (newVideo.getTitle().equals(savedVideo.getTitle())) {
                    found = true;
                    if (newVideo.getDate().after(savedVideo.getDate())) {
                        savedVideo.setDate(newVideo.getDate());
                        updatedCount++;
                    }
                    break;
                }
            }
            if (!found) {
                savedVideos.add(newVideo);
            }
        }

        saveVideos(context, savedVideos);
        return updatedCount;
    }
}

/*
 * Every change follows one path: load reads the JSON list from preferences, the caller edits it,
 * save writes it back, and publish emits it. publish keeps only entries with progress above 0
 * before setting the shared LiveData, so stored entries at zero stay on disk but are never shown.
 * The constructor publishes once, so an observer attached after creation receives the stored list
 * straight away.
 */
package data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the continue-watching entries, one per contentId, oldest first, as one JSON string in
 * the "continue_watching" preferences file. Get it with
 * ViewModelProviders.of(activity).get(HomeViewModel.class).
 */
public class HomeViewModel extends AndroidViewModel {

    private static final String PREFS_NAME = "continue_watching";
    private static final String KEY_ITEMS = "items";

    // Shared by every instance, so an entry saved in one activity's view model (the details
    // screen) also reaches the home row observing another activity's view model.
    private static final MutableLiveData<List<ContinueWatchItem>> continueWatchingList = new MutableLiveData<>();

    public HomeViewModel(Application application) {
        super(application);
        publish(load());
    }

    /**
     * The entries that have some progress, oldest first. Each emission is a new list, so an
     * observer may reorder it.
     */
    public LiveData<List<ContinueWatchItem>> getContinueWatchingList() {
        return continueWatchingList;
    }

    /**
     * Stores item in place of any entry with the same contentId, as the newest entry.
     */
    public void saveItem(ContinueWatchItem item) {
        // Reads fresh from storage rather than the emitted list, which lacks the zero-progress
        // entries that must survive the rewrite. Example: stored [A, B, C] plus a new B' gives [A,
        // C, B'].
        List<ContinueWatchItem> items = load();
        removeById(items, item.getContentId());
        items.add(item);
        save(items);
    }

    /**
     * Removes the entry with item's contentId.
     */
    public void delete(ContinueWatchItem item) {
        List<ContinueWatchItem> items = load();
        // Removing an id that is not stored still rewrites and re-emits the unchanged list.
        removeById(items, item.getContentId());
        save(items);
    }

    /**
     * Reads the stored entries again and emits them.
     */
    public void refresh() {
        publish(load());
    }

    private static void removeById(List<ContinueWatchItem> items, String contentId) {
        // Walks backward so that removing index i does not shift entries still to be checked.
        // Every match is removed, including duplicates, and a null id matches only a null
        // contentId.
        for (int i = items.size() - 1; i >= 0; i--) {
            String id = items.get(i).getContentId();
            if (id == null ? contentId == null : id.equals(contentId)) {
                items.remove(i);
            }
        }
    }

    private SharedPreferences prefs() {
        return getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private List<ContinueWatchItem> load() {
        // A missing key gives null, which load turns into an empty list.
        String json = prefs().getString(KEY_ITEMS, null);
        Type listType = new TypeToken<ArrayList<ContinueWatchItem>>(){}.getType();
        List<ContinueWatchItem> items = json == null ? null : new Gson().fromJson(json, listType);
        // Callers always get a mutable list they can add to, even when nothing is stored.
        return items == null ? new ArrayList<>() : items;
    }

    private void save(List<ContinueWatchItem> items) {
        // apply writes in the background, so the emission below does not wait for the disk.
        prefs().edit().putString(KEY_ITEMS, new Gson().toJson(items)).apply();
        publish(items);
    }

    private void publish(List<ContinueWatchItem> items) {
        List<ContinueWatchItem> withProgress = new ArrayList<>();
        for (ContinueWatchItem item : items) {
            if (item.getProgress() > 0) {
                withProgress.add(item);
            }
        }
        // setValue must run on the main thread, so saveItem, delete, refresh and the constructor
        // must be called there.
        continueWatchingList.setValue(withProgress);
    }
}

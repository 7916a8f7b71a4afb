/*
 * Shows the live TV categories as a vertical list, each category with its own row of channels,
 * using LiveTvCategoryAdapter. onCreate attaches the adapter over the inherited items list and
 * starts loading. The reply's category list is added to items as it arrives, through replyInto.
 */
package org.dorteza.movie;

import app.adapters.LiveTvCategoryAdapter;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import retrofit2.Call;

import java.util.List;

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.LiveTvApi;
import org.dorteza.movie.network.model.LiveTvCategory;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * Live TV categories, each with its row of channels, opened from the home screen's "more live TV"
 * link with the "title" extra (sent empty, so the screen's own title is shown then). The same
 * request and adapters as the live TV tab (LiveTvFragment), which cannot be hosted here because it
 * casts its activity to MainActivity. A channel opens the player, a category's more button opens
 * ItemTVActivity.
 */
public class LiveTvActivity extends ListScreenActivity {
    /**
     * Wraps the same items list that replyInto clears and refills.
     */
    LiveTvCategoryAdapter categoryAdapter;

    /**
     * Guests are sent user id "0", as on Home.
     */
    private void loadCategories() {
        SessionPrefs prefs = new SessionPrefs(this);
        LiveTvApi api = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);
        // The user id is sent only while LOGGED is true; a guest gets "0".
        Call<List<LiveTvCategory>> call = api.getLiveTvCategories("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        call.enqueue(replyInto(body -> {
            // The reply body is already the category list, so it is added as it is, with no
            // mapping step.
            items.addAll(body);
        }));
    }

    public LiveTvActivity() {
        // True lets a non-empty "title" extra replace the default live TV title; an empty extra
        // falls back to it.
        super(R.layout.activity_live_tv, R.string.screens_b_live_tv, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryAdapter = new LiveTvCategoryAdapter(LiveTvActivity.this, items);
        // A plain vertical list: the channel rows inside each category are left to the adapter.
        setUpList(new LinearLayoutManager(this), categoryAdapter);

        startLoading(this::loadCategories);
    }
}

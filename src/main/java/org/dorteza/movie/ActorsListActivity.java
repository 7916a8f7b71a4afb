/*
 * Shows the home content's popular stars as a grid of photos. onCreate builds the grid and
 * CastAdapter over the inherited items list, then startLoading runs loadStars. Its reply goes
 * through replyInto, which turns each PopularStars into a CastCrew in items and shows the empty,
 * error or offline text when there is nothing to show.
 */
package org.dorteza.movie;

import app.adapters.CastAdapter;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import retrofit2.Call;

import java.util.List;

import org.dorteza.movie.models.CastCrew;
import org.dorteza.movie.models.home_content.PopularStars;
import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * Cast and crew: the popular stars of the home content as a grid of photos, opened from the home
 * screen's "more cast" link with the "title" extra. A star opens ItemMovieActivity with type
 * "star" (CastAdapter).
 */
public class ActorsListActivity extends ListScreenActivity {
    /**
     * The column count is fixed once in onCreate from the orientation at that moment.
     */
    GridLayoutManager gridLayoutManager;
    CastAdapter castAdapter;

    /**
     * Guests are sent user id "0", as on Home.
     */
    private void loadStars() {
        // The user id is read from SessionPrefs on every load, so a pull to refresh after signing
        // in or out sends the current id.
        SessionPrefs prefs = new SessionPrefs(this);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        Call<HomeContent> call = api.getHomeContent("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        call.enqueue(replyInto(body -> {
            List<PopularStars> stars = body.getPopularStarsList();
            // A null star list is treated like an empty one, and replyInto then shows the
            // nothing-found text.
            for (int i = 0; stars != null && i < stars.size(); i++) {
                PopularStars star = stars.get(i);
                CastCrew actor = new CastCrew();
                // Only the id, name and image are copied. The other CastCrew fields keep whatever
                // defaults the model gives them.
                actor.setId(star.getStartId());
                actor.setName(star.getStarName());
                actor.setImageUrl(star.getImageUrl());
                items.add(actor);
            }
        }));
    }

    public ActorsListActivity() {
        // True lets a non-empty "title" extra replace the default cast title.
        super(R.layout.activity_actors_list, R.string.screens_b_cast, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Four photos a row, eight in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        // Any type other than "home" gives the cast card of the details screen.
        castAdapter = new CastAdapter(ActorsListActivity.this, items, "movie");
        // setUpList must run before startLoading, because the reply's handler notifies the adapter
        // this call attaches.
        setUpList(gridLayoutManager, castAdapter);

        startLoading(this::loadStars);
    }
}

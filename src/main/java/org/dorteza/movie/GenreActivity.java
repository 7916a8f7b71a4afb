/*
 * Shows every genre from the home content as a grid of covers. onCreate builds the grid and
 * GenreListAdapter over the inherited items list, then startLoading runs loadGenres. Its reply,
 * through replyInto, maps each AllGenre into a CommonModels in items, or shows the empty, error or
 * offline text.
 */
package org.dorteza.movie;

import app.adapters.GenreListAdapter;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import retrofit2.Call;

import java.util.List;

import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.home_content.AllGenre;
import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * All genres of the home content as a grid of covers, opened from the home screen's "more genres"
 * button (no extras). The genres come from the same home content request as Home's genre row,
 * because only that list carries the cover images of GenreListAdapter's cover layout. A genre
 * opens ItemMovieActivity with type "genre" and type_load "movie".
 */
public class GenreActivity extends ListScreenActivity {
    /**
     * The span count is chosen once in onCreate from the orientation at that time.
     */
    GridLayoutManager gridLayoutManager;
    GenreListAdapter genreAdapter;

    /**
     * Guests are sent user id "0", as on Home.
     */
    private void loadGenres() {
        // SessionPrefs is read on every load, so a refresh uses the current sign-in state.
        SessionPrefs prefs = new SessionPrefs(this);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        Call<HomeContent> call = api.getHomeContent("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        call.enqueue(replyInto(body -> {
            List<AllGenre> genres = body.getAllGenre();
            // A null genre list counts as empty and leads to the nothing-found text.
            for (int i = 0; genres != null && i < genres.size(); i++) {
                AllGenre genre = genres.get(i);
                CommonModels model = new CommonModels();
                model.setId(genre.getGenreId());
                model.setTitle(genre.getName());
                model.setImageUrl(genre.getImageUrl());
                // The description is carried as the brief; only these four fields are copied.
                model.setBrief(genre.getDescription());
                items.add(model);
            }
        }));
    }

    public GenreActivity() {
        // False means the "title" extra is ignored and the default genres title is always shown.
        super(R.layout.activity_genre, R.string.screens_b_genres, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Two covers a row, four in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        // Any layout type other than "home" and "home2" gives the cover layout; the adapter casts
        // this context to Activity for the transition.
        genreAdapter = new GenreListAdapter(GenreActivity.this, items, "genre", "grid", "movie");
        setUpList(gridLayoutManager, genreAdapter);

        // Runs after setUpList so the reply's adapter notification has an adapter to reach.
        startLoading(this::loadGenres);
    }
}

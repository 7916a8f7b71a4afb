package org.dorteza.movie;

import app.adapters.GenreListAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.home_content.AllGenre;
import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * All genres of the home content as a grid of covers, opened from the home screen's "more genres"
 * button (no extras). The genres come from the same home content request as Home's genre row,
 * because only that list carries the cover images of GenreListAdapter's cover layout. A genre
 * opens ItemMovieActivity with type "genre" and type_load "movie".
 */
public class GenreActivity extends AppCompatActivity {
    GridLayoutManager gridLayoutManager;
    GenreListAdapter genreAdapter;
    /**
     * The list held by genreAdapter; a reply replaces its contents.
     */
    List items = new ArrayList<>();
    RecyclerView recyclerView;
    RelativeLayout emptyLayout, shimmerContainer;
    SwipeRefreshLayout swipeLayout;
    TextView emptyText;

    /**
     * Guests are sent user id "0", as on Home.
     */
    private void loadGenres() {
        SessionPrefs prefs = new SessionPrefs(this);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        Call<HomeContent> call = api.getHomeContent("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        call.enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                swipeLayout.setRefreshing(false);
                if (response.code() == 200 && response.body() != null) {
                    items.clear();
                    List<AllGenre> genres = response.body().getAllGenre();
                    for (int i = 0; genres != null && i < genres.size(); i++) {
                        AllGenre genre = genres.get(i);
                        CommonModels model = new CommonModels();
                        model.setId(genre.getGenreId());
                        model.setTitle(genre.getName());
                        model.setImageUrl(genre.getImageUrl());
                        model.setBrief(genre.getDescription());
                        items.add(model);
                    }
                    genreAdapter.notifyDataSetChanged();
                    if (items.isEmpty()) {
                        emptyText.setText(R.string.screens_b_nothing_found);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                } else {
                    emptyText.setText(R.string.something_went_text);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                hideShimmer();
            }

            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
                swipeLayout.setRefreshing(false);
                emptyText.setText(R.string.something_went_text);
                emptyLayout.setVisibility(View.VISIBLE);
                hideShimmer();
            }
        });
    }

    private void hideShimmer() {
        if (shimmerContainer.getVisibility() == View.VISIBLE) {
            shimmerContainer.animate()
                    .alpha(0f)
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            shimmerContainer.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void refreshGenres() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        items.clear();
        genreAdapter.notifyDataSetChanged();
        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadGenres();
        } else {
            emptyText.setText(R.string.no_internet);
            swipeLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        TextView pageTitle = findViewById(R.id.notif_add_text);
        pageTitle.setText(R.string.screens_b_genres);
        ImageView backButton = findViewById(R.id.des_back_iv);
        backButton.setOnClickListener(v -> onBackPressed());

        // Two covers a row, four in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Any layout type other than "home" and "home2" gives the cover layout; the adapter casts
        // this context to Activity for the transition.
        genreAdapter = new GenreListAdapter(GenreActivity.this, items, "genre", "grid", "movie");
        recyclerView.setAdapter(genreAdapter);

        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadGenres();
        } else {
            emptyText.setText(R.string.no_internet);
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        swipeLayout.setOnRefreshListener(this::refreshGenres);
    }
}

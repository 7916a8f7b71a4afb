/*
 * Pages through the signed-in user's favourites into a poster grid. firstPage checks login and
 * network, resets page and noMore, and sends page 1. The scroll listener sends page + 1 once the
 * list can no longer scroll down. A pull to refresh clears the list and goes through firstPage
 * again. loadFavorites appends each page's movies to the shared items list; a failure shows an
 * error text on page 1 and rolls the page back on a later page. The loading flag is set before
 * each request and cleared in both callbacks, so the scroll path keeps at most one page request in
 * flight.
 */
package org.dorteza.movie.nav_fragments;

import app.adapters.SeriesGridAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

import org.dorteza.movie.ListScreenActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.Movie;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * The user's favourites (the titles marked with the heart on the details screen, list type "fav")
 * as a paged grid. Despite its name it is an Activity: the account screen's "fav" row starts it
 * with an Intent and no extras. Guests see the login-first text and no request is made. Paging
 * stops at the first empty page; a pull to refresh starts again from page 1.
 */
public class FavoriteFragment extends ListScreenActivity {
    GridLayoutManager gridLayoutManager;
    /**
     * Holds the shared items list; pages are appended to it as they arrive.
     */
    SeriesGridAdapter favoriteAdapter;
    /**
     * True from just before a request is sent until either callback runs; while it is set, the
     * scroll listener asks for nothing.
     */
    boolean loading = false;
    /**
     * Set once any page comes back empty and cleared only by firstPage; after that the scroll
     * listener stops requesting.
     */
    boolean noMore = false;
    /**
     * The last page number asked for. The scroll listener raises it before sending, and a failed
     * later page lowers it back.
     */
    int page = 1;
    /**
     * Read from the session in firstPage; while it is null, the scroll listener never pages.
     */
    String userId;
    /**
     * The small bar shown while a later page loads; firstPage never shows it for page 1.
     */
    ProgressBar progressBar;

    /**
     * pageNumber is captured by the callbacks, so each reply is judged by the page it answers,
     * even if page has changed since.
     */
    private void loadFavorites(int pageNumber) {
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        Call<List<Movie>> call = api.getFavoriteList("YOUR_API_KEY", userId, pageNumber, "fav");
        call.enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                // Cleared first in both callbacks, so a later scroll can ask again whatever the
                // outcome.
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                // Any other status, or a 200 with no body, falls to the branches below: an error
                // text on page 1, a rollback on later pages.
                if (response.code() == 200 && response.body() != null) {
                    List<Movie> movies = response.body();
                    // Only an empty page ends paging, until a refresh. A full last page does not,
                    // so one extra empty request is made at the end. With two pages on the server,
                    // the scroll asks for page 3, gets nothing and sets noMore.
                    if (movies.isEmpty())
                        noMore = true;
                    // Only an empty first page means the user has no favourites; an empty later
                    // page keeps the rows already shown and hides the empty layout.
                    if (movies.isEmpty() && pageNumber == 1) {
                        showEmpty(R.string.screens_b_nothing_found);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < movies.size(); i++) {
                        Movie movie = movies.get(i);
                        CommonModels model = new CommonModels();
                        model.setImageUrl(movie.getThumbnailUrl());
                        model.setTitle(movie.getTitle());
                        model.setQuality(movie.getVideoQuality());
                        model.setimdb(movie.getimdbrating());
                        model.setIsPaid(movie.getIsPaid());
                        model.setReleaseDate(movie.getRelease());
                        model.setisPersian(movie.getisPersian());
                        // Only "0" maps to "movie"; every other value, such as "1", gives
                        // "tvseries".
                        model.setVideoType(movie.getIsTvseries().equals("0") ? "movie" : "tvseries");
                        model.setId(movie.getVideosId());
                        items.add(model);
                    }
                    // The whole adapter is redrawn after each page, not just the new range.
                    favoriteAdapter.notifyDataSetChanged();
                    // Only the first page reveals the list and replays its layout animation; later
                    // pages just extend it.
                    if (pageNumber == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                } else if (pageNumber == 1) {
                    showEmpty(R.string.fetch_error);
                } else {
                    // A failed later page is asked for again by the next scroll.
                    page = pageNumber - 1;
                }
                // Runs after every outcome of this callback, so the shimmer is gone after the
                // first reply, whatever it was.
                hideShimmer();
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                if (pageNumber == 1) {
                    showEmpty(R.string.fetch_error);
                } else {
                    // Same rollback as for a bad status. With pageNumber 4, page returns to 3, so
                    // the next scroll to the bottom raises it to 4 and retries.
                    page = pageNumber - 1;
                }
                hideShimmer();
            }
        });
    }

    /**
     * Guests get the login-first text, offline users the no-internet text; otherwise page 1 is
     * requested.
     */
    private void firstPage() {
        SessionPrefs prefs = new SessionPrefs(this);
        // The id is read even for guests; the LOGGED check below decides whether it is used.
        userId = prefs.getString("USER_COLUMN_USER_ID");
        // Resetting page and noMore here is what lets a refresh page from the start again after
        // the end was reached.
        page = 1;
        noMore = false;
        // A missing id counts as signed out, even when LOGGED is set.
        if (!prefs.getBoolean("LOGGED") || userId == null) {
            showEmpty(R.string.please_login_first_to_see_favorite_list);
            // The refresh spinner and the shimmer are stopped here by hand because no callback
            // will run to stop them.
            swipeLayout.setRefreshing(false);
            shimmerContainer.setVisibility(View.GONE);
        } else if (!new NetworkChecker(this).isNetworkAvailable()) {
            showEmpty(R.string.no_internet);
            swipeLayout.setRefreshing(false);
            shimmerContainer.setVisibility(View.GONE);
        } else {
            // loading is set before the request, so a scroll during page 1 does not also send page
            // 2.
            loading = true;
            loadFavorites(page);
        }
    }

    private void refreshFavorites() {
        // The rows are cleared first so page 1 is not appended after the old list; a guest sees
        // the login text over an empty grid.
        clearList();
        firstPage();
    }

    public FavoriteFragment() {
        super(R.layout.activity_favorite, R.string.screens_b_favorites, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.item_progress_bar);

        // The same grid as ItemMovieActivity: three posters a row, six in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        favoriteAdapter = new SeriesGridAdapter(FavoriteFragment.this, items);
        setUpList(gridLayoutManager, favoriteAdapter);
        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the last row is fully shown. The other
                // checks keep a scroll from sending a duplicate request, paging past the end, or
                // asking for a guest.
                if (!recyclerView.canScrollVertically(1) && !loading && !noMore && userId != null) {
                    page = page + 1;
                    loading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadFavorites(page);
                }
            }
        });
        swipeLayout.setOnRefreshListener(this::refreshFavorites);
        firstPage();
    }
}

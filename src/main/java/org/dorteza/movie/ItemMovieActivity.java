/*
 * Shows a paged grid of videos fetched from a remote API, either as music cards or as movie and
 * series cards, as chosen by the "type_load" extra. onCreate reads the id, type and type_load
 * extras, builds the grid and one adapter over the shared items list, and requests page 1. A
 * scroll listener asks for the next page when the list reaches its bottom, and a pull to refresh
 * clears the list and starts again from page 1. loadMovies picks the endpoint and, in its
 * callback, turns each Video into a CommonModels appended to items before notifying the adapter.
 * The loading, noMore and page fields are shared by the scroll listener, the refresh and the
 * callbacks, and the listener sends nothing while loading or noMore is set.
 */
package org.dorteza.movie;

import app.adapters.MusicAdapter;
import app.adapters.SeriesGridAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.home_content.Video;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.MovieApi;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.ActivityHelper;

public class ItemMovieActivity extends AppCompatActivity {
    GridLayoutManager gridLayoutManager;
    SeriesGridAdapter movieAdapter;
    MusicAdapter musicAdapter;
    /**
     * Raw list of CommonModels shared with the adapter built in onCreate. Callbacks append to it
     * and refreshMovies clears it, and each change is followed by notifyDataSetChanged on that
     * adapter.
     */
    List items = new ArrayList<>();
    /**
     * Set by the scroll listener before a next-page request and cleared by each callback that
     * passes the stale-reply check. While it is true, no further page is requested.
     */
    boolean loading = false;
    /**
     * Highest page asked for so far, starting at 1. The scroll listener raises it, a failure steps
     * it back and a refresh resets it. For example, if page 3 fails, this drops to 2, so the next
     * bottom scroll asks for 3 again.
     */
    int page = 1;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    String id = "";
    String type = "";
    /**
     * "music" selects MusicAdapter with 2 or 4 columns. Any other value, null included, selects
     * SeriesGridAdapter with 3 or 6 columns. It is also sent as the last argument of the genre
     * query.
     */
    String typeLoad;
    RelativeLayout emptyLayout, shimmerContainer;
    SwipeRefreshLayout swipeLayout;
    TextView emptyText;
    /**
     * Set once a page comes back empty, which stops the scroll listener until refreshMovies clears
     * it.
     */
    boolean noMore = false;

    /**
     * The getMovies call is used only when id is null; type is read only when id is set. Any type not
     * matched below falls through to the star lookup. Some branches send the page argument and
     * others this.page; every caller passes the page field, so both hold the same number.
     */
    private void loadMovies(int page, String type) {
        MovieApi movieApi = RetrofitClient.getRetrofitInstance().create(MovieApi.class);
        // With id set, type must be non-null, since equalsIgnoreCase is called on it. Matching
        // ignores case, so "Genre" picks the genre query.
        Call<List<Video>> call = id == null ? movieApi.getMovies("YOUR_API_KEY", page)
                : type.equalsIgnoreCase("country") ? movieApi.getMovieByCountryId("YOUR_API_KEY", id, page) :
                type.equalsIgnoreCase("genre") ? movieApi.getMovieByGenreId("YOUR_API_KEY", id, this.page, typeLoad) :
                        type.equalsIgnoreCase("series") ? movieApi.getTvSerieslast("YOUR_API_KEY", this.page) :
                                type.equalsIgnoreCase("category") ? movieApi.getMovieBycategoryId("YOUR_API_KEY", id, this.page) :
                                        type.equalsIgnoreCase("collection") ? movieApi.getMovieBycollectionId("YOUR_API_KEY", id, this.page) :
                                                type.equalsIgnoreCase("age_group") ? movieApi.getMovieByAgeGroupId("YOUR_API_KEY", id, this.page) :
                                                        movieApi.getMovieByStarId("YOUR_API_KEY", id, page);
        // enqueue sends the request in the background, and Retrofit on Android runs these
        // callbacks on the main thread, so they may touch views.
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // A reply to a later page asked before a pull to refresh is dropped.
                if (page > ItemMovieActivity.this.page) return;
                // Only HTTP 200 counts as success. Any other code ends loading, shows the empty
                // view if this was page 1 and steps a later page back, as a failure does.
                if (response.code() == 200) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    // An empty body marks the end of paging, whatever page was asked for.
                    if (response.body().size() == 0)
                        noMore = true;
                    // Tests the field, not the argument, so the empty view appears only when the
                    // whole list is empty on page 1. Otherwise a successful reply hides it again.
                    if (response.body().size() == 0 && ItemMovieActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < response.body().size(); i++) {
                        Video data = response.body().get(i);
                        CommonModels model = new CommonModels();
                        model.setImageUrl(data.getThumbnailUrl());
                        model.setTitle(data.getTitle());
                        model.setimdb(data.getimdbrating());

                        model.setIsPaid(data.getIsPaid());
                        model.setQuality(data.getimdbrating());
                        model.setReleaseDate(data.getRelease());
                        model.setisPersian(data.getisPersian());
                        model.setlast_ep_added(data.getlast_ep_added());
                        // The literal comes first so a null type is handled. A "series" listing
                        // shows every entry as tvseries; otherwise each item's own flag must be
                        // "1". For example, type "genre" with flag "0" gives "movie".
                        if ("series".equalsIgnoreCase(type) || data.getIsTvseries().equals("1"))
                            model.setVideoType("tvseries");
                        else
                            model.setVideoType("movie");
                        model.setId(data.getVideosId());
                        items.add(model);
                    }
                    // Only the adapter chosen in onCreate exists, and the other field stays null.
                    // This test must therefore match the one in onCreate.
                    if (typeLoad != null && typeLoad.equals("music"))
                        musicAdapter.notifyDataSetChanged();
                    else
                        movieAdapter.notifyDataSetChanged();
                    // Refresh hides the grid, so only the first page shows it again and plays the
                    // layout animation; later pages just append.
                    if (ItemMovieActivity.this.page == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }

                } else {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    if (ItemMovieActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (page > 1) ItemMovieActivity.this.page = page - 1;
                }
                // Runs after both branches. The shimmer fades over 600 ms and is then set to GONE
                // so it stops taking layout space. The visibility check keeps later pages from
                // animating it again.
                swipeLayout.setVisibility(View.VISIBLE);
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

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                if (page > ItemMovieActivity.this.page) return;
                // Clearing loading lets the next bottom scroll send another request, and stepping
                // a later page back has that request ask for the failed page again.
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                if (ItemMovieActivity.this.page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (page > 1) ItemMovieActivity.this.page = page - 1;
            }
        });
    }

    /**
     * Resets paging and clears items before asking again, so page 1 replaces the list rather than
     * adding to it. Setting page to 1 also makes replies still in flight for higher pages fail the
     * stale check in loadMovies.
     */
    private void refreshMovies() {
        recyclerView.setVisibility(View.GONE);
        recyclerView.clearAnimation();
        emptyLayout.setVisibility(View.GONE);
        noMore = false;
        page = 1;
        items.clear();
        recyclerView.removeAllViews();
        if (typeLoad != null && typeLoad.equals("music"))
            musicAdapter.notifyDataSetChanged();
        else
            movieAdapter.notifyDataSetChanged();
        // When offline, no request is sent, so the spinner is stopped here and the empty view
        // shows a fixed message instead.
        NetworkChecker networkStatus = new NetworkChecker(this);
        if (networkStatus.isNetworkAvailable()) {
            loadMovies(page, type);
        } else {
            emptyText.setText("به اینترنت متصل نیستید");
            swipeLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the right-to-left layout direction of the "fa" locale are set before
        // super.onCreate and setContentView, so the inflated views use them.
        ActivityHelper.applyTheme(this);
        setTheme(R.style.AppThemeDark);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so requireNonNull only guards
        // against a missing action bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter;
        // Any of these extras may be missing and come back null. A null id makes loadMovies
        // request the unfiltered list.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        typeLoad = getIntent().getStringExtra("type_load");
        TextView page_t = findViewById(R.id.notif_add_text);
        page_t.setText(getIntent().getStringExtra("title"));
        ImageView back_iv = findViewById(R.id.des_back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The column count is fixed from the orientation at creation: music uses 2 in portrait and
        // 4 in landscape.
        if (typeLoad != null && typeLoad.equals("music")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false);
            else
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new MusicAdapter(ItemMovieActivity.this, items, "genre");
            musicAdapter = (MusicAdapter) adapter;
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false);
            else
                gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new SeriesGridAdapter(ItemMovieActivity.this, items);
            movieAdapter = (SeriesGridAdapter) adapter;
        }
        recyclerView.setAdapter(adapter);
        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (!recyclerView.canScrollVertically(1)) {
                    // Collection listings are never paged past the first request.
                    if (!loading && !noMore && !"collection".equalsIgnoreCase(ItemMovieActivity.this.type)) {
                        // page is raised before the request, and the callbacks step it back if the
                        // request fails.
                        page = page + 1;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadMovies(page, ItemMovieActivity.this.type);
                    }
                }
            }
        });
        // First request for page 1, whose reply reveals the grid and fades the shimmer. When
        // offline, the fixed message is shown instead.
        NetworkChecker networkStatus = new NetworkChecker(this);
        if (networkStatus.isNetworkAvailable()) {
            loadMovies(page, type);
        } else {
            emptyText.setText("به اینترنت متصل نیستید");
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Pull to refresh restarts from page 1 through refreshMovies.
        swipeLayout.setOnRefreshListener(() -> refreshMovies());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same slide as the back button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

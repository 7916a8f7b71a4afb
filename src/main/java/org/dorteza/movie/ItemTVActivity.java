/*
 * Shows a paged grid of the live TV channels of one category id, fetched from LiveTvApi. onCreate
 * reads the id extra, builds a 3- or 6-column grid over the shared items list with
 * ChannelListAdapter, and requests page 1. A scroll listener asks for the next page at the bottom
 * of the list, and a pull to refresh clears the list and starts from page 1. Reply elements are
 * added to items as they arrive, without conversion. The loading, noMore and page fields are
 * shared by the listener, the refresh and the callbacks.
 */
package org.dorteza.movie;

import app.adapters.ChannelListAdapter;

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

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.LiveTvApi;
import org.dorteza.movie.utils.NetworkChecker;

public class ItemTVActivity extends AppCompatActivity {
    GridLayoutManager gridLayoutManager;
    ChannelListAdapter channelAdapter;
    /**
     * Raw list holding the reply elements as they arrive. Because Call and Callback are raw, the
     * element type is whatever LiveTvApi declares.
     */
    List items = new ArrayList<>();
    /**
     * Set before a next-page request and cleared by each callback that passes the stale-reply
     * check. The scroll listener sends nothing while it is true.
     */
    boolean loading = false;
    /**
     * Highest page asked for so far. It is raised by the scroll listener, stepped back on failure
     * and reset to 1 by refreshChannels. For example, a failed page 2 sets it back to 1.
     */
    int page = 1;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    String id = "";
    String type = "";
    RelativeLayout emptyLayout, shimmerContainer;
    SwipeRefreshLayout swipeLayout;
    TextView emptyText;
    /**
     * Set when a page comes back empty. It blocks further paging until refreshChannels clears it.
     */
    boolean noMore = false;

    /**
     * type is not used; every page is fetched by category id with the page argument, which callers
     * take from the page field.
     */
    private void loadChannels(int page, String type) {
        LiveTvApi liveTvApi = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);
        // id comes from the intent and may be null. Callers pass the page field as page.
        Call call = liveTvApi.getTvChannelByCategory("YOUR_API_KEY", id, page);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // A reply to a later page asked before a pull to refresh is dropped.
                if (page > ItemTVActivity.this.page) return;
                // Only HTTP 200 counts as success. Other codes end loading, show the empty view on
                // page 1 and step a later page back, as a failure does.
                if (response.code() == 200) {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    // The raw body is cast to List each time it is read. A size of zero ends
                    // paging.
                    if (((List) response.body()).size() == 0)
                        noMore = true;
                    // Uses the field page, so the empty view appears only when page 1 itself is
                    // empty. A reply with items hides it again.
                    if (((List) response.body()).size() == 0 && ItemTVActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // Elements are appended in the order the API returns them.
                    if (((List) response.body()).size() > 0) {

                        items.addAll((List) response.body());
                    }
                    channelAdapter.notifyDataSetChanged();

                    // The grid, hidden by a refresh, is shown and animated only for page 1. Later
                    // pages just append.
                    if (ItemTVActivity.this.page == 1) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }

                } else {
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    swipeLayout.setRefreshing(false);
                    if (ItemTVActivity.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (page > 1) ItemTVActivity.this.page = page - 1;
                }
                // Runs after both branches. The shimmer fades over 600 ms and then goes GONE, and
                // the visibility check stops later pages from animating it again.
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
            public void onFailure(Call call, Throwable t) {
                if (page > ItemTVActivity.this.page) return;
                // Clearing loading lets a later bottom scroll send a new request, and stepping a
                // later page back has it ask for the failed page again.
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                if (ItemTVActivity.this.page == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                if (page > 1) ItemTVActivity.this.page = page - 1;
            }
        });
    }

    /**
     * Resets paging and clears items before asking for page 1, so the new list replaces the old
     * one. Setting page to 1 also makes replies to higher pages still in flight fail the stale
     * check.
     */
    private void refreshChannels() {
        recyclerView.setVisibility(View.GONE);
        recyclerView.clearAnimation();
        emptyLayout.setVisibility(View.GONE);
        noMore = false;
        page = 1;
        items.clear();
        recyclerView.removeAllViews();
        channelAdapter.notifyDataSetChanged();
        // When offline, nothing is sent, so the spinner is stopped here and a fixed message is
        // shown.
        NetworkChecker networkStatus = new NetworkChecker(this);
        if (networkStatus.isNetworkAvailable()) {
            loadChannels(page, type);
        } else {
            emptyText.setText("به اینترنت متصل نیستید");
            swipeLayout.setRefreshing(false);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the right-to-left direction of the "fa" locale are set before
        // super.onCreate and setContentView so the views are inflated with them.
        setTheme(R.style.AppThemeDark);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_show);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);

        // type is stored but does not change which request is made.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        TextView page_t = findViewById(R.id.notif_add_text);
        page_t.setText(getIntent().getStringExtra("title"));
        ImageView back_iv = findViewById(R.id.des_back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           onBackPressed();
                                       }
                                   }
        );
        // Column count is fixed at creation: 3 in portrait and 6 in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 6, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter reads the same items list that the callbacks fill and refreshChannels
        // clears.
        channelAdapter = new ChannelListAdapter(ItemTVActivity.this, items, "page");
        recyclerView.setAdapter(channelAdapter);
        // Load the next page once the list can no longer scroll down
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    // Unlike the movie list, no type is excluded from paging here.
                    if (!loading && !noMore) {
                        // Raised before sending, and stepped back by the callbacks if the request
                        // fails.
                        page = page + 1;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadChannels(page, type);
                    }
                }
            }
        });
        // First request for page 1. If offline, the fixed message and empty view appear instead.
        NetworkChecker networkStatus = new NetworkChecker(this);
        if (networkStatus.isNetworkAvailable()) {
            loadChannels(page, type);
        } else {
            emptyText.setText("به اینترنت متصل نیستید");
            emptyLayout.setVisibility(View.VISIBLE);
        }
        swipeLayout.setOnRefreshListener(() -> refreshChannels());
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

/*
 * Base of the list screens. A subclass passes its layout, default title and title rule to the
 * constructor, calls super.onCreate, attaches its adapter with setUpList, and then calls
 * startLoading with a loader. The loader enqueues a request whose Callback comes from replyInto,
 * and the subclass's Fill copies the reply body into the shared items list. replyInto and
 * startLoading also drive the empty layout, the shimmer and the swipe spinner.
 */
package org.dorteza.movie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dorteza.movie.utils.NetworkChecker;

/**
 * The list screens opened from Home and the account screen (genres, cast, live TV, countries,
 * favourites, continue watching): dark theme, right-to-left, a page title, a back button that
 * slides back, one list with its empty text, and for the loaded ones a shimmer and pull to refresh.
 * A screen whose layout has no shimmer or swipe layout leaves those null and uses neither.
 */
public abstract class ListScreenActivity extends AppCompatActivity {
    /**
     * Fills the list from a reply's body.
     */
    protected interface Fill<T> {
        /**
         * Called only on a 200 reply with a non-null body, after items has been cleared. It should
         * only add to items.
         */
        void into(T body);
    }

    /**
     * These are set by the subclass constructor and read in onCreate, before any view exists.
     */
    private final int layoutId;
    private final int defaultTitle;
    private final boolean titleFromExtra;
    /**
     * The list held by the screen's adapter; a reply replaces its contents.
     */
    protected List items = new ArrayList<>();
    protected RecyclerView recyclerView;
    /**
     * Looked up by fixed ids in onCreate, so every layout passed in must use those ids.
     */
    protected RelativeLayout emptyLayout, shimmerContainer;
    protected SwipeRefreshLayout swipeLayout;
    protected TextView emptyText;

    /**
     * titleFromExtra: the "title" extra, when sent and not empty, is shown instead of defaultTitle.
     */
    protected ListScreenActivity(int layoutId, int defaultTitle, boolean titleFromExtra) {
        this.layoutId = layoutId;
        this.defaultTitle = defaultTitle;
        this.titleFromExtra = titleFromExtra;
    }

    /**
     * Shows the empty layout with the given text.
     */
    protected void showEmpty(int text) {
        // Only shows the empty layout; it does not hide the list.
        emptyText.setText(text);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    protected void hideShimmer() {
        // Fades only when the shimmer is visible, so a second call, or one after the offline path
        // has already hidden it, does nothing.
        if (shimmerContainer.getVisibility() == View.VISIBLE) {
            shimmerContainer.animate()
                    .alpha(0f)
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Set to GONE once the fade ends so the invisible shimmer no longer
                            // takes up space.
                            shimmerContainer.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * The answer to a list request: a 200 with a body has fill put its items in the list, shown, or
     * the nothing-found text when there are none; any other answer or a failure shows the
     * something-went-wrong text. The swipe spinner stops and the shimmer fades either way.
     */
    protected <T> Callback<T> replyInto(Fill<T> fill) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The spinner is stopped first, so it stops whether the reply fills the list or
                // fails.
                swipeLayout.setRefreshing(false);
                if (response.code() == 200 && response.body() != null) {
                    // Clearing before filling means a repeated or refreshed reply replaces the
                    // list instead of appending to it.
                    items.clear();
                    fill.into(response.body());
                    // The whole adapter is notified, because the fill may have changed any number
                    // of rows.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    if (items.isEmpty()) {
                        showEmpty(R.string.screens_b_nothing_found);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The entry animation replays on each successful load, including after a
                        // pull to refresh.
                        recyclerView.startLayoutAnimation();
                    }
                } else {
                    showEmpty(R.string.something_went_text);
                }
                hideShimmer();
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                swipeLayout.setRefreshing(false);
                showEmpty(R.string.something_went_text);
                hideShimmer();
            }
        };
    }

    /**
     * Empties the list before a pull to refresh loads it again.
     */
    protected void clearList() {
        // The list is hidden while emptied, and replyInto shows it again when the new items
        // arrive.
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs load now, or when offline shows the no-internet text without the shimmer; a pull to
     * refresh empties the list and does the same, stopping the swipe spinner when offline.
     */
    protected void startLoading(Runnable load) {
        // Connectivity is checked once up front; offline, the loader never runs and the shimmer is
        // hidden at once instead of faded.
        if (new NetworkChecker(this).isNetworkAvailable()) {
            load.run();
        } else {
            showEmpty(R.string.no_internet);
            shimmerContainer.setVisibility(View.GONE);
        }
        // The refresh listener is installed even when offline, so a later pull can still retry
        // once the network returns.
        swipeLayout.setOnRefreshListener(() -> {
            clearList();
            if (new NetworkChecker(this).isNetworkAvailable()) {
                load.run();
            } else {
                // This offline branch hides neither list nor shimmer, because clearList has
                // already emptied the screen.
                emptyText.setText(R.string.no_internet);
                swipeLayout.setRefreshing(false);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and the right-to-left layout direction are set before super.onCreate and
        // setContentView, so the views inflate with both.
        setTheme(R.style.AppThemeDark);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        TextView pageTitle = findViewById(R.id.notif_add_text);
        // With titleFromExtra false the extra is never read, so only the default title can appear.
        String title = titleFromExtra ? getIntent().getStringExtra("title") : null;
        if (title == null || title.isEmpty())
            pageTitle.setText(defaultTitle);
        else
            pageTitle.setText(title);
        ImageView backButton = findViewById(R.id.des_back_iv);
        // The back image goes through onBackPressed, so it gets the same slide transition as the
        // system back button.
        backButton.setOnClickListener(v -> onBackPressed());
    }

    /**
     * The screen's layout manager and adapter (on the shared items list).
     */
    protected void setUpList(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that item changes do not resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }
}

package org.dorteza.movie;

import app.adapters.LiveTvCategoryAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.LiveTvApi;
import org.dorteza.movie.network.model.LiveTvCategory;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * Live TV categories, each with its row of channels, opened from the home screen's "more live TV"
 * link with the "title" extra (sent empty, so the screen's own title is shown then). The same
 * request and adapters as the live TV tab (LiveTvFragment), which cannot be hosted here because it
 * casts its activity to MainActivity. A channel opens the player, a category's more button opens
 * ItemTVActivity.
 */
public class LiveTvActivity extends AppCompatActivity {
    LiveTvCategoryAdapter categoryAdapter;
    /**
     * The list held by categoryAdapter; a reply replaces its contents.
     */
    List items = new ArrayList<>();
    RecyclerView recyclerView;
    RelativeLayout emptyLayout, shimmerContainer;
    SwipeRefreshLayout swipeLayout;
    TextView emptyText;

    /**
     * Guests are sent user id "0", as on Home.
     */
    private void loadCategories() {
        SessionPrefs prefs = new SessionPrefs(this);
        LiveTvApi api = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);
        Call<List<LiveTvCategory>> call = api.getLiveTvCategories("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        call.enqueue(new Callback<List<LiveTvCategory>>() {
            @Override
            public void onResponse(Call<List<LiveTvCategory>> call, Response<List<LiveTvCategory>> response) {
                swipeLayout.setRefreshing(false);
                if (response.code() == 200 && response.body() != null) {
                    items.clear();
                    items.addAll(response.body());
                    categoryAdapter.notifyDataSetChanged();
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
            public void onFailure(Call<List<LiveTvCategory>> call, Throwable t) {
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

    private void refreshCategories() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        items.clear();
        categoryAdapter.notifyDataSetChanged();
        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadCategories();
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
        setContentView(R.layout.activity_live_tv);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        TextView pageTitle = findViewById(R.id.notif_add_text);
        String title = getIntent().getStringExtra("title");
        if (title == null || title.isEmpty())
            pageTitle.setText(R.string.screens_b_live_tv);
        else
            pageTitle.setText(title);
        ImageView backButton = findViewById(R.id.des_back_iv);
        backButton.setOnClickListener(v -> onBackPressed());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        categoryAdapter = new LiveTvCategoryAdapter(LiveTvActivity.this, items);
        recyclerView.setAdapter(categoryAdapter);

        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadCategories();
        } else {
            emptyText.setText(R.string.no_internet);
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        swipeLayout.setOnRefreshListener(this::refreshCategories);
    }
}

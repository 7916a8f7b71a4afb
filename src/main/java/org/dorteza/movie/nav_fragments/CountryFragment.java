package org.dorteza.movie.nav_fragments;

import app.adapters.CountryAdapter2;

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

import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.home_content.AllCountry;
import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * All countries of the home content as a grid. Despite its name it is an Activity: the home
 * screen's "more countries" link starts it with an Intent and the "title" extra (sent empty, so
 * the screen's own title is shown then). The countries come from the same home content request as
 * Home's country row, because only that list carries the flags. A country opens ItemMovieActivity
 * with type "country" (CountryAdapter2's second layout).
 */
public class CountryFragment extends AppCompatActivity {
    GridLayoutManager gridLayoutManager;
    CountryAdapter2 countryAdapter;
    /**
     * The list held by countryAdapter; a reply replaces its contents.
     */
    List items = new ArrayList<>();
    RecyclerView recyclerView;
    RelativeLayout emptyLayout, shimmerContainer;
    SwipeRefreshLayout swipeLayout;
    TextView emptyText;

    /**
     * Guests are sent user id "0", as on Home.
     */
    private void loadCountries() {
        SessionPrefs prefs = new SessionPrefs(this);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        Call<HomeContent> call = api.getHomeContent("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        call.enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                swipeLayout.setRefreshing(false);
                if (response.code() == 200 && response.body() != null) {
                    items.clear();
                    List<AllCountry> countries = response.body().getAllCountry();
                    for (int i = 0; countries != null && i < countries.size(); i++) {
                        AllCountry country = countries.get(i);
                        CommonModels model = new CommonModels();
                        model.setId(country.getCountryId());
                        model.setTitle(country.getName());
                        model.setImageUrl(country.getImageUrl());
                        items.add(model);
                    }
                    countryAdapter.notifyDataSetChanged();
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

    private void refreshCountries() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        items.clear();
        countryAdapter.notifyDataSetChanged();
        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadCountries();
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
        setContentView(R.layout.activity_country);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeLayout = findViewById(R.id.swipe_layout);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        TextView pageTitle = findViewById(R.id.notif_add_text);
        String title = getIntent().getStringExtra("title");
        if (title == null || title.isEmpty())
            pageTitle.setText(R.string.screens_b_countries);
        else
            pageTitle.setText(title);
        ImageView backButton = findViewById(R.id.des_back_iv);
        backButton.setOnClickListener(v -> onBackPressed());

        // Three countries a row, six in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Any list type other than "home" gives the second card layout; the adapter casts this
        // context to Activity for the transition.
        countryAdapter = new CountryAdapter2(CountryFragment.this, items, "page");
        recyclerView.setAdapter(countryAdapter);

        if (new NetworkChecker(this).isNetworkAvailable()) {
            loadCountries();
        } else {
            emptyText.setText(R.string.no_internet);
            shimmerContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        swipeLayout.setOnRefreshListener(this::refreshCountries);
    }
}

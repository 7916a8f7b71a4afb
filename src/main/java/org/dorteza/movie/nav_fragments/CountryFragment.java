/*
 * Shows every country from the home content reply as a grid of cards. onCreate picks the column
 * count, binds CountryCardAdapter to the inherited items list through setUpList, then hands
 * loadCountries to startLoading. The reply is turned, country by country, into CommonModels rows
 * that are appended to that same items list, so the adapter shows whatever the callback adds.
 */
package org.dorteza.movie.nav_fragments;

import app.adapters.CountryCardAdapter;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import retrofit2.Call;

import java.util.List;

import org.dorteza.movie.ListScreenActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.home_content.AllCountry;
import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * All countries of the home content as a grid. Despite its name it is an Activity: the home
 * screen's "more countries" link starts it with an Intent and the "title" extra (sent empty, so
 * the screen's own title is shown then). The countries come from the same home content request as
 * Home's country row, because only that list carries the flags. A country opens ItemMovieActivity
 * with type "country" (CountryCardAdapter's second layout).
 */
public class CountryFragment extends ListScreenActivity {
    GridLayoutManager gridLayoutManager;
    CountryCardAdapter countryAdapter;

    /**
     * Guests are sent user id "0", as on Home.
     */
    private void loadCountries() {
        SessionPrefs prefs = new SessionPrefs(this);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // The stored USER_COLUMN_USER_ID is sent only while the LOGGED flag is set, so a
        // signed-out session sends "0" even if an old id is still stored.
        Call<HomeContent> call = api.getHomeContent("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        // This lambda only fills items and never notifies the adapter itself.
        call.enqueue(replyInto(body -> {
            List<AllCountry> countries = body.getAllCountry();
            // The null check sits in the loop condition, so a reply with no allCountry list adds
            // no rows instead of throwing. With three countries, i runs 0, 1, 2 and three cards
            // are added in the server's order.
            for (int i = 0; countries != null && i < countries.size(); i++) {
                AllCountry country = countries.get(i);
                CommonModels model = new CommonModels();
                // Only the id, name and flag image are copied; every other CommonModels field
                // stays unset on these rows.
                model.setId(country.getCountryId());
                model.setTitle(country.getName());
                model.setImageUrl(country.getImageUrl());
                items.add(model);
            }
        }));
    }

    public CountryFragment() {
        // The layout and the title string go to ListScreenActivity. The boolean is true here,
        // where FavoriteFragment passes false.
        super(R.layout.activity_country, R.string.screens_b_countries, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Three countries a row, six in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // Any list type other than "home" gives the second card layout; the adapter casts this
        // context to Activity for the transition.
        countryAdapter = new CountryCardAdapter(CountryFragment.this, items, "page");
        // The adapter is built over items before loading starts, so the rows the callback appends
        // land in the list this adapter shows.
        setUpList(gridLayoutManager, countryAdapter);

        // loadCountries is passed, not called, so startLoading decides when the request is made.
        startLoading(this::loadCountries);
    }
}

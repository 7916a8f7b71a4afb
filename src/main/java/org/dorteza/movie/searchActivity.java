/*
 * Runs the search screen. Editing the query text, tapping the search button or returning a voice
 * result calls loadSearchResults for page 1, which replaces the movie and channel lists. Reaching
 * the bottom of the movie grid calls loadMoreMovies to append later pages. The genre, country and
 * TV category dialogs and the year and rating range bars set fields and text views that both
 * loaders read when building a request. Search history is kept in Hawk under "last_search_list":
 * saveSearchHistory appends to it and loadSearchHistory rebuilds the history row from it. Several
 * views and lists are static, so the static methods act on whichever instance last ran initViews.
 */
package org.dorteza.movie;

import app.adapters.ChannelListAdapter;
import app.adapters.MovieAdapter;
import app.adapters.SearchHistoryAdapter;
import app.base.BaseActivity;
import app.listeners.RangeChangeListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.single_details.Country;
import org.dorteza.movie.models.single_details.Genre;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.SearchApi;
import org.dorteza.movie.network.model.CommonModel;
import org.dorteza.movie.network.model.SearchModel;
import org.dorteza.movie.network.model.TvCategory;
import org.dorteza.movie.utils.ActivityHelper;
import org.dorteza.movie.utils.DimensionUtils;
import org.dorteza.movie.utils.GridSpacingDecoration;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.VideoRegistry;
import org.dorteza.movie.widget.RangeSeekBar;

/**
 * Implements MovieAdapter.MovieClickListener so that tapping a result card reaches onMovieClick,
 * which records the query in history before opening the details screen.
 */
public class searchActivity extends BaseActivity implements MovieAdapter.MovieClickListener {

    private RecyclerView movieRecycler;
    private MovieAdapter movieAdapter;
    private RecyclerView tvRecycler;
    private ChannelListAdapter channelAdapter;
    /**
     * Replaced with a new adapter on every loadSearchHistory call rather than updated in place.
     */
    public static SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Static so that setSearchText can reach it without an instance. It holds the field bound by
     * the most recent initViews.
     */
    private static EditText searchEditText;
    private ProgressBar progressBar;
    ImageView filtersButton, voiceSearchButton, goUpButton, clearButton;
    private RangeSeekBar yearRangeSeekBar, ratingRangeSeekBar;
    private TextView yearMinText, yearMaxText, ratingMinText, ratingMaxText;
    RelativeLayout noSearchLayout;
    TextView noResultText;
    CardView filtersCard;
    private Button searchButton;
    /**
     * Index 0 is movie, 1 is tvseries and 2 is live. initViews sets all three, and performSearch
     * concatenates the names of the set ones.
     */
    private boolean[] typeFilters = new boolean[3];
    static RecyclerView searchHistoryRecycler;
    static RelativeLayout searchHistoryLayout;
    static RelativeLayout seriesMovieLayout, channelsLayout;
    private RelativeLayout tvCategoryLayout, genreLayout, countryLayout;
    private EditText genreSpinner, countrySpinner;
    /**
     * Package-private so the genre and country option listeners can write them. 0 stands for the
     * "all" entry. Both loaders send the current values with every request.
     */
    int genreId = 0, countryId = 0;
    /**
     * The raw index picked in the TV category dialog, so 0 is "All Categories".
     */
    private int tvCategoryId = 0;
    /**
     * One-based page counter. It is reset to 1 by each new search, raised by the scroll listener
     * before loadMoreMovies, and lowered again when that page fails.
     */
    private int currentPage = 1;
    /**
     * Handed to MovieAdapter in onCreate. Every clear or addAll here is followed by
     * notifyDataSetChanged so the grid redraws.
     */
    private List movieList = new ArrayList<CommonModel>();
    /**
     * Handed to ChannelListAdapter in onCreate and refilled only by loadSearchResults. Paging
     * never touches it.
     */
    private List channelList = new ArrayList<>();
    /**
     * Rebuilt by loadSearchHistory, with the newest entry first.
     */
    public static List searchHistoryItems = new ArrayList<CommonModels>();
    /**
     * The stored history list as read from Hawk, oldest first. saveSearchHistory appends to this
     * same list before writing it back.
     */
    public static List lastSearchList;
    /**
     * Set by the scroll listener while a page is loading, so further scroll events do not request
     * the same page twice. Both loaders clear it when an answer or failure arrives.
     */
    private boolean isLoading = false;
    /**
     * Set when a page brings no movies, which stops further paging. loadSearchResults clears it so
     * that a new query can page again.
     */
    boolean isLastPage = false;
    /**
     * The request code sent with the speech recognizer intent. onActivityResult matches it to tell
     * a speech result apart from other results.
     */
    public static final Integer speechRequestCode = 129;
    private LinearLayout rangePickerLayout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == speechRequestCode && resultCode == android.app.Activity.RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // استفاده از نتیجه تشخیص گفتار
            Objects.requireNonNull(results);
            searchEditText.setText(results.get(0));
        }
    }

    /**
     * Binds the views and builds the three filter option arrays. It wires the filter toggles,
     * range bars, search button, text watcher, clear button and voice button. It must run before
     * loadSearchHistory, which uses the history views assigned here.
     */
    private void initViews() {
        searchButton = findViewById(R.id.search_btn);
        genreLayout = findViewById(R.id.genre_layout);
        genreSpinner = findViewById(R.id.genre_spinner);
        clearButton = findViewById(R.id.clear);
        seriesMovieLayout = findViewById(R.id.series_movie);
        channelsLayout = findViewById(R.id.channels);
        tvCategoryLayout = findViewById(R.id.tv_category_layout);
        filtersCard = findViewById(R.id.myfilters);
        noResultText = findViewById(R.id.text_nofind);
        noSearchLayout = findViewById(R.id.nosearch);
        voiceSearchButton = findViewById(R.id.searchic);
        filtersButton = findViewById(R.id.filters);
        goUpButton = findViewById(R.id.goup);
        progressBar = findViewById(R.id.item_progress_bar);
        searchHistoryRecycler = findViewById(R.id.search_history);
        searchHistoryLayout = findViewById(R.id.searchs);
        countryLayout = findViewById(R.id.country_layout);
        countrySpinner = findViewById(R.id.country_spinner);
        // All three content types start enabled.
        typeFilters[0] = typeFilters[1] = typeFilters[2] = true;


        // ایجاد یک نسخه اصلاح شده از لیست ژانرها که شامل متن "همه" در ابتدای لیست باشد
        List<Genre> genres =(List<Genre>) Hawk.get("GENRE_LIST");

        // If Hawk has no genre list, this stays empty and the dialog shows no entries. With two
        // genres it becomes ["همه ژانر ها", name0, name1], so dialog index i+1 pairs with genres
        // entry i.
        List modifiedGenreList = new ArrayList();
        if (genres != null) {
            modifiedGenreList.add(0, "همه ژانر ها");
            for (int i = 0; i < genres.size(); i++) {
                modifiedGenreList.add(i + 1, genres.get(i).getName());
            }
        }
        // The dialog builder takes an array, so the labels are copied out of the list in the same
        // order.
        String[] genreOptions = new String[modifiedGenreList.size()];
        for (int i = 0; i < modifiedGenreList.size(); i++) {
            genreOptions[i] = (String) modifiedGenreList.get(i);
        }
        // The unmodified genres list is passed along, so the option listener subtracts 1 from the
        // tapped index to skip the "all" entry.
        genreSpinner.setOnClickListener(new GenreFilterClickListener(this, genreOptions, genres));

        // Toggles the filter card. When visible, it slides up by its own height and is set GONE
        // when the slide ends. When hidden, it is made visible and slides back to 0. Each branch
        // installs its own end listener because the view's animator keeps the last listener set;
        // without this, a show would end by running the hide listener.
        filtersButton.setOnClickListener(view -> {
            if (filtersCard.getVisibility() == View.VISIBLE) {
                filtersCard.animate()
                        .translationY(-filtersCard.getHeight())
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                filtersCard.setVisibility(View.GONE);
                            }
                        });
            } else {
                filtersCard.animate()
                        .translationY(0)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                filtersCard.setVisibility(View.VISIBLE);
                            }
                        });
                // Made visible before the slide starts, because a GONE view is not drawn and the
                // slide back would not be seen.
                filtersCard.setVisibility(View.VISIBLE);
                filtersCard.startAnimation(AnimationUtils.loadAnimation(searchActivity.this, R.anim.downfast));
            }
        });
        // Only closes the filter card, using the same slide-up-then-GONE step. It does nothing
        // when the card is already hidden.
        goUpButton.setOnClickListener(view -> {
            if (filtersCard.getVisibility() == View.VISIBLE) {
                filtersCard.animate()
                        .translationY(-filtersCard.getHeight())
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                filtersCard.setVisibility(View.GONE);
                            }
                        });
            }
        });

        //آماده‌سازی لیست دسته‌بندی تلویزیون با گزینه "همه دسته‌بندی‌ها"
        List<String> options = new ArrayList<>();
        // Index 0 is "All Categories" and entry i+1 maps to VideoRegistry.tvCategories entry i. Each
        // element is cast to TvCategory, so any other element type throws.
        if (VideoRegistry.tvCategories != null) {
            options.add(0, "All Categories");
            for (int i = 0; i < VideoRegistry.tvCategories.size(); i++) {
                options.add(i + 1, ((TvCategory) VideoRegistry.tvCategories.get(i)).getLiveTvCategory());
            }
        }
        // Copied into an array because the single-choice dialog takes an array of labels.
        String[] tvCategoryOptions = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            tvCategoryOptions[i] = options.get(i);
        }
        // Option i+1 is the configuration's category i, whose id is its position i+1 (0 for all).
        findViewById(R.id.tv_category_spinner).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setSingleChoiceItems(tvCategoryOptions, -1, (dialog, which) -> {
                    ((TextView) v).setText(tvCategoryOptions[which]);
                    tvCategoryId = which;
                    // The dialog has no confirm button, so a single tap both applies the choice
                    // and closes it.
                    dialog.dismiss();
                }).show());

        // ایجاد یک نسخه اصلاح شده از لیست کشورها که شامل متن "همه" در ابتدای لیست باشد
        List<Country> countries = (List<Country>) Hawk.get("COUNTRY_LIST");
        // Built the same way as the genre labels. A missing COUNTRY_LIST leaves the dialog empty,
        // and entry i+1 pairs with countries entry i.
        List countryList = new ArrayList();
        if (countries != null) {
            countryList.add(0, "همه کشور ها");
            for (int i = 0; i < countries.size(); i++) {
                countryList.add(i + 1, countries.get(i).getName());
            }
        }
        String[] countriesOptions = new String[countryList.size()];
        for (int i = 0; i < countryList.size(); i++) {
            countriesOptions[i] = (String) countryList.get(i);
        }

        // The unmodified countries list goes to the listener, which reads entry which-1 for any
        // tap other than 0.
        countrySpinner.setOnClickListener(new CountryFilterClickListener(this, countriesOptions, countries));

        rangePickerLayout = findViewById(R.id.range_picker_layout);
        yearRangeSeekBar = findViewById(R.id.range_seek_bar);
        yearMinText = findViewById(R.id.year_min);
        yearMaxText = findViewById(R.id.year_max);
        ratingRangeSeekBar = findViewById(R.id.range_seek_bar1);
        ratingMinText = findViewById(R.id.year_min1);
        ratingMaxText = findViewById(R.id.year_max1);
        searchEditText = findViewById(R.id.search_text);

        // The year bounds come from string resources and must parse as floats.
        yearRangeSeekBar.setMaxValue(Float.parseFloat(getString(R.string.year_range_end)));
        yearRangeSeekBar.setMinValue(Float.parseFloat(getString(R.string.year_range_start)));
        // Copies the chosen bounds into the text views. Those texts, not the bar, are what both
        // loaders parse into the year and rating parameters.
        yearRangeSeekBar.setOnRangeSeekbarChangeListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(Number minValue, Number maxValue) {
                yearMinText.setText(String.valueOf(minValue));
                yearMaxText.setText(String.valueOf(maxValue));
            }
        });
        // Rating is limited to the range 1 to 10.
        ratingRangeSeekBar.setMaxValue(10F);
        ratingRangeSeekBar.setMinValue(1F);
        ratingRangeSeekBar.setOnRangeSeekbarChangeListener(new RangeChangeListener() {
            @Override
            public void onRangeChanged(Number minValue, Number maxValue) {
                ratingMinText.setText(String.valueOf(minValue));
                ratingMaxText.setText(String.valueOf(maxValue));
            }
        });

        // An explicit search clears both lists and loads page 1 through performSearch, which also
        // checks the network and the query.
        searchButton.setOnClickListener(view -> {
            performSearch();
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sends no request. It shows the placeholder and hides every result
                // area and the clear button.
                if (String.valueOf(searchEditText.getText()).equals("")) {
                    noSearchLayout.setVisibility(View.VISIBLE);
                    movieRecycler.setVisibility(View.GONE);
                    seriesMovieLayout.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    tvRecycler.setVisibility(View.GONE);
                    channelsLayout.setVisibility(View.GONE);
                } else {
                    // Without a network, nothing is requested, but the clear button still appears.
                    // Every non-empty edit starts a fresh page-1 request, and onResponse drops
                    // answers whose query no longer matches the text.
                    if (new NetworkChecker(searchActivity.this).isNetworkAvailable()) {
                        currentPage = 1;
                        noSearchLayout.setVisibility(View.GONE);
                        loadSearchResults(currentPage);
                    }
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Setting empty text runs the watcher's empty branch, which hides the results and shows
        // the placeholder.
        clearButton.setOnClickListener(view -> {
            searchEditText.setText("");
            clearButton.setVisibility(View.GONE);
        });
        // Starts speech recognition for Persian. The recognized text comes back through
        // onActivityResult.
        voiceSearchButton.setOnClickListener(view -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR"); // زبان فارسی
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "نام فیلم یا سریال مورد نظر");
            try {
                // Throws when no activity can handle speech recognition. The catch turns that into
                // a message dialog instead of a crash.
                startActivityForResult(intent, speechRequestCode);
            } catch (Exception e) {
                new MessageDialog(searchActivity.this)
                        .show("عملیات با خطا مواجه شد.");
            }
        });
    }

    /**
     * Searches only when the query or the type string is non-empty, and only when the network is
     * available. Otherwise it shows a message. Because initViews sets all three flags, types
     * becomes "movietvserieslive", so an empty query still passes the check.
     */
    private void performSearch() {
        String query = searchEditText.getText().toString();
        String types = "";
        if (typeFilters[0]) types += "movie";
        if (typeFilters[1]) types += "tvseries";
        if (typeFilters[2]) types += "live";
        if (!TextUtils.isEmpty(query) || !TextUtils.isEmpty(types)) {
            if (new NetworkChecker(searchActivity.this).isNetworkAvailable()) {
                // An open filter card slides away before the results load, using the same slide-up
                // step as the toggle.
                if (filtersCard.getVisibility() == View.VISIBLE) {
                    filtersCard.animate()
                            .translationY(-filtersCard.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    filtersCard.setVisibility(View.GONE);
                                }
                            });
                }
                noSearchLayout.setVisibility(View.GONE);
                // Both lists are emptied before page 1 is requested, so results from an earlier
                // query cannot mix with the new one.
                movieRecycler.removeAllViews();
                tvRecycler.removeAllViews();
                movieList.clear();
                channelList.clear();
                currentPage = 1;
                loadSearchResults(currentPage);
            } else
                new MessageDialog(searchActivity.this).show(getResources().getString(R.string.no_internet));
        } else
            new MessageDialog(searchActivity.this).show(getResources().getString(R.string.searcHError_message));
    }

    /**
     * Writes to the field bound by the last initViews; calling this before any activity has run
     * initViews throws. The new text also triggers the watcher and so a search.
     */
    public static void setSearchText(String text) {
        searchEditText.setText(text);
    }

    /**
     * Re-reads the stored history and rebuilds the history row with a new adapter each time. The
     * row stays visible only when the stored list exists and is not empty.
     */
    public static void loadSearchHistory() {
        searchHistoryLayout.setVisibility(View.VISIBLE);
        searchHistoryRecycler.removeAllViews();
        searchHistoryItems.clear();
        // The cast does not check the elements; each one is cast to String when the items are
        // built below.
        lastSearchList = (List<String>) Hawk.get("last_search_list");
        if (lastSearchList != null) {
            if (lastSearchList.size() == 0)
                searchHistoryLayout.setVisibility(View.GONE);
            // newest searches first
            for (int i = lastSearchList.size() - 1; i > -1; i--) {
                CommonModels commonModels = new CommonModels();
                commonModels.setTitle((String) lastSearchList.get(i));
                searchHistoryItems.add(commonModels);
            }
            searchHistoryRecycler.setLayoutManager(new LinearLayoutManager(searchHistoryRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false));
            searchHistoryRecycler.setHasFixedSize(true);
            searchHistoryRecycler.setNestedScrollingEnabled(false);
            // Built with the row's own context, so it works without an activity instance.
            searchHistoryAdapter = new SearchHistoryAdapter(searchHistoryRecycler.getContext(), searchHistoryItems, "genre", "home", "free");
            searchHistoryRecycler.setAdapter(searchHistoryAdapter);
        } else
            searchHistoryLayout.setVisibility(View.GONE);

    }

    @Override
    public void onMovieClick(CommonModel movie) {
        saveSearchHistory();
        loadSearchHistory();
        Intent intent = new Intent(searchActivity.this, DetailsActivity.class);
        String uType = "movie";
        // An isTvseries value of "1" opens the item as a series; any other value opens it as a
        // movie.
        if (movie.getIsTvseries().equals("1"))
            uType = "tvseries";
        intent.putExtra("vType", uType);
        intent.putExtra("id", movie.getVideosId());
        // Each details screen is started in a new task rather than reusing an existing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, ActivityOptions.makeCustomAnimation(this,
                R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide transition after super.onBackPressed has finished the activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.applyTheme(this);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_search);


        Configuration config = getResources().getConfiguration();
        Locale persianLocale = new Locale("fa"); // Locale for Persian language

        // Forces the layout direction of the Persian locale, which is right-to-left, onto the
        // current configuration.
        config.setLayoutDirection(persianLocale);

        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // initViews must come first, because loadSearchHistory uses the history views that
        // initViews binds.
        initViews();
        searchActivity.loadSearchHistory();
        ImageView backButton = findViewById(R.id.des_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The result recyclers are bound after initViews. The text watcher only reaches them once
        // the user edits the query.
        tvRecycler = findViewById(R.id.tv_rv);
        movieRecycler = findViewById(R.id.movie_rv);
        // Shows six columns in landscape and three in portrait. The spacing decoration below uses
        // the same count, with zero spacing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            movieRecycler.setLayoutManager(new GridLayoutManager(searchActivity.this, 6));
        else
            movieRecycler.setLayoutManager(new GridLayoutManager(searchActivity.this, 3));
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            movieRecycler.addItemDecoration(new GridSpacingDecoration(6, DimensionUtils.dpToPx(searchActivity.this, 0), true));
        else
            movieRecycler.addItemDecoration(new GridSpacingDecoration(3, DimensionUtils.dpToPx(searchActivity.this, 0), true));

        movieRecycler.setHasFixedSize(true);
        movieAdapter = new MovieAdapter(movieList, searchActivity.this);
        movieAdapter.setMovieClickListener(this);
        movieRecycler.setAdapter(movieAdapter);
        // load the next page once the list is scrolled to the bottom
        movieRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A recycler that cannot scroll further down is at its bottom. The page is raised
                // and isLoading set before the request, so repeated scroll events do not start a
                // second load.
                if (!recyclerView.canScrollVertically(1) && !isLoading && !isLastPage) {
                    currentPage++;
                    isLoading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    loadMoreMovies(currentPage);
                }
            }
        });


        // Keeps up to 100 off-screen channel views cached instead of rebinding them.
        tvRecycler.setItemViewCacheSize(100);
        tvRecycler.setLayoutManager(new LinearLayoutManager(searchActivity.this, RecyclerView.HORIZONTAL, false));
        tvRecycler.setHasFixedSize(true);
        channelAdapter = new ChannelListAdapter(searchActivity.this, channelList, "search");
        tvRecycler.setAdapter(channelAdapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests `page` and replaces both lists. The year and rating maximums are passed
     * before their minimums. Empty or non-numeric range texts throw NumberFormatException before
     * any request is made.
     */
    public void loadSearchResults(int page) {
        // A new query may page again even if the previous one reached its end.
        isLastPage = false;
        progressBar.setVisibility(View.VISIBLE);
        // A SearchApi proxy is created from the shared Retrofit instance on every call.
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        searchApi.getSearchData("YOUR_API_KEY", searchEditText.getText().toString(),
                page, "all", Integer.parseInt(yearMaxText.getText().toString())
                , Integer.parseInt(yearMinText.getText().toString()), tvCategoryId, genreId, countryId, Integer.parseInt(ratingMaxText.getText().toString())
                , Integer.parseInt(ratingMinText.getText().toString())).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The spinner is hidden before the query check, so an answer that is dropped still
                // stops the spinner.
                progressBar.setVisibility(View.GONE);
                // The answer to a query the text no longer holds is dropped; of overlapping
                // requests for the same text, the last to arrive wins.
                if (!searchEditText.getText().toString().equals(call.request().url().queryParameter("q"))) return;
                // Every response replaces what is shown, and the adapters are told at once.
                movieRecycler.removeAllViews();
                tvRecycler.removeAllViews();
                movieList.clear();
                channelList.clear();
                movieAdapter.notifyDataSetChanged();
                channelAdapter.notifyDataSetChanged();
                // Only a 200 answer fills the lists. Any other code leaves both lists empty and
                // the no-result text unchanged.
                if (response.code() == 200) {
                    isLoading = false;
                    SearchModel searchModel = (SearchModel) response.body();
                    if (searchModel != null) {
                        movieList.addAll(searchModel.getMovie());
                        channelList.addAll(searchModel.getTvChannels());
                        // Each section and its header show only when its list has items.
                        if (channelList.size() == 0) {
                            tvRecycler.setVisibility(View.GONE);
                            channelsLayout.setVisibility(View.GONE);
                        } else {
                            channelAdapter.notifyDataSetChanged();
                            tvRecycler.setVisibility(View.VISIBLE);
                            channelsLayout.setVisibility(View.VISIBLE);
                        }
                        if (movieList.size() == 0) {
                            movieRecycler.setVisibility(View.GONE);
                            seriesMovieLayout.setVisibility(View.GONE);
                        } else {
                            movieAdapter.notifyDataSetChanged();
                            movieRecycler.setVisibility(View.VISIBLE);
                            seriesMovieLayout.setVisibility(View.VISIBLE);
                        }
                        if (movieList.size() == 0 && channelList.size() == 0)
                            noResultText.setVisibility(View.VISIBLE);
                        else
                            noResultText.setVisibility(View.GONE);
                        return;
                    }
                    // A 200 answer with no body is treated as no results.
                    noResultText.setVisibility(View.VISIBLE);
                    return;
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failure leaves the current results on screen and only stops the spinner.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Appends the movies of the next page and leaves channels untouched. A page with no movies
     * sets isLastPage; a failed page is stepped back, so that the next scroll asks for it again.
     */
    public void loadMoreMovies(int page) {
        // Unlike loadSearchResults, this never clears a list. It sends the same filters with the
        // raised page number.
        progressBar.setVisibility(View.VISIBLE);
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        searchApi.getSearchData("YOUR_API_KEY", searchEditText.getText().toString(),
                page, "all", Integer.parseInt(yearMaxText.getText().toString()), Integer.parseInt(yearMinText.getText().toString()), tvCategoryId, genreId, countryId, Integer.parseInt(ratingMaxText.getText().toString()), Integer.parseInt(ratingMinText.getText().toString()))
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        if (response.code() == 200) {
                            isLoading = false;
                            SearchModel searchModel = (SearchModel) response.body();
                            // An empty page marks the end, and its zero movies are still appended.
                            // For example, if page 4 returns nothing, isLastPage stops the scroll
                            // listener from asking for page 5.
                            if (searchModel != null && searchModel.getMovie().size() == 0)
                                isLastPage = true;
                            if (searchModel != null) {
                                movieList.addAll(searchModel.getMovie());
                            }
                            movieAdapter.notifyDataSetChanged();
                            return;
                        }
                        isLoading = false;
                        // Steps back only if no new search has reset the counter meanwhile. For
                        // example, if page 3 fails while currentPage is 3, it becomes 2 and the
                        // next scroll asks for 3 again; if page 3 fails after a new search set it
                        // to 1, nothing changes.
                        if (page == currentPage) currentPage--;
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                        if (page == currentPage) currentPage--;
                        t.printStackTrace();
                    }
                });
    }

    public void saveSearchHistory() {
        // Blank or whitespace-only queries are not stored. Stored text is untrimmed, and
        // duplicates are matched exactly, so "abc " and "abc" both get stored.
        if (!searchEditText.getText().toString().trim().equals("")) {
            List<String> lastSearchListFinal = null;
            if (lastSearchList != null) {
                boolean identical = false;
                for (int i = 0; i < lastSearchList.size(); i++) {
                    if (((String) lastSearchList.get(i)).equals(searchEditText.getText().toString())) {
                        identical = true;
                        break;
                    }
                }
                if (identical)
                    return;
                // keep at most 20 entries, dropping the oldest
                if (lastSearchList.size() <= 19) {
                    lastSearchList.add(searchEditText.getText().toString());
                    lastSearchListFinal = lastSearchList;
                } else {
                    lastSearchListFinal = lastSearchList.subList(1, 20);
                    lastSearchListFinal.add(searchEditText.getText().toString());
                }
            } else {
                // No history was loaded yet, so the list starts with just this query.
                lastSearchListFinal = new ArrayList<>();
                lastSearchListFinal.add(searchEditText.getText().toString());
            }
            // Writes the list back to Hawk. onMovieClick calls loadSearchHistory right after,
            // which reads the list again.
            Hawk.put("last_search_list", lastSearchListFinal);
        }
    }
}

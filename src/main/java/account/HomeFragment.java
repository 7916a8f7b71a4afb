/*
 * Builds and fills the app's home screen from a single home-content request, and adds a badge for
 * new updates on followed titles. onCreateView stores the host activity in a static field and
 * inflates the layout. onViewCreated then runs bindViews, which looks up the views, attaches
 * adapters to empty backing lists, wires the click and pull-to-refresh handlers and sets the
 * subscription label, and after it loadHomeContent. On a 200 response loadHomeContent calls
 * populateHome, which appends to those same lists and notifies each adapter, so the lists are
 * cleared and refilled but never swapped. Static fields (trailers, bottomGenres,
 * bottomGenreAdapter, the badge views, mainActivity) let the static methods reach the view most
 * recently bound, so bindViews has to run before any of them.
 */
package account;

import app.adapters.ImageSliderAdapter;
import app.adapters.SecondSliderAdapter;
import app.adapters.NotificationSliderAdapter;
import app.adapters.GenreListAdapter;
import app.adapters.ChannelListAdapter;
import app.adapters.TrailerAdapter;
import app.adapters.GenreRowAdapter;
import app.adapters.GenreTitleAdapter;
import app.adapters.CountryCardAdapter;
import app.adapters.CastAdapter;
import app.adapters.MovieCardAdapter;
import app.adapters.ContinueWatchAdapter;

import data.HomeViewModel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.islamkhsh.CardSliderIndicator;
import com.github.islamkhsh.CardSliderViewPager;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.dorteza.movie.ActorsListActivity;
import org.dorteza.movie.GenreActivity;
import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.LiveTvActivity;
import org.dorteza.movie.MainActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.SubscriptionActivity;
import org.dorteza.movie.AppState;
import org.dorteza.movie.models.CastCrew;
import org.dorteza.movie.models.Collection;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.GenreModel;
import org.dorteza.movie.models.Movie;
import org.dorteza.movie.models.home_content.AllCountry;
import org.dorteza.movie.models.home_content.AllGenre;
import org.dorteza.movie.models.home_content.FeaturedTvChannel;
import org.dorteza.movie.models.home_content.FeaturesGenreAndMovie;
import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.models.home_content.PopularStars;
import org.dorteza.movie.models.home_content.Slide;
import org.dorteza.movie.models.home_content.Slider;
import org.dorteza.movie.models.home_content.Video;
import org.dorteza.movie.nav_fragments.CountryFragment;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.network.model.Channel;
import org.dorteza.movie.searchActivity;
import org.dorteza.movie.utils.DataManager;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.VideoEntry;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.AccessChecker;

/**
 * Each adapter holds a reference to the list it was built with in bindViews. populateHome and the
 * refresh handler therefore change these lists in place with add and clear and then call
 * notifyDataSetChanged. Giving a field a new list object would cut it off from its adapter.
 */
public class HomeFragment extends Fragment {

    private RecyclerView recyclerViewByGenre, recyclerViewByGenreCategory;
    /**
     * Static so that getTrailers can hand it out without an instance. TrailerAdapter is built over
     * this same object, and the shown code only clears and appends to it, never reassigns it, so
     * every holder sees the same contents.
     */
    private static List trailers = new ArrayList();
    private RecyclerView countryRecycler;
    private CountryCardAdapter countryAdapter;
    private TrailerAdapter trailerAdapter;
    /**
     * Static because the static loadFollowedUpdates writes the badge. bindViews reassigns them
     * each time it runs, so they always point into the view bound last.
     */
    static TextView unreadMessagesView, allCollectionView, collectionNameView, collectionDescView, seeCollectionView;
    private RelativeLayout continueWatchingLayout;
    private GenreListAdapter categoryAdapter, genreAdapter;
    private CastAdapter castAdapter;
    private ChannelListAdapter channelAdapter;
    private TextView moreLiveTvView, moreCountriesView, noItemView, moreCastView;
    private RelativeLayout coordinatorLayout;
    private SwipeRefreshLayout swipeLayout;
    private NestedScrollView scrollView;
    private GenreTitleAdapter genreTitleAdapter;
    private GenreRowAdapter topGenreAdapter;
    /**
     * Static so that updateBottomGenres can notify it. It stays null until bindViews has run at
     * least once, so updateBottomGenres has that as a precondition.
     */
    private static GenreRowAdapter bottomGenreAdapter;
    /**
     * Backing list of bottomGenreAdapter. populateHome puts at most one row here, the featured
     * genre at index 6, and updateBottomGenres replaces the whole contents.
     */
    private static List bottomGenres = new ArrayList();
    /**
     * Read by showUpdatesPanel: the updates panel opens only while this is true. Only
     * loadFollowedUpdates sets it, and it is true only after a merge reported new entries.
     */
    static boolean hasMovieUpdates = false;
    /**
     * Set in onCreateView. It serves as the Context for the static methods loadFollowedUpdates and
     * openCollections, which have no instance to ask.
     */
    private static MainActivity mainActivity;
    private View sliderLayout, sliderLayout2;
    private ImageView updateButton;
    LinearLayout updateLayout;
    RelativeLayout collectionLayout;
    ImageView movieUpdatesButton, collectionImage;
    RecyclerView collectionRecycler;
    MovieCardAdapter collectionAdapter;
    RelativeLayout notifLayout;
    CardSliderViewPager homeViewPager;
    HomeViewModel viewModel;
    CardSliderIndicator homeIndicator;
    ImageView notifLeftButton, notifRightButton;
    SliderView secondSlider, notificationSlider;
    RelativeLayout shimmerLayout;
    static LinearLayout movieUpdatesLayout;
    private RecyclerView continueWatchingRecycler, genreRecycler, categoryRecycler, trailerRecycler;

    ArrayList itemsBuffer = new ArrayList();

    private List watchedList = new ArrayList<>();
    private List followedList = new ArrayList<>();
    /**
     * Backing lists for the horizontal rows and genre sections. populateHome only appends to them,
     * so the refresh handler clears them before reloading, which keeps rows from doubling.
     */
    private List countryList = new ArrayList<>();
    private List genreList = new ArrayList<>();
    private List categoryList = new ArrayList<>();
    private List castList = new ArrayList<>();
    private List channelList = new ArrayList<>();
    private List genreMovieList = new ArrayList<>();
    private List topGenreList = new ArrayList<>();
    /**
     * Stays null until the first 200 response. populateHome shows the shimmer instead of content
     * while it is still null.
     */
    private HomeContent homeContent = null;

    /**
     * Backing list for the collection row. A new MovieCardAdapter is built over it on each
     * populateHome.
     */
    List collectionMovies = new ArrayList<>();

    /**
     * Empties the shared list and copies the new rows into it, so the adapter keeps the same list
     * object. Passing bottomGenres itself leaves it empty, because clear runs before addAll.
     * bindViews must already have created bottomGenreAdapter.
     */
    public static void updateBottomGenres(List modelList) {
        bottomGenres.clear();
        bottomGenres.addAll(modelList);
        bottomGenreAdapter.notifyDataSetChanged();
    }

    /**
     * Asks the server for the date of each followed title for the stored user id and turns each
     * result into a VideoEntry. DataManager.mergeVideos takes the entries and returns a count of
     * new ones. The badge and the panel flag are reset first, so a failed or empty load leaves
     * both off instead of showing an older count.
     */
    public static void loadFollowedUpdates() {
        unreadMessagesView.setVisibility(View.GONE);
        // The panel's flag goes with the badge, so a load with nothing new keeps the panel shut.
        hasMovieUpdates = false;
        // Built from the static mainActivity, because this method has no fragment instance whose
        // context it could use.
        SessionPrefs prefs = new SessionPrefs(mainActivity);
        final FavouriteApi apiService = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        final Call call = apiService.getFollowedListDates("YOUR_API_KEY", prefs.getString("USER_COLUMN_USER_ID"));
        // Retrofit on Android delivers these callbacks on the main thread, which is why they
        // change view visibility and text directly.
        call.enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                // Any code other than 200 is ignored, so the badge stays hidden after the reset
                // above.
                if (response.code() == 200) {
                    final List items = new ArrayList();
                    for (int i = 0; i < response.body().size(); i++) {
                        VideoEntry entry = new VideoEntry();
                        String dateParse = response.body().get(i).getdate_time();
                        // parseDate returns null when date_time does not match its pattern, so an
                        // entry can reach the merge with a null date.
                        Date date = parseDate(dateParse);

                        entry.setDate(date);
                        // The entry's title slot carries the video id, not a display title.
                        entry.setTitle(response.body().get(i).getVideosId());
                        items.add(entry);
                    }
                    // Only a positive merge count shows the panel and badge.
                    int newCount = DataManager.mergeVideos(mainActivity, items);
                    if (newCount > 0) {
                        hasMovieUpdates = true;
                        movieUpdatesLayout.setVisibility(View.VISIBLE);
                        unreadMessagesView.setVisibility(View.VISIBLE);
                        // The badge shows the merge count as is, so three new entries display "3".
                        unreadMessagesView.setText(String.valueOf(newCount));
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {

            }
        });
    }


    /**
     * Shows the shimmer, then sends the home-content request. A 200 stores the body and renders it
     * through populateHome. Any other code or a failure shows the error layout and fades the
     * shimmer out. The followed-updates check starts straight after the enqueue, so the two
     * requests overlap and can finish in either order.
     */
    private void loadHomeContent() {
        // Alpha is reset to 1 because earlier fades leave the shimmer at alpha 0. Making it
        // VISIBLE alone would show nothing.
        shimmerLayout.setAlpha(1f);
        shimmerLayout.setVisibility(View.VISIBLE);
        final SessionPrefs prefs = new SessionPrefs(mainActivity);
        final HomeContentApi apiService = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // A logged-out session sends the user id "0" instead of a stored id.
        final Call call = apiService.getHomeContent("YOUR_API_KEY", prefs.getBoolean("LOGGED") ? prefs.getString("USER_COLUMN_USER_ID") : "0");
        call.enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                if (response.code() == 200) {
                    // homeContent has to be assigned before populateHome, which reads the field
                    // rather than taking a parameter.
                    homeContent = response.body();
                    homeContent.setHomeContentId(1);
                    populateHome();
                    coordinatorLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.VISIBLE);
                    swipeLayout.setRefreshing(false);
                } else {
                    // For a non-200 reply the error layout replaces the content. swipeLayout stays
                    // visible so that a pull can retry.
                    swipeLayout.setRefreshing(false);
                    swipeLayout.setVisibility(View.VISIBLE);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    // Fades out over 600 ms. The end listener then sets GONE, so the invisible
                    // shimmer stops taking layout space and touches.
                    shimmerLayout.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            shimmerLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
                // Same recovery as a non-200 reply, except that swipeLayout's visibility is left
                // unchanged.
                swipeLayout.setRefreshing(false);
                shimmerLayout.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shimmerLayout.setVisibility(View.GONE);
                    }
                });
                scrollView.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });
        // Depends only on the stored login flag, not on the home request's outcome.
        if (prefs.getBoolean("LOGGED")) {
            loadFollowedUpdates();
        }
    }

    /**
     * Returns the live static list that TrailerAdapter also holds, not a copy. Its contents change
     * whenever populateHome or the refresh handler runs.
     */
    public static List getTrailers() {
        if (trailers == null) {
            return null;
        } else {
            return trailers;
        }
    }

    /**
     * Runs once per view. It finds views, attaches every list adapter to its empty backing list,
     * and wires click handlers to the private methods below. It also decides the subscription
     * label and the update strip from SessionPrefs and Hawk values, and sets up the refresh
     * handler. loadHomeContent relies on all of this being in place.
     */
    private void bindViews(View view) {
        view.findViewById(R.id.search_btn).setOnClickListener(v -> openSearch(v));
        collectionRecycler = view.findViewById(R.id.recyclerView_collection);
        collectionImage = (ImageView) view.findViewById(R.id.collection_img);
        collectionNameView = (TextView) view.findViewById(R.id.collection_name);
        allCollectionView = (TextView) view.findViewById(R.id.all_collection);
        collectionLayout = (RelativeLayout) view.findViewById(R.id.collection_layout);
        collectionDescView = (TextView) view.findViewById(R.id.collection_desc);
        seeCollectionView = (TextView) view.findViewById(R.id.see_collection);
        unreadMessagesView = (TextView) view.findViewById(R.id.unread_messages);
        movieUpdatesButton = (ImageView) view.findViewById(R.id.movie_updates_btn);
        movieUpdatesLayout = (LinearLayout) view.findViewById(R.id.movie_updates);
        updateButton = (ImageView) view.findViewById(R.id.update_btn);
        notifLayout = (RelativeLayout) view.findViewById(R.id.show_notif);
        updateLayout = (LinearLayout) view.findViewById(R.id.update_layout);
        moreCountriesView = (TextView) view.findViewById(R.id.more_countrys);
        moreCastView = (TextView) view.findViewById(R.id.more_cast);
        moreLiveTvView = (TextView) view.findViewById(R.id.more_livetv);
        shimmerLayout = (RelativeLayout) view.findViewById(R.id.shimmer);
        noItemView = (TextView) view.findViewById(R.id.tv_noitem);
        continueWatchingLayout = (RelativeLayout) view.findViewById(R.id.continueWatchingLayout);
        coordinatorLayout = (RelativeLayout) view.findViewById(R.id.coordinator_lyt);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        sliderLayout = view.findViewById(R.id.slider_layout);
        sliderLayout2 = view.findViewById(R.id.slider_layout2);
        countryRecycler = (RecyclerView) view.findViewById(R.id.country_rv);
        // castRecycler and channelListView stay local; only their adapters are kept in fields for
        // populateHome to notify.
        RecyclerView castRecycler = (RecyclerView) view.findViewById(R.id.cast_rv);
        trailerRecycler = (RecyclerView) view.findViewById(R.id.trailer_rv);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.category_rv);
        genreRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_show_genre);
        recyclerViewByGenreCategory = (RecyclerView) view.findViewById(R.id.recyclerView_by_genre_category);
        RecyclerView channelListView = (RecyclerView) view.findViewById(R.id.livetv_text_rv);
        final RelativeLayout countryLayout = (RelativeLayout) view.findViewById(R.id.country_layout);
        final RelativeLayout liveTvLayout = (RelativeLayout) view.findViewById(R.id.livetv_layout);
        homeViewPager = (CardSliderViewPager) view.findViewById(R.id.c_viewPager_home);
        homeIndicator = (CardSliderIndicator) view.findViewById(R.id.c_indicator);
        notificationSlider = (SliderView) view.findViewById(R.id.home_notif_slider);
        notifLeftButton = (ImageView) view.findViewById(R.id.notif_slider_left);
        notifRightButton = (ImageView) view.findViewById(R.id.notif_slider_right);
        secondSlider = (SliderView) view.findViewById(R.id.imageSlider2);
        continueWatchingRecycler = (RecyclerView) view.findViewById(R.id.recyclerViewContinueWatching);
        notifLeftButton.setOnClickListener(v -> previousNotification(v));
        notifRightButton.setOnClickListener(v -> nextNotification(v));

        // Country and live-TV sections are shown only when the stored Hawk value equals the string
        // "true". Otherwise they keep their visibility from the layout.
        if (Hawk.get("COUNTRY_VISIBLE").equals("true")) countryLayout.setVisibility(View.VISIBLE);
        if (Hawk.get("LIVETV_VISIBLE").equals("true")) liveTvLayout.setVisibility(View.VISIBLE);

        final TextView subscribedText = (TextView) view.findViewById(R.id.subscribe_date);
        subscribedText.setOnClickListener(v -> openSubscription(v));

        // The ViewModel is scoped to the activity, the observer to this fragment's view, so a
        // rebuilt view replaces the old view's observer.
        viewModel = ViewModelProviders.of(mainActivity).get(HomeViewModel.class);
        // Every emission from the continue-watching LiveData rebuilds that row through
        // showContinueWatching.
        viewModel.getContinueWatchingList().observe(getViewLifecycleOwner(), continueList -> showContinueWatching(continueList));

        view.findViewById(R.id.telegram_btn).setOnClickListener(v -> openTelegram(v));
        view.findViewById(R.id.movie_updates_btn).setOnClickListener(v -> showUpdatesPanel(v));
        view.findViewById(R.id.close_notif).setOnClickListener(v -> hideNotifPanel(v));
        allCollectionView.setOnClickListener(v -> openCollections(v));
        view.findViewById(R.id.genre_more_btn).setOnClickListener(v -> openGenres(v));
        view.findViewById(R.id.see_updates).setOnClickListener(v -> seeUpdates(v));
        view.findViewById(R.id.instagram_btn).setOnClickListener(v -> openInstagram(v));
        moreLiveTvView.setOnClickListener(v -> openLiveTv(v));
        final SessionPrefs prefs = new SessionPrefs(getContext());

        // Compares the VERSION_CODE string in prefs with the installed version code. Only a
        // strictly greater stored code shows the update strip.
        if (isUpdateAvailable(prefs.getString("VERSION_CODE"))) {
            updateLayout.setVisibility(View.VISIBLE);
        }
        updateButton.setOnClickListener(v -> openUpdateLink(v));
        moreCountriesView.setOnClickListener(v -> openCountries(v));
        moreCastView.setOnClickListener(v -> openActors(v));

        final boolean hasAccess = AccessChecker.hasAccess((Activity) getContext());
        CharSequence subTime = "";
        if (prefs.getBoolean("LOGGED")) {
            if (hasAccess) {
                // A global flag that other code can read. This method only ever sets it to true.
                AppState.subscribed = true;

                String expireDt = prefs.getString("SUBS_COLUMN_EXPIRE_DATE");
                Date expireDate = null;
                try {
                    // Expects day-month-year with dashes. On a ParseException the stack trace is
                    // printed and expireDate stays null.
                    expireDate = new SimpleDateFormat("dd-MM-yyyy").parse(expireDt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Days left until the subscription expires
                Date currentDate = Calendar.getInstance().getTime();
                // Math.abs makes the gap positive whichever date is later, so the count is the
                // same for a date that is ahead and one that is behind.
                long diff = Math.abs(expireDate.getTime() - currentDate.getTime());
                // TimeUnit truncates to whole days and one is added, so part of a day counts as a
                // full day. For example, 60 hours gives 2, then 3.
                long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
                if (diffDays == 0) {
                    subTime = "روز پایان اشتراک";
                } else if (diffDays > 1200) {
                    subTime = "اشتراک نامحدود";
                } else {
                    subTime = "اشتراک : " + String.valueOf(diffDays) + " روز";
                }
            } else {
                subTime = "بدون اشتراک";
            }
        } else {
            // Logged-out sessions hide the updates button, and the label falls back to the app
            // name.
            view.findViewById(R.id.movie_updates).setVisibility(View.GONE);
            subTime = getResources().getText(R.string.app_name);
        }
        subscribedText.setText(subTime);

        // The horizontal rows share one setup. Fixed size skips re-measuring the RecyclerView when
        // items change, and nested scrolling is off so the outer NestedScrollView handles vertical
        // scrolling smoothly.
        channelListView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        channelListView.setHasFixedSize(true);
        channelListView.setNestedScrollingEnabled(false);
        channelAdapter = new ChannelListAdapter(getActivity(), channelList, "home");
        channelListView.setAdapter(channelAdapter);

        countryRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        countryRecycler.setHasFixedSize(true);
        countryRecycler.setNestedScrollingEnabled(false);
        countryAdapter = new CountryCardAdapter(getActivity(), countryList, "home");
        countryRecycler.setAdapter(countryAdapter);


        trailerRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        trailerRecycler.setHasFixedSize(true);
        trailerRecycler.setNestedScrollingEnabled(false);
        // The adapter gets the static trailers list itself, so populateHome's refill of that list
        // shows up here after notifyDataSetChanged.
        trailerAdapter = new TrailerAdapter(getActivity(), trailers, "home");
        trailerRecycler.setAdapter(trailerAdapter);

        categoryRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setHasFixedSize(true);
        categoryRecycler.setNestedScrollingEnabled(false);
        categoryAdapter = new GenreListAdapter(mainActivity, categoryList, "category", "home", "movie");
        categoryRecycler.setAdapter(categoryAdapter);


        genreRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        genreRecycler.setHasFixedSize(true);
        genreRecycler.setNestedScrollingEnabled(false);
        genreAdapter = new GenreListAdapter(mainActivity, genreList, "genre", "home2", "movie");
        genreRecycler.setAdapter(genreAdapter);

        castRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        castRecycler.setHasFixedSize(true);
        castRecycler.setNestedScrollingEnabled(false);
        castAdapter = new CastAdapter(getActivity(), castList, "home");
        castRecycler.setAdapter(castAdapter);


        // Keeps up to 25 off-screen item views so that scrolling back over genre titles reuses
        // them without binding again.
        recyclerViewByGenreCategory.setItemViewCacheSize(25);
        recyclerViewByGenreCategory.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewByGenreCategory.setHasFixedSize(true);
        recyclerViewByGenreCategory.setNestedScrollingEnabled(false);
        genreTitleAdapter = new GenreTitleAdapter(mainActivity, genreMovieList, "genretitle", "genretitle");
        recyclerViewByGenreCategory.setAdapter(genreTitleAdapter);

        recyclerViewByGenre = (RecyclerView) view.findViewById(R.id.recyclerView_by_genre);
        recyclerViewByGenre.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewByGenre.setHasFixedSize(true);
        recyclerViewByGenre.setNestedScrollingEnabled(false);
        // The static field is replaced each time bindViews runs, so updateBottomGenres notifies
        // the adapter of the current view.
        bottomGenreAdapter = new GenreRowAdapter(getContext(), bottomGenres, "bottom", "movie");
        recyclerViewByGenre.setAdapter(bottomGenreAdapter);

        final RecyclerView recyclerViewByGenre2 = (RecyclerView) view.findViewById(R.id.recyclerView_by_genre2);
        recyclerViewByGenre2.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewByGenre2.setHasFixedSize(true);
        recyclerViewByGenre2.setNestedScrollingEnabled(false);
        topGenreAdapter = new GenreRowAdapter(getContext(), topGenreList, "top", "movie");
        recyclerViewByGenre2.setAdapter(topGenreAdapter);


        // Pull-to-refresh removes the rows' child views and empties every backing list before
        // reloading. This matters because populateHome only appends. Offline, no request is sent;
        // the no-internet text and error layout are shown and the shimmer fades out.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerViewByGenre.removeAllViews();
                trailerRecycler.removeAllViews();
                recyclerViewByGenreCategory.removeAllViews();
                countryRecycler.removeAllViews();
                genreRecycler.removeAllViews();
                collectionRecycler.removeAllViews();
                categoryRecycler.removeAllViews();
                countryList.clear();
                trailers.clear();
                categoryList.clear();
                castList.clear();
                genreList.clear();
                channelList.clear();
                watchedList.clear();
                followedList.clear();
                itemsBuffer.clear();
                collectionMovies.clear();
                bottomGenres.clear();
                genreMovieList.clear();
                topGenreList.clear();
                if (new NetworkChecker(getContext()).isNetworkAvailable()) {
                    loadHomeContent();
                } else {
                    noItemView.setText(getString(R.string.no_internet));
                    swipeLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    shimmerLayout.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            shimmerLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }


    /**
     * Returns true only when the stored code is strictly greater than the installed versionCode.
     * For example, "42" against 40 is true and "40" against 40 is false. If the package lookup
     * fails the installed code counts as 1. codeFromServer must be a decimal integer string, or
     * Integer.parseInt throws NumberFormatException.
     */
    private boolean isUpdateAvailable(String codeFromServer) {
        int versionCode = 1;
        try {
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (Integer.parseInt(codeFromServer) > versionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The search screen opens with NEW_TASK and CLEAR_TOP. CLEAR_TOP finishes the activities above
     * an existing search instance, and the custom slide animation is passed as the options bundle.
     */
    private void openSearch(View view) {
        Intent searchIntent = new Intent(mainActivity, searchActivity.class);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(searchIntent, ActivityOptions.makeCustomAnimation(mainActivity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    /**
     * Moves the notification slider back one page; nextNotification below moves it forward one.
     */
    private void previousNotification(View v) {
        notificationSlider.slideToPreviousPosition();
   }

    /**
     * Closes the updates panel before asking MainActivity to switch to its first feed tab.
     */
    private void seeUpdates(View v) {
        notifLayout.setVisibility(View.GONE);
        mainActivity.showFeedTabOne();
    }

    /**
     * Tries the app named in setPackage first. If it is missing, startActivity throws
     * ActivityNotFoundException and the same URI is sent as a plain VIEW intent that any handler,
     * such as a browser, can take.
     */
    private void openInstagram(View v) {
        Uri uri = Uri.parse("http://instagram.com/_u/demo_channel");
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        instagramIntent.setPackage("com.instagram.android");
        try {
            startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/_u/demo_channel")));
        }
    }

    /**
     * overridePendingTransition is called right after startActivity so that the slide animation
     * applies to this launch instead of the default transition.
     */
    private void openLiveTv(View v) {
        Intent liveTvIntent = new Intent(getContext(), LiveTvActivity.class);
        liveTvIntent.putExtra("title","");
        getActivity().startActivity(liveTvIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void openUpdateLink(View v) {
        String updateLink = (String) Hawk.get("UPDATE_LINK");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink)));
    }

    private void openCountries(View v) {
        Intent intent = new Intent(getContext(), CountryFragment.class);
        intent.putExtra("title","");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void openActors(View v) {
        Intent intent = new Intent(getContext(), ActorsListActivity.class);
        intent.putExtra("title","بازیگران و سایر عوامل");
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void nextNotification(View v) {
        notificationSlider.slideToNextPosition();
    }

    /**
     * Taps do nothing for logged-out sessions. The subscription screen opens only when the LOGGED
     * flag is set.
     */
    private void openSubscription(View v) {
        SessionPrefs prefs = new SessionPrefs(getContext());
        if (prefs.getBoolean("LOGGED")) {
            Intent intent = new Intent(getContext(), SubscriptionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            getContext().startActivity(intent, bundle);
        }
    }

    /**
     * A new adapter is built for each LiveData emission instead of updating one in place. When the
     * list is empty, the child views are removed and the whole section is hidden.
     */
    private void showContinueWatching(List items) {
        if (items.size() > 0) {
            // This reverses a copy, not the LiveData value, which a new observer is handed again,
            // so the last-added item comes first. The first 20 are then copied into a new list.
            // For example, 35 items show the 20 most recently added, and the adapter never holds
            // a subList view of the LiveData value.
            items = new ArrayList<>(items);
            Collections.reverse(items);
            ArrayList latest = new ArrayList<>(items.subList(0, Math.min(20, items.size())));
            continueWatchingLayout.setVisibility(View.VISIBLE);
            ContinueWatchAdapter adapter = new ContinueWatchAdapter(getContext(), latest);
            continueWatchingRecycler.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
            continueWatchingRecycler.setHasFixedSize(true);
            continueWatchingRecycler.setNestedScrollingEnabled(false);
            continueWatchingRecycler.setAdapter(adapter);
        } else {
            continueWatchingRecycler.removeAllViews();
            continueWatchingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tries the tg: scheme first. When no app handles it, ActivityNotFoundException leads to a
     * plain web link.
     */
    private void openTelegram(View v) {
        Uri uri = Uri.parse("tg://resolve?domain=demo_channel");
        Intent telegramIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(telegramIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/demo_channel")));
        }
    }

    /**
     * Opens and fades in the panel only when the last followed-updates load found new entries;
     * otherwise the tap does nothing.
     */
    private void showUpdatesPanel(View v) {
        if (hasMovieUpdates) {
            notifLayout.setVisibility(View.VISIBLE);
            notifLayout.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.fade_in));
        }
    }

    private void hideNotifPanel(View v) {
        notifLayout.setVisibility(View.GONE);
    }

    /**
     * Static, so it reaches MainActivity through the static mainActivity field.
     */
    private static void openCollections(View v) {
        mainActivity.showFeedTabTwo();
    }

    private void openGenres(View v) {
        Intent intent = new Intent(getContext(), GenreActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Passes the collection id, a title prefixed to the collection name, and the type "collection"
     * to ItemMovieActivity. The listener captures the collection, so each tap opens the one shown
     * when populateHome ran.
     */
    private void openCollection(Collection collection, View view) {
        final Intent itemIntent = new Intent(mainActivity, ItemMovieActivity.class);
        itemIntent.putExtra("id", collection.getcollection_id());
        itemIntent.putExtra("title", "کالکشن " + collection.getname());
        itemIntent.putExtra("type", "collection");
        itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(itemIntent, ActivityOptions.makeCustomAnimation(mainActivity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    /**
     * Renders homeContent into every section in order: sliders, genres, categories, countries,
     * trailers, stars, channels, featured genre rows, and the collection. Each section is appended
     * to its backing list and its adapter is notified. If homeContent is still null it only shows
     * the shimmer. At the end it reveals the content and fades the shimmer out.
     */
    private void populateHome() {
        CommonModels models;
        GenreModel genreModel;

        if (homeContent == null) {
            swipeLayout.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);

        } else {
            swipeLayout.setRefreshing(false);
            scrollView.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.GONE);
            // In landscape both sliders are 80% of the screen width, with height equal to width
            // divided by 1.7. For example, a 2000 px screen gives a width of 1600 and a height of
            // 941.
            if (mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                final float width = (float) (displayMetrics.widthPixels * 0.8);
                sliderLayout.getLayoutParams().width = (int) width;
                sliderLayout2.getLayoutParams().width = (int) width;
                sliderLayout.getLayoutParams().height = (int) (float) (width / 1.7);
                sliderLayout2.getLayoutParams().height = (int) (float) (width / 1.7);

            } else {
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // In portrait only the second slider is resized: its height is screen width
                // divided by 1.7, so a 1080 px screen gives 635.
                final float width = (float) (displayMetrics.widthPixels / 1.7);
                sliderLayout2.getLayoutParams().height = (int) width;
            }

            final Slider slider = homeContent.getSlider();
            // A slider type of "disable", matched ignoring case, hides the first slider, but its
            // adapter is still attached below.
            if (slider.getSliderType().equalsIgnoreCase("disable")) {
                sliderLayout.setVisibility(View.GONE);
            }
            final PagerAdapter pagerAdapter = new ImageSliderAdapter(slider.getSlideArrayList(), "movie", mainActivity);
            homeViewPager.setAdapter(pagerAdapter);
            pagerAdapter.notifyDataSetChanged();

            SliderViewAdapter sliderAdapter;
            final Slider notifSlider = homeContent.getnotification();
            sliderAdapter = new NotificationSliderAdapter(notifSlider.getSlideArrayList(), mainActivity);
            notificationSlider.setSliderAdapter(sliderAdapter);
            notificationSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            sliderAdapter.notifyDataSetChanged();

            final Slider secondSlider = homeContent.getslidersecond();
            // An empty second-slider list hides its layout. The adapter is still set and
            // auto-cycling still starts.
            if (secondSlider.getSlideArrayList().isEmpty()) {
                sliderLayout2.setVisibility(View.GONE);
            }
            sliderAdapter = new SecondSliderAdapter(secondSlider.getSlideArrayList());
            this.secondSlider.setSliderAdapter(sliderAdapter);
            // Each page of the second slider stays 10 seconds before auto-cycling moves on.
            this.secondSlider.setScrollTimeInSec(10);
            this.secondSlider.startAutoCycle();
            this.secondSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            sliderAdapter.notifyDataSetChanged();

            for (int i = 0; i < homeContent.getAllGenre().size(); ++i) {
                final AllGenre movie = (AllGenre) homeContent.getAllGenre().get(i);
                models = new CommonModels();
                models.setId(movie.getGenreId());
                models.setTitle(movie.getName());
                models.setImageUrl(movie.getImageUrl());
                models.setBrief(movie.getDescription());
            }

            // Each genre's id, name, image and description are copied into a CommonModels for the
            // genre row.
            for (int i = 0; i < homeContent.getAllGenre().size(); ++i) {
                final AllGenre movie = (AllGenre) homeContent.getAllGenre().get(i);
                models = new CommonModels();
                models.setId(movie.getGenreId());
                models.setTitle(movie.getName());
                models.setImageUrl(movie.getImageUrl());
                models.setBrief(movie.getDescription());
                genreList.add(models);
            }
            genreAdapter.notifyDataSetChanged();

            // Categories come back as the same AllGenre type as genres and are mapped the same way
            // into categoryList.
            for (int i = 0; i < homeContent.getall_category().size(); ++i) {
                final AllGenre movie = (AllGenre) homeContent.getall_category().get(i);
                models = new CommonModels();
                models.setId(movie.getGenreId());
                models.setTitle(movie.getName());
                models.setImageUrl(movie.getImageUrl());
                models.setBrief(movie.getDescription());
                categoryList.add(models);
            }
            categoryAdapter.notifyDataSetChanged();

            for (int i = 0; i < homeContent.getAllCountry().size(); ++i) {
                final AllCountry movie = (AllCountry) homeContent.getAllCountry().get(i);
                models = new CommonModels();
                models.setId(movie.getCountryId());
                models.setTitle(movie.getName());
                models.setImageUrl(movie.getImageUrl());
                countryList.add(models);
            }
            countryAdapter.notifyDataSetChanged();

            // Each trailer slide is packed into CommonModels fields named for other things: the
            // action type goes into the video type, the action button text into the release date,
            // the action id into the file size and the action url into the poster url.
            // TrailerAdapter has to read them back from those same fields. The list is static, so
            // it is cleared first: a later Home (Main started again after a login) would else
            // append to the trailers of the one before.
            trailers.clear();
            for (int i = 0; i < homeContent.gettrailer().getSlideArrayList().size(); ++i) {
                final Slide movie = (Slide) homeContent.gettrailer().getSlideArrayList().get(i);
                models = new CommonModels();
                models.setId(movie.getId());
                models.setTitle(movie.getTitle());
                models.setImageUrl(movie.getImageLink());
                models.setdescription(movie.getDescription());
                models.setVideoType(movie.getActionType());
                models.setReleaseDate(movie.getActionBtnText());
                models.setFileSize(movie.getActionId());
                models.setPosterUrl(movie.getActionUrl());
                trailers.add(models);
            }
            trailerAdapter.notifyDataSetChanged();

            // Popular stars are converted into CastCrew with id, name and image only.
            for (int i = 0; i < homeContent.getPopularStarsList().size(); ++i) {
                final PopularStars star = (PopularStars) homeContent.getPopularStarsList().get(i);
                CastCrew actor = new CastCrew();
                actor.setId(star.getStartId());
                actor.setName(star.getStarName());
                actor.setImageUrl(star.getImageUrl());
                castList.add(actor);
            }
            castAdapter.notifyDataSetChanged();

            // Each featured channel keeps its stream source and URL so the channel row can start
            // playback without another lookup.
            for (int i = 0; i < homeContent.getFeaturedTvChannel().size(); ++i) {
                final FeaturedTvChannel featured = (FeaturedTvChannel) homeContent.getFeaturedTvChannel().get(i);
                Channel channel = new Channel();
                channel.setLiveTvId(featured.getLiveTvId());
                channel.setTvName(featured.getTvName());
                channel.setThumbnailUrl(featured.getThumbnailUrl());
                channel.setStreamFrom(featured.getStreamFrom());
                channel.setStreamUrl(featured.getStreamUrl());
                channelList.add(channel);
            }
            channelAdapter.notifyDataSetChanged();

            // The first six featured genres fill the top list
            for (int i = 0; i < 6 && i < homeContent.getFeaturesGenreAndMovie().size(); ++i) {
                // Fewer than six featured genres fill only as many rows. Genres with an empty
                // video list are skipped, so the top list can end up with fewer than six rows.
                if (!((FeaturesGenreAndMovie) homeContent.getFeaturesGenreAndMovie().get(i)).getVideos().isEmpty()) {
                    // Within a top genre, IsTvseries "0" gives the type "movie" and any other
                    // value gives "tvseries".
                    final FeaturesGenreAndMovie movie = (FeaturesGenreAndMovie) homeContent.getFeaturesGenreAndMovie().get(i);
                    genreModel = new GenreModel();
                    genreModel.setName(movie.getName());
                    genreModel.setId(movie.getGenreId());
                    genreModel.setimage(movie.getimage_url());
                    genreModel.setdescription(movie.getDescription());

                    final List<CommonModels> videos = new ArrayList<>();
                    for (int j = 0; j < movie.getVideos().size(); ++j) {
                        final Video video = (Video) movie.getVideos().get(j);
                        models = new CommonModels();
                        models.setId(video.getVideosId());
                        models.setTitle(video.getTitle());
                        models.setIsPaid(video.getIsPaid());
                        if (video.getIsTvseries().equals("0")) {
                            models.setVideoType("movie");
                        } else {
                            models.setVideoType("tvseries");
                        }
                        models.setReleaseDate(video.getRelease());
                        models.setimdb(video.getimdbrating());
                        models.setslug(video.getSlug());
                        models.setQuality(video.getVideoQuality());
                        models.setImageUrl(video.getThumbnailUrl());
                        models.setPosterUrl(video.getPosterUrl());
                        models.setruntime(video.getRuntime());
                        models.settotal_view(video.gettotal_view());
                        models.setisPersian(video.getisPersian());
                        models.setlast_ep_added(video.getlast_ep_added());
                        models.setdescription(video.getDescription());
                        videos.add(models);
                    }
                    genreModel.setList(videos);
                    topGenreList.add(genreModel);
                    // Notifies after each added row rather than once after the loop.
                    topGenreAdapter.notifyDataSetChanged();
                }
            }

            // Featured genres from index 6 onward go to genreMovieList. Unlike the top list,
            // genres with empty video lists are not skipped here. For example, with 9 featured
            // genres, indices 6, 7 and 8 land here.
            for (int i = 6; i < homeContent.getFeaturesGenreAndMovie().size(); ++i) {
                final FeaturesGenreAndMovie movie = (FeaturesGenreAndMovie) homeContent.getFeaturesGenreAndMovie().get(i);
                genreModel = new GenreModel();
                genreModel.setName(movie.getName());
                genreModel.setId(movie.getGenreId());
                genreModel.setimage(movie.getimage_url());
                genreModel.setdescription(movie.getDescription());

                final List<CommonModels> videos = new ArrayList<>();
                for (int j = 0; j < movie.getVideos().size(); ++j) {
                    final Video video = (Video) movie.getVideos().get(j);
                    models = new CommonModels();
                    models.setId(video.getVideosId());
                    models.setTitle(video.getTitle());
                    models.setIsPaid(video.getIsPaid());
                    if (video.getIsTvseries().equals("0")) {
                        models.setVideoType("movie");
                    } else {
                        models.setVideoType("tvseries");
                    }
                    models.setReleaseDate(video.getRelease());
                    models.setimdb(video.getimdbrating());
                    models.setslug(video.getSlug());
                    models.setQuality(video.getVideoQuality());
                    models.setImageUrl(video.getThumbnailUrl());
                    models.setPosterUrl(video.getPosterUrl());
                    models.setruntime(video.getRuntime());
                    models.settotal_view(video.gettotal_view());
                    models.setisPersian(video.getisPersian());
                    models.setlast_ep_added(video.getlast_ep_added());
                    models.setdescription(video.getDescription());
                    models.setruntime(video.getRuntime());
                    videos.add(models);
                }
                genreModel.setList(videos);
                genreMovieList.add(genreModel);
                genreTitleAdapter.notifyDataSetChanged();
            }

            // With more than six featured genres, the bottom list holds exactly one row, the genre
            // at index 6, which also appears in genreMovieList above. With six or fewer,
            // bottomGenres is not touched here. The list is cleared first because it is static and
            // shared across instances.
            if (homeContent.getFeaturesGenreAndMovie().size() > 6) {
                bottomGenres.clear();
                final FeaturesGenreAndMovie movie = (FeaturesGenreAndMovie) homeContent.getFeaturesGenreAndMovie().get(6);
                genreModel = new GenreModel();
                genreModel.setName(movie.getName());
                genreModel.setId(movie.getGenreId());
                genreModel.setimage(movie.getimage_url());
                genreModel.setdescription(movie.getDescription());

                final List<CommonModels> videos = new ArrayList<>();
                for (int j = 0; j < movie.getVideos().size(); ++j) {
                    final Video video = (Video) movie.getVideos().get(j);
                    models = new CommonModels();
                    models.setId(video.getVideosId());
                    models.setTitle(video.getTitle());
                    models.setIsPaid(video.getIsPaid());
                    if (video.getIsTvseries().equals("0")) {
                        models.setVideoType("movie");
                    } else {
                        models.setVideoType("tvseries");
                    }
                    models.setReleaseDate(video.getRelease());
                    models.setimdb(video.getimdbrating());
                    models.setslug(video.getSlug());
                    models.setQuality(video.getVideoQuality());
                    models.setImageUrl(video.getThumbnailUrl());
                    models.setPosterUrl(video.getPosterUrl());
                    models.setruntime(video.getRuntime());
                    models.settotal_view(video.gettotal_view());
                    models.setisPersian(video.getisPersian());
                    models.setlast_ep_added(video.getlast_ep_added());
                    models.setdescription(video.getDescription());
                    models.setruntime(video.getRuntime());
                    videos.add(models);
                }
                genreModel.setList(videos);
                bottomGenres.add(genreModel);
                bottomGenreAdapter.notifyDataSetChanged();
            }
            // A null collection hides the whole section. Otherwise its name, description, image
            // and videos fill it.
            if (homeContent.getall_collection() != null) {
                collectionLayout.setVisibility(View.VISIBLE);
                final Collection movie = (Collection) homeContent.getall_collection();
                collectionNameView.setText(movie.getname());
                collectionDescView.setText(movie.getDescription());
                // Glide is given the application context, so the image load is not tied to this
                // fragment's lifecycle.
                Glide.with(MyAppClass.getAppContext()).load(movie.getimage_url()).placeholder(R.drawable.poster_placeholder).into(collectionImage);
                seeCollectionView.setOnClickListener(v -> openCollection(movie, v));
                // Collection cards carry fewer fields than genre rows: no slug, poster, runtime,
                // views or description.
                for (int i = 0; i < movie.getvideos().size(); ++i) {
                    models = new CommonModels();
                    models.setImageUrl(((Movie) movie.getvideos().get(i)).getThumbnailUrl());
                    models.setTitle(((Movie) movie.getvideos().get(i)).getTitle());
                    models.setQuality(((Movie) movie.getvideos().get(i)).getVideoQuality());
                    models.setimdb(((Movie) movie.getvideos().get(i)).getimdbrating());
                    models.setIsPaid(((Movie) movie.getvideos().get(i)).getIsPaid());
                    models.setReleaseDate(((Movie) movie.getvideos().get(i)).getRelease());
                    if (((Movie) movie.getvideos().get(i)).getIsTvseries().equals("0")) {
                        models.setVideoType("movie");
                    } else {
                        models.setVideoType("tvseries");
                    }
                    models.setId(((Movie) movie.getvideos().get(i)).getVideosId());
                    models.setisPersian(((Movie) movie.getvideos().get(i)).getisPersian());
                    collectionMovies.add(models);
                }
                collectionRecycler.setHasFixedSize(true);
                collectionRecycler.setNestedScrollingEnabled(false);
                // A new adapter is built over collectionMovies on each populateHome instead of
                // notifying an existing one.
                collectionAdapter = new MovieCardAdapter(mainActivity, collectionMovies, "main");
                collectionRecycler.setAdapter(collectionAdapter);
            } else {
                collectionLayout.setVisibility(View.GONE);
            }

            // Runs only when homeContent is non-null. It reveals the content and fades the shimmer
            // out, then sets it to GONE when the fade ends.
            swipeLayout.setVisibility(View.VISIBLE);
            shimmerLayout.animate().alpha(0f).setDuration(600).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shimmerLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp in the device's default time zone. On a
     * ParseException it prints the stack trace and returns null. A new SimpleDateFormat is built
     * on each call because that class is not thread-safe.
     */
    public static Date parseDate(String date) {
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsed = null;
        try {
            parsed = inputFormat.parse(date);

            // Also writes each parsed date to standard output.
            System.out.println(parsed);
            return parsed;
        } catch (ParseException e) {
            e.printStackTrace();
            return parsed;
        }
    }


    /**
     * bindViews has to come first. loadHomeContent's callbacks and populateHome use the views,
     * adapters and static fields it sets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        loadHomeContent();
    }

    /**
     * Stores the host in the static mainActivity before any view work, so the host must be a
     * MainActivity or the cast throws ClassCastException. Inflating with a null parent means the
     * layout root's layout_ attributes are not resolved against container here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_home, null);
    }
}

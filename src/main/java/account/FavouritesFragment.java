/*
 * Shows the logged-in user's favourite titles in a grid, fetched from the server one page at a
 * time. initViews binds the views, reads the stored user id, sets one or two columns by
 * orientation, wires paging on reaching the bottom and pull-to-refresh, and then starts the first
 * load when the network is up and the user is logged in. Both listeners and loadFavourites share
 * page, loading and the movies list: loading blocks a second request while one is pending, and
 * page is raised before each scroll request. onCreateView must run first, since it sets activity,
 * which every later step uses.
 */
package account;

import app.adapters.FollowListAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.MainActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.Movie;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.GridSpacingDecoration;
import org.dorteza.movie.utils.DimensionUtils;

public class FavouritesFragment extends Fragment {
    /**
     * Rows of CommonModels shown by the grid; the same list is handed to the adapter in initViews,
     * so each change here is followed by notifyDataSetChanged.
     */
    private List movies = new ArrayList();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * True from the moment a scroll request is sent until its callback or endFailedPage clears it;
     * the scroll listener sends nothing while it is set.
     */
    private boolean loading = false;
    private FollowListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private MainActivity activity;

    /**
     * Page number of the latest request. It starts at 1, is raised by the scroll listener before
     * loading, is rolled back by endFailedPage and is reset to 1 by refresh or when the user is
     * not logged in.
     */
    private int page = 1;
    private int pageOffset = 0;
    private int lastPosition = 0;
    private boolean canLoadMore = true;
    private String userId = "";


    /**
     * Requests one page of favourites and appends its rows. Only a 200 response adds rows; any
     * other code, as a failed call does, clears the loading flag and the progress views, then shows
     * the empty view for the first page or takes a later page back.
     */
    private void loadFavourites(String userid, int page) {
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        Call<List<Movie>> call = api.getFavoriteList("YOUR_API_KEY", userid, page, "list");
        call.enqueue(new Callback<List<Movie>>() {
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                if (response.code() == 200) {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    // An empty first page means the user has no favourites; an empty later page
                    // only ends the list and leaves the rows already shown.
                    if (response.body().size() == 0 && FavouritesFragment.this.page == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        FavouritesFragment.this.page = 1;
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // Each Movie is copied field by field into a CommonModels row and appended, so
                    // a later page adds to the rows already in the list.
                    for (int i = 0; i < response.body().size(); i++) {
                        CommonModels commonItems = new CommonModels();
                        commonItems.setImageUrl(response.body().get(i).getThumbnailUrl());
                        commonItems.setTitle(response.body().get(i).getTitle());
                        commonItems.setQuality(response.body().get(i).getVideoQuality());
                        commonItems.setimdb(response.body().get(i).getimdbrating());
                        commonItems.setIsPaid(response.body().get(i).getIsPaid());
                        commonItems.setReleaseDate(response.body().get(i).getRelease());
                        commonItems.setupdate_text(response.body().get(i).getupdate_text());
                        commonItems.setdate_time(response.body().get(i).getdate_time());
                        // The type comes from a string flag: "0" gives "movie", and any other
                        // value, including an empty string, gives "tvseries".
                        commonItems.setVideoType(response.body().get(i).getIsTvseries().equals("0") ? "movie" : "tvseries");
                        commonItems.setId(response.body().get(i).getVideosId());
                        commonItems.setisPersian(response.body().get(i).getisPersian());
                        movies.add(commonItems);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    endFailedPage();
                }
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {
                // The dialog text depends on whether a user id was read; either way the page is
                // then ended through endFailedPage.
                if (userId == null)
                    new MessageDialog(activity).show(activity.getString(R.string.please_login_first_to_see_favorite_list));
                else
                    new MessageDialog(activity).show(activity.getString(R.string.fetch_error));
                endFailedPage();
            }
        });
    }

    /**
     * Ends a request that brought no page, on a non-200 status or a failure alike. page has
     * already been raised before a scroll request, so a failed page 2 or later keeps the rows
     * already shown. The number is rolled back, and the next scroll asks for the same page again.
     */
    private void endFailedPage() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        if (page == 1)
            emptyLayout.setVisibility(View.VISIBLE);
        else
            page--;
    }


    private void initViews(View root) {
        swipeRefresh = root.findViewById(R.id.swipe_layout);
        emptyLayout = root.findViewById(R.id.coordinator_lyt);
        progressBar = root.findViewById(R.id.item_progress_bar);
        emptyText = root.findViewById(R.id.tv_noitem);

        SessionPrefs sessionPrefs = new SessionPrefs(activity);
        userId = sessionPrefs.getString("USER_COLUMN_USER_ID");

        recyclerView = root.findViewById(R.id.recyclerView);
        // Landscape gets two columns and portrait gets one, both with zero spacing, so the
        // decoration only sets the edge handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            int spanCount = 2; // 2 columns
            int spacing = DimensionUtils.dpToPx(activity, 0);
            boolean includeEdge = true;
            recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
            int spanCount = 1; // 1 columns
            int spacing = DimensionUtils.dpToPx(activity, 0);
            boolean includeEdge = true;
            recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new FollowListAdapter(activity, movies);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(1) is false once the list cannot move further down. This
                // fires on every scroll-state change at the bottom, so the loading check is what
                // stops duplicate requests.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading) {
                        // page is raised before the request so the callback's page test sees the
                        // new number; for example, from page 1 this asks for page 2, and a failure
                        // brings it back to 1.
                        page += 1;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        SessionPrefs sessionPrefs = new SessionPrefs(activity);
                        // When the user is not logged in, the flag and progress bar set just above
                        // are undone and paging starts over from page 1.
                        if (sessionPrefs.getBoolean("LOGGED")) {
                            loadFavourites(userId, page);
                        } else {
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(" چیزی پیدا نشد");
                            FavouritesFragment.this.page = 1;
                        }
                    }
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared and page is reset before reloading, because loadFavourites
                // appends; without this the new page 1 would follow the old rows.
                recyclerView.removeAllViews();
                page = 1;
                movies.clear();
                adapter.notifyDataSetChanged();

                NetworkChecker networkChecker = new NetworkChecker(activity);
                if (!networkChecker.isNetworkAvailable()) {
                    emptyText.setText(getString(R.string.no_internet));
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    // This reads the SessionPrefs created at the start of initViews, captured by
                    // the listener, rather than making a new one as the scroll listener does.
                    if (sessionPrefs.getBoolean("LOGGED")) {
                        loadFavourites(userId, page);
                    } else {
                        swipeRefresh.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        FavouritesFragment.this.page = 1;
                    }
                }
            }
        });


        // First load, made once per view. With no network, the empty view shows the no-internet
        // text until the user pulls to refresh.
        NetworkChecker networkChecker = new NetworkChecker(activity);
        if (!networkChecker.isNetworkAvailable()) {
            emptyText.setText(getString(R.string.no_internet));
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            if (userId == null) {
                emptyText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                if (sessionPrefs.getBoolean("LOGGED")) {
                    loadFavourites(userId, page);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(" چیزی پیدا نشد");
                    FavouritesFragment.this.page = 1;
                }
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the host activity for every later step; the cast assumes the fragment is hosted
        // by MainActivity.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_fav, null);
    }
}

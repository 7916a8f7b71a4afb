/*
 * Loads trailer entries page by page from a remote service into a static shared list and shows
 * them in a grid. onViewCreated resets paging state, builds the views and requests page 1 when a
 * network is available. Scrolling to the bottom increments page and requests the next page, while
 * swipe-to-refresh starts over from page 1. Each successful response turns Slide objects into
 * CommonModels, appends them to the shared list and notifies the adapter. endFailedPage rolls back
 * the paging step when a request brings nothing. loadingMore, endReached and page together decide
 * whether a bottom scroll may start a request.
 */
package account;

import app.adapters.TrailerAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.dorteza.movie.models.home_content.Slide;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.TvSeriesApi;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.GridSpacingDecoration;
import org.dorteza.movie.utils.DimensionUtils;

/**
 * Paged trailer list, one column in portrait and two in landscape. A page shorter than 15 items
 * ends paging.
 */
public class TrailersFragment extends Fragment   {

    private RecyclerView recyclerView;
    private TrailerAdapter adapter;
    /**
     * Static, so the list outlives any fragment instance and is shared by every instance, its
     * adapter and getTrailerItems(). Requesting page 1 clears it.
     */
    private static List trailerItems = new ArrayList();
    /**
     * This is true from the scroll trigger until a response or failure callback arrives, which
     * stops more bottom scrolls from asking for pages meanwhile.
     */
    private boolean loadingMore = false;
    /**
     * This is the number of the last page requested. The scroll listener increments it before the
     * call, and endFailedPage decrements it when a later page fails.
     */
    private int page = 1;
    private ProgressBar pageProgress;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout coordinatorLayout;
    private TextView noItemText ;
    /**
     * This is set when a page arrives with fewer than 15 items. After that, scrolling requests
     * nothing until a refresh or a new view resets it.
     */
    private boolean endReached = false;
    private MainActivity activity;
    ProgressBar loadingProgress;


    private void loadTrailers(int pageNumber){
        // The list is cleared when the request is made, not when it succeeds, so old items are
        // gone even if page 1 fails.
        if(pageNumber == 1){
            trailerItems.clear();
        }
        TvSeriesApi service = RetrofitClient.getRetrofitInstance().create(TvSeriesApi.class);
        // enqueue runs the request off the main thread. On Android, Retrofit delivers onResponse
        // and onFailure on the main thread, which is why both can touch views directly.
        Call<List<Slide>> call = service.getTrailer("YOUR_API_KEY",pageNumber);
        call.enqueue(new Callback<List<Slide>>() {
            @Override
            public void onResponse(Call<List<Slide>> call, Response<List<Slide>> response) {
                // Only status 200 counts as a page. Any other status, including other 2xx codes,
                // goes to endFailedPage.
                if (response.code() == 200){
                    loadingMore = false;
                    // Both spinners are hidden because either may be showing. loadingProgress
                    // covers the first load and pageProgress covers later pages.
                    pageProgress.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // For example, 15 items allows another page, while 14 stops paging. A total
                    // that is an exact multiple of 15 costs one extra request that returns empty.
                    if (response.body().size() < 15)
                        endReached = true;
                    // An empty first page shows the empty layout. An empty later page leaves the
                    // loaded items shown.
                    if (!response.body().isEmpty() || page != 1)
                        coordinatorLayout.setVisibility(View.GONE);
                    else
                        coordinatorLayout.setVisibility(View.VISIBLE);

                    for (int i=0;i<response.body().size();i++){
                        Slide slide = response.body().get(i) ;
                        // Slide action fields go into reused CommonModels slots: action type as
                        // video type, button text as release date, action id as file size, action
                        // URL as poster URL and date as brief. Readers of trailerItems must look
                        // in those slots.
                        CommonModels trailerItem = new CommonModels();
                        trailerItem.setId(slide.getId());
                        trailerItem.setTitle(slide.getTitle());
                        trailerItem.setImageUrl(slide.getImageLink());
                        trailerItem.setdescription(slide.getDescription());
                        trailerItem.setVideoType(slide.getActionType());
                        trailerItem.setReleaseDate(slide.getActionBtnText());
                        trailerItem.setFileSize(slide.getActionId());
                        trailerItem.setPosterUrl(slide.getActionUrl());
                        trailerItem.setBrief(slide.getdate());
                        trailerItems.add(trailerItem);

                    }

                    // The whole data set is announced because items were appended to the list the
                    // adapter already holds.
                    adapter.notifyDataSetChanged();
                    // The list is hidden during the first load and during a refresh. It is shown
                    // and animated only when page 1 arrives, not for later pages.
                    if (page == 1){
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                } else {
                    endFailedPage();
                }
            }

            @Override
            public void onFailure(Call<List<Slide>> call, Throwable t) {
                endFailedPage();
            }
        });
    }

    /**
     * Ends a request that brought no page, on a non-200 status or a failure alike: only the first
     * page falls back to the empty layout. A later page is taken back, so the next scroll asks for
     * it again.
     */
    private void endFailedPage() {
        loadingMore = false;
        pageProgress.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        // For example, if page 3 fails, page goes back to 2, so the next bottom scroll increments
        // it to 3 and requests that page again.
        if (page == 1)
            coordinatorLayout.setVisibility(View.VISIBLE);
        else
            page--;
    }

    /**
     * The shown code never reassigns trailerItems, so this always returns the live shared list
     * itself.
     */
    public static List getTrailerItems() {
        return trailerItems != null ? trailerItems : null;
    }

    private void initViews(View rootView) {
        loadingProgress = rootView.findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);
        pageProgress = rootView.findViewById(R.id.item_progress_bar);
        swipeRefresh = rootView.findViewById(R.id.swipe_layout);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_lyt);
        noItemText = rootView.findViewById(R.id.tv_noitem);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.GONE);
        // The span count is chosen once, when the view is built: 2 in landscape, 1 in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            int spanCount = 2; // 2 columns
            int spacing = DimensionUtils.dpToPx(getActivity(), 0);
            boolean includeEdge = true;
            recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
            int spanCount = 1;
            int spacing = DimensionUtils.dpToPx(getActivity(), 0);
            boolean includeEdge = true;
            recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is handed the shared static list itself, so clearing or appending to
        // trailerItems changes what it shows once it is notified.
        adapter = new TrailerAdapter(getContext(), trailerItems,"list");
        recyclerView.setAdapter(adapter);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                // A new page is requested only at the bottom, with no request in flight and the
                // end not yet reached.
                if (!recyclerView.canScrollVertically(1) && !loadingMore && !endReached) {
                    // The empty layout is hidden before a later page loads, so it never shows over
                    // items already in the list.
                    coordinatorLayout.setVisibility(View.GONE);
                    page++;
                    loadingMore = true;
                    pageProgress.setVisibility(View.VISIBLE);
                    loadTrailers(page);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, clears the shared list and hides the view until page
                // 1 arrives. endReached is reset only when online, so an offline refresh keeps the
                // old end state.
                page = 1 ;
                coordinatorLayout.setVisibility(View.GONE);
                trailerItems.clear();
                recyclerView.removeAllViews();
                recyclerView.clearAnimation();
                recyclerView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(getContext()).isNetworkAvailable()){

                    endReached = false ;
                    loadTrailers(page);
                }
                else {
                    // The offline text replaces the empty layout's message, as onViewCreated does
                    // when it starts without a network.
                    noItemText.setText(getResources().getString(R.string.no_internet));
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // endReached and page are reset on every view creation so a rebuilt view loads from page 1
        // (which clears the shared list) and can page again.
        endReached = false;
        page = 1;
        initViews(view);
        // When offline at creation, no request is made here. The remaining ways to load are the
        // scroll listener and swipe-to-refresh.
        if (new NetworkChecker(getContext()).isNetworkAvailable())
            loadTrailers(page);
        else {
            noItemText.setText(getResources().getString(R.string.no_internet));
            loadingProgress.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is captured before the view is built. getActivity() must return a MainActivity or the
        // cast throws.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_list_dark, null);
    }

}

/*
 * Shows the signed-in user's favourites as a one-column list that pages in from FavouriteApi.
 * onViewCreated runs initViews, which finds the views, reads the user id from SessionPrefs, wires
 * the adapter and listeners, and requests page 1. A bottom scroll asks for the next page, and
 * pull-to-refresh clears the list and starts again from page 1. The fields page and loading are
 * shared by the scroll listener, the callbacks in loadFavourites and endFailedPage. activity must
 * be set in onCreateView before initViews runs, since every helper here is built with it.
 */
package account;

import app.adapters.CollectionAdapter;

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
import org.dorteza.movie.models.Collection;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.GridSpacingDecoration;
import org.dorteza.movie.utils.DimensionUtils;

public class FavouriteFragment extends Fragment {
    /**
     * Backing list handed to CollectionAdapter at construction; each change to it here is followed
     * by notifyDataSetChanged.
     */
    private List favouriteItems = new ArrayList();

    /**
     * Replaced in initViews by the stored user id; a null value there selects the login message
     * instead of a request.
     */
    private String userId = "";
    /**
     * True while a page request is out, and also after a short page, so the scroll listener sends
     * nothing more until a later response sets it false.
     */
    private boolean loading = false;
    /**
     * page is the page number sent to the API, starting at 1 and raised by the scroll listener.
     */
    private int page = 1, lastCount = 0, scrollPosition = 0;

    private CollectionAdapter favouriteAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout shimmerContainer;
    private RelativeLayout coordinatorLayout;
    private TextView noItemText;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout adContainer ;
    private boolean hasMore = true ;
    private MainActivity activity;


    private void initViews(View rootView) {
        
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefresh = rootView.findViewById(R.id.swipe_layout);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_lyt);
        progressBar = rootView.findViewById(R.id.item_progress_bar);
        shimmerContainer = rootView.findViewById(R.id.shimmer_view_container);
        noItemText = rootView.findViewById(R.id.tv_noitem);
        adContainer = rootView.findViewById(R.id.adView);



        SessionPrefs sessionPrefs = new SessionPrefs(activity);
        userId = sessionPrefs.getString("USER_COLUMN_USER_ID");
        // A one-span GridLayoutManager with a 0 dp spacing decoration lays items out as a plain
        // single column with no gaps.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(layoutManager);
        int spanCount = 1;
        int spacing = DimensionUtils.dpToPx(activity, 0);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        favouriteAdapter = new CollectionAdapter(activity,favouriteItems);
        recyclerView.setAdapter(favouriteAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
                // canScrollVertically(1) is false once the list cannot move further down, so this
                // fires on every scroll-state change at the bottom; the loading check keeps those
                // repeats to one request.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!loading) {
                        // page is raised before the call because the response callback and
                        // endFailedPage read the field, not the argument; a failure takes it back.
                        page++;
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadFavourites(userId, page);
                    }
                }
            }

        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The list is hidden and emptied and page reset first, so the page-1 response
                // makes it visible again through the page == 1 branch.
                recyclerView.setVisibility(View.GONE);
                recyclerView.removeAllViews();
                page = 1;
                favouriteItems.clear();
                favouriteAdapter.notifyDataSetChanged();
                if (new NetworkChecker(activity).isNetworkAvailable()){
                    loadFavourites(userId,page);
                } else {
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // First load: offline shows the no-internet text, a null user id shows the login text, and
        // either way the shimmer is hidden.
        if (new NetworkChecker(activity).isNetworkAvailable()){
            if (userId != null)
                loadFavourites(userId,page);
            else{
                noItemText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerContainer.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noItemText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }

    }

    private void loadFavourites(String user_id, int pageNumber) {
        FavouriteApi service = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        // Asks for one page of the user's collections of type "fav".
        Call<List<Collection>> call = service.getcollectionList("YOUR_API_KEY",user_id,pageNumber,"fav");
        call.enqueue(new Callback<List<Collection>>() {
            @Override
            public void onResponse(Call<List<Collection>> call, Response<List<Collection>> response) {
                // Only HTTP 200 adds items; every other status is treated like a failed call.
                if (response.code() == 200){

                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    // The empty layout appears only when page 1 comes back empty. Example: page 3
                    // returning no items keeps the list as is, while page 1 returning no items
                    // shows the not-found text.
                    if(!response.body().isEmpty() || page != 1)
                        coordinatorLayout.setVisibility(View.GONE);
                    else{
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        noItemText.setText(" چیزی پیدا نشد");
                        page = 1 ;
                    }
                    // Example: page 2 returning 7 items leaves loading true, so further bottom
                    // scrolls request nothing.
                    if (response.body().size() < 20)
                        loading = true;

                    // Page 1 follows the initial load or a refresh that hid the list, so it is
                    // shown again and its layout animation replayed.
                    if (page == 1){
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startLayoutAnimation();
                    }
                    favouriteItems.addAll(response.body());
                    favouriteAdapter.notifyDataSetChanged();
                } else {
                    endFailedPage();
                }
            }

            @Override
            public void onFailure(Call<List<Collection>> call, Throwable t) {
                // The message depends on whether a user id was found; both paths then end the page
                // the same way.
                if (userId == null)
                    new MessageDialog(activity).show(activity.getString(R.string.please_login_first_to_see_favorite_list));
                else
                    new MessageDialog(activity).show(activity.getString(R.string.fetch_error));
                endFailedPage();
            }
        });
    }

    /**
     * Ends a request that brought no page, on a non-200 status or a failure alike. Only a failed
     * first page shows the empty layout, so items already loaded stay visible. A failed later page
     * is taken back, so the next scroll asks for it again.
     */
    private void endFailedPage() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        shimmerContainer.setVisibility(View.GONE);
        // Example: the scroll listener raised page from 2 to 3 and that call failed, so page
        // returns to 2 and the next bottom scroll requests 3 again.
        if (page == 1)
            coordinatorLayout.setVisibility(View.VISIBLE);
        else
            page--;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs the inflated view and the activity captured in onCreateView.
        initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a MainActivity; the field feeds SessionPrefs,
        // NetworkChecker, the adapter and the dialogs.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.collection_item_show, null);
    }

}

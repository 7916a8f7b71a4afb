/*
 * Shows the signed-in user's reports in a single-column list with pull-to-refresh. onCreate sets
 * the theme and layout, then initViews wires the views, reads the user id from SessionPrefs, gives
 * ReportsAdapter the reports list and starts the first load if NetworkChecker reports a
 * connection. loadReports sends an asynchronous Retrofit request with the user id and the device's
 * ANDROID_ID. Its callbacks hide the progress bar, shimmer and refresh spinner, then either fill
 * the list, show the empty-state layout, or open a MessageDialog. The reports list is changed in
 * place, and each change is followed by adapter.notifyDataSetChanged.
 */
package org.dorteza.movie;

import app.adapters.ReportsAdapter;

import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.ReportsApi;
import org.dorteza.movie.utils.ActivityHelper;
import org.dorteza.movie.utils.DimensionUtils;
import org.dorteza.movie.utils.GridSpacingDecoration;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

public class ReportsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout shimmerContainer;
    private RelativeLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyText;
    /**
     * Raw list of report items that is given to ReportsAdapter; loadReports and the refresh
     * listener clear and refill it.
     */
    private List reports = new ArrayList();
    private ReportsAdapter adapter;
    /**
     * Reset to false on every callback path, so the flag is clear once a request has finished,
     * whatever the result.
     */
    private boolean loading = false;
    /**
     * Set to 1 here, on refresh and in the empty branch; the callbacks read it so that an empty
     * answer or a failure shows the empty-state layout on the first page.
     */
    private int page = 1;
    private int offset = 0;
    private int count = 0;
    private boolean hasMore = true;
    private RelativeLayout adContainer;

    private String userId="";


    /**
     * Enqueues one request for the user's reports; the callbacks run on the main thread, so they
     * can touch views directly.
     */
    private void loadReports(String user_id, int page) {

        // The device's ANDROID_ID is sent together with the user id in every request.
        String device_id= Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
         Settings.Secure.ANDROID_ID);

        ReportsApi api = RetrofitClient.getRetrofitInstance().create(ReportsApi.class);
        Call call = api.getUserReports("YOUR_API_KEY",
               user_id,device_id);


        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to the dialog branch below.
                if (response.code() == 200) {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);

                    // An empty body on page 1 shows the empty-state layout with a fixed message
                    // instead of the list.
                    if (((List) response.body()).size() == 0 && ReportsActivity.this.page == 1) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(" چیزی پیدا نشد");
                        ReportsActivity.this.page = 1;
                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                        // Each answer is the whole list and replaces the rows shown, so a reply
                        // that was still running when a refresh started does not show them twice.
                        reports.clear();
                        reports.addAll((Collection) response.body());
                    }
                    // Runs on both branches, so the list redraws after it has been refilled and
                    // also after it has been left empty.
                    adapter.notifyDataSetChanged();
                } else {
                    loading = false;
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    // Shows the HTTP status message from the response, not the response body.
                    new MessageDialog(ReportsActivity.this).show(response.message());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                loading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                new MessageDialog(ReportsActivity.this).show(t.getMessage());
                // On page 1 the empty-state layout also appears behind the error dialog, so the
                // screen is not left blank.
                if (ReportsActivity.this.page == 1) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     */
    private void initViews() {

        swipeRefresh = findViewById(R.id.swipe_layout);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        emptyText = findViewById(R.id.tv_noitem);

        adContainer = findViewById(R.id.adView);

        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("گزارش های شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));

        SessionPrefs sessionPrefs = new SessionPrefs(getApplicationContext());
        // Read once here; both the first load and every refresh reuse this value.
        userId =  sessionPrefs.getString("USER_COLUMN_USER_ID");

        recyclerView = findViewById(R.id.recyclerView);
        // A grid with one span, and below a spacing of 0 dp with edges included, so rows are laid
        // out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this,  1);


        recyclerView.setLayoutManager(layoutManager);
        int spanCount = 1;
        int spacing = DimensionUtils.dpToPx(this, 0);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, includeEdge));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 100 off-screen row views built, so scrolling back does not bind them again.
        recyclerView.setItemViewCacheSize(100);

        // add adapter to recycler list
        adapter = new ReportsAdapter(this, reports);
        recyclerView.setAdapter(adapter);


        // reload the list on pull to refresh
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset and the list cleared before the request starts. Notifying
                // right away drops the stale rows while the call is running.
                recyclerView.removeAllViews();
                page = 1;
                reports.clear();
                adapter.notifyDataSetChanged();
                // With no network, the list has already been cleared, so the no-internet text
                // replaces it and the spinner is stopped by hand.
                NetworkChecker networkChecker = new NetworkChecker(ReportsActivity.this);
                if (networkChecker.isNetworkAvailable()) {
                    loadReports( userId, page);
                } else {
                    emptyText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // call items
        NetworkChecker networkChecker = new NetworkChecker(ReportsActivity.this);
        if (networkChecker.isNetworkAvailable()) {
            // A non-null user id is needed to load; otherwise a login-first message is shown in
            // the empty-state layout.
            if(userId!= null) {
                loadReports(userId, page);
            }else {
                emptyText.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerContainer.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }

        }else{
            emptyText.setText(getString(R.string.no_internet));
            shimmerContainer.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation as the activity closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper theme is applied first and AppThemeDark is set afterwards, both before the
        // layout is inflated.
        ActivityHelper.applyTheme(this);
        setTheme(R.style.AppThemeDark);
        // Reuses the movies fragment layout, which is why its continue-watching clear button is
        // hidden below.
        setContentView(R.layout.fragment_movies);
        initViews();
        // hide continue watching clear btn in this activity
        Button continue_watching_clear_btn = findViewById(R.id.continue_watching_clear_btn);
        continue_watching_clear_btn.setVisibility(View.GONE);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow finishes the activity with the same animation as the back key, then
        // the default handling runs as well.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
        return super.onOptionsItemSelected(item);
    }


}

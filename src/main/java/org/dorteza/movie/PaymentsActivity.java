/*
 * Shows the signed-in user's payments as a paged, single-column list loaded through Retrofit from
 * ReportsApi.getUserPayments. The scroll listener, the swipe-to-refresh listener and the
 * asynchronous callback share the page counter and the isLoading and isLastPage flags. Scrolling
 * to the bottom advances the page, a refresh resets it to 1 and clears the list, and each response
 * either appends rows or marks the end. Results collect in one list given to PaymentsAdapter, and
 * a shimmer placeholder and an empty-state view cover the first load, no network and an empty
 * result.
 */
package org.dorteza.movie;

import app.adapters.PaymentsAdapter;

import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class PaymentsActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private PaymentsAdapter adapter;
    private ProgressBar progressBar;
    private RelativeLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noItemText;
    private RelativeLayout shimmerContainer, adViewContainer;
    /**
     * The same list object is handed to PaymentsAdapter, so it is changed in place with addAll and
     * clear, each followed by notifyDataSetChanged, and never replaced.
     */
    private List items = new ArrayList();
    /**
     * True while a next-page request is in flight, so the scroll listener does not send a second
     * one.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back empty; it stops further page requests until a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * The most recently requested page; the first load uses the initial 1.
     */
    private int page = 1, itemCount = 0;
    private boolean firstLoad = true;
    /**
     * Overwritten from SessionPrefs in initViews; a null value there blocks the first load.
     */
    private String userId = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the same slide animation as back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super so it replaces the default exit transition of the finishing activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The page parameter is the page this request asks for, while PaymentsActivity.this.page is
     * the live counter; the callbacks compare the two so a late reply cannot move the counter
     * after a refresh has reset it.
     */
    private void loadPayments(String userId, int page){
        // The device's ANDROID_ID is sent with every request along with the user id and page.
        String device_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ReportsApi reportsApi = RetrofitClient.getRetrofitInstance().create(ReportsApi.class);
        Call payments =
                reportsApi.getUserPayments(
                        "YOUR_API_KEY",
                        userId,
                        page,
                        device_id);
        payments.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                        // Only status 200 counts as success; any other code, other 2xx codes
                        // included, goes to the error branch.
                        if (response.code() == 200) {
                            // An empty page means nothing more to fetch; isLastPage then stops the
                            // scroll listener.
                            if(((List) response.body()).size() == 0){
                                isLastPage = true;
                            }
                            isLoading = false;
                            swipeRefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            shimmerContainer.setVisibility(View.GONE);
                            // Only an empty first page shows the empty-state text; an empty later
                            // page goes to the else branch, appends nothing and leaves the rows
                            // already shown.
                            if (((List) response.body()).size() == 0 && PaymentsActivity.this.page == 1) {
                                coordinatorLayout.setVisibility(View.VISIBLE);
                                noItemText.setText(" چیزی پیدا نشد");
                                PaymentsActivity.this.page = 1;
                            } else {
                                coordinatorLayout.setVisibility(View.GONE);
                                PaymentsActivity.this.items.addAll((Collection) response.body());
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            isLoading = false;
                            swipeRefresh.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                            shimmerContainer.setVisibility(View.GONE);
                            // Example: the counter is at 3 and the request for page 3 fails, so
                            // the counter drops to 2 and the next scroll to the bottom asks for 3
                            // again. If a refresh has since set the counter to 1, 3 differs from 1
                            // and it is left alone.
                            if (page > 1 && page == PaymentsActivity.this.page) PaymentsActivity.this.page--;
                            new MessageDialog(PaymentsActivity.this).show(response.message());
                        }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                shimmerContainer.setVisibility(View.GONE);
                new MessageDialog(PaymentsActivity.this).show(t.getMessage());
                // On a failed first page the empty-state view is shown. A failure on a later page
                // keeps the items already shown, and steps the page back so that the next scroll
                // asks for it again.
                if (PaymentsActivity.this.page == 1)
                    coordinatorLayout.setVisibility(View.VISIBLE);
                if (page > 1 && page == PaymentsActivity.this.page) PaymentsActivity.this.page--;
            }
        });
    }
    /**
     * Must run after setContentView. It wires the toolbar, list and listeners, then starts the
     * first load or shows why it cannot.
     */
    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_layout);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        noItemText = findViewById(R.id.tv_noitem);
        adViewContainer = findViewById(R.id.adView);
        Toolbar toolbar = findViewById(R.id.appBar);
        //*****************************************Toolbar*************************************************************
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("خرید های شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));

        SessionPrefs sessionPrefs = new SessionPrefs(getApplicationContext());
        userId = sessionPrefs.getString("USER_COLUMN_USER_ID");
        recyclerView = findViewById(R.id.recyclerView);
        // A grid with one span lays out as a single column; the spacing decoration uses the same
        // span count with 0 dp.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new GridSpacingDecoration(1, DimensionUtils.dpToPx(this, 0), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(100);
        adapter = new PaymentsAdapter(this,items);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // State is reset and the list emptied before reloading, so the first page's rows
                // are not added after the old ones and paging can resume.
                isLastPage = false;
                recyclerView.removeAllViews();
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                if (new NetworkChecker(PaymentsActivity.this).isNetworkAvailable()) {
                    loadPayments(userId,page);
                } else {
                    // Offline, the refresh shows the no-internet text and stops the spinner
                    // without sending a request.
                    noItemText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot scroll further down, so
                // this fires when a scroll state change happens at the last row.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!isLoading && !isLastPage) {
                        // The counter is advanced before the call so the page argument and the
                        // counter match, which the callbacks' rollback test relies on.
                        page++;
                        isLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        loadPayments(userId,page);
                    }
                }
            }
        });

        if (new NetworkChecker(this).isNetworkAvailable()) {
            // A null user id shows the login-required message instead of sending a request; an
            // empty string still leads to a request.
            if(userId != null)
            loadPayments(userId,page);
            else {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated views take its attributes.
        ActivityHelper.applyTheme(this);

        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);
        initViews();

        // The layout's continue-watching clear button has no role on this screen, so it is hidden.
        Button clearButton = findViewById(R.id.continue_watching_clear_btn);
        clearButton.setVisibility(View.GONE);
    }
}

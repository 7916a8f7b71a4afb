/*
 * Shows the live TV categories in a vertical list, under a header that holds subscription status,
 * a search button and a support button. initViews binds the views, wires the listeners and works
 * out the subscription text once. The first category load comes from setUserVisibleHint when the
 * fragment is visible and its view exists, and onViewCreated calls that method again for a hint
 * that came before the view. Pull-to-refresh clears the list and calls loadCategories, which
 * appends the response to the categories list shared with the adapter.
 */
package account;

import app.adapters.LiveTvCategoryAdapter;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.dorteza.movie.MainActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.SubscriptionActivity;
import org.dorteza.movie.WebViewActivity;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.LiveTvApi;
import org.dorteza.movie.searchActivity;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.AccessChecker;

public class LiveTvFragment extends Fragment {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private LiveTvCategoryAdapter adapter;
    private MainActivity activity;

    /**
     * Category rows shown by the list; the same list object is passed to the adapter, and
     * loadCategories only appends to it.
     */
    private List categories = new ArrayList();
    /**
     * Pixels scrolled since the direction flag last flipped; it grows only with movement in the
     * direction the flag currently tracks.
     */
    private int scrollDistance = 0;
    private boolean isScrollingDown = true;
    /**
     * Set once the first load has been attempted, so later visibility changes do not load again.
     */
    private boolean loaded = false;

    LinearLayout shimmerContainer;
    ProgressBar loadingProgress;

    /**
     * Sends the user id only for a logged-in session and "0" otherwise. On success every progress
     * view is hidden and the response rows are appended; an empty result shows the empty view. A
     * non-200 code shows the error text and a dialog, while a failed call shows only the text.
     */
    private void loadCategories() {
        loadingProgress.setVisibility(View.VISIBLE);

        LiveTvApi api = RetrofitClient.getRetrofitInstance().create(LiveTvApi.class);

        SessionPrefs prefs = new SessionPrefs(activity);
        String userId = "0";
        if (prefs.getBoolean("LOGGED")) {
            userId = prefs.getString("USER_COLUMN_USER_ID");
        }

        Call call = api.getLiveTvCategories("YOUR_API_KEY", userId);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    // addAll appends, so a caller that reloads must clear categories first, as the
                    // refresh listener does.
                    categories.addAll((Collection) response.body());
                    if (categories.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    swipeRefresh.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerContainer.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(activity.getResources().getString(R.string.something_went_text));
                    new MessageDialog(activity).show("مشکلی پیش آمد");
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                shimmerContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText(activity.getResources().getString(R.string.something_went_text));
                t.printStackTrace();
            }
        });
    }

    private void initViews(View root) {
        shimmerContainer = root.findViewById(R.id.shimmer_view_container);
        progressBar = root.findViewById(R.id.item_progress_bar);
        swipeRefresh = root.findViewById(R.id.swipe_layout);
        emptyLayout = root.findViewById(R.id.coordinator_lyt);
        emptyText = root.findViewById(R.id.tv_noitem);
        loadingProgress = root.findViewById(R.id.loading_progress);

        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new LiveTvCategoryAdapter(activity, categories);
        recyclerView.setAdapter(adapter);

        ImageView searchBtn = root.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(view -> openSearch(view));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag flips only after more than 20 px in one direction. For example, with
                // isScrollingDown true, dy values of 15 and then 10 bring scrollDistance to 25;
                // the next call sees 25 > 20, sets the flag false and resets the distance. After
                // that, only upward dy is added, until the total falls below -20.
                if (scrollDistance > 20 && isScrollingDown) {
                    isScrollingDown = false;
                    scrollDistance = 0;
                } else if (scrollDistance < -20 && !isScrollingDown) {
                    isScrollingDown = true;
                    scrollDistance = 0;
                }
                if (isScrollingDown && dy > 0 || !isScrollingDown && dy < 0) {
                    scrollDistance += dy;
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and the empty view hidden before the network check, so both
                // branches start from a blank screen.
                emptyLayout.setVisibility(View.GONE);
                categories.clear();
                recyclerView.removeAllViews();
                adapter.notifyDataSetChanged();
                NetworkChecker networkChecker = new NetworkChecker(activity);
                if (!networkChecker.isNetworkAvailable()) {
                    emptyText.setText(getString(R.string.no_internet));
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    loadCategories();
                }
            }
        });


        // Subscription status text and support button
        SessionPrefs sessionPrefs = new SessionPrefs(getContext());
        TextView subDate = root.findViewById(R.id.subscribe_date);
        // The click opens the subscription screen only for a logged-in session; otherwise it does
        // nothing.
        subDate.setOnClickListener(view -> openSubscription(sessionPrefs, view));

        ImageView supportBtn = root.findViewById(R.id.support_btn);
        // The status text has three cases. A logged-out session shows the app name. A logged-in
        // user without access shows a fixed no-subscription text. A user with access gets a day
        // count from the stored expiry date.
        boolean isPremium = AccessChecker.hasAccess(activity);

        CharSequence dataString = "";
        SimpleDateFormat sdf;
        Date startDate = null;
        Date endDate = null;

        if (sessionPrefs.getBoolean("LOGGED")) {
            if (isPremium) {
                String expDateString = sessionPrefs.getString("SUBS_COLUMN_EXPIRE_DATE");
                try {
                    sdf = new SimpleDateFormat("dd-MM-yyyy");
                    // The stored expiry date is read in day-month-year order, for example
                    // "05-03-2030".
                    startDate = sdf.parse(expDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                endDate = Calendar.getInstance().getTime();
                // Math.abs gives the same count whether the expiry lies ahead or behind. The
                // conversion to days truncates, and one is added: an expiry 3 days and 5 hours
                // away gives 3 + 1 = 4 days.
                long diff = Math.abs(startDate.getTime() - endDate.getTime());
                // Counts above 1200 days show a fixed unlimited-subscription text, and any other
                // count is shown as a number of days.
                long diffDay = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;

                if (diffDay == 0)
                    dataString = "روز پایان اشتراک";
                else if (diffDay > 1200)
                    dataString = "اشتراک نامحدود";
                else dataString = "اشتراک : " + String.valueOf(diffDay) + " روز";
            } else {
                dataString = "بدون اشتراک";
            }
        } else {
            dataString = getResources().getText(R.string.app_name);
        }
        subDate.setText(dataString);

        supportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // SUPPORT_TYPE "inapp" opens the stored SUPPORT_LINK in the app's WebViewActivity;
                // any other value hands the link to whatever app handles ACTION_VIEW for that URI.
                if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
                    intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) Hawk.get("SUPPORT_LINK")));
                }
                // Both support targets and the search screen start with NEW_TASK and CLEAR_TOP
                // flags and the same slide animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(intent, bndlanimation);
            }
        });
    }


    private void openSearch(View view) {
        Intent intent = new Intent(activity, searchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent, ActivityOptions.makeCustomAnimation(activity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    private void openSubscription(SessionPrefs sessionPrefs, View view) {
        if (sessionPrefs.getBoolean("LOGGED")) {
            Intent intent = new Intent(getContext(), SubscriptionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            getContext().startActivity(intent, bndlanimation);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // loaded is set before the network check. If the first attempt finds no network, later
        // visibility changes will not retry; only pull-to-refresh reloads. Before the view exists
        // nothing is loaded here; onViewCreated asks again.
        if (isVisibleToUser && !loaded && getView() != null) {
            loaded = true;
            NetworkChecker networkChecker = new NetworkChecker(activity);
            if (networkChecker.isNetworkAvailable()) {
                loadCategories();
            } else {
                emptyText.setText(getString(R.string.no_internet));
                shimmerContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // setUserVisibleHint may have been called before the view existed, when it skipped
        // loading; calling it again here starts the first load once the views are bound.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the host activity for every later step; the cast assumes the fragment is hosted
        // by MainActivity.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_livetv, null);
    }
}

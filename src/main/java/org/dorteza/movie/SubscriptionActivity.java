/*
 * Shows the user's subscription: a card with the plan name and the days left, read from
 * SessionPrefs, plus lists of active and inactive subscriptions fetched from the server. onCreate
 * sets the layout direction from a Persian locale, wires the views and reads the user id. onStart,
 * which runs again whenever the activity comes back to the foreground, sets the refresh listener,
 * loads history and info if the network is available, and sets up the upgrade button. Row actions
 * from SubscriptionAdapter come back through onActionClick, which asks for confirmation before
 * calling cancelSubscription2. A 200 reply recreates the activity, so everything loads again.
 */
package org.dorteza.movie;

import app.adapters.SubscriptionAdapter;
import app.adapters.InactiveSubscriptionAdapter;

import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.SubscriptionApi;
import org.dorteza.movie.network.model.SubscriptionHistory;
import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.ActivityHelper;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

public class SubscriptionActivity extends AppCompatActivity implements SubscriptionAdapter.SubscriptionListener {


    private Button upgradeButton;
    private Toolbar toolbar;
    private RecyclerView activeList;
    private RecyclerView inactiveList;
    private InactiveSubscriptionAdapter inactiveAdapter;
    private SubscriptionAdapter activeAdapter;
    private ProgressBar progressBar;
    private LinearLayout inactiveHistoryLayout;
    private LinearLayout activeHistoryLayout;
    private RelativeLayout coordinatorLayout;
    private LinearLayout rootLayout;
    private RelativeLayout shimmerContainer;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout inactiveHeader;
    private LinearLayout activeHeader;
    private RelativeLayout activeTitle;
    private RelativeLayout activeHistoryTitle;
    private View activeDivider;
    private RelativeLayout activePlanCard;
    private TextView remainingDays;
    private TextView activePlanName;
    private LinearLayout subHistoryPanel;
    ImageView closeButton;
    ImageView infoButton;


    private String userId;
    /**
     * Replaced by the server's active list after each history load; the cancel callback reads it.
     */
    private List activeSubscriptions = new ArrayList();
    /**
     * The "from" intent extra; when it is non-null, back navigation opens MainActivity instead of
     * returning to the previous screen.
     */
    private String fromScreen = null;


    /**
     * Fills the plan card only from stored session values and makes no network call. It runs right
     * after loadSubscriptionHistory is enqueued, so it finishes before that reply arrives.
     */
    private void loadSubscriptionInfo() {

        // AccessChecker.check runs before any stored subscription value is read here.
        markSubscriptionChecked();
        SessionPrefs sessionPrefs = new SessionPrefs(getApplicationContext());

        boolean isLogged = sessionPrefs.getBoolean("LOGGED");
        if (isLogged) {
            activePlanCard.setVisibility(View.VISIBLE);
            String subscription_title = sessionPrefs.getString("SUBS_COLUMN_PACKAGE_TITLE");
            // The "Free" title, in any letter case, is shown as a fixed label; the gift title and
            // every other title are shown as stored.
            if (subscription_title.equalsIgnoreCase("Free") ){
                activePlanName.setText("بدون اشتراک");
            }else if(subscription_title.equalsIgnoreCase("اشتراک هدیه")) {
                activePlanName.setText("اشتراک هدیه");
            }else {
                activePlanName.setText(sessionPrefs.getString("SUBS_COLUMN_PACKAGE_TITLE"));
            }

        } else {
            activePlanCard.setVisibility(View.GONE);
        }

        // Remaining days are computed only when AccessChecker grants access; otherwise a dash is
        // shown.
        if (AccessChecker.hasAccess(this)) {

            String date1 = sessionPrefs.getString("SUBS_COLUMN_EXPIRE_DATE");
            // The stored expiry date is expected as day-month-year, for example "25-03-2030".
            SimpleDateFormat dates = new SimpleDateFormat("dd-MM-yyyy");
            Date datesss = null;
            try {
                datesss = dates.parse(date1);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            Calendar now = Calendar.getInstance();
            Date date3 = now.getTime();
            // The absolute value is used, so an expiry date in the future and one in the past both
            // give a positive day count.
            long diff = (date3.getTime() - datesss.getTime());
            long diffInHour = 0;
            diffInHour = TimeUnit.MILLISECONDS.toDays(Math.abs(diff));
            // toDays truncates and one day is then added. If it is noon now and expiry is midnight
            // ten days ahead, the gap is 9.5 days, which truncates to 9 and becomes 10 after the
            // addition.
            diffInHour = diffInHour + 1;
            if (diffInHour == 0) {
                remainingDays.setText("روز پایان اشتراک");
            } else if (diffInHour <= 1200) {
                remainingDays.setText(String.valueOf(diffInHour) + " روز");

            } else {
                remainingDays.setText("نامحدود");
            }

        } else {
            remainingDays.setText("-");
        }

    }

    /**
     * Enqueues one request for the user's subscription history, with the active and inactive lists
     * in one SubscriptionHistory body.
     */
    private void loadSubscriptionHistory() {


        SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        Call call = api.getSubscriptionHistory(
                "YOUR_API_KEY", userId);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                // The body is cast before the status check; only a 200 reply is used, and any
                // other code changes nothing on screen.
                SubscriptionHistory resp = (SubscriptionHistory) response.body();
                if (response.code() == 200) {

                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);

                    // Stored so that the cancel callback can check how many active subscriptions
                    // remain.
                    activeSubscriptions = resp.getActiveSubscription();

                    if (resp.getActiveSubscription().size() > 0) {
                        // When at least one active subscription exists, the upgrade button gets a
                        // renewal label.
                        upgradeButton.setText("تمدید اشتراک");
                        activeHistoryLayout.setVisibility(View.VISIBLE);
                        // A new adapter is built on each load, with this activity as its listener
                        // for row and action clicks.
                        activeAdapter = new SubscriptionAdapter(resp.getActiveSubscription(), SubscriptionActivity.this);
                        activeList.setAdapter(activeAdapter);
                    } else {
                        activeHistoryLayout.setVisibility(View.GONE);
                    }


                    if (resp.getInactiveSubscription().size() > 0) {
                        inactiveHistoryLayout.setVisibility(View.VISIBLE);
                        inactiveAdapter = new InactiveSubscriptionAdapter(resp.getInactiveSubscription(), SubscriptionActivity.this);
                        inactiveList.setAdapter(inactiveAdapter);
                    } else {
                        inactiveHistoryLayout.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failure only hides the progress bar and logs the error; the shimmer stays as
                // it was.
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });

    }


    /**
     * Looks up views and wires the info/close toggle for the history panel; the lists themselves
     * are set up in onCreate.
     */
    private void initViews() {
        upgradeButton = findViewById(R.id.upgrade_bt);
        toolbar = findViewById(R.id.subscription_toolbar);
        inactiveList = findViewById(R.id.inactive_sub_rv);
        activeList = findViewById(R.id.inactive_sub_rv_active);
        progressBar = findViewById(R.id.progress_bar);
        inactiveHistoryLayout = findViewById(R.id.sub_history_layout);
        activeHistoryLayout = findViewById(R.id.sub_history_layout_active);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        rootLayout = findViewById(R.id.sub_root_layout);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        swipeRefresh = findViewById(R.id.swipe_layout);
        inactiveHeader = findViewById(R.id.history_header_layout);
        activeHeader = findViewById(R.id.history_header_layout_active);

        activeTitle = findViewById(R.id.active_layout_title);
        activeHistoryTitle = findViewById(R.id.history_layout_title_active);


        activeDivider = findViewById(R.id.active_view);

        activePlanCard = findViewById(R.id.active_plan_card_view);
        activePlanName = findViewById(R.id.active_active_plan);
        remainingDays = findViewById(R.id.active_active_plan_days);

        subHistoryPanel = findViewById(R.id.show_sub_history);

        infoButton = findViewById(R.id.active_active_plan_info);
        closeButton = findViewById(R.id.close_dialog);

        // The info icon shows the subscription history panel and the close icon hides it again.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHistoryPanel.setVisibility(View.VISIBLE);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHistoryPanel.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Handler for the custom back image, so it follows the same routing as the back key.
     */
    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    /**
     * Required by SubscriptionListener; row taps do nothing here.
     */
    @Override
    public void onRowClick() {

    }

    /**
     * Called before the plan card is filled, and again after a cancellation when the active list
     * is empty.
     */
    private void markSubscriptionChecked() {
        AccessChecker.check(SubscriptionActivity.this);
    }

    /**
     * Asks for confirmation first; only the positive button starts the cancel request, and the
     * negative one just closes the dialog.
     */
    @Override
    public void onActionClick(String subscriptionId, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("هشدار");
        builder.setIcon(R.drawable.ic_warning);
        builder.setMessage("آیا می خواهید این اشتراک را لغو کنید؟");
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SubscriptionActivity.this.cancelSubscription2(subscriptionId, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onBackPressed() {
        // When the screen was opened with a "from" extra, MainActivity is started in a new task
        // and this activity finishes; otherwise the default back behavior runs.
        if (fromScreen != null) {
            Intent intent = new Intent(SubscriptionActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Here the theme is applied before super.onCreate, unlike ReportsActivity.
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        fromScreen = getIntent().getStringExtra("from");

        // Sets the layout direction from a Persian locale, which is right-to-left, and pushes the
        // change into the app resources.
        Configuration configuration = getResources().getConfiguration();
        Locale locale = new Locale("fa");
        configuration.setLayoutDirection(locale);
        getResources().updateConfiguration(configuration,
                getResources().getDisplayMetrics());

        initViews();

        // The colors are set in code over those in the layout.
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        activeDivider.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));

        activeTitle.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        activeHistoryTitle.setBackgroundColor(getResources().getColor(R.color.black_transparent));
        inactiveHeader.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));
        activeHeader.setBackgroundColor(getResources().getColor(R.color.black_1_transarent));


        findViewById(R.id.img_back).setOnClickListener((View view) -> {
            this.onBackClicked(view);
        });
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("اشتراک من");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Both lists are vertical linear lists with divider lines; their adapters are attached
        // only when history arrives.
        inactiveList.setLayoutManager(new LinearLayoutManager(this));
        inactiveList.setHasFixedSize(true);
        inactiveList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        activeList.setLayoutManager(new LinearLayoutManager(this));
        activeList.setHasFixedSize(true);
        activeList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        SessionPrefs sessionPrefs = new SessionPrefs(getApplicationContext());
        // This user id is used by both the history request and the cancel request.
        userId = sessionPrefs.getString("USER_COLUMN_USER_ID");


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled, and it goes through onBackPressed so the "from" routing
        // applies to the up arrow too.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list area is hidden and the shimmer shown until the history reply makes the
                // list visible again.
                shimmerContainer.setVisibility(View.VISIBLE);
                swipeRefresh.setVisibility(View.GONE);
                NetworkChecker networkChecker = new NetworkChecker(SubscriptionActivity.this);
                if (networkChecker.isNetworkAvailable()) {
                    // History is fetched asynchronously, while info reads stored values right
                    // away.
                    loadSubscriptionHistory();
                    loadSubscriptionInfo();
                } else {
                    shimmerContainer.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Hidden until a successful history reply makes it visible.
        swipeRefresh.setVisibility(View.GONE);
        NetworkChecker networkChecker = new NetworkChecker(SubscriptionActivity.this);
        if (networkChecker.isNetworkAvailable()) {
            loadSubscriptionHistory();
            loadSubscriptionInfo();
        } else {
            shimmerContainer.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }


        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SessionPrefs sessionPrefs = new SessionPrefs(getApplicationContext());
                String sub_reg_link = sessionPrefs.getString("USER_COLUMN_USER_ID");
                // The link is the stored SUB_LINK value followed directly by the user id: a link
                // "P" and id "42" give "P42".
                String url = sessionPrefs.getString("SUB_LINK") + sub_reg_link;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // NEW_TASK is needed because the view intent is started from the application
                // context, not from this activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right);
                Bundle b = options.toBundle();
                MyAppClass.getAppContext().startActivity(i, b);
            }
        });
    }


    /**
     * Sends the user id and the registration code of the subscription to cancel.
     */
    public void cancelSubscription2(String sub_reg_code, int position) {
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        Call call = api.cancelSubscription("YOUR_API_KEY",
                userId, sub_reg_code);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                String message;
                // isSuccessful covers every 2xx code, but only 200 counts as cancelled; other 2xx
                // codes show an error message that includes the code.
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        List temp = activeSubscriptions;
                        activeSubscriptions.clear();
                        activeSubscriptions.addAll(temp);
                        // When the active list is empty, AccessChecker.check runs again.
                        if(activeSubscriptions.size()== 0) {
                            markSubscriptionChecked();
                        }
                        // Recreating the activity reruns onCreate and onStart, which reload the
                        // history and the plan card.
                        recreate();
                        message = "اشتراک با موفقیت لغو شد";
                    } else {
                        message = "لغو اشتراک با خطا مواجه شد : " + response.code();
                    }
                } else {
                    // For non-2xx replies the toast shows the error body object's string form.
                    message = response.errorBody().toString();
                }
                Toast.makeText(SubscriptionActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A network failure is only logged; no toast is shown.
                t.printStackTrace();
            }
        });
    }


}

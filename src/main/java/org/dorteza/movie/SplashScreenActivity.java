/*
 * Runs the app's startup screen. It reads which content to open from a deep link or from intent
 * extras, then sends a test request to every entry in AppState.servers at once and keeps the first
 * server that answers "success". Depending on that answer it either looks up the client's country
 * code or goes straight to fetching the remote configuration, which it writes into SessionPrefs
 * and Hawk. It then routes to an update dialog, a subscription check, a region warning or the next
 * activity. The static regionMode, written before the configuration callback runs, decides between
 * letting the user in and showing the warning. The progress bar marks the stages at 20, 40, 60 and
 * 100.
 */
package org.dorteza.movie;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;

import app.base.BaseActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import data.HomeViewModel;

import androidx.core.app.ActivityCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.ConfigurationApi;
import org.dorteza.movie.network.apis.SubscriptionApi;
import org.dorteza.movie.network.model.ActiveStatusNew;
import org.dorteza.movie.network.model.config.ApkUpdateInfo;
import org.dorteza.movie.network.model.config.Configuration;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.VideoRegistry;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Control moves through asynchronous callbacks: checkServers, then fetchCountryCode (optional),
 * then fetchConfiguration, then checkSubscription or openNextScreen. Each step starts the next
 * from its own response handler, so no step waits on another.
 */
public class SplashScreenActivity extends BaseActivity {

    /**
     * Set by the first successful probe of a round, so later "success" answers in the same round
     * are ignored and do not start a second configuration fetch.
     */
    boolean serverConnected = false;
    /**
     * Filled in by checkSubscription and sent with the subscription request. It stays null if the
     * package lookup fails.
     */
    String appVersionName;
    /**
     * Counts failed test requests across all parallel probes of one round. The try-again button
     * appears once the count reaches the number of servers.
     */
    int failedServers = 0;
    /**
     * Static flag read by fetchConfiguration and onSkipUpdateClick. A value of 1 lets a user with
     * no stored user id continue to the next screen. A value of 0 shows the region warning
     * instead. It is set to 1 when the server reports no ip limit or the country lookup returns
     * "IR". Every other outcome sets it to 0.
     */
    static int regionMode;
    /**
     * Loop counter for checkServers. It is static and is reset to 0 both at the start of a round
     * and by resetUi.
     */
    static int serverIndex; 

    // ui variables
    ProgressBar progressBar;
    /**
     * The update and skip buttons come from the update dialog's layout and stay null until
     * showUpdateDialog runs.
     */
    Button tryAgainButton, updateButton, skipButton;
    TextView serverLogText, changeLogText;
    ImageView logoImage;


    // local
    String contentId = null;
    /**
     * Either "movie" or "tvseries" from a deep link, or the raw "vType" extra. openNextScreen uses
     * it only when contentId is non-null.
     */
    String contentType = null;

    // session manager
    SessionPrefs appPrefs;
    
    
    //-------------------------------------------------------------------
    // LIFECYCLE CALLBACKS
    //-------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get deep link if any
        Uri data = getIntent().getData();
        // A deep-link URI takes precedence. The "id" and "vType" extras are read only when the
        // intent carries no data URI.
        if(data == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                contentId = extras.getString("id");
                contentType = extras.getString("vType");
            }
        } else {
            // Any path without "/share/movie/" is treated as a series. For example,
            // "/share/movie/123.html" gives id "123" with type "movie", and
            // "/share/series/45.html" gives "45" with type "tvseries". A path matching neither
            // prefix keeps its whole text, minus ".html", as the id.
            boolean isMovie = data.getPath().contains("/share/movie/");
            contentId = data.getPath().replace( isMovie ? "/share/movie/" : "/share/series/", "").replace(".html", "");
            contentType = isMovie ? "movie" : "tvseries";
        }

        // Created before setContentView because onStart and every network callback below read and
        // write through this instance.
        appPrefs = new SessionPrefs(getApplicationContext());


        setContentView(R.layout.splashscreen_activity);

        // ui initialization
        serverLogText = findViewById(R.id.serverlog);
        progressBar = findViewById(R.id.progress_bar);
        logoImage = findViewById(R.id.srclogo);

        // Hawk holds the logo URL saved by an earlier configuration fetch. If that value is null
        // or empty, the layout's own image stays, and fetchConfiguration may load a newer logo
        // later.
        String LogoImgURL = (String) Hawk.get("app_logo");

        if (LogoImgURL != null && !LogoImgURL.equals("")) {
            Glide.with(MyAppClass.getAppContext()).load(LogoImgURL).placeholder(R.drawable.applogo).into(logoImage);
        }

        tryAgainButton = findViewById(R.id.tryagain);
        TextView telegram = findViewById(R.id.telegram_btn);
        telegram.setOnClickListener(this::openTelegram);

        tryAgainButton.setOnClickListener(this::onRetryClick);

        // On API level S and above, startup waits for the notification permission. If it is not
        // yet granted, a request is made and checkServers runs from onRequestPermissionsResult
        // instead of here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ensureNotificationPermission()) {
                checkServers();
            }
        } else {
            checkServers();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the code used in ensureNotificationPermission. checkServers runs
        // without looking at grantResults, so a denial does not block startup.
        if (requestCode == 1) {
            checkServers();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


        // ✅ ترسیم راست به چپ برای فارسی
        android.content.res.Configuration config = getResources().getConfiguration();
        // Only the layout direction is taken from the Persian locale, which makes views lay out
        // right to left. Resource language is left as it is. This runs on every onStart.
        Locale locale = new Locale("fa"); // می‌تونی هر زبان دلخواه دیگه بذاری
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());


        // Initialize shared preferences
        preferences = this.getPreferences(Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // isFirstTime clears its flag on the first call. So the login_status file and the LOGGED
        // pref are reset to logged out only on the very first launch.
        if (isFirstTime()) {


            SharedPreferences pref = getSharedPreferences("login_status", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("login_status", false);
            edit.putBoolean("status", true);
            edit.apply();
            edit.commit();

            appPrefs.putBoolean("LOGGED", false);


        }

        // this if condition runs only once, while the flag is not yet stored
        if (isFirstTimeInThisVersion()) {
            // Deletes every Hawk entry once, including a stored logo URL and the cached country
            // and genre lists.
            Hawk.deleteAll();
        }

        // Seeds default subtitle size and colours, plus two profile flags, once, under their own
        // flag.
        if (isFirstTimeInThisVersion2()) {
            appPrefs.putInt("TXT_SIZE",20);
            appPrefs.putInt("TXT_COLOR", Color.WHITE);
            appPrefs.putInt("BG_COLOR", Color.TRANSPARENT);
            appPrefs.putInt("txt_COLOR_CODE",1);
            appPrefs.putInt("BG_COLOR_CODE",0);
            appPrefs.putBoolean("SECRET_PROFILE", false);
            appPrefs.putBoolean("IS_SHOWED", false);
        }

        if (isFirstTimeInThisVersion3()) {


            // The view model is scoped to this activity, and its refresh is requested only on the
            // first run that reaches this flag.
            HomeViewModel viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
            viewModel.refresh();
        }
    }


    //-------------------------------------------------------------------
    // LOCAL METHODS, POPUPS, ETC..
    //-------------------------------------------------------------------

    public void showUpdateDialog(final ApkUpdateInfo updateInfo) {

        // Builds a dialog with no title and a transparent background, anchored to the bottom of
        // the screen. The same setup is repeated in showSubscriptionEndDialog and showLoginDialog.
        final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // This call resizes the activity's own window, not the dialog's window.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setContentView(R.layout.dialog_update);
        changeLogText = dialog.findViewById(R.id.change_logs);
        skipButton = dialog.findViewById(R.id.goinapp);
        updateButton = dialog.findViewById(R.id.updateapp);

        changeLogText.setText(updateInfo.getWhatsNew());
        TextView versionNameText = dialog.findViewById(R.id.dfjhg);

        updateButton.setOnClickListener(view-> onUpdateClick(updateInfo, view));
        // The APK URL is kept under UPDATE_LINK so other screens can read it after this dialog is
        // gone.
        Hawk.put("UPDATE_LINK", updateInfo.getApkUrl());
        versionNameText.setText(updateInfo.getVersionName());
        // in case the update is required, disable the skip button
        if(!updateInfo.isSkipable()) {
            // When the update cannot be skipped, the only remaining way out is the update button,
            // or cancelling the dialog, which is still cancelable.
            skipButton.setVisibility(View.GONE);
        }
        // Skipping continues the same routing fetchConfiguration would have done without an
        // update: a subscription check, the next screen, or the warning.
        skipButton.setOnClickListener(view-> onSkipUpdateClick(dialog, view));
        dialog.show();
    }

    //-------------------------------------------------------------------
    // UI CALLBACKS
    //-------------------------------------------------------------------

    private void onExitClick(DialogInterface dialog, int which) {
        // finishAffinity closes every activity in this task, so the app exits from the warning
        // dialog.
        finishAffinity();
        finish();
    }

    /**
     * Compares the server's version code string with the installed versionCode. For example,
     * server "15" against installed 14 returns true, and "14" returns false. If the package lookup
     * fails, the local version is taken as 1. Integer.parseInt throws NumberFormatException for
     * non-numeric text.
     */
    private boolean isUpdateAvailable(String serverVersionCode) {
        int localVersion = 1;
        try {
            localVersion = MyAppClass.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return Integer.parseInt(serverVersionCode) > localVersion;
    }

    /**
     * Both branches first look for a stored user id and check the subscription if one exists.
     * regionMode matters only when there is no user id: 1 opens the next screen, 0 shows the
     * warning.
     */
    private void onSkipUpdateClick(Dialog dialog, View view) {
        dialog.dismiss();

        String user_id;

        if (regionMode == 1) {
            // let user in if he/she is already logged in
            if ((user_id = appPrefs.getString("USER_COLUMN_USER_ID")) != null && !user_id.equals("")) {
                checkSubscription(user_id);
            } else {
                // otherwise
                openNextScreen();
            }
        } else {
            // let user in if he/she is already logged in
            if ((user_id = appPrefs.getString("USER_COLUMN_USER_ID")) != null && !user_id.equals("")) {
                checkSubscription(user_id);
            } else {
                // otherwise show ip limit dialog
                showIpWarningDialog();
            }
        }
    }
    /**
     * Tries the messaging app's own URI scheme first. If no activity can handle it,
     * ActivityNotFoundException is caught and the same channel is opened as a web link.
     */
    private void openTelegram(View view) {
        Uri uri = Uri.parse("tg://resolve?domain=examplechannel");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // fallback to browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel")));
        }
    }

    /**
     * Hands the APK URL to whichever app handles ACTION_VIEW, then closes the splash screen
     * without routing anywhere else.
     */
    private void onUpdateClick(ApkUpdateInfo apkUpdateInfo, View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUpdateInfo.getApkUrl())));
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Starts a full new probe round, which also resets the success flag and failure counter.
     */
    private void onRetryClick(View view) {
        checkServers();
    }

    private void showIpWarningDialog(){
        // Progress is set to 100 before the dialog appears. The dialog's single button exits the
        // app through onExitClick.
        progressBar.setProgress(100);

        new AlertDialog.Builder(this)
                .setMessage("ورود به برنامه فقط با ip ایران ممکن است. لطفا اپلیکیشن قند شکن خود را خاموش کنید و برنامه را دوباره اجرا کنید.")
                .setPositiveButton("متوجه شدم", (dialog, which) -> onExitClick(dialog, which))
                .create()
                .show();
    }

    /**
     * Routing order: a content id opens DetailsActivity with "from" set to "splash". Otherwise
     * LOGGED opens MainActivity, and a mandatory-login config opens LoginActivity. Every other
     * case opens MainActivity. The splash activity finishes in every branch.
     */
    private void openNextScreen() {
        progressBar.setProgress(100);

        Intent intent;

        if (contentId != null) {
            intent = new Intent(this, DetailsActivity.class);
            intent.putExtra("id", contentId);
            intent.putExtra("vType", contentType);
            intent.putExtra("from", "splash");
            startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        } else {
            if (appPrefs.getBoolean("LOGGED")) {
                intent = new Intent(this, MainActivity.class);
            } else if (appPrefs.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                intent = new Intent(this, LoginActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }

            // NEW_TASK is added only on the non-deep-link path. The DetailsActivity path instead
            // uses a custom animation bundle.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        finish();
    }


    /**
     * Returns true when no request is needed, either because the permission is granted or because
     * the API level is below M. Returning false means a request is pending, and its result arrives
     * at onRequestPermissionsResult with code 1.
     */
    private boolean ensureNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
                return false;
            }
            return true;
        }
        return true; // پایین‌تر از SDK 23 نیازی به اجازه جداگانه ندارد
    }

    //-------------------------------------------------------------------
    // UTILITY METHODS
    //-------------------------------------------------------------------



    public void checkServers(){
        // Sends one GET test request per server at once, each on its own new Volley queue.
        // Responses arrive on the main thread in any order. The first "success" stores SERVER_URL
        // and moves on. Network errors and "false" statuses count as failures, and the retry
        // button appears once failures reach the server count. For example, with three servers,
        // two errors plus one "false" makes failedServers 3 and calls resetUi. A "success"
        // arriving after the winner is ignored and not counted.
        this.tryAgainButton.setVisibility(View.GONE);
        // Each round (also Try again after a failed configuration fetch) starts afresh.
        serverConnected = false;
        failedServers = 0;
        serverIndex = 0;
        while (serverIndex < AppState.servers.size()){

            // The static serverIndex has moved on by the time a callback runs, so each request
            // keeps its own copy of the index to name its server.
            int i = serverIndex;

            // The stored server string must end with a slash, because the path is appended
            // directly to it.
            String serverTestUrl = AppState.servers.get(i) + "rest-api/v130/test?API-KEY=YOUR_API_KEY";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, serverTestUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("RESPONSE_SERVER",response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // A missing "status" or "ip_limit" key throws JSONException. The
                                // catch below then shows the retry button at once, even while
                                // other probes are still pending.
                                String ipLimit = jsonObject.getString("ip_limit");

                                if(status.equals("success") && !serverConnected) {
                                    serverConnected = true;
                                    // server connected
                                    appPrefs.putString("SERVER_URL", AppState.servers.get(i));
                                    serverLogText.setText("متصل به سرور");
                                    progressBar.setProgress(20);
                                    // fetch country code
                                    if (ipLimit.equals("true")){
                                        fetchCountryCode();
                                    }else {
                                        fetchConfiguration();
                                        progressBar.setProgress(40);
                                        regionMode = 1;
                                    } }else if (status.equals("false")){
                                    failedServers++;
                                    if (failedServers >= AppState.servers.size()) {
                                        resetUi();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                resetUi();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ERROR_SERVER",error.toString());
                    failedServers++;
                    if (failedServers >= AppState.servers.size()) {
                        resetUi();
                    }
                }
            });
            // A fresh queue is created for each request rather than shared across the round.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            // Each request gets a 5000 ms initial timeout, with Volley's default retry count and
            // backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off, so a retry round always reaches the network instead of replaying an
            // earlier answer.
            stringRequest.setShouldCache(false);
            requestQueue.add(stringRequest);
            serverIndex++;
        }


    }
    private void resetUi() {
        // Resets the index and shows the connection-error text and the retry button. The failure
        // counter is cleared by the next checkServers.
        serverIndex = 0;
        serverLogText.setText("خطا در اتصال به سرور");
        tryAgainButton.setVisibility(View.VISIBLE);
    }

    private void fetchCountryCode() {
        SessionPrefs prefs = new SessionPrefs(MyAppClass.getAppContext());

        // Reads the SERVER_URL that checkServers stored just before calling this method, through a
        // separate SessionPrefs on the app context.
        String url = prefs.getString("SERVER_URL") + "json/";

        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("RESPONSE_SERVER", response.toString());
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String countryCode = jObj.getString("countryCode");
                            String status = jObj.getString("status");
                            Log.e("ERROR_SERVER",jObj.toString());

                            // Only "success" together with countryCode "IR" gives regionMode 1.
                            // Any other code, a non-success status, a parse error or a network
                            // error sets 0. The configuration is fetched in every case.
                            if (status.equals("success")) {

                                if (countryCode.equals("IR") ) {

                                    progressBar.setProgress(40);
                                    regionMode = 1;
                                    fetchConfiguration();
                                } else {
                                    regionMode = 0;
                                    fetchConfiguration();
                                }
                            } else {
                                regionMode = 0;
                                fetchConfiguration();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            regionMode = 0;
                            fetchConfiguration();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR_SERVER",error.toString());
                regionMode = 0;
                fetchConfiguration();
            }

        });

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        request.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);

    }

    public void fetchConfiguration() {

        // Only a 200 response with a non-null body is stored and routed. Any other code, a null
        // body, or a transport failure falls through to the connection-error text and the retry
        // button.
        ConfigurationApi configurationApi = RetrofitClient.getRetrofitInstance().create(ConfigurationApi.class);

        Call<Configuration> configurationCall = configurationApi.getConfigurationData("YOUR_API_KEY");

        configurationCall.enqueue(new Callback<Configuration>() {
            @Override
            public void onResponse(Call<Configuration> call, retrofit2.Response<Configuration> response) {

                if (response.code() == 200) {

                    Configuration configuration = response.body();
                    if (configuration != null) {
                        // Progress moves to 60 once a usable configuration body is in hand.
                        progressBar.setProgress(60);
                        // store config data
                        Hawk.put("COUNTRY_LIST", configuration.getCountry());
                        Hawk.put("GENRE_LIST", configuration.getGenre());
                        // The TV categories live only in a static field, so they are lost when the
                        // process ends, unlike the Hawk and SessionPrefs values.
                        VideoRegistry.tvCategories = configuration.getTvCategory();
                        // openNextScreen reads the mandatory-login flag to choose between
                        // MainActivity and LoginActivity for a logged-out user.
                        appPrefs.putBoolean("CONFIG_COLUMN_MANDATORY_LOGIN", configuration.getAppConfig().getMandatoryLogin());
                        appPrefs.putBoolean("PAYMENT_CONFIG_RAZORPAY_ENABLE", configuration.getPaymentConfig().getRazorpayEnable());
                        appPrefs.putString("PAYMENT_CONFIG_RAZOR_PAY_KEY_ID", configuration.getPaymentConfig().getRazorpayKeyId());

                        appPrefs.putBoolean("PAYMENT_CONFIG_OFFLINE_PAYMENT_ENABLED", configuration.getPaymentConfig().isOfflinePaymentEnable());
                        appPrefs.putString("INTRO_VIDEO", configuration.getPaymentConfig().getPaypalClientId());
                        appPrefs.putString("PAYMENT_CONFIG_CURRENCY_SYMBOL", configuration.getPaymentConfig().getCurrencySymbol());
                        // checkSubscription reads LOGIN_CHECK and runs the device-validity check
                        // only when its value is "1".
                        appPrefs.putString("LOGIN_CHECK", configuration.getPaymentConfig().getRazorpayExchangeRate());
                        appPrefs.putString("IS_APP_FREE", configuration.getPaymentConfig().getRazorpayKeySecret());
                        appPrefs.putString("IS_DOWNLOAD_FREE", configuration.getPaymentConfig().getPaypalEmail());
                        appPrefs.putString("SUB_LINK", configuration.getPaymentConfig().getOfflinePaymentTitle());
                        appPrefs.putString("VERSION_CODE", configuration.getApkUpdateInfo().getVersionCode());
                        appPrefs.putString("LOGIN_OPEN", configuration.getPaymentConfig().getOfflinePaymentInstruction());
                        appPrefs.putString("LOGIN_LIMIT", configuration.getAppConfig().getlogin_limit());

                        // The logo stored before this fetch, to load a changed one below.
                        String LogoImgURL = (String) Hawk.get("app_logo");
                        // The old value in LogoImgURL is compared with the new one below. The
                        // image is reloaded only when an old non-empty logo existed and the new
                        // URL differs. On a first run with no stored logo, the layout image stays
                        // until the next launch.
                        Hawk.put("app_logo", configuration.getAppConfig().getapp_logo());
                        Hawk.put("LOGIN_TYPE", configuration.getAppConfig().getlogin_type());
                        Hawk.put("SUPPORT_LINK", configuration.getAppConfig().getsupport_link());
                        Hawk.put("SUPPORT_TYPE", configuration.getAppConfig().getsupport_type());
                        Hawk.put("TERMS", configuration.getAppConfig().getshop_site_url());
                        Hawk.put("COPYRIGHT", configuration.getAppConfig().getadm_download_link());
                        Hawk.put("CONTACT_US", configuration.getAppConfig().getvlc_download_link());
                        Hawk.put("LANDING_PAGE", configuration.getAppConfig().getmx_download_link());
                        // These values are saved in their String.valueOf form, so readers get text
                        // rather than the original types.
                        Hawk.put("SHARE_VISIBLE", String.valueOf(configuration.getAppConfig().getGenreVisible()));
                        Hawk.put("COUNTRY_VISIBLE", String.valueOf(configuration.getAppConfig().getCountryVisible()));
                        Hawk.put("LIVETV_VISIBLE", String.valueOf(configuration.getAppConfig().getProgramGuideEnable()));
                        Hawk.put("EXTERNAL_PLAYER", String.valueOf(configuration.getAppConfig().getvideo_not_played()));
                        Hawk.put("COUNTING_VISIBLE", String.valueOf(configuration.getAppConfig().getwebsite_url()));
                        Hawk.put("INTERNAL_DOWNLOAD", String.valueOf(configuration.getAppConfig().gettrailer_not_played()));
                        Hawk.put("EXTERNAL_DOWNLOAD", String.valueOf(configuration.getAppConfig().getdownloads_link()));

                        if (LogoImgURL != null && !LogoImgURL.equals("")){
                            if(!LogoImgURL.equals(configuration.getAppConfig().getapp_logo())) {
                                Glide.with(MyAppClass.getAppContext()).load(configuration.getAppConfig().getapp_logo()).placeholder(R.drawable.applogo).into(logoImage);
                            }
                        }

                        if (getPackageName().equals(configuration.getAppConfig().getfree_sub_edu_link())) {

                        }

                        // Routing order: an update dialog comes first, unless the activity is
                        // finishing. After that, regionMode decides. Each branch returns, so the
                        // error text after this block runs only for a non-200 code or a null body.
                        if (isUpdateAvailable(configuration.getApkUpdateInfo().getVersionCode()) && !isFinishing()) {
                            showUpdateDialog(configuration.getApkUpdateInfo());
                            return;
                        } else if (regionMode == 1) {
                            String user_id;
                            // check the subscription if the user id is available
                            if ((user_id = appPrefs.getString("USER_COLUMN_USER_ID")) != null && !user_id.equals("")) {
                                checkSubscription(user_id);
                            } else {
                                openNextScreen();
                            }
                            return;
                        } else {
                            // show ip limit dialog
                            showIpWarningDialog();
                            return;
                        }
                    }
                }
                serverLogText.setText("خطا در اتصال به سرور");
                tryAgainButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Configuration> call, Throwable t) {
                serverLogText.setText("خطا در اتصال به سرور");
                tryAgainButton.setVisibility(View.VISIBLE);
            }
        });

    }

    private void checkSubscription(String user_id){

        // get version name from the package manager
        try {
            // The version name and the device's ANDROID_ID are sent with the user id so the server
            // can judge this install.
            appVersionName = MyAppClass.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        SubscriptionApi subscriptionApi = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);

        Call<ActiveStatusNew> activeStatusCall = subscriptionApi.getActiveStatusappNew("YOUR_API_KEY", user_id, appVersionName, android_id);

        activeStatusCall.enqueue(new Callback<ActiveStatusNew>() {
            @Override
            public void onResponse(Call<ActiveStatusNew> call, retrofit2.Response<ActiveStatusNew> response) {
                // Only a 200 response is acted on. For any other code the splash screen stays
                // where it is.
                if (response.code() == 200) {
                    progressBar.setProgress(100);
                    ActiveStatusNew activeStatusNew = response.body();

                    // Old subscription fields are removed first, so a field missing from this
                    // response does not keep its previous value.
                    clearSubscriptionData();
                    appPrefs.putString("SUBS_COLUMN_STATUS", activeStatusNew.getStatus());
                    appPrefs.putString("SUBS_COLUMN_PACKAGE_TITLE", activeStatusNew.getPackageTitle());
                    appPrefs.putString("SUBS_COLUMN_EXPIRE_DATE", activeStatusNew.getExpireDate());
                    appPrefs.putString("SUBS_COLUMN_EXPIRE_TIME_ST", activeStatusNew.getexpire_Time());

                    String time = activeStatusNew.getexpire_Time();

                    // Stores the first nine characters of the expire time as an int. For example,
                    // "1234567890" becomes 123456789. The string must hold at least nine digits.
                    appPrefs.putInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(time.substring(0, 9)) );

                    Date today_date;
                    long daysUntilPayment;
                    Date expiry_date;
                    final Calendar c = Calendar.getInstance();
                    today_date =  c.getTime();

                    // Reset before the checks, so only an "active" status in the validated branch
                    // marks the user as subscribed.
                    AppState.isSubscribed = false;


                    // The validity check applies only when LOGIN_CHECK is "1" and user_valid_id is
                    // non-empty. A value other than "1" logs the user out and offers the login
                    // dialog. An active status goes on to the expiry check. Everything else opens
                    // the next screen.
                    if(appPrefs.getString("LOGIN_CHECK").equals("1") && !response.body().getuser_valid_id().equals("")) {
                        if (!response.body().getuser_valid_id().equals("1")) {
                            clearLoginData();
                            showLoginDialog();
                        // check if subscription is active
                        } else if (activeStatusNew.getStatus().equals("active")) {


                            AppState.isSubscribed = true;

                            // The expire date is expected in day-month-year form with dashes. A
                            // parse failure leaves expiry_date null.
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                expiry_date = sdf.parse(activeStatusNew.getExpireDate());
                            } catch (ParseException e) {
                                expiry_date = null;
                                e.printStackTrace();
                            }

                            // Math.abs makes the gap positive whether the expiry lies ahead or
                            // behind. TimeUnit truncates to whole days, so a gap of 2.5 days gives
                            // 2.
                            long diff = Math.abs(expiry_date.getTime() - today_date.getTime());
                            daysUntilPayment = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);


                            // Under three whole days, meaning a gap of 0, 1 or 2, shows the
                            // ending-soon dialog. A longer gap goes straight on.
                            if (daysUntilPayment < 3) {

                                showSubscriptionEndDialog(daysUntilPayment);


                            } else {
                                openNextScreen();
                            }
                        } else {
                            openNextScreen();
                        }
                    } else {
                       openNextScreen();
                    }
                }
            }

            @Override
            public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Removes the stored user and subscription keys and marks the user logged out in both
     * SessionPrefs and the login_status file. This is the same logged-out state the first launch
     * writes.
     */
    public void clearLoginData() {
        appPrefs.remove("USER_COLUMN_NAME");
        appPrefs.remove("USER_COLUMN_EMAIL");
        appPrefs.remove("USER_COLUMN_STATUS");
        appPrefs.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        appPrefs.remove("USER_COLUMN_USER_ID");
        appPrefs.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        appPrefs.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
        appPrefs.remove("SUBS_COLUMN_STATUS");
        appPrefs.remove("SUBS_COLUMN_PACKAGE_TITLE");
        appPrefs.remove("SUBS_COLUMN_EXPIRE_DATE");

        appPrefs.putBoolean("LOGGED", false);

        SharedPreferences pref = getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("login_status", false);
        edit.apply();
        edit.commit();
    }

    public void showSubscriptionEndDialog(long daysUntilPayment){

        // The shown count is one more than the truncated gap. For example, a gap of 2 days
        // displays 3, and 0 displays 1.
        long daysNumber = daysUntilPayment + 1;

        SessionPrefs prfs = new SessionPrefs(getApplicationContext());


        // DIALOG_TIME_SHOW holds the last count shown. The dialog appears only when the count
        // changes, so a count already shown skips straight to the next screen.
        int timeshowned = prfs.getInt("DIALOG_TIME_SHOW");



        if (timeshowned == ((int) daysNumber)){

            openNextScreen();

        }else {

            // The new count is saved before the dialog is shown, so relaunching with the same
            // count will not show the dialog again.
            prfs.putInt("DIALOG_TIME_SHOW", (int) daysNumber);

            final Dialog dialog = new Dialog(SplashScreenActivity.this, R.style.PauseDialogdark);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dialog.setContentView(R.layout.dialog_endof_sub);

            final Button btnxit = dialog.findViewById(R.id.goinapp);
            final Button btnpay = dialog.findViewById(R.id.payment);

            TextView dde = dialog.findViewById(R.id.dialog_desc);
            if(daysNumber == 0){
                dde.setText("اشتراک شما امروز به پایان می رسد");
            }else{
                dde.setText(daysNumber + " روز تا پایان اشتراک شما باقی مانده");
            }

            // "Later" continues the normal routing, while the pay button leaves for the
            // subscription screen.
            btnxit.setOnClickListener(view -> onLaterClick(dialog,view));

            btnpay.setOnClickListener(view -> onSubscribeClick(dialog,view));

            dialog.show();

        }
    }

    private void onLaterClick(Dialog dialog, View view) {
        dialog.dismiss();
        openNextScreen();
    }

    /**
     * Opens SubscriptionActivity with "from" set to "splash" and closes the splash screen, so the
     * next-screen routing does not run.
     */
    private void onSubscribeClick(Dialog dialog, View view) {
        dialog.dismiss();
        Intent intent = new Intent(SplashScreenActivity.this, SubscriptionActivity.class);
        intent.putExtra("from", "splash");
        startActivity(intent, ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        finish();
    }


    /**
     * Clears only the subscription keys, a subset of clearLoginData. checkSubscription calls it
     * before writing fresh values.
     */
    public void clearSubscriptionData() {
        appPrefs.remove("SUBS_COLUMN_STATUS");
        appPrefs.remove("SUBS_COLUMN_PACKAGE_TITLE");
        appPrefs.remove("SUBS_COLUMN_EXPIRE_DATE");
        appPrefs.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        appPrefs.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
    }



    /**
     * Shown after clearLoginData, so "continue" runs openNextScreen with LOGGED false. The user
     * then reaches LoginActivity or MainActivity depending on the mandatory-login config.
     */
    private void showLoginDialog() {

        final Dialog dialog = new Dialog(SplashScreenActivity.this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setContentView(R.layout.dialog_log_out);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        final Button loginButton = dialog.findViewById(R.id.login);
        final Button continueButton = dialog.findViewById(R.id.goinapp);

        continueButton.setOnClickListener(view -> onContinueClick(view));

        loginButton.setOnClickListener(view -> onLoginClick(view));

        dialog.show();

    }

    /**
     * Goes to LoginActivity in a new task and finishes the splash screen without running the
     * deep-link routing.
     */
    private void onLoginClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void onContinueClick(View view) {
        openNextScreen();
    }



    // this method is for checking runtime app's first installation
    public boolean isFirstTime() {
        // The key defaults to true when absent. The first call writes false and returns true, and
        // every later call returns false. The flag lives in the activity-private preferences, so
        // clearing app data brings it back.
        boolean firstTime = preferences.getBoolean("firstTimee", true);
        if (firstTime) {
            // first time
            preferencesEditor.putBoolean("firstTimee", false);
            preferencesEditor.commit();
            preferencesEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    // this method returns true only the first time it is called, false afterwards
    public boolean isFirstTimeInThisVersion() {
        // Uses its own key, so it is independent of the other first-run flags, each of which fires
        // once.
        boolean firstTime = preferences.getBoolean("firstTimeinthisversion", true);
        if (firstTime) {
            // first time
            preferencesEditor.putBoolean("firstTimeinthisversion", false);
            preferencesEditor.commit();
            preferencesEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    public boolean isFirstTimeInThisVersion2() {
        // Same one-shot pattern under a separate key, gating the subtitle and profile defaults in
        // onStart.
        boolean firstTime = preferences.getBoolean("firstTimeinthisversion2", true);
        if (firstTime) {
            // first time
            preferencesEditor.putBoolean("firstTimeinthisversion2", false);
            preferencesEditor.commit();
            preferencesEditor.apply();
            return true;
        } else {
            return false;
        }
    }

    public boolean isFirstTimeInThisVersion3() {
        // Same one-shot pattern under a third key, gating the HomeViewModel refresh in onStart.
        boolean firstTime = preferences.getBoolean("firstTimeinthisversion3", true);
        if (firstTime) {
            // first time
            preferencesEditor.putBoolean("firstTimeinthisversion3", false);
            preferencesEditor.commit();
            preferencesEditor.apply();
            return true;
        } else {
            return false;
        }
    }




    // shared preferences to save user's first-run flags
    SharedPreferences preferences;
    /**
     * The editor is shared by all isFirstTime* methods. Both this field and the preferences field
     * are assigned in onStart, before any of those methods runs.
     */
    SharedPreferences.Editor preferencesEditor;
}

package org.dorteza.movie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CastAdapter;
import app.adapters.EpisodeAdapter;
import adapters.ItemAdapter;
import adapters.ReplyAdapter;

import c5.p_2;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.snackbar.Snackbar;

import d5.q0_2;

import ef.d_2;
import i1.t_2;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import k4.v_2;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.CommentApi;
import org.dorteza.movie.network.apis.SubscriptionApi;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.TrackSelectionDialogFragment;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends f.b_2 implements EpisodeAdapter.OnEpisodeActionListener, ItemAdapter.ItemListener {

    public static boolean isFullscreen;
    public static boolean isAdLoaded;
    static String serverUrl;
    static String previewVideoLink = "";
    public static ImageView fullscreenIcon;
    private static RelativeLayout adContainer;
    static int episodesPerPage = 50;
    private CastAdapter castAdapter;
    private RecyclerView castRecycler2;
    private final List castCrewList = new ArrayList<>();
    RelativeLayout bottomLayout, castLayout;
    public RecyclerView episodesList;
    RecyclerView commentsRecycler;
    ProgressBar loadingBar;
    ImageView backdropImage, lockImageView;
    TextView firstTabText, secondTabText, commentsLabel, collectionLabel, ageText, replyCountText;
    EditText commentInput;
    private TextView descriptionLabel;
    private RecyclerView episodeRecycler;
    private RecyclerView episodeRecycler2;
    private LinearLayout infoPanel;
    LinearLayout fourthTabLayout;
    int currentIndex;
    private ImageView favoriteIcon;
    public static RelativeLayout loadingLayout, playerContainer;
    RelativeLayout moreRepliesLayout;
    public static ProgressBar favProgress;
    public static ProgressBar ratingProgressBar;
    double playbackRate = 1.0;
    static String cachedLink;
    SessionPrefs prefs;
    public static RelativeLayout bottomBarLayout;
    public static ImageView backImageView;
    private ImageView trailerIcon;
    public static LinearLayout actionButtonsLayout;
    public static PlayerView playerView;
    static String adsId;
    static String adsDetailText;
    public static boolean controlsVisible = true;
    public static View playerLayoutView;

    static String previewVideoText;
    static String previewVideoQuality;
    public boolean isLoading = false;
    Runnable hideControlsTask;
    Handler handler = new Handler();
    int autoNextDelay = 10000;
    private LinearLayout bottomLayout3;

    List episodeList = new ArrayList<>(), episodeItems = new ArrayList<>(), relatedItems = new ArrayList<>();
    private String contentType = "", contentId = "";
    List subtitleList = new ArrayList<>();
    // 1 = liked, 0 = disliked, 2 = not rated
    int ratingState = 2;
    int currentPage = 1, commentPage2 = 1;
    private ImageView posterView;
    private TextView durationText2, descriptionMoreLabel, descriptionMoreButton;
    private CardAdapter relatedAdapter2;
    private final List replyItems = new ArrayList<>();
    private LinearLayout actionLayout;
    LinearLayout bottomLayout2;
    private LinearLayout ratingLayout;
    private ImageView dislikeImageView;
    ReplyAdapter commentAdapter;
    private z4.f_2 trackSelector;

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onClickTabOne(View view) {
        // resetTabs runs first so that only the chosen tab is highlighted and its layout shown.
        // The other tab handlers follow the same pattern.
        resetTabs();
        firstTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        firstTabText.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
        bottomLayout3.setVisibility(View.VISIBLE);
    }

    private void loadReplies(String commentId) {
        CommentApi api = RetrofitClient.getRetrofitInstance().b(CommentApi.class);
        api.getAllReply(
                "YOUR_API_KEY",
                commentId
        ).V(new d_2() {
            @Override
            public void a(ef.b_2 call, ef.c0_2 response) {
                if (response.b() == 200) {
                    replyItems.clear();
                    commentsRecycler.removeAllViews();
                    // On status 200 the reply list is replaced, not appended. Any other status,
                    // and any failure, leaves the current list and count untouched.
                    replyItems.addAll((Collection) response.a());
                    commentAdapter.notifyDataSetChanged();
                    replyCountText.setText(replyItems.size() + " پاسخ ");

                    // The "more replies" row is only ever shown here and never hidden again by
                    // this method. It appears once a single response holds 100 or more replies.
                    if (replyItems.size() >= 100) {
                        moreRepliesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void b(ef.b_2 call, Throwable throwable) {

            }
        });
    }

    private void onClickTabTwo(View view) {
        resetTabs();

        secondTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        secondTabText.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));

        bottomLayout2.setVisibility(View.VISIBLE);
    }

    private void onClickTabThree(View view) {
        resetTabs();
        commentsLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        commentsLabel.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));

        castLayout.setVisibility(View.VISIBLE);
    }

    private void onClickTabFour(View view) {
        resetTabs();

        collectionLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        collectionLabel.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
        fourthTabLayout.setVisibility(View.VISIBLE);
    }

    private void loadContent() {
        // Both values must be non-null. Only "movie" and "tvseries" get type-specific setup, but
        // every non-null type still loads the rating and rebinds the related adapter below.
        if (contentType != null && contentId != null) {
            if (contentType.equals("movie")) {
                episodeList.clear();
                relatedItems.clear();
                episodeRecycler2.removeAllViews();
                episodeItems.clear();
                // A new CastAdapter is created on every load but always shares castCrewList.
                castAdapter = new CastAdapter(this, castCrewList, "movie");

                castRecycler2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                castRecycler2.setHasFixedSize(true);
                castRecycler2.setAdapter(castAdapter);
                fetchSingleDetails(contentType, contentId);
                ageText.setText("خرید تکی فیلم");
                playerContainer.setPadding(0,0,0,0);
            }else if (contentType.equals("tvseries")){
                bottomLayout3.setVisibility(View.VISIBLE);
                episodeRecycler.setVisibility(View.VISIBLE);
                infoPanel.setVisibility(View.GONE);
                episodeRecycler2.removeAllViews();
                episodeItems.clear();
                episodeRecycler.removeAllViews();
                episodeList.clear();
                relatedItems.clear();
                actionLayout.setVisibility(View.GONE);

                trailerIcon.setVisibility(View.GONE);
                ageText.setText("خرید کل سریال");
                castAdapter = new CastAdapter(this, castCrewList, "movie");

                castRecycler2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                castRecycler2.setHasFixedSize(true);
                castRecycler2.setAdapter(castAdapter);

                loadDetails(contentType, contentId);

            }

            // The favourite state is fetched only for logged-in users. The icon is swapped for
            // favProgress until that request answers.
            if (prefs.contains("LOGGED")) {
                loadFavoriteStatus();
                favoriteIcon.setVisibility(View.GONE);
                favProgress.setVisibility(View.VISIBLE);
            }

            loadVideoRating();
            // The related adapter is bound to episodeItems, which both branches above clear first.
            relatedAdapter2 = new CardAdapter(this, episodeItems);

            episodeRecycler2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            episodeRecycler2.setHasFixedSize(true);
            episodeRecycler2.setAdapter(relatedAdapter2);


        }

    }

    private v_2 buildHlsSource(Uri previewVideoUri, Context context) {
        p_2 bandwidthMeter = new p_2();
        c5.s_2 dataSourceFactory = new c5.s_2(context, q0_2.g0(context, "oxoo"), bandwidthMeter);
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(previewVideoUri);
    }

    private static void onTrackTypeTwoDismiss(DialogInterface dialog) {
    }

    private void showReportSnackBar() {
        // Create the Snackbar
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);

        // Inflate the custom layout
        final View snackBarLayout = getLayoutInflater().inflate(R.layout.custom_snack_bar, null);

        // Set the message
        TextView labelTextView = snackBarLayout.findViewById(R.id.file_label);
        TextView messageTextView = snackBarLayout.findViewById(R.id.snackBarInfo);
        messageTextView.setText("گزارش با موفقیت ارسال شد.");
        labelTextView.setText("");

        snackBarLayout.findViewById(R.id.tv_undo).setOnClickListener(v -> openReports(snackbar, v));

        // Customize the Snackbar
        snackbar.getView().setBackgroundColor(0);
        // The default background is made transparent (colour 0) and the padding removed. The
        // custom view is inserted at index 0, ahead of the Snackbar's own children, so only the
        // inflated layout shows.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(snackBarLayout, 0);
        // The duration of 10000 ms replaces the LENGTH_LONG passed to make().
        snackbar.setDuration(10000);
        // Show the Snackbar
        snackbar.show();
    }

    private void onTrackTypeTwoClick(View view) {
        // The dialog opens only when trackSelector.g() is non-null. Type 1 here and type 2 in
        // onTrackTypeTwoClick share subtitleList and trackSelector.
        if (trackSelector.g() != null) {
            TrackSelectionDialogFragment.newInstance(2, subtitleList, trackSelector, dialog -> onTrackTypeTwoDismiss(dialog))
                    .d2(D(), null);
        }
    }

    private static void onTrackTypeOneDismiss(DialogInterface dialog) {
    }

    private void onTrackTypeOneClick(View view) {
        if (trackSelector.g() != null) {
            TrackSelectionDialogFragment.newInstance(1, subtitleList, trackSelector, dialog -> onTrackTypeOneDismiss(dialog))
                    .d2(D(), null);
        }
    }

    private void onLikeClick(View view) {
        if (prefs.contains("LOGGED")) {
            ratingLayout.setVisibility(View.INVISIBLE);
            ratingProgressBar.setVisibility(View.VISIBLE);
            int state = this.ratingState;
            // Liking when already liked (1) removes the rating. From disliked (0) or not rated (2)
            // it sends "1". The rating row is hidden and the progress bar shown before either
            // request goes out.
            if (state == 1) {
                removeRating();
            } else if (state == 0 || state == 2) {
                sendRating("1");
            }
        } else {
            MessageDialog dialogBox = new MessageDialog(MyAppClass.getAppContext());
            dialogBox.show("باید وارد حساب خود شوید.");
        }
    }

    private void onDislikeClick(View view) {
        if (prefs.contains("LOGGED")) {
            ratingLayout.setVisibility(View.INVISIBLE);
            ratingProgressBar.setVisibility(View.VISIBLE);
            int state = this.ratingState;
            // For ratingState 1 or 2 this falls through to sendRating("0"). For 0 it removes the
            // existing dislike. Any other value returns with the progress bar already showing.
            if (state != 1) {
                if (state == 0) {
                    removeRating();
                    return;
                }
                if (state != 2) {
                    return;
                }
            }
            sendRating("0");
        } else {
            MessageDialog dialogBox = new MessageDialog(MyAppClass.getAppContext());
            dialogBox.show("باید وارد حساب خود شوید.");
        }
    }

    /**
     * This is fire-and-forget. The response is ignored and a failure is only printed, so nothing
     * retries or tells the user.
     */
    private void sendAdWatchCount() {
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().b(SubscriptionApi.class);
        api.ads_watch_count(
                        "YOUR_API_KEY", adsId)
                .V(new d_2() {

                    @Override
                    public void a(ef.b_2 call, ef.c0_2 response) {
                    }

                    @Override
                    public void b(ef.b_2 call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    public static boolean isSubscribed(){
        SessionPrefs prefs = new SessionPrefs(MyAppClass.getAppContext());
        String subsStatus =  prefs.getString("SUBS_COLUMN_STATUS");
        // The method returns true only when SUBS_COLUMN_STATUS is exactly "active". A null or any
        // other value means not subscribed.
        if (subsStatus != null) {
            return subsStatus.equals("active");
        }
      return false;
    }

    private static void dismissFirstDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Like sendWatchCount, the result is ignored and failures are only printed.
     */
    private void sendAdminWatchCount(String count) {
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().b(SubscriptionApi.class);
        api.setwatch_count_admin(
                        "YOUR_API_KEY",
                        contentId,
                        contentType,
                        count)
                .V(new d_2() {

                    @Override
                    public void a(ef.b_2 call, ef.c0_2 response) {
                    }

                    @Override
                    public void b(ef.b_2 call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private static void dismissSecondDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void sendWatchCount(String count) {
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().b(SubscriptionApi.class);
        api.setwatch_count(
                        "YOUR_API_KEY",
                        contentId,
                        contentType,
                        count)
                .V(new d_2() {

                    @Override
                    public void a(ef.b_2 call, ef.c0_2 response) {
                    }

                    @Override
                    public void b(ef.b_2 call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    private static void dismissThirdDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onSubscribeOption(String option, Dialog dialog, View visibleItemView) {
        if (option.equals("pay")) {
            // Open payment link logic
            if (prefs.contains("LOGGED")) {
                // This local prefs shadows the field and reads from the application context.
                SessionPrefs prefs = new SessionPrefs(getApplicationContext());
                String userId = prefs.getString("USER_COLUMN_USER_ID");
                // The URL is SUB_LINK with the user id and content id appended. For example, user
                // "42" and content "7" give SUB_LINK + "42/7". SUB_LINK must already end with its
                // own separator.
                String subsUrl = prefs.getString( "SUB_LINK")+userId+"/"+contentId;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subsUrl));
                // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the
                // application context, not from this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle options = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent,options);
            } else {
                MessageDialog dialogBox = new  MessageDialog(MyAppClass.getAppContext());
                dialogBox.show("باید وارد حساب خود شوید.");
            }
        } else {
            // Open subscription activity
            Intent i = new Intent(this, SubscriptionActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            dialog.dismiss();
        }
    }

    private static void dismissFourthDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissFifthDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissSixthDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissSeventhDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void openInDownloader(Dialog dialog, String downloadLink, View visibleItemView) {
        String packageName2 ="com.dv.adm";
        // The dialog is dismissed before any check, so it closes even when the link is null or
        // blank and nothing else happens.
        dialog.dismiss();

        // Check if ADM is installed
        if (isPackageInstalled(packageName2)) {
            if (downloadLink == null || downloadLink.trim().isEmpty()) {
                return;
            }

            Intent intent;
            // Build.VERSION_CODES.S_V2 is API 32, so only API 33 and up take the ACTION_VIEW
            // branch, tied to the downloader package by setPackage. Older releases start its
            // editor activity by explicit class name and pass the link through extras instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(downloadLink), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(packageName2);

            } else {
                String packageName = "com.dv.adm";
                String activityName = "com.dv.adm.AEditor";

                intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName(packageName, activityName);
                intent.putExtra("com.dv.get.ACTION_LIST_ADD", downloadLink); // Download Link
                intent.putExtra("com.dv.get.ACTION_LIST_OPEN", true);
            }

            startActivity(intent);
        } else {
            // Show a toast if ADM is not installed
            Toast.makeText(this, "اپلیکیشن ADM \u200cنصب نیست.", Toast.LENGTH_SHORT).show();

            // Open the store page of ADM
            try {
                // The market: scheme needs a store app to handle it. Without one,
                // ActivityNotFoundException falls through to the https store page in a browser.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName2)));
            } catch (ActivityNotFoundException e) {
                // If Google Play Store is not available, open the website in a browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName2)));
            }
        }
    }

    // Reschedules itself and saves the current watch progress
    private void repeatProgressSave() {
        // The task posted here is hideControlsTask, not this method, delayed by autoNextDelay
        // (10000 ms, so 10 s). Progress is saved right after the post, not when the delay ends.
        handler.postDelayed(hideControlsTask, autoNextDelay);
        saveWatchProgress();
    }

    private void onDownloadClick(String downloadLink, String qualityLabel, EpiModel episodeItem, Dialog dialog, View visibleItemView) {
        // A permission check runs only on API 23 to 28. Below M, permissions are granted at
        // install, and from Q the download goes ahead without asking. When the request is made,
        // the download is not started and the dialog stays open, so the user has to tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasStoragePermission()) {
            downloadFile(downloadLink,qualityLabel,episodeItem);
            dialog.dismiss();
        } else {
            requestStoragePermission();
        }
    }

    private void showTransferResult(String apiResponse) {
        // Show success message to the user
        try {
            JSONObject jsonResponse = new JSONObject(apiResponse);


            // getString returns a boolean true as "true", so the check passes for either form. A
            // missing "success" key throws JSONException and is only logged. Any other value shows
            // nothing.
            if (jsonResponse.getString("success").equals("true")) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.showSuccess("تصویر منتقل شد!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideQrPanel(View view) {
        // GONE is set only in onAnimationEnd so that the 500 ms fade is seen. The lock icon comes
        // back at the same moment.
        bottomLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                bottomLayout.setVisibility(View.GONE);
                lockImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void logQrError(t_2 error) {
        Log.e("ERROR_QR", error.toString());
    }

    private void showQrPanel(View view) {
        lockImageView.setVisibility(View.GONE);
        // The panel must be visible before the fade starts, since a GONE view would show none of
        // the animation. Alpha is still 0 after a hide, so it fades back from 0 to 1.
        bottomLayout.setVisibility(View.VISIBLE);
        // Each animate() call sets its own listener on the view's shared animator, which replaces
        // the one set by hideQrPanel. A hide listener therefore can't hide the panel again when
        // this fade-in ends.
        bottomLayout.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void submitComment(String id, String userId, View view) {
        // Users who are not logged in are sent to LoginActivity, and the dialog is also shown.
        if (!prefs.contains("LOGGED")){
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            MessageDialog dialog = new MessageDialog(this);
            dialog.show(getString(R.string.login_first));
        } else {
            // The emptiness check uses trimmed text, but the untrimmed text is posted. The
            // backdrop is swapped for the loading bar while the post is in flight.
            if (!commentInput.getText().toString().trim().isEmpty()) {
                postReply2(commentInput.getText().toString(), id, userId);
                backdropImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                MessageDialog dialog = new MessageDialog(this);
                dialog.show(getString(R.string.comment_empty));
            }
        }
    }

    private void showTransferTutorial(View view) {

        showNotificationDialog("آموزش انتقال فیلم و سریال به تلویزیون",
                "1. \u0627\u0628\u062a\u062f\u0627 \u062f\u0631 \u0645\u0631\u0648\u0631\u06af\u0631 \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646 \u062e\u0648\u062f\u060c \u0622\u062f\u0631\u0633 \u0632\u06cc\u0631 \u0631\u0627 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f:\n\ntv.streaming.example\n\n \u062f\u0631 \u0627\u06cc\u0646 \u0635\u0641\u062d\u0647 \u06cc\u06a9 QR \u06a9\u062f \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.\n\n2. \u062f\u06a9\u0645\u0647 (\u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646) \u0632\u06cc\u0631 \u062f\u06a9\u0645\u0647 (\u062f\u0627\u0646\u0644\u0648\u062f) \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u062f.\n\n3. \u0628\u0627 \u06a9\u0644\u06cc\u06a9 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u062f\u06a9\u0645\u0647\u200c\u060c \u062f\u0648\u0631\u0628\u06cc\u0646 \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0628\u0627\u0632 \u0634\u062f\u0647 \u0648 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f QR \u06a9\u062f \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647\u200c\u0634\u062f\u0647 \u062f\u0631 \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646 \u0631\u0627 \u0627\u0633\u06a9\u0646 \u06a9\u0646\u06cc\u062f.\n\n*\u062a\u0648\u062c\u0647: \u067e\u0633 \u0627\u0632 \u0627\u0646\u062a\u0642\u0627\u0644 \u062a\u0635\u0648\u06cc\u0631\u060c \u0646\u06cc\u0627\u0632\u06cc \u0628\u0647 \u06af\u0648\u0634\u06cc \u0646\u062f\u0627\u0631\u06cc\u062f \u0648 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0622\u0646 \u0631\u0627 \u06a9\u0646\u0627\u0631 \u0628\u06af\u0630\u0627\u0631\u06cc\u062f.");
    }

    private static void dismissEighthDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void expandDescription(View view) {
        descriptionLabel.setMaxLines(100);
        descriptionMoreLabel.setVisibility(View.VISIBLE);
        descriptionMoreButton.setVisibility(View.GONE);
    }

    private static void dismissNinthDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void collapseDescription(View view) {
        // Three lines is the collapsed height. expandDescription uses 100 lines as its effectively
        // unlimited height.
        descriptionLabel.setMaxLines(3);
        descriptionMoreLabel.setVisibility(View.GONE);
        descriptionMoreButton.setVisibility(View.VISIBLE);
    }
}

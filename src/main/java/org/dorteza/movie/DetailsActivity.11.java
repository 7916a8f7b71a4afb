package org.dorteza.movie;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import app.adapters.CountryAdapter;
import app.adapters.EpisodeAdapter;
import adapters.PageAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.orhanobut.hawk.Hawk;
import data.ContinueWatchItem;
import data.HomeViewModel;
import j3.d2_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import k4.v_2;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;
import ta.a_2;
import ta.b_2;
import z4.f_2;

/**
 * The detail screen for a movie or series. It hosts playback, episode paging and the
 * continue-watching flow, and receives episode and page events from its adapters.
 */
public class DetailsActivity extends f.b_2 implements EpisodeAdapter.OnEpisodeActionListener, PageAdapter.OnPageChangeListener {

    /**
     * Saves the current watch progress and stores it if valid.
     */
    public void saveWatchProgress() {
        // Trailers never record watch progress.
        if (playMode.equals("trailer")) {
            return;
        }

        try {
            // Calculate watch percentage
            float watchPercentage = 0;
            // The percentage is computed only when both position and duration are non-zero. A zero
            // in either leaves it at 0, and the save below is skipped.
            if (resumePosition != 0 && contentDuration != 0) {
                watchPercentage = calculatePercent(resumePosition, contentDuration);
            }

            // Save progress only if it's valid
            if (contentDuration != 0 && watchPercentage != 0) {
                // The title is stored as "title | details | details2". Any '|' inside the title
                // becomes '/' so that the split in onCreate gets the parts back. For example,
                // title "Alpha|Beta" with details "X" and "Y" is stored as "Alpha/Beta | X | Y".
                ContinueWatchItem item = new ContinueWatchItem(
                        contentId,
                        movieTitle.replace("|", "/") + " | " +
                                filmDetailsText.getText().toString() + " | " +
                                filmDetailsText2.getText().toString(),
                        thumbnailUrl,
                        watchPercentage,
                        resumePosition,
                        streamUrl,
                        contentType,
                        serverType
                );
                downloadManager.saveItem(item);

                // Store progress based on content type
                if (contentType.equals("movie")) {
                    // The keys are the prefix plus currentRating, so the default "0" gives "m_0"
                    // and "me_0".
                    Hawk.put("m_" + currentRating, resumePosition);
                    Hawk.put("me_" + currentRating, contentDuration);
                } else if (contentType.equals("tvseries")) {
                    Hawk.put("s_" + currentRating, resumePosition);
                    // For series, the duration is written only the first time, while the position
                    // is overwritten on every save. Movies overwrite both.
                    if (Hawk.get("se_" + currentRating) == null) {
                        Hawk.put("se_" + currentRating, contentDuration);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace(); // Log the exception for debugging
        }
    }

    public ImageView downloadButton;
    public ImageView previousEpisodeButton, commentButton;
    public static ImageView backImageView;
    public static ProgressBar loadingBar2, favProgress, bufferingBar;
    public static LinearLayout playbackSpeedLayout, externalPlayerLayout, aspectRatioLayout, shareLayout, audioButtonLayout, forwardButton2;
    LinearLayout audioLayout, bottomControls, sourceLayout, dislikeLayout, commentsContainer, countingLayout;
    LinearLayout optionLayoutThree, actorsCastLayout, episodesLayout, relatedLayout;
    public static RelativeLayout playerContainer;
    private AudioManager audioManager;
    public static ImageView posterImage, fullscreenIcon;
    VideoView videoView;
    Runnable hideControlsTask;

    private static RelativeLayout adContainer;
    private CountryAdapter countryAdapter;
    public static boolean isAdLoaded, isFullscreen;
    private TextView filmNameText, descriptionLabel, filmDetailsText2, filmDetailsText, speedLabel;
    public static d2_2 player;
    public static PlayerView playerView;
    public static v_2 currentMediaSource;
    private String streamUrl;
    private RecyclerView episodeRecycler;
    private LinearLayout infoPanel;
    private ImageButton backButton;
    private RelativeLayout infoLayout, loadingOverlay2, bottomBar;
    RelativeLayout episodeLayout, playerLayout;
    private Button loginButton, nextButton;
    private RelativeLayout headerLayout;
    private ImageView closeIcon, gradientImage, castIcon, forwardButton, trailerIcon, captionButton, posterView, thumbnailView;
    private RelativeLayout controlsLayout;
    private GestureDetector gestureDetector;
    BoxedVertical volumeSeekBar;
    private LinearLayoutManager layoutManager;

    static int statusBarHeight;
    int currentIndex;

    double playbackSpeed = 1.0;

    public ProgressBar loadingSpinner;
    ProgressBar bellProgress;
    ImageView adTypeImageView;
    private static String serverType;
    private static long resumePosition;
    private static long contentDuration;

    /**
     * This timer is static and shared by every instance. showNoInternetDialog replaces it each
     * time.
     */
    public static Timer connectionTimer = new Timer();
    private LinearLayout downloadsLayout, adsButtonLayout, notifAddLayout, bottomLayout3;
    private ImageView favoriteIcon;
    private boolean isImmersive;
    private ContentObserver brightnessObserver;
    private String movieId;
    Handler handler = new Handler();

    List episodeList = new ArrayList<>();
    private String contentType = "";
    private String playMode = "";
    private String contentId = "";
    private String fromScreen = null;
    private boolean isFavorite2 = false;
    String currentRating = "0";
    public boolean dialogShown = false;
    Timer pollTimer = new Timer();
    SessionPrefs prefs;
    List subtitleList = new ArrayList<>();
    private boolean continueWatching = false;
    private String movieTitle = "";
    private boolean isFullscreenActive = false;
    private long lastPosition = 0;
    private int episodeIndex = 0;
    String thumbnailUrl;
    List episodeList3 = new ArrayList<>();

    Timer countTimer = new Timer();
    CountDownTimer autoNextTimer;
    String currentEpisodeId = "", yearPart = "", genrePart = "", descriptionText = "";

    /**
     * These static values persist across instances of the screen. Only contentType2 is reset in
     * onCreate.
     */
    static String posterUrl, autoPlayFlag = "1", userBoughtFlag = "false", trailerUrl = "", contentType2 = "";
    private HomeViewModel downloadManager;
    private f_2 navigationHelper;
    /**
     * Page size used by onPageSelected.
     */
    static int episodesPerPage = 50;
    private int normalHeight;
    int currentPage = 1;
    boolean commentsEnd = false;

    public void showNoInternetDialog(Context context) {
        // The context must be a DetailsActivity, or this cast throws.
        DetailsActivity activity = (DetailsActivity) context;
        final Dialog dialog = new Dialog(activity, R.style.Dialogplayerror);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The activity leaves fullscreen while the dialog shows. The timer re-adds the flag on
        // reconnect only if isFullscreen is set.
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dialog.setContentView(R.layout.dialog_internet_not_connected);

        Button btnClose = dialog.findViewById(R.id.close_app);
        btnClose.setOnClickListener(this::onCloseClick);
        connectionTimer = new Timer();
        // This polls every 1000 ms, starting immediately. The timer keeps running after the dialog
        // is dismissed, until onDestroy cancels it.
        connectionTimer.schedule(new TimerTask() {
            private void hideStatusBar(DetailsActivity activity) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void run() {
                // Close the dialog once the connection is back
                if (activity.isNetworkAvailable()) {
                    if (isFullscreen) {
                        // Window flags are changed on the UI thread because the timer runs on its
                        // own thread.
                        activity.runOnUiThread(() -> hideStatusBar(activity));
                    }
                    activity.dialogShown = false;
                    dialog.dismiss();
                }
            }
        }, 0, 1000);
        dialog.show();
    }

    @Override
    public void onPageSelected(int pagePosition, int episodePosition) {
        // Page p covers episodes from p*50 up to, but not including, p*50+50, clipped to the list
        // size. For example, with 120 episodes, page 2 takes indexes 100 to 119 (20 items). A
        // start index past the end gives an empty page.
        int startIndex = pagePosition * episodesPerPage;
        List<EpiModel> paginatedList = new ArrayList<>();
        int endIndex = startIndex + episodesPerPage;
        if (endIndex > ((CommonModels) episodeList.get(episodePosition)).getListEpi().size()) {
            for (int index = startIndex; index < ((CommonModels) episodeList.get(episodePosition)).getListEpi().size(); index++) {
                paginatedList.add((EpiModel) ((CommonModels) episodeList.get(episodePosition)).getListEpi().get(index));
            }
        } else {
            for (int i = startIndex; i < endIndex; i++) {
                paginatedList.add((EpiModel) ((CommonModels) episodeList.get(episodePosition)).getListEpi().get(i));
            }
        }

        episodeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        EpisodeAdapter adapter = new EpisodeAdapter(this, paginatedList, "series", autoPlayFlag, userBoughtFlag);
        episodeRecycler.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onEpisodeAction(String actionType, EpiModel episode, int position, EpisodeAdapter.EpisodeViewHolder holder, List episodeList) {
        sourceLayout.setVisibility(View.VISIBLE);
        playMode = "";
        episodeLayout.setVisibility(View.GONE);
        episodeIndex = position;
        // The position and list are kept so later steps can find neighbouring episodes.
        episodeList3 = episodeList;
        // Embed episodes never use the built-in player. A null or blank URL does nothing, after
        // the episode panel has already been hidden.
        if (actionType.equalsIgnoreCase("embed")) {
            String serverUrl = episode.getStreamURL();
            if (serverUrl == null || serverUrl.trim().isEmpty()) {
                return;
            }

            // With flag "4" the URL goes to any app that handles ACTION_VIEW. Otherwise it goes to
            // WebPlayActivity. Starting from the application context requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (autoPlayFlag.equals("4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            } else {
                Intent intent = new Intent(MyAppClass.getAppContext(), WebPlayActivity.class);
                intent.putExtra("url", serverUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle animOptions = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animOptions);
            }
        } else {
            playerContainer.setPadding(0, statusBarHeight, 0, 0);

            if (episode != null) {
                // Both branches clear the list, so subtitles from an earlier episode never carry
                // over.
                if (!episode.getSubtitleList().isEmpty()) {
                    subtitleList.clear();
                    subtitleList.addAll(episode.getSubtitleList());
                } else {
                    subtitleList.clear();
                }
                streamUrl = episode.getStreamURL();
                playLink(episode.getStreamURL(), episode.getServerType(), this, episode.getid());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 brings back a chosen subtitle file. A cancelled result shows no message. An
        // OK result without data shows an error.
        if (requestCode == 101) {
            player.d(true);
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String selectedUri = data.getDataString();
                    playWithSubtitle(currentMediaSource, selectedUri, this, "video");
                    new MessageDialog(this).showSuccess(getResources().getString(R.string.subs_imported));
                } else {
                    new MessageDialog(this).showError(getResources().getString(R.string.subs_not_found));
                }
            }
        } else {
            b_2 result = a_2.h(requestCode, resultCode, data);
            // A URL is requested only when both the result and its a() value are non-null.
            if (result != null && result.a() != null) {
                requestPlayerUrl(result.a());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The comment page is reset on every back press, whichever branch runs.
        currentPage = 1;
        // Back unwinds one state at a time. Immersive mode goes first, then fullscreen, then a
        // launch from elsewhere returns to MainActivity. Only after those does the screen release
        // the player and finish.
        if (isImmersive) {
            if (player != null) {
                player.d(false);
                player.d0();
            }
            exitFullscreen();
            hidePlayer();
            isImmersive = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (isFullscreenActive) {
            isFullscreenActive = false;
            isFullscreen = false;
            headerLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // This restores the height recorded in onCreate before any fullscreen change.
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, normalHeight));
            audioLayout.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
            adTypeImageView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_full));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            playerContainer.setPadding(0, statusBarHeight, 0, 0);
        } else if (fromScreen != null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            releasePlayer();
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // The poster reloads only in portrait or landscape, and only when its URL is not blank.
        if (posterUrl != null && ((orientation == Configuration.ORIENTATION_PORTRAIT && !posterUrl.trim().isEmpty()) || (orientation == Configuration.ORIENTATION_LANDSCAPE && !posterUrl.trim().isEmpty()))) {
            Glide.with(MyAppClass.getAppContext()).load(posterUrl).into(posterView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the views are inflated
        // with it.
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        contentType = getIntent().getStringExtra("vType");
        contentId = getIntent().getStringExtra("id");
        fromScreen = getIntent().getStringExtra("from");
        currentEpisodeId = "";
        yearPart = "";
        genrePart = "";

        bindViews();
        // These fields are static and outlive an instance, so they are reset for each new screen.
        statusBarHeight = 0;
        contentType2 = "";

        // This uses the platform's status bar height when the dimension exists, otherwise 0. The
        // top bar then gets 10 px more.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        findViewById(R.id.top_bar_add).setPadding(0, statusBarHeight + 10, 0, 0);

        downloadsLayout.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        gradientImage.setBackground(getResources().getDrawable(R.drawable.gradient_black_transparent));
        // Recorded here, before fullscreen can change the layout, so that leaving fullscreen can
        // restore it.
        normalHeight = playerContainer.getLayoutParams().height;
        loadingBar2.setMax(100);
        loadingBar2.setProgress(50);

        backImageView.setOnClickListener(this::onServerButtonClick);
        posterImage.setOnClickListener(this::onDownloadButtonClick);
        playerLayout = findViewById(R.id.playerlay);
        continueWatching = getIntent().getBooleanExtra("continue_watching_bool", false);

        // Continue-watching extras replace the id and type read above, and the saved position
        // becomes the resume point.
        if (continueWatching) {
            try {
                contentId = getIntent().getStringExtra("content_id");
                movieTitle = getIntent().getStringExtra("title");
                thumbnailUrl = getIntent().getStringExtra("image_url");
                contentType = getIntent().getStringExtra("category_type");
                serverType = getIntent().getStringExtra("server_type");
                streamUrl = getIntent().getStringExtra("stream_url");
                lastPosition = getIntent().getLongExtra("position", 0);
                resumePosition = lastPosition;
                // This reverses the format built in saveWatchProgress. Three or more parts fill
                // name, year and genre text. Two parts fill name and year. One part leaves the
                // whole title as the name. A null title throws here, and the catch leaves the
                // texts unset.
                String[] parts = movieTitle.split("\\|");
                if (parts.length >= 3) {
                    currentEpisodeId = parts[0].trim();
                    yearPart = parts[1].trim();
                    genrePart = parts[2].trim();
                } else if (parts.length == 2) {
                    currentEpisodeId = parts[0].trim();
                    yearPart = parts[1].trim();
                } else {
                    currentEpisodeId = movieTitle;
                }
                filmNameText.setText(currentEpisodeId);
                filmDetailsText.setText(yearPart);
                filmDetailsText2.setText(genrePart);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        videoView = findViewById(R.id.preview);
        infoLayout = findViewById(R.id.previewlayout);
        videoView.setDrawingCacheEnabled(true);
        movieId = prefs.getString("USER_COLUMN_USER_ID");
        sourceLayout.setOnClickListener(this::onRetryClick);
        nextButton.setOnClickListener(this::openUserLink);
        audioButtonLayout.setOnClickListener(this::confirmActionTwo);
        forwardButton2.setOnClickListener(this::confirmActionOne);
        commentsContainer.setOnClickListener(this::onLikeClick);
        dislikeLayout.setOnClickListener(this::onDislikeClick);
        notifAddLayout.setOnClickListener(this::onWatchlistClick);
        favoriteIcon.setOnClickListener(this::onFavoriteClick);

        if (!isNetworkAvailable())
            new MessageDialog(DetailsActivity.this).showError(getString(R.string.no_internet));

        // A null in the continue-watching setup falls back to a plain loadContent.
        try {
            if (continueWatching) {
                releasePlayer();
                enterFullscreen();
                bottomBar.setVisibility(View.GONE);
                loadingBar2.setVisibility(View.VISIBLE); // Show loading spinner
                headerLayout.setVisibility(View.GONE);
                playerContainer.setVisibility(View.VISIBLE);
                infoPanel.setVisibility(View.GONE);
                startPlayback(streamUrl, this, serverType, contentId);
                loadingOverlay2.setVisibility(View.GONE); // Hide loading overlay
                loadContent();
                isFullscreen = true;
                fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
                audioLayout.setVisibility(View.VISIBLE);
                bottomControls.setVisibility(View.VISIBLE);
            } else {
                loadContent();
            }
        } catch (NullPointerException e) {
            loadContent();
        }

        aspectRatioLayout.setOnClickListener(this::onResizeClick);

        // Double tap on the left or right half seeks 15 seconds back or forward
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on the left half seeks 15000 ms back, never below 0. A tap on the
                // right half seeks 15000 ms forward, never past duration. For example, from 10000
                // a left tap lands on 0 and a right tap on 25000.
                float screenWidth = playerView.getWidth();
                float touchX = e.getX();
                long currentPosition = player.Y();
                long duration = player.L();
                long newPosition = touchX < screenWidth / 2 ?
                        Math.max(currentPosition - 15000, 0) :
                        Math.min(currentPosition + 15000, duration);
                player.c0(newPosition);
                return super.onDoubleTap(e);
            }
        });

        playerView.setOnTouchListener(this::onPlayerTouch);

        // Only the exact value "true" shows these layouts.
        if (Hawk.get("SHARE_VISIBLE").equals("true")) {
            shareLayout.setVisibility(View.VISIBLE);
        }

        if (Hawk.get("COUNTING_VISIBLE").equals("true")) {
            countingLayout.setVisibility(View.VISIBLE);
        }
        playbackSpeedLayout.setOnClickListener(this::onToggleOverlayClick);
        speedLabel.setText(Double.toString(playbackSpeed));
        closeIcon.setOnClickListener(this::onSpeedUpClick);
        castIcon.setOnClickListener(this::onSlowDownClick);
        adTypeImageView.setOnClickListener(this::onOpenExternalClick);

        // Only the exact value "false" hides the external player option.
        if (Hawk.get("EXTERNAL_PLAYER").equals("false")) {
            externalPlayerLayout.setVisibility(View.GONE);
        }

        commentButton.setOnClickListener(this::onMxPlayerClick);
        previousEpisodeButton.setOnClickListener(this::onVlcClick);
        controlsLayout.setOnClickListener(this::onPlayButtonClick);
        downloadButton.setOnClickListener(this::startDownload);

        trailerIcon.setOnClickListener(this::playTrailer);
        forwardButton.setOnClickListener(this::shareDetails);
        backButton.setOnClickListener(this::sendReport);
        infoPanel.setOnClickListener(this::onActionClick);
        episodeLayout.setOnClickListener(this::playNextEpisode);
        adsButtonLayout.setOnClickListener(this::openInChrome);
        loginButton.setOnClickListener(this::openSubscription);
        playerView.setControllerVisibilityListener(this::setPlayerVisibility);
        captionButton.setOnClickListener(this::goBack);
        bottomLayout3.setVisibility(View.VISIBLE);
        optionLayoutThree.setOnClickListener(this::selectFirstTab);
        actorsCastLayout.setOnClickListener(this::selectSecondTab);
        episodesLayout.setOnClickListener(this::selectThirdTab);
        relatedLayout.setOnClickListener(this::selectFourthTab);

        setupComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Progress is saved before the timers and callbacks are cancelled.
        saveWatchProgress();
        handler.removeCallbacks(hideControlsTask);
        if (countTimer != null) countTimer.cancel();
        if (connectionTimer != null) connectionTimer.cancel();
        if (pollTimer != null) pollTimer.cancel();
        if (autoNextTimer != null) autoNextTimer.cancel();
        if (handler != null) handler.removeCallbacks(hideControlsTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            handled = true;
        } else if (isFullscreenActive) {
            if (!playerView.x()) {
                playerView.G();
            }
            // The step is the maximum stream volume times 10/15, in integer math. For example, a
            // maximum of 15 gives 10. At volume 7, down sets the bar to 60 and up sets it to 80.
            currentIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10 / 15;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeSeekBar.setValue(10 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - currentIndex);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeSeekBar.setValue(10 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + currentIndex);
            }
            // While fullscreen is active, every key other than back is consumed. Outside
            // fullscreen, only back is handled, so volume keys reach the system.
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For music content the player is left alone here. For other content it is touched only
        // when isAdLoaded is set and a player exists.
        if (!contentType2.equals("music")) {
            if (isAdLoaded && player != null) {
                player.d(false);
            }
        }
        // The observer is unregistered here on every pause.
        if (brightnessObserver != null) getContentResolver().unregisterContentObserver(brightnessObserver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 29) {
            // An empty grantResults, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new MessageDialog(this).showSuccess("اکنون میتوانید دانلود کنید");
            } else {
                new MessageDialog(this).showError("بدون فعال کردن دسترسی نمیتوانید دانلود کنید.");
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

}

package org.dorteza.movie;

import app.adapters.CommentAdapter;
import app.adapters.CommentReplyAdapter;
import app.adapters.EpisodeAdapter;
import app.adapters.PageAdapter;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.models.single_details.Genre;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.network.model.FavoriteModel;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Detail screen for a title: playback, season and episode paging, downloads, ratings and comments.
 * Fields marked static are shared by every instance of this activity, so a second open screen sees
 * and overwrites the same player, views and flags.
 */
public class DetailsActivity extends AppCompatActivity implements EpisodeAdapter.OnEpisodeActionListener, PageAdapter.OnPageListener {

    private String streamUrl;
    SessionPrefs prefs;

    private ImageView posterImage;
    int maxBrightness;
    static String autoPlayFlag = "1";
    static String userBoughtFlag = "false";
    static boolean isFree;
    static int episodesPerPage = 50;
    public static SimpleExoPlayer player;

    public static ImageView backImage;

    private static String serverType;

    private String movieId;
    public static boolean controlsVisible = true;
    public static PlayerView playerView;

    public static LinearLayout forwardButton2;
    public static LinearLayout audioButtonLayout;
    private RelativeLayout bottomBar;
    private RelativeLayout headerLayout;
    private TextView filmDetailsText, filmDetailsText2;
    private LinearLayout ratingLayout;
    private LinearLayout trailerLayout;
    private ImageView trailerIcon;
    ProgressBar loadingBar;

    public static ProgressBar bufferingBar;
    ImageView backdropImage;

    private int normalHeight;
    double aspectRatio = 1.0;
    private LinearLayoutManager layoutManager;
    public boolean isLoading=false;
    EditText commentInput;
    int pageCount = 0;
    public static RelativeLayout playerContainer;
    public static RelativeLayout overlayLayout;
    public static ProgressBar loadingBar2;
    public static ProgressBar commentProgress2;
    public static ProgressBar favProgress;
    Handler handler = new Handler();
    int autoNextDelay = 10000;
    List<CommonModels> episodeList = new ArrayList<>();
    private final List<Genre> episodeList2 = new ArrayList<>();
    List comments = new ArrayList<>();
    private AppCompatSpinner seasonSpinner;
    private RecyclerView episodeRecycler;
    private RecyclerView pagesList;
    private String playMode = "";
    private String contentId="";
    String currentRating = "0";
    private int selectedSeason = 0;
    String currentStream = "0";

    String dislikeCount = "0";

    private ImageView dislikeImageView;

    private ImageView likeImageView;
    private EditText commentInput2;
    private CommentAdapter commentsAdapter;
    private RecyclerView commentList;
    private ImageView commentButton2;
    ProgressBar commentProgress;
    private Runnable hideControlsTask;

    ImageView emptyCommentsImage;

    private TextView durationText;

    int columnCount = 2;
    String currentEpisodeId = "";
    int commentPage2 = 1;

    CommentReplyAdapter commentAdapter;
    RecyclerView episodesList;
    TextView episodeCountView;
    RelativeLayout bufferLayout;
    private final List replyItems = new ArrayList<>();

    /**
     * Gate order: an empty server list stops first. Free titles skip every check. Otherwise
     * autoPlayFlag "3" needs a purchase, and all other titles need a login. If downloads are not
     * marked free, subscribers must also pass AccessChecker. Non-subscribers get through only when
     * autoPlayFlag is "2" and the title is bought.
     */
    private void startDownload(View view) {
        if (this.episodeList.isEmpty()) {
            new MessageDialog(this).show(getString(R.string.no_download_server_found));
        } else {
            // isFree is static, so this reads the shared value, not a per-instance one.
            if (!Boolean.valueOf(this.isFree).booleanValue()) {
                if (this.autoPlayFlag.equals("3")) {
                    if (!this.userBoughtFlag.equals("true")) {
                        showPaymentDialog("pay");
                        return;
                    }
                } else if (!this.prefs.getBoolean("LOGGED")) {
                    new MessageDialog(MyAppClass.getAppContext()).show(getString(R.string.single_pay_10));
                    startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    return;
                }
                else if(!this.prefs.getString("IS_DOWNLOAD_FREE").equals("1")){
                    if (isSubscribed())
                    {
                        if (!org.dorteza.movie.utils.AccessChecker.isAllowed(this))
                        {
                            org.dorteza.movie.utils.AccessChecker.requestAccess(this);
                            return;
                        }
                    }
                    else if(!this.autoPlayFlag.equals("2") || !this.userBoughtFlag.equals("true")){

                        showPaymentDialog("sub");
                        return;
                    }
                }
            }
            // Reached only when no gate above returned early.
            showDownloadServers();
        }
    }
    boolean commentsEnd = false;


    private void removeRating() {
        ((FavouriteApi) RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)).removevideorating("YOUR_API_KEY",this.movieId,this.contentId).enqueue(new Callback<FavoriteModel>() {
            @Override
            public void onResponse(Call<FavoriteModel> call, Response<FavoriteModel> response) {
                // Only HTTP 200 is read as a server answer. Any other code, or a transport
                // failure, shows the generic error and brings the rating row back.
                if (response.code() == 200) {
                    // On success both thumb icons go back to their neutral drawables, and the
                    // rating is fetched again so the counts match the server.
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        DetailsActivity.this.columnCount = 2;
                        new MessageDialog(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                        DetailsActivity.this.dislikeImageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.hand_thumbsdown));
                        DetailsActivity.this.likeImageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.hand_thumbsup));
                        DetailsActivity.this.loadVideoRating();
                        return;
                    }
                    DetailsActivity.this.ratingLayout.setVisibility(View.VISIBLE);
                    DetailsActivity.this.bufferingBar.setVisibility(View.GONE);
                    new MessageDialog(DetailsActivity.this).show(((FavoriteModel) response.body()).getMessage());
                    return;
                }
                DetailsActivity.this.ratingLayout.setVisibility(View.VISIBLE);
                DetailsActivity.this.bufferingBar.setVisibility(View.GONE);
                new MessageDialog(DetailsActivity.this).show(DetailsActivity.this.getString(R.string.error_toast));
            }

            @Override
            public void onFailure(Call<FavoriteModel> call, Throwable t) {
                DetailsActivity.this.ratingLayout.setVisibility(View.VISIBLE);
                DetailsActivity.this.bufferingBar.setVisibility(View.GONE);
                new MessageDialog(DetailsActivity.this).show(DetailsActivity.this.getString(R.string.error_toast));
            }
        });
    }
    /**
     * The rationale check runs right after the request is issued, so the toast can appear
     * alongside the system prompt.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 29);

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "نیاز به دسترسی حافظه", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Formats a whole number with US grouping, e.g. "1234567" becomes "1,234,567". Non-numeric
     * text, decimals and null fail Long.parseLong and are returned unchanged.
     */
    public String formatNumber(String str) {
        try {
            str = NumberFormat.getInstance(Locale.US).format(Long.parseLong(str));
        } catch (NumberFormatException unused) {
        }
        return str;
    }


    /**
     * Schedules scheduleRefresh after autoNextDelay ms (10000 by default) and keeps the Runnable
     * in hideControlsTask, so it can be removed from the handler later.
     */
    public void resumeDelayed() {
        this.handler.postDelayed(this.hideControlsTask = () -> scheduleRefresh()
                , (long) this.autoNextDelay);
        super.onResume();
    }


    public void requestPlayerUrl(String str) {

        StringRequest stringRequest;
        // The '&' separators assume str already has a query string. The two Hawk values are
        // appended as they are stored.
        str = str + "&video_url=" + Hawk.get("send_url_to_player") + "&user_id=" + Hawk.get("send_name_to_player");

        // Method 0 is Volley's GET.
        stringRequest = new StringRequest(0, str, response -> {
            handleLinkResponse((DetailsActivity) this, (String) response);

        }, error -> {
            logQrError(error);

        });

        // A new RequestQueue is created on each call, not shared between requests.
        RequestQueue newRequestQueue = Volley.newRequestQueue(getApplicationContext());

        // 5000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 5000 ms.
        // Caching is off, so every call reaches the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        newRequestQueue.add(stringRequest);
    }

    /**
     * WindowManager expects a fraction from 0 to 1. With maxBrightness 255, an input of 128 gives
     * about 0.50.
     */
    public void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = (float) brightness / (float) this.maxBrightness;
        getWindow().setAttributes(layoutParams);
    }

    public void setCurrentUrl(String url) {
        streamUrl = url;
        playMode = "";
    }



    /**
     * SENSOR_LANDSCAPE allows both landscape directions, and the container is stretched over the
     * whole window.
     */
    public void enterFullscreen() {
        headerLayout.setVisibility(View.GONE);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    // Reads the device's maximum brightness from PowerManager's hidden BRIGHTNESS_ON field
    int readBrightnessConstant(Context context) {
        // Falls back to 1000 if PowerManager is unavailable, the field is missing, or access is
        // refused.
        PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            Field[] fields = powerManager.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("BRIGHTNESS_ON")) {
                    field.setAccessible(true);
                    try {
                        // field.get returns a boxed value, and the cast unboxes it to int.
                        return (int) field.get(powerManager);
                    } catch (IllegalAccessException e) {
                        return 1000;
                    }
                }
            }
        }
        return 1000;
    }

    /**
     * Restores the portrait layout and puts back the container height saved in normalHeight. The
     * player container is also hidden here.
     */
    public void exitFullscreen() {

        headerLayout.setVisibility(View.VISIBLE);
        playerContainer.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                this.normalHeight));
    }



    /**
     * Spinner positions are used directly as indexes into episodeList, so the season names and
     * episodeList must stay in the same order and length.
     */
    public void setupSeasonSpinner(List<String> list2) {
        final List<String> list = list2;
        ArrayAdapter<String> seasonAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, R.id.season_name, list) {
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                View inflate = View.inflate(getContext(), R.layout.simple_spinner_dropdown_item, null);

                TextView textView = (TextView) inflate.findViewById(R.id.season_name_down);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.season_img_down);

                textView.setText((CharSequence) list.get(position));
                if (((String) list.get(position)).indexOf("دوبله") != -1) {
                    imageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.ic_microphone_2));
                }
                if (((String) list.get(position)).indexOf("زیر")+((String) list.get(position)).indexOf("ساب") > -1) {
                    imageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.ic_subtitle_v));

                }

                // Only the dropdown row highlights the current season. The collapsed view keeps
                // default colours.
                if (position == DetailsActivity.this.selectedSeason) {
                    imageView.setColorFilter(DetailsActivity.this.getResources().getColor(R.color.red_400));
                    textView.setTextColor(DetailsActivity.this.getResources().getColor(R.color.red_400));
                } else {
                    textView.setTextColor(DetailsActivity.this.getResources().getColor(R.color.colorAccent));

                    imageView.setColorFilter(DetailsActivity.this.getResources().getColor(R.color.colorAccent));
                }
                return inflate;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView textView = (TextView) view.findViewById(R.id.season_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.season_img);
                textView.setText((CharSequence) list.get(position));

                if (((String) list.get(position)).indexOf("دوبله") != -1) {
                    imageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.ic_microphone_2));
                }

                if (((String) list.get(position)).indexOf("زیر")+((String) list.get(position)).indexOf("ساب") > -1) {
                    imageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.ic_subtitle_v));

                }
                return view;
            }
        };
        this.seasonSpinner.setAdapter(seasonAdapter);
        this.seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DetailsActivity.this.episodeRecycler.removeAllViewsInLayout();
                // Paging starts only above episodesPerPage. A season of exactly 50 episodes is
                // shown in a single list.
                if (((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi().size() > DetailsActivity.episodesPerPage) {
                    DetailsActivity.this.pagesList.setVisibility(View.VISIBLE);
                    DetailsActivity.this.episodeList2.clear();
                    double d = (double) DetailsActivity.episodesPerPage;
                    double size = (double) ((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi().size();
                    ((CommonModels) DetailsActivity.this.episodeList.get(position)).setpages((int) Math.ceil(size / d));
                    for (int i = 0; i < ((CommonModels) DetailsActivity.this.episodeList.get(position)).getpages(); i++) {
                        Genre genre = new Genre();
                        genre.setGenreId(String.valueOf(i));
                        genre.setName("");
                        genre.setUrl("");
                        DetailsActivity.this.episodeList2.add(genre);
                    }
                    PageAdapter pageAdapter = new PageAdapter(DetailsActivity.this.episodeList2, position, 0);
                    // Orientation 0 is horizontal, for both the page strip and the episode row.
                    DetailsActivity.this.pagesList.setLayoutManager(new LinearLayoutManager(MyAppClass.getAppContext(), 0, false));
                    DetailsActivity.this.pagesList.setAdapter(pageAdapter);
                    pageAdapter.setListener(DetailsActivity.this);
                    DetailsActivity.this.pagesList.setItemViewCacheSize(25);

                    DetailsActivity.this.pagesList.scrollToPosition(0);
                    List arrayList = new ArrayList();
                    // First page only: episodes 0 to 49. Later pages come through the PageAdapter
                    // listener. The strict size check above guarantees at least 51 entries here.
                    for (int i2 = 0; i2 < DetailsActivity.episodesPerPage; i2++) {
                        arrayList.add((EpiModel) ((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi().get(i2));
                    }
                    DetailsActivity.this.episodeRecycler.setLayoutManager(new LinearLayoutManager(DetailsActivity.this, 0, false));
                    EpisodeAdapter itemAdapter = new EpisodeAdapter(DetailsActivity.this, arrayList, "series", DetailsActivity.this.autoPlayFlag, DetailsActivity.this.userBoughtFlag);
                    DetailsActivity.this.episodeRecycler.setAdapter(itemAdapter);
                    itemAdapter.setListener(DetailsActivity.this);

                } else {
                    DetailsActivity.this.pagesList.setVisibility(View.GONE);
                    DetailsActivity.this.episodeRecycler.setLayoutManager(new LinearLayoutManager(DetailsActivity.this, 0, false));
                    EpisodeAdapter itemAdapter2 = new EpisodeAdapter(DetailsActivity.this, ((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi(), "series", DetailsActivity.this.autoPlayFlag, DetailsActivity.this.userBoughtFlag);
                    DetailsActivity.this.episodeRecycler.setAdapter(itemAdapter2);
                    itemAdapter2.setListener(DetailsActivity.this);
                    DetailsActivity.this.episodeRecycler.scrollToPosition(0);
                }
                // Updated after the adapters are rebuilt. getDropDownView compares against this to
                // highlight the chosen row.
                DetailsActivity.this.selectedSeason = position;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Adds a side-loaded subtitle track to videoSource and prepares the player. A null or blank
     * subtitleUrl only shows a toast and leaves the player unprepared.
     */
    public void playWithSubtitle(MediaSource videoSource, String subtitleUrl, Context context, String episodeUrl) {
        if (subtitleUrl != null && !subtitleUrl.trim().isEmpty()) {
            Uri subtitleUri = Uri.parse(subtitleUrl);

            // configure subtitle format

            String mime;
            // Matches "srt" anywhere in the URL, not just the extension. Every other URL is
            // treated as WebVTT.
            if(subtitleUrl.contains("srt")) {
                mime = MimeTypes.APPLICATION_SUBRIP;
            }
            else
            {
                mime = MimeTypes.TEXT_VTT;

            }
            // The track is always labelled "en", whatever the file's language.
            Format subtitleFormat = Format.createTextSampleFormat(
                    null,
                    mime,
                    Format.NO_VALUE,
                    "en"
            );

            // create DataSource factory
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(
                    context,
                    Util.getUserAgent(context, getLocalClassName()),
                    new DefaultBandwidthMeter()
            );

            // create subtitle source
            MediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);

            // merge video and subtitle sources
            MediaSource mergedSource = new MergingMediaSource(videoSource, subtitleSource);

            // prepare the player
            player.prepare(mergedSource, false, false);

            // start playback unless this is the main source or the activity is finishing
            boolean shouldPlay = !episodeUrl.equals("main") && !isFinishing();
            if (shouldPlay) {
                player.setPlayWhenReady(true);
            }

        } else {
            Toast.makeText(context, "خطا در انجام عملیات", Toast.LENGTH_SHORT).show();
        }
    }


    public void disableButtons() {
        audioButtonLayout.setEnabled(false);
        forwardButton2.setEnabled(false);
    }



    public int getPageIndex(){
        return pageCount;
    }

    /**
     * Stores the two values in currentStream and dislikeCount and shows them in the two detail
     * text views.
     */
    public void setRatingText(String delta,String base){
        this.currentStream = delta;
        this.dislikeCount = base;
        this.filmDetailsText.setText(delta);
        this.filmDetailsText2.setText(base);
    }
    public void showReplyDialog(String commentId,String ratingId) {
        // Cleared before loading, so replies from a previously opened comment are not mixed into
        // this dialog.
        replyItems.clear();
        Dialog dialog = new Dialog(DetailsActivity.this, R.style.PauseDialogdarkreply);
        loadReplies(ratingId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        RelativeLayout commentHeader;
        ImageView closeButton;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_comment_reply);
        // These fields are rebound to the newest dialog's views on each call, so older dialogs
        // lose their references.
        this.episodeCountView = (TextView) dialog.findViewById(R.id.dialog_count);
        closeButton = (ImageView) dialog.findViewById(R.id.image_view_comment_dialog_close);
        commentHeader = (RelativeLayout) dialog.findViewById(R.id.toch);
        this.episodesList = (RecyclerView) dialog.findViewById(R.id.allcomments);
        this.bufferLayout = (RelativeLayout) dialog.findViewById(R.id.comment_reply_limit);
        this.commentInput = (EditText) dialog.findViewById(R.id.et_comment1);
        this.backdropImage = (ImageView) dialog.findViewById(R.id.btn_comment1);
        this.loadingBar = (ProgressBar) dialog.findViewById(R.id.sendreply);
        this.commentAdapter = new CommentReplyAdapter(this, this.replyItems);
        LayoutManager newLayoutManager = new LinearLayoutManager(getApplicationContext(), 1, false);
        this.episodesList.setAdapter(this.commentAdapter);
        this.episodesList.setLayoutManager(newLayoutManager);
        this.episodesList.setHasFixedSize(true);
        this.episodesList.setNestedScrollingEnabled(false);
        // The send button keeps commentId and ratingId, so a reply goes to the comment this dialog
        // was opened for.
        this.backdropImage.setOnClickListener(v -> submitComment(commentId, ratingId, v));
        closeButton.setOnClickListener(v -> dismissEighthDialog(dialog, v));
        commentHeader.setOnClickListener(v -> dismissNinthDialog(dialog, v));

        dialog.show();


    }
    public void showPlayer() {
        bottomBar.setVisibility(View.GONE);

        // The slide-in animation runs only when the container was hidden, so repeated calls do not
        // replay it.
        if (playerContainer.getVisibility() != View.VISIBLE) {

            playerContainer.setVisibility(View.VISIBLE);


            Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slidedownfromtop); // Slide down animation resource

            playerContainer.startAnimation(slideDownAnimation);
        }
    }

    /**
     * Resets paging (list, end flag, page 1) before the first load, so reopening starts from the
     * top.
     */
    public void setupComments() {
        this.comments.clear();
        commentsEnd = false;
        this.emptyCommentsImage = (ImageView) findViewById(R.id.image_view_comment_dialog_empty);
        this.commentList = (RecyclerView) findViewById(R.id.allcomments);
        this.commentInput2 = (EditText) findViewById(R.id.et_comment);
        this.commentButton2 = (ImageView) findViewById(R.id.btn_comment);
        this.commentProgress = (ProgressBar) findViewById(R.id.sendcomment);
        this.commentProgress2 = (ProgressBar) findViewById(R.id.progress_comment);
        commentPage2 = 1;
        loadComments(1);
        this.commentsAdapter = new CommentAdapter(this, this.comments);
        LayoutManager newLayoutManager = new LinearLayoutManager(getApplicationContext(), 1, false);
        this.commentList.setAdapter(this.commentsAdapter);
        this.commentList.setLayoutManager(newLayoutManager);
        this.commentList.setItemViewCacheSize(100);
        this.commentList.setHasFixedSize(true);
        this.commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list is at the bottom. The next page is
                // requested only if commentsEnd is not set and isLoading is false, which stops
                // duplicate requests for the same page.
                if (!commentsEnd && !recyclerView.canScrollVertically(1)) {
                    DetailsActivity detailsActivity = DetailsActivity.this;
                    if (!detailsActivity.isLoading) {
                        // The page number advances before the request, so loadComments gets the
                        // new page.
                        detailsActivity.commentPage2++;
                        detailsActivity.isLoading = true;
                        DetailsActivity.commentProgress2.setVisibility(View.VISIBLE);
                        loadComments(commentPage2);
                    }
                }
            }
        });
        this.commentButton2.setOnClickListener(v -> onSubmitCommentClick(v));
    }


    public void hidePlayer() {
        bottomBar.animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
        // The container is hidden at once. The bar animation does not wait for it.
        this.playerContainer.setVisibility(View.GONE);
        if (this.bottomBar.getVisibility() == View.GONE) {
            this.bottomBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Resets pageCount and records the server type in the shared static field. Web-based sources
     * (embed, vimeo, gdrive) open in the web view with native controls turned off. Every other
     * type goes to the native player.
     */
    public void playLink(String link, String str, Context context, String title) {
        this.pageCount = 0;
        this.serverType = str;


        if (str.equals("embed") || str.equals("vimeo") || str.equals("gdrive")) {
            controlsVisible = false;
            openWebView(link);
        } else {
            controlsVisible = true;

            startPlayback(link, context, str, title);
        }
    }

}

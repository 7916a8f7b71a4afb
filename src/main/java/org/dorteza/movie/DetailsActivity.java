/*
 * Runs one title's detail screen: it fetches the details, fills the header, cast, genres, related
 * cards and, for a series, a paged season list, and gates play and download on paid state, login
 * and subscription. Each stream gets a new ExoPlayer from startPlayback(String...), which may show
 * a preview clip, offer to resume a position saved in Hawk and merge the first subtitle. Progress
 * is saved every 10 seconds and on destroy. Comments, favourites, follows, votes and reports are
 * separate requests, and many fields are static, so they belong to the screen that last bound
 * them.
 */
package org.dorteza.movie;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import org.dorteza.movie.models.CastCrew;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.models.GetCommentsModel;
import org.dorteza.movie.models.PostCommentModel;
import org.dorteza.movie.models.SubtitleModel;
import org.dorteza.movie.models.home_content.Slider;
import org.dorteza.movie.models.single_details.Cast;
import org.dorteza.movie.models.single_details.Country;
import org.dorteza.movie.models.single_details.Director;
import org.dorteza.movie.models.single_details.Episode;
import org.dorteza.movie.models.single_details.Genre;
import org.dorteza.movie.models.single_details.RelatedMovie;
import org.dorteza.movie.models.single_details.Season;
import org.dorteza.movie.models.single_details.SingleDetails;
import org.dorteza.movie.models.single_details.Subtitle;
import org.dorteza.movie.models.single_details.Video;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.CommentApi;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.network.apis.ReportApi;
import org.dorteza.movie.network.apis.SingleDetailsApi;
import org.dorteza.movie.network.apis.SubscriptionApi;
import org.dorteza.movie.network.model.FavoriteModel;
import org.dorteza.movie.network.model.RatingModel;
import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.FileDownloadService;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.TrackSelectionDialogFragment;

import account.HomeFragment;

import app.adapters.CastAdapter;
import app.adapters.CommentAdapter;
import app.adapters.CountryAdapter;
import app.adapters.EpisodeAdapter;
import app.adapters.GenreMenuAdapter;
import app.adapters.PageAdapter;
import app.adapters.SecondSliderAdapter;
import app.adapters.ServerAdapter;
import app.permission.PermissionChecker;

import data.ContinueWatchItem;
import data.HomeViewModel;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a single title's details, episodes, cast, related titles and purchase state. Many fields
 * are static, so their values outlive one instance and are shared by all of them.
 *
 * Details screen for one title: loads its data, fills the header, cast, genres, countries, related
 * series and seasons.
 *
 * The details screen, covering playback, server and download pickers, comments, replies,
 * favourites and follow. Player and control fields are static, so a single set is shared by all
 * instances in the process.
 *
 * Detail screen for a title: playback, season and episode paging, downloads, ratings and comments.
 * Fields marked static are shared by every instance of this activity, so a second open screen sees
 * and overwrites the same player, views and flags.
 *
 * Details screen that plays content, records continue-watching data and hosts the report wizard.
 *
 * Shows a title's details and plays it. The
 * public static views are reached from outside this class, so they belong to whichever instance
 * last called bindViews.
 *
 * The detail screen for a movie or series. It hosts playback, episode paging and the
 * continue-watching flow, and receives episode and page events from its adapters.
 */
@SuppressWarnings({"CanBeFinal", "unused", "ConstantValue"})
public class DetailsActivity extends AppCompatActivity implements EpisodeAdapter.OnEpisodeActionListener, PageAdapter.OnPageListener {

    static String header;
    double zoomLevel = 1.0;

    // True while a further comment page is loading. The scroll listener in setupComments sets it
    // before asking for the next page, and both loadComments callbacks clear it, so reaching the
    // bottom several times during one request asks for only one page.
    public boolean isLoading = false;
    // Id of the shown title, from the intent's "id" extra, or from "content_id" when the screen
    // resumes a continue-watching entry. It keys the details, favourite, follow, rating, comment,
    // report and watch-count requests, the continue-watching entry and the "poster_watch" list.
    private String contentId = "";
    private boolean isFavorite = false;
    private boolean isFollowed = false;
    // Id of the stream now playing, taken from startPlayback's serverNumber argument (the model or
    // episode id passed to playLink). It builds the Hawk keys "m_"/"me_" for movies and "s_"/"se_"
    // for series that hold the saved position and duration, and it is sent with the watch counts.
    String currentServerNumber = "0";

    private TextView bellText;
    SessionPrefs prefs;
    ImageView bellIcon;
    private ImageView favoriteIcon;
    private ImageView coverImage;
    ProgressBar bellProgress;
    // Static, so it refers to the progress view of whichever screen last ran bindViews. It
    // replaces the favourite icon while a favourite request runs, and showListButton or the
    // request callbacks swap the two back.
    public static ProgressBar favProgress;

    private LinearLayoutManager layoutManager;
    private String userId;

    // Position in ms carried by the continue-watching intent. The first startPlayback(String...)
    // after such a launch plays from it, a trailer seeks to it, and playNextEpisode sets it back
    // to 0.
    private long lastPosition = 0;

    // Index of the current episode inside episodeList3. loadDetails sets it to the episode whose
    // names match the saved ones, onEpisodeAction copies the tapped position, and playNextEpisode
    // adds one before reading the next entry.
    private int episodeIndex = 0;
    // Reused model that playNextEpisode fills field by field from the next entry of episodeList3
    // before handing it to onEpisodeAction.
    EpiModel currentEpisode=new EpiModel();
    // List the current episode belongs to: the list the episode adapter reports with a tap, or the
    // saved season's list picked in loadDetails. progressChecker compares episodeIndex + 1 with
    // its size to decide whether a next episode exists.
    List<EpiModel> episodeList3 = new ArrayList<>();
    String currentEpisodeId = "";
    RelativeLayout moreRepliesLayout;
    // Static frame that holds the player. Outside fullscreen its top padding is statusBarHeight
    // and its height is normalHeight; in fullscreen it fills the screen with no padding.
    public static RelativeLayout playerContainer;

    BoxedVertical volumeSeekBar;
    SliderView imageSlider;
    // Static; fetchSingleDetails hides it as soon as a movie's details arrive.
    public static RelativeLayout loadingLayout;
    RelativeLayout ageGroupLayout;
    LinearLayout actorsCastLayout;
    LinearLayout bottomLayout2;
    LinearLayout countingLayout;
    LinearLayout relatedLayout;
    private LinearLayout bottomLayout3;
    TextView errorLabel;
    EditText commentInput;
    // Static purchase bar. applyContentState decides from the paid-state code, login and
    // subscription whether it shows, and a user_bought value of "true" hides it afterwards.
    public static RelativeLayout bottomBarLayout;
    // Id of the preview ad in the last details response; sendAdWatchCount reports it when the
    // preview clip finishes.
    static String adsId;
    private HomeViewModel homeViewModel;
    // One EpiModel per video file of a movie, shown as the movie's episode row; only
    // fetchSingleDetails fills it.
    private final List episodeModelList = new ArrayList<>();
    // Related titles that relatedAdapter (a CardAdapter) displays. loadContent clears it,
    // fetchSingleDetails adds related movies and loadDetails adds related series.
    List episodeItems = new ArrayList<>();
    ImageView sendReplyButton;
    private String contentType = "";
    // Subtitles of the stream about to play. startPlayback merges the first entry's URL into the
    // media source, and the two track dialogs receive the whole list.
    List subtitleList = new ArrayList<>();
    private final List castCrewList = new ArrayList<>();
    // Static trailer address from the last details response. The trailer button shows only when it
    // is non-null and non-empty, and playTrailer plays it as an mp4 stream.
    static String trailerUrl = "";
    private String movieTitle = "";
    private CastAdapter castAdapter;
    private CardAdapter relatedAdapter;
    private CountryAdapter countryAdapter;
    private GenreMenuAdapter genreAdapter;
    private LinearLayoutManager countryLayoutManager;
    // Static holder of the paid-state code last passed to applyContentState, "0" to "4", or "1"
    // before any response. The play and download gates read it, the episode adapters receive it,
    // and "4" makes embed episodes open in an outside app.
    static String autoPlayFlag = "1";
    // The server's user_bought value as text. Only "true" counts as bought: it hides the purchase
    // views and lets the pay-per-item ("3") and purchase-backed ("2") cases past their payment
    // dialogs.
    static String userBoughtFlag = "false";
    // Address of the chosen stream. The server pickers, playModel and onEpisodeAction set it, the
    // external-player buttons hand it over, and saveWatchProgress records it.
    private String streamUrl;
    /**
     * These static values persist across instances of the screen. Only contentType2 and
     * previewVideoLink are reset in onCreate.
     */
    static String posterUrl;
    TextView collectionLabel;
    private ImageView posterView;
    String thumbnailUrl;
    private ImageView thumbnailView;
    static String adsDetail;
    private TextView adsDetailText;
    private ImageView backdropView;
    private ImageView watermarkView;
    private TextView nameText;
    private TextView durationText;
    private TextView countryText;
    private TextView durationText2;
    private TextView releaseDateText;
    private TextView imdbLabel;
    private TextView descriptionLabel;
    private TextView filmNameText;
    private LinearLayout aboutLayout;
    private LinearLayout trailerLayout;
    private LinearLayout runtimeLayout;
    private LinearLayout durationLayout;
    private LinearLayout adsButtonLayout;
    private LinearLayout countrySectionLayout;
    private LinearLayout bookmarkLayout;
    private RecyclerView episodeRecycler;
    private RecyclerView genreRecycler;
    private RecyclerView companyRecycler;
    private TextView directorsLabel;
    private TextView updateText;
    private TextView payText;
    private TextView aboutLabel;
    private TextView descriptionMoreLabel;
    private TextView descriptionMoreButton;
    private TextView boughtHintLabel;
    private RelativeLayout shimmerLayout;
    private RelativeLayout buyLayout;
    static String previewVideoLink = "";
    static String previewVideoText;
    static String adsButtonText;
    private ImageView trailerIcon;
    private ImageView likeImageView;
    // Static; "music" when the details response has publication "2", otherwise the "" that
    // onCreate sets. Music changes labels, hides the director, country, related and about
    // sections, skips the preview clip, and keeps playing when the screen pauses.
    static String contentType2 = "";
    private String genreText = "";
    private String countriesText = "";
    private TextView ageGroupTitle;
    private TextView ageGroupDesc;
    private TextView adsButtonLabel;
    // Static server type of the current stream, such as "hls", "m3u8" or "embed". playLink stores
    // it and saveWatchProgress writes it into the continue-watching entry.
    private static String serverType;

    double ratio = 1;

    public static ImageView backImageView;
    TextView castLabel;

    public static ProgressBar bufferingBar;

    LinearLayout sourceLayout;

    // Page size for long seasons. A season with more than 50 episodes gets a row of page buttons;
    // 120 episodes, for example, give ceil(120 / 50) = 3 pages holding 50, 50 and 20.
    static int episodesPerPage = 50;
    // 1 = liked, 0 = disliked, 2 = not rated
    int ratingState = 2;
    // Season names in response order, the data of the season spinner; position i here matches
    // entry i of episodeList. loadDetails fills it, and an empty list hides the spinner container.
    final List downloadItems = new ArrayList<>();
    int pageNumber = 1;
    double playbackRate = 1.0;
    public boolean active = false;
    ImageView previewImageView;
    BoxedVertical boxedSeekBar;
    private EditText searchInput;
    private AppCompatSpinner seasonSpinner;

    // Static fullscreen flag. toggleFullscreen and onBackPressed keep it in step with
    // isFullscreenActive, a continue-watching launch sets it, and the no-internet poll reads it to
    // put the fullscreen window flag back when the connection returns.
    public static boolean isFullscreen;
    // onPause pauses the player only when this is true and the title is not music.
    public static boolean isAdLoaded;
    static String serverUrl;
    public static ImageView fullscreenIcon;
    private static RelativeLayout adContainer;
    private RecyclerView castRecycler;
    ProgressBar replyProgress;
    private RecyclerView relatedRecycler;
    private LinearLayout infoPanel;
    LinearLayout fourthTabLayout;
    // Step by which the hardware volume keys move the volume bar in fullscreen: the bar's range
    // divided by 15, so 10 when the stream allows 15 volume steps.
    int currentIndex;
    static String cachedLink;
    public static LinearLayout actionButtonsLayout;
    public static PlayerView playerView;
    // playLink sets it false for streams it sends to a web view and true for streams played in
    // this screen.
    public static boolean controlsVisible = true;
    public static View playerLayoutView;
    static String previewVideoQuality;
    // The progress-save Runnable that resumeDelayed posts and repeatProgressSave posts again;
    // onDestroy removes it from handler.
    Runnable hideControlsTask;
    // Created with the activity on the main thread, so the progress-save loop and progressChecker
    // run there and may touch views.
    Handler handler = new Handler();
    // Delay in ms between progress saves; 10000 gives one save every 10 seconds.
    int autoNextDelay = 10000;

    List relatedItems = new ArrayList<>();
    private final List replyItems = new ArrayList<>();
    private LinearLayout actionLayout;
    private LinearLayout ratingLayout;
    private ImageView dislikeImageView;
    private DefaultTrackSelector trackSelector;
    // Static media source of the stream being played. startPlayback(String...) builds it,
    // startPlayback(long) prepares it, and subtitle merging wraps it in a MergingMediaSource.
    public static MediaSource currentMediaSource;

    public static LinearLayout playbackSpeedLayout;
    public static LinearLayout shareLayout;
    public static LinearLayout audioButtonLayout;
    public static LinearLayout forwardButton2;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout externalPlayerLayout;
    private static long savedPosition;
    // Current playback speed, starting at 1.0. The plus button adds 0.1 while it is below 3.0 and
    // the minus button takes 0.1 off while it is above 0.2, so it stays between about 0.1 and 3.0.
    double playbackSpeed = 1.0;
    RelativeLayout loadingOverlay;
    ProgressBar commentProgress;
    RecyclerView replyList;
    // Set by playInFullscreen. While it is true, back stops the player, leaves fullscreen and
    // hides the player instead of leaving the screen.
    private boolean isImmersive;
    // True while toggleFullscreen's fullscreen mode is on. Back then returns to the normal layout
    // first, and the volume keys drive the on-screen volume bar.
    private boolean isFullscreenActive = false;
    private GestureDetector gestureDetector;
    private ServerAdapter serverAdapter;
    private RecyclerView commentList;
    List comments = new ArrayList<>();
    private TextView speedLabel;

    private ImageView sendCommentButton;
    List episodes = new ArrayList<>();
    private int resizeState = 1;
    private RecyclerView serverList;
    private EditText newCommentInput;
    private ImageView extraIcon;
    String countValue = "0";
    // Texts of the radio buttons chosen on report pages 2, 3 and 4, sent with the report.
    String videoIssue = "";
    String audioIssue = "";
    String subtitleIssue = "";
    String lastSelection = "";
    // Current step of the report wizard, 1 to 5. It lives on the activity, not the dialog, so the
    // close button, the first-page cancel, a successful send and onBackPressed each put it back to
    // 1.
    int currentPage = 1;
    // Number of the last comment page asked for. setupComments and a successful postComment reset
    // it to 1, and the scroll listener adds one before each further request.
    int commentPage2 = 1;
    // Static; true for paid-state codes "0" and "4", false for "1", "2" and "3". Free titles skip
    // the play and download gates.
    static boolean isFree;
    static int initialLevel = 50;

    private TextView titleText;
    private TextView detailText;
    VideoView videoView;
    private final List itemList = new ArrayList<>();

    private RelativeLayout infoLayout;

    /**
     * Only the value 1 plays the preview clip before the main player, and startPlayback then
     * bumps it to 2 so later calls skip the preview. startPlayback forces it to 3 when there is
     * no preview link or the content type is music.
     */
    int playStage = 0;

    // Set when a comment page comes back empty, so the scroll listener stops asking for more;
    // setupComments and postComment clear it before reloading.
    boolean commentsEnd = false;

    private Button loginButton;

    // 10 s timer started with the preview clip. If the clip is not playing when it ends, the main
    // player takes over; onDestroy cancels it.
    CountDownTimer autoNextTimer;

    // Static status bar height in px from the system dimen resource, or 0 when it is missing. It
    // is the player's top padding outside fullscreen, and the top bar gets 10 px more.
    static int statusBarHeight;

    // Static duration in ms of the current stream as last read from the player; with
    // resumePosition it gives the saved watch percentage.
    private static long contentDuration;
    public static ImageView posterImage;

    /**
     * Each screen has its own. showNoInternetDialog cancels it and replaces it each time.
     */
    public Timer connectionTimer = new Timer();

    TextView descriptionText1;
    ImageView lockImageView1;

    // "trailer" while the trailer plays, otherwise "". Trailer mode skips the continue-watching
    // entry, the saved-position lookup, the preview stage, subtitles and progress saving.
    private String playMode = "";

    RelativeLayout playerLayout;
    // Brightness scale from readBrightnessConstant, 1000 when the hidden constant can't be read.
    // Bar values are divided by it to get the window brightness.
    int maxBrightness;
    // Static, so one ExoPlayer is shared by every instance. startPlayback(String...) releases any
    // earlier player and builds a new one, and releasePlayer sets it to null, so it is null
    // between a release and the next start.
    public static SimpleExoPlayer player;

    public static ImageView backImage;
    private RelativeLayout bottomBar;
    private RelativeLayout headerLayout;

    // Player frame height from the layout, read in onCreate before any fullscreen change; leaving
    // fullscreen restores it.
    private int normalHeight;
    double aspectRatio = 1.0;
    // The serverNumber of the last started stream parsed as an int; playLink zeroes it first and
    // getPageIndex returns it.
    int pageCount = 0;
    public static RelativeLayout overlayLayout;
    public static ProgressBar loadingBar2;
    public static ProgressBar moreCommentsProgress;
    // For a movie, one entry per video file, each a playable server; for a series, one entry per
    // season whose getListEpi holds its episodes. The play and download buttons only show a
    // message while it is empty.
    List<CommonModels> episodeList = new ArrayList<>();
    // Page buttons of a long season, one Genre per page carrying the page index as its id.
    private final List<Genre> pageItems = new ArrayList<>();
    private RecyclerView pagesList;
    // Spinner position of the shown season; the dropdown draws it in red.
    private int selectedSeason = 0;
    // setRatingText stores the episode name here.
    String currentStream = "0";

    // setRatingText stores the season name here.
    String dislikeCount = "0";
    private CommentAdapter commentsAdapter;

    ImageView emptyCommentsImage;

    CommentAdapter commentAdapter;
    TextView replyCountText;
    // True when the launching intent carried "continue_watching_bool". onCreate then goes straight
    // to fullscreen playback, and the first startPlayback(String...) plays from lastPosition and
    // clears it.
    private boolean continueWatching=false;
    String reportMessage="";

    // Position saved in Hawk for the current stream, or null when none is saved. Null starts at 0;
    // otherwise the VIDEO_RESUME setting or the resume dialog decides.
    Long storedPosition=null;

    // True when contentId is already in the "poster_watch" list, so startPlayback does not append
    // it again.
    Boolean alreadyWatched;
    private TextView textView;
    public boolean isActive = false;
    // Starting list written to "poster_watch" when that key is missing, so the key then holds a
    // list with one "0" entry.
    List genreList = new ArrayList<>();
    // 1 s timer that posts progressChecker while a series plays. Each new series stream cancels
    // and replaces it, and onDestroy cancels it.
    Timer countTimer = new Timer();
    static boolean stateFlag;
    public ImageView downloadButton;
    ProgressBar loadingProgressBar;
    BoxedVertical brightnessSeekBar;
    public ImageView vlcButton;
    private AudioManager audioManager;
    public ImageView mxPlayerButton;
    private TextView filmDetailsText;
    private TextView seasonNameText;
    RelativeLayout nextEpisodeLayout;
    RelativeLayout episodeLayout;
    RelativeLayout bottomLayout;
    TextView ageText;
    TextView firstTabText;
    TextView secondTabText;
    private ImageButton reportButton;
    TextView commentsLabel;
    private ImageView shareButton;
    LinearLayout optionLayoutTwo;
    ImageView lockImageView;
    LinearLayout episodesLayout;
    private RelativeLayout controlsLayout;
    RelativeLayout castLayout;
    private LinearLayout notifAddLayout;
    private ImageView backButton;
    LinearLayout audioLayout;
    LinearLayout bottomControls;
    private LinearLayout downloadsLayout;
    private ImageView gradientImage;
    ImageView adTypeImageView;
    private ImageView speedUpIcon;
    private ImageView speedDownIcon;
    LinearLayout dislikeLayout;
    LinearLayout likeLayout;
    TextView dislikeCountText;
    TextView likeCountText;
    private Button buyButton;

    public ProgressBar loadingSpinner;
    // Static last-known position in ms of the current stream, kept current by the player listener,
    // progressChecker and saveWatchProgress, and used by the resume poll.
    private static long resumePosition;
    private ContentObserver brightnessObserver;
    // The intent's "from" extra. When it is set, back opens MainActivity and finishes this screen
    // instead of going back normally.
    private String fromScreen = null;
    // Keeps the no-internet dialog to one at a time: the poll sets it before showing the dialog,
    // and the dialog's own timer clears it when the connection returns.
    public boolean dialogShown = false;
    // Connectivity poll; startPlayback cancels it and startPlaybackTimer installs a new one for
    // each player.
    Timer pollTimer = new Timer();
    // Season and episode names split out of the continue-watching title in onCreate; loadDetails
    // uses them to preselect the season and mark the episode.
    String savedEpisodeName = "", savedSeasonName = "", descriptionText = "";
    static String defaultValue = "1";
    ServerAdapter adapter;
    private TextView descView;
    private Button downloadBtn;
    private TextView watchName;
    private ImageView bannerImage;
    private LinearLayout offLayout;
    int TranslateValue;

    RecyclerView listView;

    double scaleFactor = 1.0;
    // When true and the network is up, the poll in startPlaybackTimer restarts playback from
    // resumePosition once and stops itself.
    public boolean isResumePending = false;

    // Buy button: opens this title's pay page outside the app, built as the SUB_LINK setting plus
    // user id, "/" and contentId, so user "7" and title "42" give SUB_LINK + "7/42". Logged-out
    // users only see a message.
    private void openUserLink(View v) {
        if (prefs.getBoolean("LOGGED")) {

            SessionPrefs session = new SessionPrefs(getApplicationContext());
            String userId = session.getString("USER_COLUMN_USER_ID");
            String baseUrl = session.getString("SUB_LINK");

            String Link = baseUrl + userId + "/" + contentId;

            // The intent is started from the application context, which is not an activity and so
            // needs NEW_TASK; the animation bundle is built from the same context.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Link));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = ActivityOptions.makeCustomAnimation(
                    MyAppClass.getAppContext(),
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
            ).toBundle();
            MyAppClass.getAppContext().startActivity(intent, bundle);
        }
        else {new MessageDialog(MyAppClass.getAppContext()).show("باید وارد حساب خود شوید.");}
    }

    // Reads favourite and follow state in one request: getStatus drives the heart icon and
    // isFavorite, getstatus_list drives the bell and isFollowed. loadContent calls it only for
    // logged-in users and shows favProgress first.
    private void loadFavoriteStatus() {
        FavouriteApi apiService = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        Call<FavoriteModel> call = apiService.verifyFavoriteList("YOUR_API_KEY", userId, contentId);

        call.enqueue(new Callback<FavoriteModel>() {
            @Override
            public void onResponse(Call<FavoriteModel> call, Response<FavoriteModel> response) {
                // Only a 200 response updates the UI. On other codes or onFailure, the favourite
                // icon comes back in its current state.
                if (response.code() == 200) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    favProgress.setVisibility(View.GONE);

                    // Set favorite
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        isFavorite = true;
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                    } else {
                        isFavorite = false;
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                    }

                    // Set bell
                    if (response.body().getstatus_list().equalsIgnoreCase("success")) {
                        isFollowed = true;
                        bellText.setText("دنبال شده");
                        bellIcon.setVisibility(View.VISIBLE);
                        bellIcon.setImageResource(R.drawable.bell_badge_fill); // آیکن دنبال شده
                    } else {
                        isFollowed = false;
                        bellText.setText("دنبال کردن");
                        bellIcon.setVisibility(View.VISIBLE);
                        bellIcon.setImageResource(R.drawable.add_to_list); // آیکن دنبال کردن
                    }

                    bellText.setVisibility(View.VISIBLE);
                    bellProgress.setVisibility(View.GONE);
                } else {
                    showListButton("fav");
                }
            }

            @Override
            public void onFailure(Call<FavoriteModel> call, Throwable t) {
                showListButton("fav");
            }
        });
    }

    // Plays the next episode of episodeList3 along the same path as tapping it: copies its fields
    // into currentEpisode, clears both stored positions, updates the episode and season texts,
    // then calls onEpisodeAction.
    private void playNextEpisode(View view) {

        // Moved first, so every read below and the index passed on refer to the new episode.
        episodeIndex++;

        currentEpisode.setid(episodeList3.get(episodeIndex).getid());
        currentEpisode.setEpi(episodeList3.get(episodeIndex).getEpi());
        currentEpisode.setSeson(episodeList3.get(episodeIndex).getSeson());
        currentEpisode.setStreamURL(episodeList3.get(episodeIndex).getStreamURL());
        currentEpisode.setServerType(episodeList3.get(episodeIndex).getServerType());
        currentEpisode.setSubtitleList(episodeList3.get(episodeIndex).getSubtitleList());
        // Both positions are cleared so the old episode's position is not carried into the new
        // one.
        resumePosition = 0L;
        lastPosition =0L;

        // The episode and season names set here end up in the continue-watching title that
        // saveWatchProgress builds.
        setRatingText(currentEpisode.getEpi(),currentEpisode.getSeson());

        // No adapter row is involved, so the holder is null; the server type decides between the
        // web path and in-app playback.
        onEpisodeAction(currentEpisode.getServerType(), currentEpisode, episodeIndex, null,episodeList3);
        // Runs after onEpisodeAction, which gives in-app playback a top padding of
        // statusBarHeight, so the player ends up with none.
        playerContainer.setPadding(0, 0, 0, 0);

    }

    // Ad button: opens previewVideoText in the browser package named here when it is installed,
    // otherwise in any app that handles the link with a slide animation, then ends the preview
    // clip and brings up the main player.
    private void openInChrome(View v) {
        boolean isChromeInstalled = isPackageInstalled("com.android.chrome");

        // A null or blank preview URL skips both the launch and showPlayerAfterPreview.
        if (previewVideoText != null && !previewVideoText.trim().isEmpty()) {
            if (isChromeInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                ).toBundle();

                startActivity(intent, bundle);
            }

            showPlayerAfterPreview();
        }
    }

    // Movie branch of the details load. It binds the header, price, purchase state, cast,
    // director, genres, countries, related movies and slider, and turns every video file into a
    // playable server in episodeList and an episode row in episodeModelList. An error status
    // releases the player, deletes this title's continue-watching entry and shows the error label.
    private void fetchSingleDetails(String type, String id) {
        // This device's ANDROID_ID is sent with every details request, together with type,
        // id and userId.
        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        SingleDetailsApi apiService = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class);
        String api_token = "YOUR_API_KEY";
        Call<SingleDetails> call = apiService.getSingleDetails(api_token, type, id, userId, androidId);
        call.enqueue(new Callback() {

            // Age-group link: opens ItemMovieActivity filtered by this title's age group, with the
            // group name in its title.
            private void openAgeGroup(SingleDetails singleDetails, View v) {
                Intent intent = new Intent(DetailsActivity.this, ItemMovieActivity.class);
                intent.putExtra("id", singleDetails.getage_group_id());
                intent.putExtra("title", "رده سنی: " + singleDetails.getage_group_name());
                intent.putExtra("type", "age_group");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle options = ActivityOptions.makeCustomAnimation(DetailsActivity.this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                DetailsActivity.this.startActivity(intent, options);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Only HTTP 200 is handled; other codes leave the loading views as they are.
                if (response.code() == 200) {
                    SingleDetails singleDetails = (SingleDetails) response.body();
                    if (!singleDetails.getstatus().equals("error")) {
                        // Applied first so isFree and autoPlayFlag are set before the episode
                        // adapter built below reads autoPlayFlag.
                        applyContentState(singleDetails.getIsPaid());
                        trailerUrl = singleDetails.getTrailerUrl();
                        thumbnailUrl = singleDetails.getThumbnailUrl();
                        // Publication "2" marks music; the flag changes texts and hides sections
                        // further down.
                        if (singleDetails.getpublication().equals("2")){
                            contentType2 = "music";
                        }
                        DetailsActivity.loadingLayout.setVisibility(View.GONE);
                        bottomLayout3.setVisibility(View.VISIBLE);
                        adsId = singleDetails.getads_id();
                        adsDetail = singleDetails.getads_detail_text();
                        adsButtonText = singleDetails.getads_button_text();
                        previewVideoText = singleDetails.getpreview_video_text();
                        // The static previewVideoLink is replaced only by a non-blank link.
                        // Otherwise it keeps the empty value onCreate gave it.
                        if (singleDetails.getpreview_video_link() != null) {
                            if (!singleDetails.getpreview_video_link().trim().isEmpty()){
                                previewVideoLink = singleDetails.getpreview_video_link();
                            }
                        }
                        // adsButtonText is used directly, so the response must carry it; a blank
                        // text hides the ad button.
                        adsButtonLabel.setText(adsButtonText);
                        if (adsButtonText.trim().isEmpty()){
                            adsButtonLayout.setVisibility(View.GONE);
                        }
                        adsDetailText.setText(adsDetail);
                        // The update text is shown only when it is non-blank.
                        if (!singleDetails.getupdate_text().trim().trim().isEmpty()){
                            updateText.setVisibility(View.VISIBLE);
                            updateText.setText(singleDetails.getupdate_text());
                        }
                        if (singleDetails.getCast().isEmpty()) {
                            bottomLayout2.setVisibility(View.GONE);
                        }
                        // The price goes through formatNumber, so "150000" shows as "150,000"
                        // between the two price strings; a non-numeric price is shown unchanged.
                        payText.setText(getString(R.string.single_pay_3) + formatNumber(singleDetails.gettmn_price()) + getString(R.string.single_pay_4));
                        userBoughtFlag = singleDetails.getuser_bought();
                        // Only "true" counts; a bought title loses the hint, the buy row and the
                        // purchase bar.
                        if (userBoughtFlag.equals("true")) {
                            boughtHintLabel.setVisibility(View.GONE);
                            buyLayout.setVisibility(View.GONE);
                            bottomBarLayout.setVisibility(View.GONE);
                        }
                        // Each cast member becomes a CastCrew in castCrewList, the list
                        // castAdapter was built on in loadContent, so one notify shows them all.
                        for (int i = 0; i < singleDetails.getCast().size(); i++) {
                            Cast cast = singleDetails.getCast().get(i);
                            CastCrew cast2 = new CastCrew();
                            cast2.setId(cast.getStarId());
                            cast2.setName(cast.getName());
                            cast2.setUrl(cast.getUrl());
                            cast2.setImageUrl(cast.getImageUrl());
                            castCrewList.add(cast2);
                        }
                        castAdapter.notifyDataSetChanged();
                        if (singleDetails.getCast().isEmpty()){
                            actorsCastLayout.setVisibility(View.GONE);
                        }

                        // Builds the directors text joined with ", ": one director gives "A",
                        // three give "A, B, C", and none gives "", which hides the label below.
                        // The first loop branch adds the separator because the last branch handles
                        // the final name.
                        String director = "";
                        if (singleDetails.getDirector().size() == 1){
                            Director item = singleDetails.getDirector().get(0);
                            director = item.getName();
                        }else {
                            for (int i = 0; i < singleDetails.getDirector().size(); i++) {
                                Director item = singleDetails.getDirector().get(i);
                                if (i==0) {
                                    director += item.getName() + ", ";
                                }else if (i==singleDetails.getDirector().size()-1) {
                                    director += item.getName();
                                }else {
                                    director += item.getName() + ", ";
                                }
                            }
                        }
                        directorsLabel.setText("کارگردان : " + director);
                        if (director.trim().trim().isEmpty()){
                            directorsLabel.setVisibility(View.GONE);
                        }

                        if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                            trailerLayout.setVisibility(View.VISIBLE);
                            trailerIcon.setVisibility(View.VISIBLE);
                        } else {
                            trailerIcon.setVisibility(View.GONE);
                            trailerLayout.setVisibility(View.GONE);
                        }
                        movieTitle = singleDetails.getTitle();
                        filmNameText.setText(movieTitle);
                        // total_view must be a decimal int; 12500 is shown as "12,500" through
                        // formatCount.
                        int viewCount = Integer.parseInt(singleDetails.gettotal_view());
                        countryText.setText(formatCount(viewCount));
                        // The comment tab shows the count in brackets only when it is not "0".
                        if (!singleDetails.getcomments_num().equals("0")){
                            commentsLabel.setText("دیدگاهها (" + formatCount(Integer.parseInt(singleDetails.getcomments_num())) + ")" );
                        }
                        // The view-count row opens a dialog with the raw count.
                        countingLayout.setOnClickListener(v -> {
                            MessageDialog dialog = new MessageDialog(MyAppClass.getAppContext());
                            dialog.show("این فیلم " + singleDetails.gettotal_view() + " بار تماشا شده");
                        });
                        nameText.setText(movieTitle);
                        durationText2.setText(singleDetails.getRuntime());
                        if (singleDetails.getRuntime().trim().isEmpty()){
                            durationLayout.setVisibility(View.GONE);
                            runtimeLayout.setVisibility(View.GONE);
                        }
                        // The watermark shows only when player_watermark is "on"; its image loads
                        // whenever a link is given.
                        if (!singleDetails.getplayer_watermark().equals("on")){
                            watermarkView.setVisibility(View.GONE);
                        }
                        if (singleDetails.getplayer_watermark_link() != null){
                            Glide.with(MyAppClass.getAppContext()).load(singleDetails.getplayer_watermark_link()).into(watermarkView);
                        }
                        releaseDateText.setText(singleDetails.getRelease());
                        imdbLabel.setText(singleDetails.getimdbrating());
                        descriptionLabel.setText(singleDetails.getDescription());
                        Glide.with(MyAppClass.getAppContext()).load(singleDetails.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(thumbnailView);
                        posterUrl = singleDetails.getPosterUrl();
                        Glide.with(MyAppClass.getAppContext()).load(singleDetails.getPosterUrl()).into(posterView);
                        Glide.with(MyAppClass.getAppContext()).load(singleDetails.getThumbnailUrl()).into(backdropView);

                        // Genres and countries each get a horizontal list with their own adapter;
                        // the genre adapter also gets contentType2, set above.
                        layoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        genreAdapter = new GenreMenuAdapter(singleDetails.getGenre(), DetailsActivity.this, contentType2);
                        genreRecycler.setHasFixedSize(true);
                        // genreRecycler displays the genres, and companyRecycler below displays the
                        // countries.
                        genreRecycler.setAdapter(genreAdapter);
                        genreRecycler.setLayoutManager(layoutManager);

                        countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        countryAdapter = new CountryAdapter(singleDetails.getCountry(), DetailsActivity.this);
                        companyRecycler.setHasFixedSize(true);
                        companyRecycler.setAdapter(countryAdapter);
                        companyRecycler.setLayoutManager(countryLayoutManager);

                        // Each video file becomes two models: a CommonModels for the server picker
                        // and the play button, and an EpiModel for the episode row. Movie files
                        // carry fixed values for price ("1") and both bought flags ("false"), plus
                        // the title's paid state and download switch.
                        List videoRecommended = new ArrayList<>(singleDetails.getVideos());
                        for (int i = 0; i < videoRecommended.size(); i++) {
                            Video episodes = singleDetails.getVideos().get(i);
                            CommonModels dataModel = new CommonModels();
                            EpiModel episodesModel = new EpiModel();
                            dataModel.setTitle(episodes.getLabel());
                            dataModel.setId(episodes.getVideoFileId());
                            dataModel.setStremURL(episodes.getFileUrl());
                            dataModel.setServerType(episodes.getFileType());
                            dataModel.setImageUrl(singleDetails.getThumbnailUrl());
                            dataModel.setTvName(movieTitle);
                            episodesModel.setEpi(episodes.getLabel());
                            episodesModel.setserial(movieTitle);
                            episodesModel.setid(episodes.getVideoFileId());
                            episodesModel.setStreamURL(episodes.getFileUrl());
                            episodesModel.setghofl(singleDetails.getIsPaid());
                            episodesModel.setServerType(episodes.getFileType());
                            episodesModel.settbligh("movie");
                            episodesModel.setImageUrl(singleDetails.getPosterUrl());
                            episodesModel.setdown(singleDetails.getEnableDownload());
                            episodesModel.setuser_bought("false");
                            episodesModel.setuser_bought_series("false");
                            episodesModel.setprice("1");
                            // The description slot carries the id argument of this
                            // request.
                            episodesModel.setdescription(id);
                            // Subtitles are copied per file. A file without subtitles keeps an
                            // empty list on its EpiModel, and setListSub is not called for its
                            // CommonModels, which playModel handles by checking for null.
                            List<SubtitleModel> subtitleList = new ArrayList<>();
                            List subtitleRecommended = new ArrayList<>(singleDetails.getVideos().get(i).getSubtitle());
                            if (!subtitleRecommended.isEmpty()) {
                                subtitleList = new ArrayList<>();
                                for (int j = 0; j < subtitleRecommended.size(); j++) {
                                    Subtitle resultData = singleDetails.getVideos().get(i).getSubtitle().get(j);
                                    SubtitleModel setSubtitle = new SubtitleModel();
                                    setSubtitle.setUrl(resultData.getUrl());
                                    setSubtitle.setLanguage(resultData.getLanguage());
                                    subtitleList.add(setSubtitle);
                                }
                                // Only the first file's subtitles go into the activity-wide
                                // subtitleList; every file keeps its own list on its models.
                                if (i==0){
                                    DetailsActivity.this.subtitleList.addAll(subtitleList);
                                }
                                dataModel.setListSub(subtitleList);
                            }
                            episodesModel.setSubtitleList(subtitleList);
                            episodeList.add(dataModel);
                            episodeModelList.add(episodesModel);
                        }
                        episodeRecycler.setLayoutManager(new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        // The adapter gets "movie" mode with the paid-state code and the bought
                        // flag, and reports taps to onEpisodeAction.
                        EpisodeAdapter facEpiAdapter = new EpisodeAdapter(DetailsActivity.this, episodeModelList, "movie", autoPlayFlag, userBoughtFlag);
                        // Keeps up to 100 off-screen rows so scrolling back does not rebind them.
                        episodeRecycler.setItemViewCacheSize(100);
                        episodeRecycler.setAdapter(facEpiAdapter);
                        episodeRecycler.scrollToPosition(0);
                        facEpiAdapter.setListener(DetailsActivity.this);

                        // Related movies become cards for relatedAdapter, which loadContent built
                        // on episodeItems.
                        for (int i = 0; i < singleDetails.getRelatedMovie().size(); i++) {
                            RelatedMovie relatedMovie = singleDetails.getRelatedMovie().get(i);
                            CommonModels dataItem = new CommonModels();
                            dataItem.setTitle(relatedMovie.getTitle());
                            dataItem.setImageUrl(relatedMovie.getThumbnailUrl());
                            dataItem.setId(relatedMovie.getVideosId());
                            dataItem.setVideoType("movie");
                            dataItem.setIsPaid(relatedMovie.getIsPaid());
                            dataItem.setisPersian(relatedMovie.getisPersian());
                            dataItem.setimdb(relatedMovie.getimdbrating());
                            dataItem.setReleaseDate(relatedMovie.getRelease());
                            dataItem.setlast_ep_added(relatedMovie.getlast_ep_added());
                            DetailsActivity.this.episodeItems.add(dataItem);
                        }
                        // No related titles hides the related section.
                        if (episodeItems.isEmpty()){
                            relatedLayout.setVisibility(View.GONE);
                        }

                        // A collection renames the fourth tab.
                        if (singleDetails.getis_collection()) {
                            collectionLabel.setText("کالکشن");
                        }
                        relatedAdapter.notifyDataSetChanged();

                        // Appends the genre names to genreText, e.g. "Drama , Crime" for two
                        // genres; countriesText below is built the same way.
                        for (int i = 0; i < singleDetails.getGenre().size(); i++) {
                            Genre item = singleDetails.getGenre().get(i);
                            if (i == singleDetails.getGenre().size()-1){
                                genreText = genreText + item.getName();
                            }else if (i != singleDetails.getGenre().size()-1 ){
                                genreText = genreText + item.getName() + " , ";
                            }else {
                                genreText = genreText + item.getName();
                            }
                        }

                        for (int i = 0; i < singleDetails.getCountry().size(); i++) {
                            Country country = singleDetails.getCountry().get(i);
                            if (i == singleDetails.getCountry().size() - 1) {
                                countriesText = countriesText + country.getName();
                            } else if (i != singleDetails.getCountry().size() - 1) {
                                countriesText = countriesText + country.getName() + " , ";
                            } else {
                                countriesText = countriesText + country.getName();
                            }
                        }

                        // An empty slide list hides the slider; the adapter is still attached and
                        // set to change slides every 10 seconds.
                        Slider resultSlider = singleDetails.getSlider();
                        if (resultSlider.getSlideArrayList().isEmpty()) {
                            imageSlider.setVisibility(View.GONE);
                        }
                        SliderViewAdapter adapter = new SecondSliderAdapter(resultSlider.getSlideArrayList());
                        imageSlider.setSliderAdapter(adapter);
                        imageSlider.setScrollTimeInSec(10);
                        imageSlider.startAutoCycle();
                        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
                        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        adapter.notifyDataSetChanged();

                        // Descriptions that getLineCount reports as 3 lines or fewer lose both the
                        // more and the less button.
                        if (descriptionLabel.getLineCount() <= 3) {
                            descriptionMoreButton.setVisibility(View.GONE);
                            descriptionMoreLabel.setVisibility(View.GONE);
                        }

                        // The age-group row shows only when the group has a name, and tapping it
                        // lists titles of that group.
                        if (!singleDetails.getage_group_name().trim().isEmpty()) {
                            ageGroupLayout.setVisibility(View.VISIBLE);
                            ageGroupTitle.setText("رده سنی: " + singleDetails.getage_group_name());
                            ageGroupDesc.setText(singleDetails.getage_group_desc());

                            ageGroupLayout.setOnClickListener(v -> openAgeGroup(singleDetails, v));
                        }

                        // Music swaps the question and about texts and hides the director,
                        // country, related and about sections.
                        if (contentType2.equals("music")) {
                            durationText.setText("آیا این موزیک را به دیگران توصیه می کنید؟");
                            aboutLabel.setText("درباره موزیک");
                            directorsLabel.setVisibility(View.GONE);
                            countrySectionLayout.setVisibility(View.GONE);
                            relatedLayout.setVisibility(View.GONE);
                            aboutLayout.setVisibility(View.GONE);
                        }

                        // The shimmer placeholder fades out over 400 ms and is removed when the
                        // fade ends, so it no longer covers the content.
                        shimmerLayout.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                shimmerLayout.setVisibility(View.GONE);
                            }
                        });
                        // Non-subscribers see the free banner 500 ms after binding;
                        // animateFreeBanner shows it only for paid state "0".
                        if (!AppState.isSubscribed) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> animateFreeBanner(singleDetails), 500);
                        }
                    }else {
                        // An error status stops any playing stream and removes this title from
                        // continue watching before showing the error label over the placeholder.
                        releasePlayer();
                        ContinueWatchItem continueItem = new ContinueWatchItem(contentId, movieTitle, thumbnailUrl, 0f, 0L, streamUrl, contentType, serverType);
                        homeViewModel.delete(continueItem);
                        errorLabel.setVisibility(View.VISIBLE);
                        shimmerLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Slides in the free banner, only for titles whose paid state is "0".
            private void animateFreeBanner(SingleDetails singleDetails) {
                if (singleDetails.getIsPaid().equals("0")) {
                    bookmarkLayout.setVisibility(View.VISIBLE);
                    Animation slideIn = AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_left);
                    bookmarkLayout.startAnimation(slideIn);
                }
            }

            // A network or conversion failure shows the fetch error; the loading views stay as
            // they are.
            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {
                // A failed request shows a fetch error dialog and leaves the placeholder in place.
                new MessageDialog(DetailsActivity.this).showError(getString(R.string.fetch_error));
            }
        });
    }

    // Login button of the purchase bar: logged-in users go to SubscriptionActivity, others to
    // LoginActivity, both with the slide animation.
    private void openSubscription(View v){
        Intent intent;
        if (prefs.getBoolean("LOGGED")) {
            intent = new Intent(DetailsActivity.this, SubscriptionActivity.class);
        } else {
            intent = new Intent(DetailsActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Reads this user's vote and the vote totals. Status "1" fills the thumbs-up and "0" the
    // thumbs-down, both setting ratingState; any other status leaves ratingState as it was.
    // Success and failure both put the rating row back in place of bufferingBar, which the like
    // and dislike handlers swapped in.
    private void loadVideoRating() {

        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        final Call<RatingModel> call = api.verifyvideorating("API_KEY_PLACEHOLDER",userId,contentId);
        call.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

                ratingLayout.setVisibility(View.VISIBLE);
                bufferingBar.setVisibility(View.GONE);

                if (response.code() == 200) {

                    // Both icons go back to outlines first, so only the current vote ends up
                    // filled.
                    likeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsup));
                    dislikeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsdown));

                    // 1 = liked, 0 = disliked
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        likeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsup_fill));

                        ratingState = 1;

                    } else if (response.body().getStatus().equalsIgnoreCase("0")) {
                        dislikeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsdown_fill));

                        ratingState = 0;

                    }

                    likeCountText.setText(response.body().getuser_likes_count());
                    dislikeCountText.setText(response.body().getuser_dislikes_count());

                    // With 40 votes of which 30 are likes the label says 75 percent; a count of
                    // "0" shows the no-votes text instead, which also keeps the division off a
                    // zero total.
                    if (!response.body().getuser_rates_count().equals("0")) {

                        float users_count = Float.parseFloat(response.body().getuser_rates_count());
                        float users_likes_count = Float.parseFloat(response.body().getuser_likes_count());

                        float percentage = (users_likes_count / users_count) * 100;

                        // The wording depends on the type: music first, then series, and any other
                        // type is worded as a film.
                        if (contentType2.equals("music")) {
                            castLabel.setText(Math.round(percentage) + " درصد کاربران این موزیک را پیشنهاد کرده اند.");
                        } else if (contentType.equals("tvseries")) {
                            castLabel.setText(Math.round(percentage) + " درصد کاربران این سریال را پیشنهاد کرده اند.");
                        } else {
                            castLabel.setText(Math.round(percentage) + " درصد کاربران این فیلم را پیشنهاد کرده اند.");
                        }

                    } else {
                        castLabel.setText("هنوز امتیازی ثبت نشده.");
                    }

                }

            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {

                ratingLayout.setVisibility(View.VISIBLE);
                bufferingBar.setVisibility(View.GONE);

            }
        });
    }

    // Controller visibility listener. The back image follows the controller; when the controller
    // shows, the source row appears too, and for a movie with more than one server outside trailer
    // mode so does the server button.
    private void setPlayerVisibility(int i) {
        if (i == View.VISIBLE) {
            backImageView.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.VISIBLE);
            if(contentType.equals("movie") && !playMode.equals("trailer")) {
                if (episodeList != null) {
                    if(episodeList.size() > 1) {
                        infoPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            backImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the title's details from the server and binds them to the screen.
     */
    private void loadDetails(String type, String description) {
        // Series branch of the details load: the same header binding as fetchSingleDetails, then
        // related series and one season entry per season. The description argument is the title id
        // from loadContent and is stored on every episode. The device's ANDROID_ID is sent with
        // the request.
        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Call call = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class).getSingleDetails("YOUR_API_KEY", type, description, userId, deviceId);

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {

                    SingleDetails responseBody = (SingleDetails) response.body();

                    // A missing body is handled the same way as an error status.
                    if (responseBody == null || responseBody.getstatus().equals("error")) {
                        // On failure the player is released and a ContinueWatchItem entry is saved
                        // with zero progress (0.0F, 0L), then the error label is shown over the
                        // loading overlay.
                        DetailsActivity.this.releasePlayer();
                        ContinueWatchItem offlineContent = new ContinueWatchItem(contentId, movieTitle, thumbnailUrl, 0.0F, 0L, streamUrl, contentType, serverType);
                        homeViewModel.saveItem(offlineContent);
                        errorLabel.setVisibility(View.VISIBLE);
                        shimmerLayout.setVisibility(View.VISIBLE);

                    } else {
                        // The paid state is applied before anything else so isFree and
                        // autoPlayFlag are ready when the episode adapters are built.
                        String premiumAccessValue = responseBody.getIsPaid();

                        applyContentState(premiumAccessValue);
                        movieTitle = responseBody.getTitle();
                        filmNameText.setText(movieTitle);
                        if (responseBody.getpublication().equals("2")) contentType2 = "music";
                        if (!responseBody.getupdate_text().trim().trim().isEmpty()) {
                            updateText.setVisibility(View.VISIBLE);
                            updateText.setText(responseBody.getupdate_text());
                        }
                        adsId = responseBody.getads_id();
                        adsDetail = responseBody.getads_detail_text();
                        adsButtonText = responseBody.getads_button_text();
                        previewVideoText = responseBody.getpreview_video_text();
                        // The preview link replaces the stored value only when it is non-null and
                        // not blank; otherwise the empty value set in onCreate stays.
                        if (responseBody.getpreview_video_link() != null && !responseBody.getpreview_video_link().trim().isEmpty())
                            previewVideoLink = responseBody.getpreview_video_link();
                        adsButtonLabel.setText(adsButtonText);
                        if (adsButtonText.trim().isEmpty())
                            adsButtonLayout.setVisibility(View.GONE);
                        adsDetailText.setText(adsDetail);
                        // total_view must be a decimal int; its grouped form goes into
                        // countryText.
                        int viewCount = Integer.parseInt(responseBody.gettotal_view());
                        countryText.setText(formatCount(viewCount));
                        if (!responseBody.getcomments_num().equals("0"))
                            commentsLabel.setText("دیدگاهها (" + formatCount(Integer.parseInt(responseBody.getcomments_num())) + ")");
                        // The view-count row opens a dialog with the raw total.
                        countingLayout.setOnClickListener(v -> showViewCount(responseBody, v));
                        thumbnailUrl = responseBody.getThumbnailUrl();
                        nameText.setText(movieTitle);
                        durationText2.setText(responseBody.getRuntime());
                        if (responseBody.getRuntime().trim().isEmpty()) {
                            durationLayout.setVisibility(View.GONE);
                            runtimeLayout.setVisibility(View.GONE);
                        }
                        if (!responseBody.getplayer_watermark().equals("on"))
                            watermarkView.setVisibility(View.GONE);

                        if (responseBody.getplayer_watermark_link() != null)
                            Glide.with(MyAppClass.getAppContext()).load(responseBody.getplayer_watermark_link()).into(watermarkView);

                        releaseDateText.setText(responseBody.getRelease());

                            imdbLabel.setText(responseBody.getimdbrating());

                        descriptionLabel.setText(responseBody.getDescription());
                        posterUrl = responseBody.getPosterUrl();

                        Glide.with(MyAppClass.getAppContext()).load(responseBody.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(thumbnailView);
                        Glide.with(MyAppClass.getAppContext()).load(responseBody.getPosterUrl()).into(posterView);
                        Glide.with(MyAppClass.getAppContext()).load(responseBody.getThumbnailUrl()).into(backdropView);

                        trailerUrl = responseBody.getTrailerUrl();
                        thumbnailUrl = responseBody.getThumbnailUrl();
                        // The download area and trailer button start hidden for a series; a
                        // trailer URL brings back the trailer row and icon.
                        actionLayout.setVisibility(View.GONE);
                        trailerIcon.setVisibility(View.GONE);
                        trailerLayout.setVisibility(View.GONE);
                        if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                            trailerLayout.setVisibility(View.VISIBLE);
                            trailerIcon.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.GONE);
                        }

                        if (responseBody.getCast().isEmpty())
                            bottomLayout2.setVisibility(View.GONE);
                        payText.setText(getString(R.string.single_pay_3) + formatNumber(responseBody.gettmn_price()) + getString(R.string.single_pay_4));

                        // Only "true" counts as bought; the same value is stamped on every episode
                        // below as its series-bought flag.
                        userBoughtFlag = responseBody.getuser_bought();
                        if (userBoughtFlag.equals("true")) {
                            boughtHintLabel.setVisibility(View.GONE);
                            buyLayout.setVisibility(View.GONE);
                            bottomBarLayout.setVisibility(View.GONE);
                        }

                        // Cast entries are appended to castCrewList before castAdapter.notifyDataSetChanged() runs.
                        for (int i = 0; i < responseBody.getCast().size(); i++) {
                            Cast cast = responseBody.getCast().get(i);
                            CastCrew castCrew = new CastCrew();
                            castCrew.setId(cast.getStarId());
                            castCrew.setName(cast.getName());
                            castCrew.setUrl(cast.getUrl());
                            castCrew.setImageUrl(cast.getImageUrl());
                            castCrewList.add(castCrew);
                        }
                        castAdapter.notifyDataSetChanged();
                        if (responseBody.getCast().isEmpty())
                            actorsCastLayout.setVisibility(View.GONE);
                        layoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        // The genre list is shown in genreRecycler, not companyRecycler.
                        genreAdapter = new GenreMenuAdapter(responseBody.getGenre(), DetailsActivity.this, contentType2);
                        genreRecycler.setHasFixedSize(true);
                        genreRecycler.setAdapter(genreAdapter);
                        genreRecycler.setLayoutManager(layoutManager);
                        for (int i = 0; i < responseBody.getGenre().size(); i++) {
                            Genre genre = responseBody.getGenre().get(i);

                            if (i == responseBody.getGenre().size() - 1)
                                genreText = DetailsActivity.this.genreText + genre.getName();
                            else if (i != responseBody.getGenre().size() - 1)
                                genreText = DetailsActivity.this.genreText + genre.getName() + " , ";

                        }

                        for (int i = 0; i < responseBody.getCountry().size(); i++) {
                            Country country = responseBody.getCountry().get(i);

                            if (i == responseBody.getCountry().size() - 1)
                                countriesText = DetailsActivity.this.countriesText + country.getName();
                            else if (i != responseBody.getCountry().size() - 1)
                                countriesText = countriesText + country.getName() + " , ";
                            else
                                countriesText = countriesText + country.getName();

                        }

                        countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        countryAdapter = new CountryAdapter(responseBody.getCountry(), DetailsActivity.this);
                        companyRecycler.setHasFixedSize(true);
                        companyRecycler.setAdapter(countryAdapter);
                        companyRecycler.setLayoutManager(countryLayoutManager);

                        String directorsString = "";
                        // One director gives the name alone and two give "A, B". In the loop the
                        // first name is assigned rather than appended, which comes to the same
                        // result since the string starts empty.
                        if (responseBody.getDirector().size() == 1)
                            directorsString = responseBody.getDirector().get(0).getName();
                        else {

                            for (int i = 0; i < responseBody.getDirector().size(); i++) {
                                String name = responseBody.getDirector().get(i).getName();
                                if (i == 0)
                                    directorsString = name + ", ";
                                else if (i == responseBody.getDirector().size() - 1)
                                    directorsString = directorsString + name;
                                else
                                    directorsString = directorsString + name + ", ";

                            }
                        }

                        directorsLabel.setText("کارگردان : " + directorsString);
                        if (directorsString.trim().trim().isEmpty())
                            directorsLabel.setVisibility(View.GONE);

                        // Related series become cards for relatedAdapter.
                        for (int i = 0; i < responseBody.getRelatedTvseries().size(); i++) {
                            RelatedMovie relatedTvSeries = responseBody.getRelatedTvseries().get(i);

                            CommonModels commonModels = new CommonModels();
                            commonModels.setTitle(relatedTvSeries.getTitle());
                            commonModels.setImageUrl(relatedTvSeries.getThumbnailUrl());
                            commonModels.setId(relatedTvSeries.getVideosId());
                            commonModels.setVideoType("tvseries");
                            commonModels.setIsPaid(relatedTvSeries.getIsPaid());
                            commonModels.setisPersian(relatedTvSeries.getisPersian());
                            commonModels.setimdb(relatedTvSeries.getimdbrating());
                            commonModels.setReleaseDate(relatedTvSeries.getRelease());
                            commonModels.setlast_ep_added(relatedTvSeries.getlast_ep_added());
                            episodeItems.add(commonModels);

                        }
                        if (episodeItems.isEmpty()) relatedLayout.setVisibility(View.GONE);
                        if (responseBody.getis_collection())
                            collectionLabel.setText("کالکشن");
                        relatedAdapter.notifyDataSetChanged();
                        // One CommonModels per season: its name goes to downloadItems for the
                        // spinner and its episodes become EpiModels in the season's list, so
                        // season i of the spinner is entry i of episodeList.
                        for (int i2 = 0; i2 < responseBody.getSeason().size(); i2++) {

                            Season season = responseBody.getSeason().get(i2);
                            CommonModels commonModels = new CommonModels();
                            String seasonName = season.getSeasonsName();
                            commonModels.setTitle(season.getSeasonsName());
                            downloadItems.add(season.getSeasonsName());
                            // This local list has the same name as the field, so the field changes
                            // only through the saved-season match after the loop.
                            List<EpiModel> episodeList3 = new ArrayList<>();
                            for (int i = 0; i < responseBody.getSeason().get(i2).getEpisodes().size(); i++) {
                                Episode episode = responseBody.getSeason().get(i2).getEpisodes().get(i);
                                EpiModel videoEpisode2 = new EpiModel();
                                videoEpisode2.setSeson(seasonName);
                                videoEpisode2.setEpi(episode.getEpisodesName());
                                videoEpisode2.setserial(responseBody.getTitle());
                                videoEpisode2.setid(episode.getEpisodesId());
                                // Each episode gets the series title, its id, stream, type,
                                // subtitles, price and bought flags, plus the series-wide paid
                                // state and download switch.
                                videoEpisode2.settbligh("series");
                                videoEpisode2.setStreamURL(episode.getFileUrl());
                                videoEpisode2.setadd_date(episode.getadd_date());
                                videoEpisode2.setuser_bought(episode.getuser_bought());
                                videoEpisode2.setServerType(episode.getFileType());
                                videoEpisode2.settumbnail(responseBody.getPosterUrl());
                                videoEpisode2.setImageUrl(episode.getImageUrl());
                                videoEpisode2.setSubtitleList(episode.getSubtitle());
                                videoEpisode2.setdown(responseBody.getEnableDownload());
                                videoEpisode2.setghofl(responseBody.getIsPaid());
                                videoEpisode2.setuser_bought_series(userBoughtFlag);
                                videoEpisode2.setprice(episode.getprice());
                                videoEpisode2.setdescription(description);

                                // mark the episode the user was last watching
                                if (seasonName.trim().equals(savedSeasonName) && episode.getEpisodesName().trim().equals(savedEpisodeName)) {
                                    // Season names are matched against savedSeasonName and episode
                                    // names against savedEpisodeName. When several episodes match, the
                                    // last one wins.
                                    episodeIndex=i;
                                    videoEpisode2.setcontinuewatching("1");
                                }

                                episodeList3.add(videoEpisode2);

                            }
                            commonModels.setListEpi(episodeList3);
                            episodeList.add(commonModels);

                        }

                        // With seasons, the spinner is filled and set to the saved season; with
                        // none, the spinner container is hidden.
                        if (!downloadItems.isEmpty()) {
                            setupSeasonSpinner(downloadItems);
                            int seasonIndex=0;
                            // A blank or null savedSeasonName leaves the first season selected.
                            // Otherwise the first season whose trimmed name equals it is selected.
                            if(savedSeasonName!=null&&!savedSeasonName.trim().isEmpty()) {
                                for (int i = 0; i < downloadItems.size(); i++) {
                                    if (((String) downloadItems.get(i)).trim().equals(savedSeasonName)) {
                                        seasonIndex = i;
                                        episodeList3 = ((CommonModels) episodeList.get(i)).getListEpi();
                                        break;
                                    }
                                }
                            }
                            // Selecting a position makes the spinner's listener build that
                            // season's episode list and page buttons.
                            seasonSpinner.setSelection(seasonIndex);
                        } else bottomLayout3.setVisibility(View.GONE);

                        // No slides hides the slider; otherwise it changes slides every 10
                        // seconds.
                        Slider slider = responseBody.getSlider();

                        if (slider.getSlideArrayList().isEmpty())
                            imageSlider.setVisibility(View.GONE);
                        SliderViewAdapter sliderAdapter = new SecondSliderAdapter(slider.getSlideArrayList());
                        imageSlider.setSliderAdapter(sliderAdapter);
                        imageSlider.setScrollTimeInSec(10); //set scroll delay in seconds :
                        imageSlider.startAutoCycle();
                        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
                        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        sliderAdapter.notifyDataSetChanged();

                        // Descriptions of 3 lines or fewer by getLineCount lose the more and less
                        // buttons.
                        if (descriptionLabel.getLineCount() <= 3) {
                            descriptionMoreButton.setVisibility(View.GONE);
                            descriptionMoreLabel.setVisibility(View.GONE);
                        }

                        if (!responseBody.getage_group_name().trim().isEmpty()) {
                            ageGroupLayout.setVisibility(View.VISIBLE);
                            ageGroupTitle.setText("رده سنی: " + responseBody.getage_group_name());
                            ageGroupDesc.setText(responseBody.getage_group_desc());
                            ageGroupLayout.setOnClickListener(v -> openAgeGroup(responseBody, v));
                        }

                        if (contentType2.equals("music")) {
                            durationText.setText("آیا این موزیک را به دیگران توصیه می کنید؟");
                            aboutLabel.setText("درباره موزیک");
                            directorsLabel.setVisibility(View.GONE);
                            aboutLayout.setVisibility(View.GONE);
                            relatedLayout.setVisibility(View.GONE);
                            countrySectionLayout.setVisibility(View.GONE);
                        }

                        // The placeholder fades out over 400 ms and is removed at the end of the
                        // fade.
                        shimmerLayout.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                shimmerLayout.setVisibility(View.GONE);
                            }
                        });

                        if (!AppState.isSubscribed) {
                            // The free banner is skipped for subscribers; otherwise it appears
                            // 500 ms after binding.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> animateFreeBanner(responseBody), 500);
                        }

                    }
                }
            }

            // Slides in the free banner for paid state "0".
            private void animateFreeBanner(SingleDetails responseBody) {
                if (responseBody.getIsPaid().equals("0")) {
                    bookmarkLayout.setVisibility(View.VISIBLE);
                    Animation freeBannerAnimation = AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_left);
                    bookmarkLayout.startAnimation(freeBannerAnimation);
                }
            }

            // Shows the raw view total in a dialog.
            private void showViewCount(SingleDetails responseBody, View v) {
                new MessageDialog(MyAppClass.getAppContext()).show("قسمت های این سریال " + responseBody.gettotal_view() + " بار تماشا شده");
            }

            // Opens ItemMovieActivity filtered by this series' age group.
            private void openAgeGroup(SingleDetails responseBody, View v) {
                Intent intent = new Intent(DetailsActivity.this, ItemMovieActivity.class);
                intent.putExtra("id", responseBody.getage_group_id());
                intent.putExtra("title", "رده سنی: " + responseBody.getage_group_name());
                intent.putExtra("type", "age_group");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle animation = ActivityOptions.makeCustomAnimation(DetailsActivity.this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(intent, animation);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed request shows a fetch error and leaves the placeholder.
                new MessageDialog(DetailsActivity.this).showError(getString(R.string.fetch_error));
            }
        });
    }

    // Header back button; it goes through onBackPressed so fullscreen and player states are
    // unwound first.
    private void onBackClick(View view) {
        onBackPressed();
    }

    // Tab one shows the season spinner container; resetTabs first hides every tab body and resets
    // all four tab styles.
    private void onClickTabOne(View view) {
        resetTabs();
        firstTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        firstTabText.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
        bottomLayout3.setVisibility(View.VISIBLE);
    }

    // Replaces the replies of one comment. It fills replyItems, the list of the commentAdapter
    // bound by the latest showReplyDialog, and shows the count. 100 or more replies reveal
    // moreRepliesLayout; failures leave the dialog as it was.
    private void loadReplies(String commentId) {
        CommentApi api = RetrofitClient.getRetrofitInstance().create(CommentApi.class);
        api.getAllReply(
                "YOUR_API_KEY",
                commentId
        ).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    replyItems.clear();
                    replyList.removeAllViews();
                    replyItems.addAll((Collection) response.body());
                    commentAdapter.notifyDataSetChanged();
                    replyCountText.setText(replyItems.size() + " پاسخ ");

                    if (replyItems.size() >= 100) {
                        moreRepliesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {

            }
        });
    }

    // Tab two shows bottomLayout2, the cast area that the detail loaders hide when there is no
    // cast.
    private void onClickTabTwo(View view) {
        resetTabs();

        secondTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        secondTabText.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));

        bottomLayout2.setVisibility(View.VISIBLE);
    }

    // Tab three uses commentsLabel as its header and shows castLayout.
    private void onClickTabThree(View view) {
        resetTabs();
        commentsLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        commentsLabel.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));

        castLayout.setVisibility(View.VISIBLE);
    }

    // Tab four uses collectionLabel as its header and shows fourthTabLayout.
    private void onClickTabFour(View view) {
        resetTabs();

        collectionLabel.setTextColor(getResources().getColor(R.color.colorAccent));
        collectionLabel.setBackground(getResources().getDrawable(R.drawable.btn_rounded_corner));
        fourthTabLayout.setVisibility(View.VISIBLE);
    }

    // Clears the lists, binds castAdapter to castCrewList and starts the details load for the
    // title's type: fetchSingleDetails for "movie", loadDetails for "tvseries". Every type still
    // gets the favourite state (when logged in) and the rating. relatedAdapter is built after the
    // request is sent, which works because the reply arrives later on the main thread.
    private void loadContent() {
        if (contentType != null && contentId != null) {
            if (contentType.equals("movie")) {
                episodeList.clear();
                relatedItems.clear();
                relatedRecycler.removeAllViews();
                episodeItems.clear();
                // castAdapter is bound to castCrewList before the request, so the callback only
                // has to add items and notify.
                castAdapter = new CastAdapter(this, castCrewList, "movie");

                castRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                castRecycler.setHasFixedSize(true);
                castRecycler.setAdapter(castAdapter);
                fetchSingleDetails(contentType, contentId);
                ageText.setText("خرید تکی فیلم");
                playerContainer.setPadding(0,0,0,0);
            }else if (contentType.equals("tvseries")){
                // A series shows the season and episode areas and hides the server button and the
                // download area up front.
                bottomLayout3.setVisibility(View.VISIBLE);
                episodeRecycler.setVisibility(View.VISIBLE);
                infoPanel.setVisibility(View.GONE);
                relatedRecycler.removeAllViews();
                episodeItems.clear();
                episodeRecycler.removeAllViews();
                episodeList.clear();
                relatedItems.clear();
                actionLayout.setVisibility(View.GONE);

                trailerIcon.setVisibility(View.GONE);
                ageText.setText("خرید کل سریال");
                castAdapter = new CastAdapter(this, castCrewList, "movie");

                castRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                castRecycler.setHasFixedSize(true);
                castRecycler.setAdapter(castAdapter);

                loadDetails(contentType, contentId);

            }

            // The heart is swapped for its progress bar until loadFavoriteStatus answers.
            if (prefs.getBoolean("LOGGED")) {
                loadFavoriteStatus();
                favoriteIcon.setVisibility(View.GONE);
                favProgress.setVisibility(View.VISIBLE);
            }

            loadVideoRating();
            relatedAdapter = new CardAdapter(this, episodeItems);

            relatedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            relatedRecycler.setHasFixedSize(true);
            relatedRecycler.setAdapter(relatedAdapter);

        }

    }

    // HLS source for the "hls" and "m3u8" server types; its requests carry a user agent built from
    // the name given here.
    private MediaSource buildHlsSource(Uri previewVideoUri, Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo"), bandwidthMeter);
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(previewVideoUri);
    }

    private static void onTrackTypeTwoDismiss(DialogInterface dialog) {
    }

    // Confirms a sent report with a custom snackbar shown for 10 seconds; its action button opens
    // ReportsActivity.
    private void showReportSnackBar() {
        // Create the Snackbar
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);

        // Inflate the custom layout
        final View snackBarLayout = getLayoutInflater().inflate(R.layout.custom_snack_bar, null);

        // Set the message
        TextView labelTextView = snackBarLayout.findViewById(R.id.file_label);
        // Only the message text is set; the label is left empty.
        TextView messageTextView = snackBarLayout.findViewById(R.id.snackBarInfo);
        messageTextView.setText("گزارش با موفقیت ارسال شد.");
        labelTextView.setText("");

        snackBarLayout.findViewById(R.id.tv_undo).setOnClickListener(v -> openReports(snackbar, v));

        // Customize the Snackbar
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);
        // The default background is made transparent and the padding removed. The
        // custom view is inserted at index 0, ahead of the Snackbar's own children, so only the
        // inflated layout shows.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(snackBarLayout, 0);
        snackbar.setDuration(10000);
        // Show the Snackbar
        snackbar.show();
    }

    private void onTrackTypeTwoClick(View view) {
        // The dialog opens only when trackSelector.getCurrentMappedTrackInfo() is non-null. Type 1 here and type 2 in
        // onTrackTypeTwoClick share subtitleList and trackSelector.
        if (trackSelector.getCurrentMappedTrackInfo() != null) {
            TrackSelectionDialogFragment.newInstance(2, subtitleList, trackSelector, dialog -> onTrackTypeTwoDismiss(dialog))
                    .show(getSupportFragmentManager(), null);
        }
    }

    private static void onTrackTypeOneDismiss(DialogInterface dialog) {
    }

    // Same as onTrackTypeTwoClick with dialog type 1; it opens from forwardButton2, which stays
    // disabled until the player reports STATE_READY.
    private void onTrackTypeOneClick(View view) {
        if (trackSelector.getCurrentMappedTrackInfo() != null) {
            TrackSelectionDialogFragment.newInstance(1, subtitleList, trackSelector, dialog -> onTrackTypeOneDismiss(dialog))
                    .show(getSupportFragmentManager(), null);
        }
    }

    // Like button. An existing like (ratingState 1) is removed; from disliked (0) or unrated (2) a
    // like is sent. Logged-out users only get a message. The row is hidden and bufferingBar shown
    // until the reply.
    private void onLikeClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            ratingLayout.setVisibility(View.INVISIBLE);
            bufferingBar.setVisibility(View.VISIBLE);
            int state = this.ratingState;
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

    // Dislike button, the mirror of onLikeClick: an existing dislike (0) is removed, and from
    // liked (1) or unrated (2) a dislike is sent, which replaces a like.
    private void onDislikeClick(View view) {
        if (prefs.getBoolean("LOGGED")) {
            ratingLayout.setVisibility(View.INVISIBLE);
            bufferingBar.setVisibility(View.VISIBLE);
            int state = this.ratingState;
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

    // Reports one view of the preview ad under adsId when the clip ends; the reply is ignored and
    // failures are only logged.
    private void sendAdWatchCount() {
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        api.ads_watch_count(
                        "YOUR_API_KEY", adsId)
                .enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    // Reads SUBS_COLUMN_STATUS from a fresh SessionPrefs on each call; only "active" counts, and a
    // missing value means not subscribed.
    public static boolean isSubscribed(){
        SessionPrefs prefs = new SessionPrefs(MyAppClass.getAppContext());
        String subsStatus =  prefs.getString("SUBS_COLUMN_STATUS");
        if (subsStatus != null) {
            return subsStatus.equals("active");
        }
      return false;
    }

    private static void dismissFirstDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Reports a first watch of one stream, count being its stream id; startPlayback calls it only
    // for a movie or series stream with no saved position under its Hawk key. The reply is
    // ignored.
    private void sendAdminWatchCount(String count) {
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        api.setwatch_count_admin(
                        "YOUR_API_KEY",
                        contentId,
                        contentType,
                        count)
                .enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    // True only when there is an active network that reports itself connected.
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private static void dismissSecondDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Reports every playback start of a stream, with the stream id as count; the reply is ignored.
    private void sendWatchCount(String count) {
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        api.setwatch_count(
                        "YOUR_API_KEY",
                        contentId,
                        contentType,
                        count)
                .enqueue(new Callback() {

                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    private static void dismissThirdDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Button of the payment dialog. "pay" opens the same pay page as the buy button (SUB_LINK +
    // user id + "/" + contentId) and leaves the dialog open; any other option opens
    // SubscriptionActivity and closes the dialog.
    private void onSubscribeOption(String option, Dialog dialog, View visibleItemView) {
        if (option.equals("pay")) {
            // Open payment link logic
            if (prefs.getBoolean("LOGGED")) {
                // A fresh SessionPrefs and a local userId are read here, hiding the fields of the
                // same names.
                SessionPrefs prefs = new SessionPrefs(getApplicationContext());
                String userId = prefs.getString("USER_COLUMN_USER_ID");
                String subsUrl = prefs.getString( "SUB_LINK")+userId+"/"+contentId;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(subsUrl));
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

    // Hands the link to an outside download manager named by its package. The dialog closes first,
    // and a blank link then does nothing. When the app is missing, a toast appears and its store
    // page opens, falling back to the web store page when no market handler exists.
    private void openInDownloader(Dialog dialog, String downloadLink, View visibleItemView) {
        String packageName2 ="com.dv.adm";
        dialog.dismiss();

        // Check if ADM is installed
        if (isPackageInstalled(packageName2)) {
            if (downloadLink == null || downloadLink.trim().isEmpty()) {
                return;
            }

            Intent intent;
            // Above S_V2 (API 32) the link goes out as a plain VIEW intent aimed at the package;
            // on older versions an explicit activity of that app receives the link and an open
            // flag as extras.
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
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName2)));
            } catch (ActivityNotFoundException e) {
                // If Google Play Store is not available, open the website in a browser
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName2)));
            }
        }
    }

    // Reschedules itself and saves the current watch progress
    private void repeatProgressSave() {
        handler.postDelayed(hideControlsTask, autoNextDelay);
        saveWatchProgress();
    }

    // Internal download: the storage permission is only checked on API 23 to 28, since earlier
    // versions grant it at install and later ones skip the check here. Without it the permission
    // is requested and the dialog stays open. showDownloadDialog passes the title first and the
    // URL second, and they reach downloadFile as its name and url.
    private void onDownloadClick(String downloadLink, String qualityLabel, EpiModel episodeItem, Dialog dialog, View visibleItemView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasStoragePermission()) {
            downloadFile(downloadLink,qualityLabel,episodeItem);
            dialog.dismiss();
        } else {
            requestStoragePermission();
        }
    }

    // Handles the reply of the TV transfer request: a JSON "success" of "true" shows the success
    // dialog, any other value shows nothing, and text that is not JSON or lacks the key is only
    // logged.
    private void showTransferResult(String apiResponse) {
        // Show success message to the user
        try {
            JSONObject jsonResponse = new JSONObject(apiResponse);

            if (jsonResponse.getString("success").equals("true")) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.showSuccess("تصویر منتقل شد!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Fades bottomLayout out over 500 ms, then hides it and shows the lock icon that brings it
    // back.
    private void hideQrPanel(View view) {
        bottomLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                bottomLayout.setVisibility(View.GONE);
                lockImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void logQrError(VolleyError error) {
        Log.e("ERROR_QR", error.toString());
    }

    // Hides the lock icon and fades bottomLayout in over 500 ms.
    private void showQrPanel(View view) {
        lockImageView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.animate().alpha(1.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    // Send button of the reply dialog. Logged-out users are sent to the login screen with a
    // message; a non-blank reply is posted under parentId, and the send button gives way to a
    // progress bar until postReply's callback restores it.
    private void submitComment(String videoId, String parentId, View view) {
        if (!prefs.getBoolean("LOGGED")){
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            MessageDialog dialog = new MessageDialog(this);
            dialog.show(getString(R.string.login_first));
        } else {
            if (!commentInput.getText().toString().trim().isEmpty()) {
                postReply(commentInput.getText().toString(), videoId, parentId);
                sendReplyButton.setVisibility(View.GONE);
                replyProgress.setVisibility(View.VISIBLE);
            } else {
                MessageDialog dialog = new MessageDialog(this);
                dialog.show(getString(R.string.comment_empty));
            }
        }
    }

    // Shows fixed how-to text in the notification-style dialog; it is wired to nextEpisodeLayout
    // in bindViews.
    private void showTransferTutorial(View view) {

        showNotificationDialog("آموزش انتقال فیلم و سریال به تلویزیون",
                "1. \u0627\u0628\u062a\u062f\u0627 \u062f\u0631 \u0645\u0631\u0648\u0631\u06af\u0631 \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646 \u062e\u0648\u062f\u060c \u0622\u062f\u0631\u0633 \u0632\u06cc\u0631 \u0631\u0627 \u0628\u0627\u0632 \u06a9\u0646\u06cc\u062f:\n\ntv.streaming.example\n\n \u062f\u0631 \u0627\u06cc\u0646 \u0635\u0641\u062d\u0647 \u06cc\u06a9 QR \u06a9\u062f \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.\n\n2. \u062f\u06a9\u0645\u0647 (\u0627\u0646\u062a\u0642\u0627\u0644 \u0628\u0647 \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646) \u0632\u06cc\u0631 \u062f\u06a9\u0645\u0647 (\u062f\u0627\u0646\u0644\u0648\u062f) \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u062f.\n\n3. \u0628\u0627 \u06a9\u0644\u06cc\u06a9 \u0631\u0648\u06cc \u0627\u06cc\u0646 \u062f\u06a9\u0645\u0647\u200c\u060c \u062f\u0648\u0631\u0628\u06cc\u0646 \u06af\u0648\u0634\u06cc \u0634\u0645\u0627 \u0628\u0627\u0632 \u0634\u062f\u0647 \u0648 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f QR \u06a9\u062f \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647\u200c\u0634\u062f\u0647 \u062f\u0631 \u062a\u0644\u0648\u06cc\u0632\u06cc\u0648\u0646 \u0631\u0627 \u0627\u0633\u06a9\u0646 \u06a9\u0646\u06cc\u062f.\n\n*\u062a\u0648\u062c\u0647: \u067e\u0633 \u0627\u0632 \u0627\u0646\u062a\u0642\u0627\u0644 \u062a\u0635\u0648\u06cc\u0631\u060c \u0646\u06cc\u0627\u0632\u06cc \u0628\u0647 \u06af\u0648\u0634\u06cc \u0646\u062f\u0627\u0631\u06cc\u062f \u0648 \u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u06cc\u062f \u0622\u0646 \u0631\u0627 \u06a9\u0646\u0627\u0631 \u0628\u06af\u0630\u0627\u0631\u06cc\u062f.");
    }

    private static void dismissEighthDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Shows up to 100 lines of the description and swaps the more button for the less button.
    private void expandDescription(View view) {
        descriptionLabel.setMaxLines(100);
        descriptionMoreLabel.setVisibility(View.VISIBLE);
        descriptionMoreButton.setVisibility(View.GONE);
    }

    private static void dismissNinthDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    // Folds the description back to 3 lines and brings back the more button.
    private void collapseDescription(View view) {
        descriptionLabel.setMaxLines(3);
        descriptionMoreLabel.setVisibility(View.GONE);
        descriptionMoreButton.setVisibility(View.VISIBLE);
    }

    // Send button of the comment list. Logged-out users go to the login screen; a non-blank
    // comment is posted top-level (isReply 0), and the send button gives way to a progress bar
    // until postComment answers.
    private void onSubmitCommentClick(View v) {
        if (!prefs.getBoolean("LOGGED")) {
            Intent in = new Intent(DetailsActivity.this, LoginActivity.class);
            startActivity(in);
            MessageDialog dialog = new MessageDialog(this);
            dialog.showError(getString(R.string.login_first));
        } else {
            if (!newCommentInput.getText().toString().trim().isEmpty()) {
                String comment = newCommentInput.getText().toString();
                postComment(contentId, prefs.getString("USER_COLUMN_USER_ID"), comment, 0);
                sendCommentButton.setVisibility(View.GONE);
                commentProgress.setVisibility(View.VISIBLE);
            } else {
                MessageDialog dialog = new MessageDialog(this);
                dialog.showError(getString(R.string.comment_empty));
            }
        }
    }

    // Close button of the no-internet dialog. Clearing both fullscreen flags makes onBackPressed
    // skip its fullscreen branches, so the screen itself is left.
    private void onCloseClick(View v) {
        isImmersive = false;
        isFullscreenActive = false;
        onBackPressed();
    }

    // Snackbar action: dismisses the snackbar and opens ReportsActivity.
    private void openReports(Snackbar snackBar, View v) {
        snackBar.dismiss();
        Intent intent = new Intent(this, ReportsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    // Wired to backImageView, the player's back image; it behaves like the back key.
    private void onServerButtonClick(View v) {
        onBackPressed();
    }

    // The three report radio groups store the chosen button's text in videoIssue, audioIssue and
    // subtitleIssue; the wizard only checks that something is chosen.
    private void onOptionAChecked(Dialog dialog, RadioGroup radioGroup, int id) {
        RadioButton radioButton = dialog.findViewById(id);
        videoIssue = radioButton.getText().toString();
    }

    // Wired to posterImage; it behaves like the back key.
    private void onDownloadButtonClick(View v) {
        onBackPressed();
    }

    private void onOptionBChecked(Dialog dialog, RadioGroup radioGroup, int id) {
        RadioButton radioButton = dialog.findViewById(id);
        audioIssue = radioButton.getText().toString();
    }

    // Follow button for logged-in users: the bell and its text give way to a progress bar, and the
    // current isFollowed state picks removal or addition.
    private void onWatchlistClick(View v) {
        if (prefs.getBoolean("LOGGED")) {
            bellIcon.setVisibility(View.GONE);
            bellText.setVisibility(View.GONE);
            bellProgress.setVisibility(View.VISIBLE);
            // When already followed, the request goes through updateFavoriteState, and otherwise
            // through updateFavoriteList, which sets isFollowed on reply.
            if (isFollowed) {
                updateFavoriteState("list");
            } else {
                updateFavoriteList("list");
            }
        } else {
            MessageDialog dialog = new MessageDialog(MyAppClass.getAppContext());
            dialog.showError("باید وارد حساب خود شوید.");
        }
    }

    private void onOptionCChecked(Dialog dialog, RadioGroup radioGroup, int id) {
        RadioButton radioButton = dialog.findViewById(id);
        subtitleIssue = radioButton.getText().toString();
    }

    // Heart button for logged-in users: the icon gives way to favProgress until the request
    // answers.
    private void onFavoriteClick(View v) {
        if (prefs.getBoolean("LOGGED")) {
            favoriteIcon.setVisibility(View.GONE);
            favProgress.setVisibility(View.VISIBLE);
            // isFavorite chooses the request: updateFavoriteState when it is true,
            // updateFavoriteList otherwise.
            if (isFavorite) {
                updateFavoriteState("fav");
            } else {
                updateFavoriteList("fav");
            }
        } else {
            MessageDialog dialog = new MessageDialog(MyAppClass.getAppContext());
            dialog.showError("باید وارد حساب خود شوید.");
        }
    }

    // Close icon of the report dialog; it also rewinds the wizard to step 1 for the next opening.
    private void onDismissPageDialog(Dialog dialog, View v) {
        dialog.dismiss();
        currentPage = 1;
    }

    /**
     * resizeState holds the resize toggle state here, starting at 1. A value of 1 switches to FILL
     * and stores 2, and 2 switches back to FIT and stores 1. Any other value leaves the mode
     * unchanged, and commentPage2 is the counter that comment paging uses.
     */
    private void onResizeClick(View v) {
        if (resizeState == 1) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            resizeState = 2;
        } else if (resizeState == 2) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            resizeState = 1;
        }
    }

    // "Start over" in the resume dialog; a ticked box stores VIDEO_RESUME 2, so later streams with
    // a saved position start from 0 without asking.
    private void onResumeFromStartClick(CheckBox checkBox, Dialog dialog, View v) {
        if (checkBox.isChecked()) {
            new SessionPrefs(MyAppClass.getAppContext()).putInt("VIDEO_RESUME", 2);
        }
        startPlayback(0L);
        dialog.dismiss();
    }

    // Static bridge that the Volley response lambda in requestPlayerUrl uses to reach
    // showTransferResult.
    public static void forwardTransferResult(DetailsActivity activity, String result) {
        activity.showTransferResult(result);
    }

    // Feeds touches to the double-tap seek detector and returns false, so the player view still
    // handles the touch itself.
    private boolean onPlayerTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    // "Resume" in the resume dialog; a ticked box stores VIDEO_RESUME 1, so later streams with a
    // saved position resume without asking.
    private void onResumeFromPositionClick(CheckBox checkBox, long position, Dialog dialog, View v) {
        if (checkBox.isChecked()) {
            new SessionPrefs(MyAppClass.getAppContext()).putInt("VIDEO_RESUME", 1);
        }
        startPlayback(position);
        dialog.dismiss();
    }

    // Download server picker: lists episodeList with a ServerAdapter in "download" mode in a
    // bottom dialog. An embed server opens in WebViewActivity and any other starts playing; unlike
    // showServerDialog, the dialog stays open after a tap.
    private void showDownloadServers() {
        final Dialog dialog = new Dialog(this, R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.layout_server_dialog);

        RelativeLayout closeDialog = dialog.findViewById(R.id.relative_layout_dialog_source_close);
        serverList = (RecyclerView) dialog.findViewById(R.id.serverRv);

        serverAdapter = new ServerAdapter(this, episodeList, "download");

        serverList.setLayoutManager(new LinearLayoutManager(this));
        serverList.setHasFixedSize(true);
        serverList.setAdapter(serverAdapter);
        closeDialog.setOnClickListener((View v) -> dismissThirdDialog(dialog, v));
        // One-slot array so the anonymous listener can keep the last tapped holder; resetHolder
        // receives the previous one before it is replaced.
        final ServerAdapter.ServerViewHolder[] vh = {null};
        serverAdapter.setListener(new ServerAdapter.ServerActionListener() {
            @Override
            public void onServerSelected(String streamUrl) {
                DetailsActivity.this.streamUrl = streamUrl;
            }

            @Override
            public void onServerClick(View view, CommonModels item, int position, ServerAdapter.ServerViewHolder holder) {
                if (item.getServerType().equalsIgnoreCase("embed")) {
                    Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                    intent.putExtra("url", item.getStremURL());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(
                            MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getAppContext().startActivity(intent, bundle);
                } else {
                    releasePlayer();
                    playModel(item);
                    // The track buttons stay disabled until playerListener sees STATE_READY for
                    // the new stream.
                    audioButtonLayout.setEnabled(false);
                    forwardButton2.setEnabled(false);
                    serverAdapter.resetHolder(vh[0], position);
                    vh[0] = holder;
                }
            }
        });

        dialog.show();
    }

    // Toggles the speed overlay with a 500 ms fade. A visible overlay fades out and is hidden by
    // OverlayHideListener; a gone one is shown, faded in and kept shown by OverlayShowListener. An
    // INVISIBLE overlay is left alone.
    private void onToggleOverlayClick(View v) {
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            loadingOverlay.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new OverlayHideListener(this));
        } else if (loadingOverlay.getVisibility() == View.GONE) {      // If it is gone, fade it in
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(new OverlayShowListener(this));
        }
    }

    // Progressive single-file source over HTTP for every server type other than "hls" and "m3u8",
    // with the user agent "exoplayer".
    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer"))
                .createMediaSource(uri);
    }

    // Posts a top-level comment (isReply 0) with the device's ANDROID_ID. On a 200 "success" the
    // list reloads from page 1 and the input clears; any other reply shows the server message or a
    // generic error, and the send button comes back in every case.
    private void postComment(String movieId, String userId, String comment, int isReply) {
        String androidID = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        CommentApi apiService = RetrofitClient.getRetrofitInstance().create(CommentApi.class);
        Call<PostCommentModel> commentApiCall = apiService.postComment("YOUR_SERVER_ACCESS_KEY", movieId, userId, comment,
                isReply, androidID);
        commentApiCall.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200 && ((PostCommentModel) response.body()).getStatus().equals("success")) {
                    commentList.removeAllViews();
                    commentList.setVisibility(View.GONE);
                    commentList.clearAnimation();
                    // The list, its views, the page counter and the end flag are reset before
                    // loadComments, so the reload starts at page 1 without keeping old items and
                    // pages on again. The status match here is case-sensitive.
                    comments.clear();
                    commentPage2 = 1;
                    commentsEnd = false;
                    loadComments(commentPage2);
                    newCommentInput.setText("");
                    MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                    dialogSuccess.showSuccess(((PostCommentModel) response.body()).getMessage());
                } else {
                    MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                    dialog.showError(response.code() == 200 ? ((PostCommentModel) response.body()).getMessage() : getString(R.string.error_toast));
                }
                sendCommentButton.setVisibility(View.VISIBLE);
                commentProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                dialog.showError(t.getMessage());
                sendCommentButton.setVisibility(View.VISIBLE);
                commentProgress.setVisibility(View.GONE);
            }
        });
    }

    // Adds 0.1 while the speed is below 3.0 and applies it to the player; twenty presses from 1.0
    // reach about 3.0, where it stops. The player must exist.
    private void onSpeedUpClick(View v) {
        if (playbackSpeed < 3.0) {
            playbackSpeed += 0.1;
            String playback = Double.toString(playbackSpeed);
            speedLabel.setText(playback);
            PlaybackParameters parameters = new PlaybackParameters((float) playbackSpeed);
            player.setPlaybackParameters(parameters);
        }
    }

    // Server picker for playback: lists episodeList in "server" mode in a bottom dialog. An embed
    // server opens in WebViewActivity; any other releases the current player, plays the server and
    // disables the track buttons. The dialog closes after any tap.
    private void showServerDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.layout_server_dialog);
        RelativeLayout closeDialog = (RelativeLayout) dialog.findViewById(R.id.relative_layout_dialog_source_close);

        serverList = (RecyclerView) dialog.findViewById(R.id.serverRv);

        serverAdapter = new ServerAdapter(this, episodeList, "server");

        serverList.setLayoutManager(new LinearLayoutManager(this));
        serverList.setHasFixedSize(true);
        serverList.setAdapter(serverAdapter);
        closeDialog.setOnClickListener((View v) -> dismissFirstDialog(dialog, v));
        final ServerAdapter.ServerViewHolder[] vh = {null};
        serverAdapter.setListener(new ServerAdapter.ServerActionListener() {
            @Override
            public void onServerSelected(String streamUrl) {
                DetailsActivity.this.streamUrl = streamUrl;
            }

            @Override
            public void onServerClick(View view, CommonModels item, int position, ServerAdapter.ServerViewHolder holder) {
                if (item.getServerType().equalsIgnoreCase("embed")) {
                    Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                    intent.putExtra("url", item.getStremURL());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(
                            MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getAppContext().startActivity(intent, bundle);
                } else {
                    releasePlayer();
                    playModel(item);
                    audioButtonLayout.setEnabled(false);
                    forwardButton2.setEnabled(false);
                    serverAdapter.resetHolder(vh[0], position);
                    vh[0] = holder;
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    // Posts a reply to parentId with the device's ANDROID_ID and the stored user id. On a 200
    // "success" the dialog's replies reload and the input clears; otherwise the server message or
    // a generic error shows. The send button comes back either way.
    private void postReply(String comment, String movieId, String parentId) {
        String androidID = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String userId = new SessionPrefs(getApplicationContext()).getString("USER_COLUMN_USER_ID");

        CommentApi apiService = RetrofitClient.getRetrofitInstance().create(CommentApi.class);
        Call<PostCommentModel> commentApiCall = apiService.postReply("YOUR_SERVER_ACCESS_KEY", movieId,
                userId, comment, parentId, androidID);
        commentApiCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200 && ((PostCommentModel) response.body()).getStatus().equals("success")) {
                    replyList.removeAllViews();
                    replyItems.clear();
                    loadReplies(parentId);
                    commentInput.setText("");
                    MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                    dialogSuccess.showSuccess(((PostCommentModel) response.body()).getMessage());
                } else {
                    MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                    dialog.showError(response.code() == 200 ? ((PostCommentModel) response.body()).getMessage() : getString(R.string.error_toast));
                }

                sendReplyButton.setVisibility(View.VISIBLE);
                replyProgress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                dialog.showError(t.getMessage());
                sendReplyButton.setVisibility(View.VISIBLE);
                replyProgress.setVisibility(View.GONE);
            }
        });
    }

    // Takes 0.1 off while the speed is above 0.2 and applies it; from 1.0, nine presses reach
    // about 0.1, the lowest value. The player must exist.
    private void onSlowDownClick(View v) {
        if (playbackSpeed > 0.2) {
            playbackSpeed -= 0.1;
            String playback = Double.toString(playbackSpeed);
            speedLabel.setText(playback);
            PlaybackParameters parameters = new PlaybackParameters((float) playbackSpeed);
            player.setPlaybackParameters(parameters);
        }
    }

    // Opens a URL in WebViewActivity from the application context, hence NEW_TASK.
    private void openWebView(String url) {
        Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = ActivityOptions.makeCustomAnimation(
                MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(intent, bundle);
    }

    // Adds the title to favourites (type "fav") or to the follow list (any other type, "list"
    // here). A 200 reply with status "success" sets the matching flag and icon; a follow also
    // subscribes to the title's push topic and refreshes the followed list on the home screen.
    // Non-200 replies and failures show an error and restore the button.
    private void updateFavoriteList(String type) {
        FavouriteApi apiService = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        Call<FavoriteModel> apiCall = apiService.addToFavorite("YOUR_SERVER_ACCESS_KEY", userId, contentId, type);
        apiCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only HTTP 200 counts as a reply here, and any other code, including other 2xx
                // codes, shows the generic error. For the "fav" type, isFavorite becomes true
                // only when the body status is "success", compared without regard to case.
                if (response.code() == 200) {
                    if (type.equals("fav")) {
                        favoriteIcon.setVisibility(View.VISIBLE);
                        favProgress.setVisibility(View.GONE);
                        if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showSuccess(((FavoriteModel) response.body()).getMessage());
                            isFavorite = true;
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                        } else {
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showError(((FavoriteModel) response.body()).getMessage());
                        }
                    } else {
                        if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                            // The topic is "v" plus the title id, e.g. "v42"; updateFavoriteState
                            // unsubscribes from the same name.
                            String channelForNotification = "v" + contentId;
                            FirebaseMessaging.getInstance().subscribeToTopic(channelForNotification);
                            bellText.setText("دنبال شده");
                            bellIcon.setVisibility(View.VISIBLE);
                            // isFollowed is read by onWatchlistClick
                            // to choose the next request.
                            isFollowed = true;
                            bellIcon.setImageResource(R.drawable.bell_badge_fill);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showSuccess("به لیست دنبال شده های شما اضافه شد");
                            HomeFragment.loadFollowedUpdates();
                        } else {
                            // A refused follow puts the bell back in its not-followed look and
                            // shows the server message.
                            isFollowed = false;
                            bellText.setText("دنبال کردن");
                            bellIcon.setVisibility(View.VISIBLE);
                            bellIcon.setImageResource(R.drawable.add_to_list);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showError(((FavoriteModel) response.body()).getMessage());
                        }
                    }
                } else {
                    MessageDialog dialogError = new MessageDialog(DetailsActivity.this);
                    dialogError.showError(getString(R.string.error_toast));
                    showListButton(type);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                MessageDialog dialogError = new MessageDialog(DetailsActivity.this);
                dialogError.showError(getString(R.string.error_toast));
                showListButton(type);
            }
        });
    }

    /**
     * Brings back the favourite icon (type "fav") or the follow bell (any other type) in place of
     * its progress, so a request that got no answer can be tried again.
     */
    private void showListButton(String type) {
        if (type.equals("fav")) {
            favoriteIcon.setVisibility(View.VISIBLE);
            favProgress.setVisibility(View.GONE);
        } else {
            bellIcon.setVisibility(View.VISIBLE);
            bellText.setVisibility(View.VISIBLE);
            bellProgress.setVisibility(View.GONE);
        }
    }

    // Ad-type image in fullscreen: opens previewVideoText in the browser package named here when
    // installed, otherwise in any app that handles it; a blank link does nothing. Unlike
    // openInChrome it does not switch away from the preview clip.
    private void onOpenExternalClick(View v) {
        String play = "com.android.chrome";
        boolean appInstalled = isPackageInstalled(play);
        if (appInstalled) {
            if (previewVideoText != null && !previewVideoText.trim().isEmpty()) {
                Uri uri = Uri.parse(previewVideoText);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } else {
                return;
            }
        } else if (previewVideoText != null && !previewVideoText.trim().isEmpty()) {
            Uri uri = Uri.parse(previewVideoText);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = ActivityOptions.makeCustomAnimation(
                    MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            MyAppClass.getAppContext().startActivity(intent, bundle);
        }
    }

    // Applies the paid-state code from the details response. "0" and "4" are free, "1" and "2"
    // need a subscription ("2" can also be bought), "3" is pay-per-item, and null hides the
    // purchase views. The IS_APP_FREE setting hides the purchase views whatever the code.
    private void applyContentState(String state) {

        if(prefs.getString("IS_APP_FREE").equals("1")){
            bottomBarLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            boughtHintLabel.setVisibility(View.GONE);
        }

        if (state != null) {
            // The code is kept in autoPlayFlag for the play and download gates.
            autoPlayFlag = state;
            switch (state) {
                case "0":
                    isFree = true;
                    bottomBarLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    boughtHintLabel.setVisibility(View.GONE);
                    break;
                // "1" hides the single-buy row, while "2" keeps it and uses a different hint.
                // Subscribed users with access lose the purchase bar; subscribed users without
                // access get the access-denied message.
                case "1":
                case "2":
                    isFree = false;
                    if(prefs.getString("IS_APP_FREE").equals("1")){
                        bottomBarLayout.setVisibility(View.GONE);
                        buyLayout.setVisibility(View.GONE);
                        boughtHintLabel.setVisibility(View.GONE);
                    }else {
                        if (prefs.getBoolean("LOGGED")) {
                            if(state.equals("1")){
                                buyLayout.setVisibility(View.GONE);
                                boughtHintLabel.setText(getString(R.string.single_pay_9));
                            }else{
                                boughtHintLabel.setText(getString(R.string.single_pay_5));
                            }
                            lockImageView1.setImageDrawable(getResources().getDrawable(R.drawable.star_sub));
                            if (isSubscribed()) {
                                if (AccessChecker.hasAccess(DetailsActivity.this)) {
                                    bottomBarLayout.setVisibility(View.GONE);
                                } else {
                                    AccessChecker.showAccessDenied(DetailsActivity.this);
                                }
                            } else {
                                bottomBarLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Logged-out users see the purchase bar with login texts.
                            if(state.equals("1")){
                                buyLayout.setVisibility(View.GONE);
                                boughtHintLabel.setText(getString(R.string.single_pay_9));
                            }else{
                                boughtHintLabel.setText(getString(R.string.single_pay_5));
                            }
                            bottomBarLayout.setVisibility(View.VISIBLE);
                            descriptionText1.setText(getString(R.string.single_pay_7));
                            loginButton.setText(getString(R.string.single_pay_8));
                        }
                        // Returns here so the hint label keeps its text and stays visible.
                        return;
                    }

                    break;
                // Pay-per-item: the purchase bar, buy row and hint all show and the login button
                // is hidden; the return keeps the hint visible.
                case "3":
                    isFree = false;
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    buyLayout.setVisibility(View.VISIBLE);
                    boughtHintLabel.setVisibility(View.VISIBLE);
                    boughtHintLabel.setText(getString(R.string.single_pay_6));
                    descriptionText1.setText(getString(R.string.single_pay_6));
                    loginButton.setVisibility(View.GONE);
                    return;
                // "4" is free like "0" and also hides the download area.
                case "4":
                    isFree = true;
                    bottomBarLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    boughtHintLabel.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.GONE);
                    break;
                // Unknown codes change nothing beyond autoPlayFlag.
                default:
                    return;
            }
        } else {
            bottomBarLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
        }
        // Reached for "0", "4", null, and for "1"/"2" when the app is free.
        boughtHintLabel.setVisibility(View.GONE);
    }

    // Sends the vote, "1" for like or "0" for dislike. A 200 "success" shows the message and
    // reloads the rating, which restores the row; anything else restores the row and shows an
    // error.
    private void sendRating(String rating) {
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        String secret = "YOUR_API_KEY";
        api.addvideorating(secret, userId, rating,contentId).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        new MessageDialog(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                        loadVideoRating();
                    }else{
                        ratingLayout.setVisibility(View.VISIBLE);
                        bufferingBar.setVisibility(View.GONE);
                        new MessageDialog(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                    }
                }else{
                    ratingLayout.setVisibility(View.VISIBLE);
                    bufferingBar.setVisibility(View.GONE);
                    new MessageDialog(DetailsActivity.this).showError(getString(R.string.error_toast));
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                ratingLayout.setVisibility(View.VISIBLE);
                bufferingBar.setVisibility(View.GONE);
                new MessageDialog(DetailsActivity.this).showError(getString(R.string.error_toast));
            }
        });
    }//end of send rating

    private void openInMxPlayer(DialogInterface dialog, int id) {
        boolean mxInstalled = isPackageInstalled("com.mxtech.videoplayer.ad");
        if (isSubscribed()) {
            if (AccessChecker.hasAccess(DetailsActivity.this)) {
                if (mxInstalled) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(streamUrl);
                    intent.setDataAndType(uri, "video/*");
                    intent.putExtra("title", movieTitle);
                    intent.setPackage("com.mxtech.videoplayer.ad");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "اپلیکیشن MX Player \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                                "com.mxtech.videoplayer.ad")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" +
                                        "com.mxtech.videoplayer.ad")));
                    }
                }
            } else {
                new MessageDialog(MyAppClass.getAppContext()).showError("این قابلیت نیازمند خرید اشتراک است.");
            }
        } else {
            new MessageDialog(MyAppClass.getAppContext()).showError("این قابلیت نیازمند خرید اشتراک است.");
        }
    }//end of openInMxPlayer

    // True when the package manager knows the package; NameNotFoundException means it is not
    // installed.
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Dismissing the handoff dialog undoes the setPlayWhenReady(false) call made before it opened. This is
     * skipped once the activity is finishing.
     */
    private void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }//end of cancelDialog

    /**
     * startPosition is in the units player.seekTo takes. A value of 0 or less starts from the
     * beginning in the main path, with no seek.
     */
    private void startPlayback(long startPosition) {

        // No preview link, or a music title, moves straight to stage 3, so the preview path below
        // is skipped now and later.
        if (previewVideoLink == null || previewVideoLink.trim().isEmpty()) {
            playStage = 3;
        }
        else if(contentType2.equals("music")){
            playStage = 3;
        }

        // No preview text means no ad link, so the ad button is hidden.
        if (previewVideoText == null || previewVideoText.trim().isEmpty()) {
            adsButtonLayout.setVisibility(View.GONE);
        }

        if (playStage == 1) {
            // Preview stage: the main stream is prepared and seeked behind the preview clip so it
            // is ready when the clip ends or the 10 s timer gives up.
            player.prepare(currentMediaSource, true, false);
            player.seekTo(startPosition);
            playerLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            videoView.animate().alpha(1.0f);
            videoView.setVideoURI(Uri.parse(previewVideoLink));
            videoView.start();
            // When the clip ends, the main player is attached and shown, the preview slides out
            // over 500 ms, playback starts unless the screen is finishing, and one ad view is
            // reported.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playerLayout.setVisibility(View.VISIBLE);
                    playerView.showController();
                    playerView.setPlayer(player);
                    videoView.animate().translationY(videoView.getHeight()).alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            videoView.setVisibility(View.GONE);
                            videoView.setAlpha(0.0f);
                            infoLayout.setVisibility(View.GONE);
                            infoLayout.setAlpha(0.0f);
                        }
                    });
                    if (!isFinishing()) {
                        player.setPlayWhenReady(true);
                    }
                    sendAdWatchCount();
                }
            });

            // Fallback after 10 seconds: if the preview is not playing by then, the main player
            // takes over the same way, without the ad report.
            autoNextTimer = new CountDownTimer(10000, 100) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (!videoView.isPlaying()) {
                        playerView.setPlayer(player);
                        playerLayout.setVisibility(View.VISIBLE);
                        videoView.animate().translationY(videoView.getHeight()).alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                videoView.setVisibility(View.GONE);
                                videoView.setAlpha(0.0f);
                                infoLayout.setVisibility(View.GONE);
                                infoLayout.setAlpha(0.0f);
                            }
                        });
                        if (!isFinishing()) {
                            player.setPlayWhenReady(true);
                        }
                    }
                }

            }.start();

            // Moves from 1 to 2 so later calls do not replay the preview.
            playStage++;
        } else {
            // Main path: prepare with resetPosition true and resetState false, attach the player,
            // start unless finishing, and show the controller.
            playerLayout.setVisibility(View.VISIBLE);
            player.prepare(currentMediaSource, true, false);
            playerView.setPlayer(player);
            if (!isFinishing()) {
                player.setPlayWhenReady(true);
            }
            playerView.showController();
            // The seek happens only for a positive position. setPlayWhenReady(true) is repeated after it, and
            // both calls are skipped while finishing.
            if (startPosition > 0) {
                player.seekTo(startPosition);
                if (!isFinishing()) {
                    player.setPlayWhenReady(true);
                }
            }
        }
        // only movies and series are counted, once per cached key
        boolean isCached = true;
        // The key is the stream's saved-position key, e.g. "m_123" for a movie stream with id 123;
        // with no value stored, the admin watch count is sent. Other content types keep isCached
        // true and send nothing.
        String parsedKey = "";
        if (contentType.equals("movie")) {
            parsedKey = "m_" + currentServerNumber;
            isCached = Hawk.get(parsedKey) != null;
        } else if (contentType.equals("tvseries")) {
            parsedKey = "s_" + currentServerNumber;
            isCached = Hawk.get(parsedKey) != null;
        }

        if (!isCached)
            sendAdminWatchCount(currentServerNumber);

        // Outside trailer mode the first subtitle is merged in, passing "main" so playWithSubtitle
        // does not start playback itself.
        if (!playMode.equals("trailer")) {
            if (!subtitleList.isEmpty()) {
                playWithSubtitle(currentMediaSource, ((SubtitleModel) subtitleList.get(0)).getUrl(), DetailsActivity.this, "main");
            }
        }
        // The general watch count is sent on every start, then the 10-second progress-save loop
        // begins.
        sendWatchCount(currentServerNumber);
        resumeDelayed();
    }//end of startPlayback

    // Integer percent of value in total: 300000 of 1200000 gives 25, and 299999 gives 24 because
    // the division truncates. total must not be 0, which saveWatchProgress checks first.
    private long calculatePercent(long value, long total) {
        return ((value * 100) / total);
    }

    // Source-row click, wired in onCreate; switches fullscreen on or off.
    private void onFullscreenClick(View v) {
        toggleFullscreen();
    }

    /**
     * An empty or null streamUrl makes the click do nothing. Otherwise setPlayWhenReady(false) runs
     * before the dialog, and the negative button calls setPlayWhenReady(true) again.
     */
    private void onMxPlayerClick(View v) {
        if (streamUrl != null && !streamUrl.trim().isEmpty()) {
            player.setPlayWhenReady(false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this)
                    .setMessage("آیا می خواهید تصویر را به اپلیکیشن MX Player انتقال دهید؟")
                    .setPositiveButton("بله", (dialog, id) -> openInMxPlayer(dialog, id))
                    .setNegativeButton("خیر", (dialog, id) -> cancelDialog(dialog, id));
            alertDialog.create().show();
        }
    }

    // Positive button of the second handoff dialog: same as openInMxPlayer but for the other
    // external player package named here.
    private void openInVlc(DialogInterface dialog, int id) {
        boolean vlcInstalled = isPackageInstalled("org.videolan.vlc");
        if (isSubscribed()) {
            if (AccessChecker.hasAccess(DetailsActivity.this)) {
                if (vlcInstalled) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(streamUrl);
                    intent.setDataAndType(uri, "video/*");
                    intent.putExtra("title", movieTitle);
                    intent.setPackage("org.videolan.vlc");
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "اپلیکیشن VLC \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                                "org.videolan.vlc")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" +
                                        "org.videolan.vlc")));
                    }
                }
            } else {
                new MessageDialog(MyAppClass.getAppContext()).showError("این قابلیت نیازمند خرید اشتراک است.");
            }
        } else {
            new MessageDialog(MyAppClass.getAppContext()).showError("این قابلیت نیازمند خرید اشتراک است.");
        }
    }//end of openInVlc

    // Negative button: closes the dialog and resumes the paused player unless the screen is
    // finishing.
    private void cancelVlcDialog(DialogInterface dialog, int id) {
        dialog.cancel();
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }//end of cancelVlcDialog

    // A null or blank streamUrl makes the click do nothing; otherwise the player pauses and a
    // dialog asks whether to hand the stream to the external player.
    private void onVlcClick(View v) {
        if (streamUrl != null && !streamUrl.trim().isEmpty()) {
            player.setPlayWhenReady(false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this)
                    .setMessage("آیا می خواهید تصویر را به اپلیکیشن VLC انتقال دهید؟")
                    .setPositiveButton("بله", (dialog, id) -> openInVlc(dialog, id))
                    .setNegativeButton("خیر", (dialog, id) -> cancelVlcDialog(dialog, id));
            alertDialog.create().show();
        }
    }//end of onVlcClick

    // Play button gate. A paid title needs a purchase for code "3"; for other codes it needs a
    // login plus, unless the app is free, a subscription with access or a bought code "2".
    // Failures show the payment dialog or the login screen. Code "2", logged in, not subscribed,
    // userBoughtFlag "true" reaches playOrChooseServer.
    private void onPlayButtonClick(View v) {
        if (!episodeList.isEmpty()) {
            if (!isFree) {
                if (autoPlayFlag.equals("3")) {
                    if (!userBoughtFlag.equals("true")) {
                        showPaymentDialog("pay");
                        return;
                    }
                } else {
                    if (prefs.getBoolean("LOGGED")) {
                        if (!prefs.getString("IS_APP_FREE").equals("1")) {
                            if (isSubscribed()) {
                                if (!AccessChecker.hasAccess(DetailsActivity.this)) {
                                    AccessChecker.showAccessDenied(DetailsActivity.this);
                                    return;
                                }
                            } else if (!autoPlayFlag.equals("2") || !userBoughtFlag.equals("true")) {
                                showPaymentDialog("sub");
                                return;
                            }
                        }
                    } else {
                        new MessageDialog(MyAppClass.getAppContext()).showError(getString(R.string.single_pay_10));
                        Intent intent = new Intent(DetailsActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        return;
                    }
                }
            } else {//content is free so start the player
                // Free path: trailer mode is cleared, and a single server is played and the player
                // shown straight away.
                playMode = "";
                if (episodeList.size() == 1) {
                    releasePlayer();
                    playModel((CommonModels) episodeList.get(0));
                    showPlayer();
                    return;//start player with the link if we have only one
                }
            }
            playOrChooseServer();
        } else {
            new MessageDialog(DetailsActivity.this).showError(getString(R.string.no_video_found));
        }
    }//end of onPlayButtonClick

    // Removes the title from favourites ("fav") or the follow list (other types). A 200 "success"
    // clears the flag and icon, unsubscribing from the "v" + id topic for a follow; a refusal
    // keeps the flag set and shows the server message. Non-200 replies restore the button with a
    // generic error.
    private void updateFavoriteState(String type) {
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        String secret = "YOUR_API_KEY";
        Call<FavoriteModel> call = api.removeFromFavorite(secret, userId, contentId, type);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    if (type.equals("fav")) {
                        favoriteIcon.setVisibility(View.VISIBLE);
                        favProgress.setVisibility(View.GONE);
                        if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                            isFavorite = false;
                            new MessageDialog(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                        } else {
                            isFavorite = true;
                            new MessageDialog(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                        }

                    } else {//notification
                        String topicUnique = "v" + contentId;
                        if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicUnique);
                            // The bell's followed state: false after a
                            // successful removal, true when the server refuses it.
                            isFollowed = false;
                            bellText.setText("دنبال کردن");
                            bellIcon.setVisibility(View.VISIBLE);
                            bellIcon.setImageResource(R.drawable.add_to_list);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);

                            new MessageDialog(DetailsActivity.this).showSuccess("از لیست دنبال شده های شما حذف شد");
                        } else {
                            isFollowed = true;
                            bellText.setText("دنبال شده");
                            bellIcon.setVisibility(View.VISIBLE);
                            bellIcon.setImageResource(R.drawable.bell_badge_fill);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);
                            new MessageDialog(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                        }
                    }
                } else {
                    new MessageDialog(DetailsActivity.this).showError(getString(R.string.error_toast));
                    showListButton(type);
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // A network failure shows an error and brings the icon or bell back.
                new MessageDialog(DetailsActivity.this).showError(getString(R.string.fetch_error));
                showListButton(type);
            }
        });
    }

    // Download button gate, like onPlayButtonClick but keyed on IS_DOWNLOAD_FREE: code "3" needs a
    // purchase, logged-out users go to login, and unless downloads are free a subscription with
    // access or a bought code "2" is needed. Free titles and passed gates open the download server
    // picker; an empty episodeList only shows a message.
    private void startDownload(View view) {
        if (this.episodeList.isEmpty()) {
            new MessageDialog(this).show(getString(R.string.no_download_server_found));
        } else {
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
                        if (!org.dorteza.movie.utils.AccessChecker.hasAccess(this))
                        {
                            org.dorteza.movie.utils.AccessChecker.showAccessDenied(this);
                            return;
                        }
                    }
                    else if(!this.autoPlayFlag.equals("2") || !this.userBoughtFlag.equals("true")){

                        showPaymentDialog("sub");
                        return;
                    }
                }
            }
            showDownloadServers();
        }
    }

    // Removes this user's vote. On "success" ratingState becomes 2, both icons go back to outlines
    // and the rating reloads; otherwise the row is restored and the message or a generic error
    // shows.
    private void removeRating() {
        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class).removevideorating("YOUR_API_KEY",this.userId,this.contentId).enqueue(new Callback<FavoriteModel>() {
            @Override
            public void onResponse(Call<FavoriteModel> call, Response<FavoriteModel> response) {
                if (response.code() == 200) {
                    if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                        DetailsActivity.this.ratingState = 2;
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

    // Asks for write access with request code 29, which onRequestPermissionsResult checks; when
    // the system says a rationale is due, a toast explains the need.
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 29);

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "نیاز به دسترسی حافظه", Toast.LENGTH_LONG).show();
        }
    }

    // Groups digits US-style: "1234567" gives "1,234,567". Text that is not a whole number comes
    // back unchanged.
    public String formatNumber(String str) {
        try {
            str = NumberFormat.getInstance(Locale.US).format(Long.parseLong(str));
        } catch (NumberFormatException unused) {
        }
        return str;
    }

    /**
     * Schedules repeatProgressSave after autoNextDelay ms (10000 by default) and keeps the Runnable
     * in hideControlsTask, so it can be removed from the handler later.
     */
    public void resumeDelayed() {
        this.handler.postDelayed(this.hideControlsTask = () -> repeatProgressSave()
                , this.autoNextDelay);
        super.onResume();
    }

    public void requestPlayerUrl(String str) {

        StringRequest stringRequest;
        // The '&' separators assume str already has a query string. The two Hawk values are
        // appended URL-encoded, since the name holds spaces.
        str = str + "&video_url=" + Uri.encode(Hawk.get("send_url_to_player")) + "&user_id=" + Uri.encode(Hawk.get("send_name_to_player"));

        // The reply goes to showTransferResult through forwardTransferResult; errors are only
        // logged.
        stringRequest = new StringRequest(Request.Method.GET, str, response -> {
            forwardTransferResult(this, response);

        }, error -> {
            logQrError(error);

        });

        RequestQueue newRequestQueue = Volley.newRequestQueue(getApplicationContext());

        // Waits 5000 ms per try with one retry and no growth of the timeout; caching is off, so
        // every scan sends a fresh request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        newRequestQueue.add(stringRequest);
    }

    // Sets this window's brightness as a fraction of maxBrightness: a bar value of 500 with the
    // 1000 fallback gives 0.5. Only this window changes, not the system setting.
    public void setScreenBrightness(int brightness) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = (float) brightness / (float) this.maxBrightness;
        getWindow().setAttributes(layoutParams);
    }

    // Records a stream chosen elsewhere and leaves trailer mode.
    public void setCurrentUrl(String url) {
        streamUrl = url;
        playMode = "";
    }

    // Hides the header, sets the fullscreen window flag, turns to sensor landscape and makes the
    // player fill the screen.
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
        PowerManager powerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            Field[] fields = powerManager.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("BRIGHTNESS_ON")) {
                    field.setAccessible(true);
                    try {
                        return (int) field.get(powerManager);
                    } catch (IllegalAccessException e) {
                        return 1000;
                    }
                }
            }
        }
        // Without a PowerManager or the field, the scale falls back to 1000.
        return 1000;
    }

    // Leaves fullscreen: the header comes back, the player is hidden, the flag is cleared,
    // portrait is forced and the player frame gets normalHeight again.
    public void exitFullscreen() {

        headerLayout.setVisibility(View.VISIBLE);
        playerContainer.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                this.normalHeight));
    }

    // Binds the season spinner to the season names. Picking a season shows its episodes: more than
    // episodesPerPage get page buttons and the first page, fewer get the whole list. In both views
    // a name containing the first marker text gets the microphone icon and one containing either
    // other marker the subtitle icon; the subtitle check runs second, so it wins.
    public void setupSeasonSpinner(List<String> list) {
        ArrayAdapter<String> seasonAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, R.id.season_name, list) {
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                View inflate = View.inflate(getContext(), R.layout.simple_spinner_dropdown_item, null);

                TextView textView = (TextView) inflate.findViewById(R.id.season_name_down);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.season_img_down);

                textView.setText((CharSequence) list.get(position));
                if (((String) list.get(position)).indexOf("دوبله") != -1) {
                    imageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.ic_microphone_2));
                }
                if (list.get(position).indexOf("زیر") != -1 || list.get(position).indexOf("ساب") != -1) {
                    imageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.ic_subtitle_v));

                }

                // The selected season is drawn in red in the dropdown, the rest in the accent
                // color.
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

                if (list.get(position).indexOf("زیر") != -1 || list.get(position).indexOf("ساب") != -1) {
                    imageView.setImageDrawable(DetailsActivity.this.getResources().getDrawable(R.drawable.ic_subtitle_v));

                }
                return view;
            }
        };
        this.seasonSpinner.setAdapter(seasonAdapter);
        this.seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DetailsActivity.this.episodeRecycler.removeAllViewsInLayout();
                // Long season: one page button per 50 episodes, e.g. 120 episodes give
                // Math.ceil(2.4) = 3; the page count is stored on the season model.
                if (((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi().size() > DetailsActivity.episodesPerPage) {
                    DetailsActivity.this.pagesList.setVisibility(View.VISIBLE);
                    DetailsActivity.this.pageItems.clear();
                    double d = (double) DetailsActivity.episodesPerPage;
                    double size = (double) ((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi().size();
                    ((CommonModels) DetailsActivity.this.episodeList.get(position)).setpages((int) Math.ceil(size / d));
                    for (int i = 0; i < ((CommonModels) DetailsActivity.this.episodeList.get(position)).getpages(); i++) {
                        Genre genre = new Genre();
                        genre.setGenreId(String.valueOf(i));
                        genre.setName("");
                        genre.setUrl("");
                        DetailsActivity.this.pageItems.add(genre);
                    }
                    // The PageAdapter gets the season position, which comes back to onPageSelected
                    // as its second argument.
                    PageAdapter pageAdapter = new PageAdapter(DetailsActivity.this.pageItems, position, 0);
                    DetailsActivity.this.pagesList.setLayoutManager(new LinearLayoutManager(MyAppClass.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
                    DetailsActivity.this.pagesList.setAdapter(pageAdapter);
                    pageAdapter.setListener(DetailsActivity.this);
                    DetailsActivity.this.pagesList.setItemViewCacheSize(25);

                    DetailsActivity.this.pagesList.scrollToPosition(0);
                    List arrayList = new ArrayList();
                    // The first page is the season's first 50 episodes; the loop can read that
                    // many because this branch only runs for longer seasons.
                    for (int i2 = 0; i2 < DetailsActivity.episodesPerPage; i2++) {
                        arrayList.add((EpiModel) ((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi().get(i2));
                    }
                    DetailsActivity.this.episodeRecycler.setLayoutManager(new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    EpisodeAdapter itemAdapter = new EpisodeAdapter(DetailsActivity.this, arrayList, "series", DetailsActivity.this.autoPlayFlag, DetailsActivity.this.userBoughtFlag);
                    DetailsActivity.this.episodeRecycler.setAdapter(itemAdapter);
                    itemAdapter.setListener(DetailsActivity.this);

                } else {
                    // Short season: the page row hides and the whole list shows.
                    DetailsActivity.this.pagesList.setVisibility(View.GONE);
                    DetailsActivity.this.episodeRecycler.setLayoutManager(new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    EpisodeAdapter itemAdapter = new EpisodeAdapter(DetailsActivity.this, ((CommonModels) DetailsActivity.this.episodeList.get(position)).getListEpi(), "series", DetailsActivity.this.autoPlayFlag, DetailsActivity.this.userBoughtFlag);
                    DetailsActivity.this.episodeRecycler.setAdapter(itemAdapter);
                    itemAdapter.setListener(DetailsActivity.this);
                    DetailsActivity.this.episodeRecycler.scrollToPosition(0);
                }
                // Stored after the lists are built so the dropdown highlights this season.
                DetailsActivity.this.selectedSeason = position;
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    // Plays a stream with one side-loaded subtitle. A URL containing "srt" anywhere is read as
    // SubRip, any other as WebVTT. The merged source is prepared without resetting position or
    // state, so a subtitle added mid-play continues from the same point. A null or blank URL only
    // shows an error toast.
    public void playWithSubtitle(MediaSource videoSource, String subtitleUrl, Context context, String episodeUrl) {
        if (subtitleUrl != null && !subtitleUrl.trim().isEmpty()) {
            Uri subtitleUri = Uri.parse(subtitleUrl);

            // configure subtitle format

            String mime;
            if(subtitleUrl.contains("srt")) {
                mime = MimeTypes.APPLICATION_SUBRIP;
            }
            else
            {
                mime = MimeTypes.TEXT_VTT;

            }
            // The language "en" is fixed whatever the file holds.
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
            // "main" leaves starting to startPlayback, which has already set playWhenReady; the
            // file-picker result passes "video" and starts playback here.
            if (shouldPlay) {
                player.setPlayWhenReady(true);
            }

        } else {
            Toast.makeText(context, "خطا در انجام عملیات", Toast.LENGTH_SHORT).show();
        }
    }

    // Turns both track buttons off until playerListener sees the next stream ready.
    public void disableButtons() {
        audioButtonLayout.setEnabled(false);
        forwardButton2.setEnabled(false);
    }

    // The last stream id parsed as an int, or 0 right after playLink sends a stream to a web view.
    public int getPageIndex(){
        return pageCount;
    }

    // Stores and shows the episode and season names; saveWatchProgress reads them back from the
    // two text views into the continue-watching title.
    public void setRatingText(String delta,String base){
        this.currentStream = delta;
        this.dislikeCount = base;
        this.filmDetailsText.setText(delta);
        this.seasonNameText.setText(base);
    }

    // Opens the reply sheet for one comment. loadReplies is started first; Retrofit answers on the
    // main thread after this method returns, so the list, adapter and count view bound below exist
    // by then. The reply fields now point at this dialog's views, replacing any earlier dialog's.
    public void showReplyDialog(String videoId,String commentId) {
        replyItems.clear();
        Dialog dialog = new Dialog(DetailsActivity.this, R.style.PauseDialogdarkreply);
        loadReplies(commentId);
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
        this.replyCountText = dialog.findViewById(R.id.dialog_count);
        closeButton = dialog.findViewById(R.id.image_view_comment_dialog_close);
        commentHeader = dialog.findViewById(R.id.toch);
        this.replyList = dialog.findViewById(R.id.allcomments);
        this.moreRepliesLayout = dialog.findViewById(R.id.comment_reply_limit);
        this.commentInput = dialog.findViewById(R.id.et_comment1);
        this.sendReplyButton = dialog.findViewById(R.id.btn_comment1);
        this.replyProgress = dialog.findViewById(R.id.sendreply);
        this.commentAdapter = new CommentAdapter(this, this.replyItems);
        LayoutManager newLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.replyList.setAdapter(this.commentAdapter);
        this.replyList.setLayoutManager(newLayoutManager);
        this.replyList.setHasFixedSize(true);
        this.replyList.setNestedScrollingEnabled(false);
        // The send button keeps videoId and commentId, so a reply goes to the comment this dialog
        // was opened for.
        this.sendReplyButton.setOnClickListener(v -> submitComment(videoId, commentId, v));
        closeButton.setOnClickListener(v -> dismissEighthDialog(dialog, v));
        commentHeader.setOnClickListener(v -> dismissNinthDialog(dialog, v));

        dialog.show();

    }

    // Hides the bottom bar and slides the player in from the top, but only when it is not already
    // visible.
    public void showPlayer() {
        bottomBar.setVisibility(View.GONE);

        if (playerContainer.getVisibility() != View.VISIBLE) {

            playerContainer.setVisibility(View.VISIBLE);

            Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slidedownfromtop); // Slide down animation resource

            playerContainer.startAnimation(slideDownAnimation);
        }
    }

    // Binds the comment list and input, resets the page state and loads page 1. The adapter is
    // attached after the request starts; the reply arrives later on the main thread. Scrolling to
    // the end loads the next page unless the end was reached or a page is still loading.
    public void setupComments() {
        this.comments.clear();
        commentsEnd = false;
        this.emptyCommentsImage = (ImageView) findViewById(R.id.image_view_comment_dialog_empty);
        this.commentList = (RecyclerView) findViewById(R.id.allcomments);
        this.newCommentInput = (EditText) findViewById(R.id.et_comment);
        this.sendCommentButton = (ImageView) findViewById(R.id.btn_comment);
        this.commentProgress = (ProgressBar) findViewById(R.id.sendcomment);
        this.moreCommentsProgress = (ProgressBar) findViewById(R.id.progress_comment);
        commentPage2 = 1;
        loadComments(1);
        this.commentsAdapter = new CommentAdapter(this, this.comments);
        LayoutManager newLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.commentList.setAdapter(this.commentsAdapter);
        this.commentList.setLayoutManager(newLayoutManager);
        this.commentList.setItemViewCacheSize(100);
        this.commentList.setHasFixedSize(true);
        this.commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!commentsEnd && !recyclerView.canScrollVertically(1)) {
                    DetailsActivity detailsActivity = DetailsActivity.this;
                    if (!detailsActivity.isLoading) {
                        detailsActivity.commentPage2++;
                        detailsActivity.isLoading = true;
                        DetailsActivity.moreCommentsProgress.setVisibility(View.VISIBLE);
                        loadComments(commentPage2);
                    }
                }
            }
        });
        this.sendCommentButton.setOnClickListener(v -> onSubmitCommentClick(v));
    }

    // Hides the player and shows the bottom bar again, animating its offset back to 0.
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
        this.playerContainer.setVisibility(View.GONE);
        if (this.bottomBar.getVisibility() == View.GONE) {
            this.bottomBar.setVisibility(View.VISIBLE);

        }
    }

    // Routes a stream by type: "embed", "vimeo" and "gdrive" open in a web view, anything else
    // plays in this screen. title is the stream id and becomes startPlayback's serverNumber, so it
    // must be a decimal int.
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

    // Five-step report wizard. Step 1 is an intro, steps 2 to 4 each need a radio choice, and step
    // 5 collects a note and sends the report with the three choices. Steps move with a 500 ms
    // slide, and currentPage tracks them across clicks.
    public void showReportDialog() {
        Dialog reportDialog = new Dialog(DetailsActivity.this, R.style.PauseDialogdark);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setCancelable(true);
        Objects.requireNonNull(reportDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = reportDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        reportDialog.setContentView(R.layout.movie_report_dialog);

        TextView movieTitleText = reportDialog.findViewById(R.id.movie_title);
        ImageView close = reportDialog.findViewById(R.id.image_view_comment_dialog_close);
        RadioGroup videoQualityGroup = reportDialog.findViewById(R.id.radio_group_video);
        RadioGroup audioLanguageGroup = reportDialog.findViewById(R.id.radio_group_audio);
        RadioGroup subtitleStatusGroup = reportDialog.findViewById(R.id.radio_group_subtitle);

        final TextInputEditText commentEditText = reportDialog.findViewById(R.id.report_message_et);
        Button submitButton = reportDialog.findViewById(R.id.submit_button);
        Button cancelButton = reportDialog.findViewById(R.id.cancel_button);

        final LinearLayout page1 = reportDialog.findViewById(R.id.page1);
        final LinearLayout page2 = reportDialog.findViewById(R.id.page2);
        final LinearLayout page3 = reportDialog.findViewById(R.id.page3);
        final LinearLayout page4 = reportDialog.findViewById(R.id.page4);

        final RelativeLayout reportcontroller = reportDialog.findViewById(R.id.reportcontroller);
        final ProgressBar sendReportProgress = reportDialog.findViewById(R.id.sendreport);
        final TextInputLayout commentPage = reportDialog.findViewById(R.id.page5);

        page1.setVisibility(View.VISIBLE);

        // کلیک روی دکمه بعدی

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View lastPage = null;
                View nextPage = null;

                // Every step but the last advances; steps 2 to 4 stop with a message when nothing
                // is checked.
                switch (currentPage) {
                    case 1:
                        submitButton.setText("بعدی");
                        cancelButton.setText("قبلی");
                        currentPage++;
                        lastPage = page1;
                        nextPage = page2;
                        break;

                    case 2:
                        int selectedVideoOptionId = videoQualityGroup.getCheckedRadioButtonId();
                        if (selectedVideoOptionId == -1) {
                            MessageDialog dialog=new MessageDialog(DetailsActivity.this);
                            dialog.show("لطفا یک گزینه را انتخاب کنید.");
                            return;
                        }
                        submitButton.setText("بعدی");
                        currentPage++;
                        lastPage = page2;
                        nextPage = page3;
                        break;

                    case 3:
                        int selectedAudioOptionId = audioLanguageGroup.getCheckedRadioButtonId();
                        if (selectedAudioOptionId == -1) {
                            MessageDialog dialog=new MessageDialog(DetailsActivity.this);
                            dialog.show("لطفا یک گزینه را انتخاب کنید.");
                            return;}
                        submitButton.setText("بعدی");
                        currentPage++;
                        lastPage = page3;
                        nextPage = page4;
                        break;

                    case 4:
                        int selectedSubtitleOptionId = subtitleStatusGroup.getCheckedRadioButtonId();
                        if (selectedSubtitleOptionId == -1) {
                            MessageDialog dialog=new MessageDialog(DetailsActivity.this);
                            dialog.show("لطفا یک گزینه را انتخاب کنید.");
                            return;}
                        submitButton.setText("ارسال");
                        currentPage++;
                        lastPage = page4;
                        nextPage = commentPage;

                        break;

                    case 5:
                        // پایان مراحل، ارسال گزارش

                        reportcontroller.setVisibility(View.GONE);
                        // The controls give way to a progress bar while the report is sent; a 200
                        // closes the dialog and shows the confirmation snackbar, and anything else
                        // restores the controls with an error.
                        sendReportProgress.setVisibility(View.VISIBLE);
                        String commentText = commentEditText.getText().toString().trim();
                        reportMessage=commentText;
                        ReportApi sendReportApi= RetrofitClient.getRetrofitInstance().create(ReportApi.class);
                        Call sendReportCall=sendReportApi.submitReport("YOUR_REPORT_API_KEY",contentType,contentId,videoIssue,audioIssue,subtitleIssue,reportMessage,userId);

                        sendReportCall.enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                if (response.code()==200){
                                    reportDialog.dismiss();
                                    reportcontroller.setVisibility(View.VISIBLE);
                                    sendReportProgress.setVisibility(View.GONE);
                                    currentPage=1;
                                    showReportSnackBar();
                                }else {
                                    reportcontroller.setVisibility(View.VISIBLE);
                                    sendReportProgress.setVisibility(View.GONE);
                                    MessageDialog  dialog=new MessageDialog(DetailsActivity.this);
                                    dialog.show("خطا در برقراری ارتباط با سرور.");
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                MessageDialog  dialog=new MessageDialog(DetailsActivity.this);
                                dialog.show("خطا در برقراری ارتباط با سرور.");
                                reportcontroller.setVisibility(View.VISIBLE);
                                sendReportProgress.setVisibility(View.GONE);
                            }
                        });
                        return;

                    default:
                        return;
                }

                // اعمال انیمیشن بین صفحات
                final View pageToHide = lastPage;
                // The old page slides out by its width and its offset goes back to 0 after hiding,
                // so it is in place if the user returns to it.
                lastPage.animate().translationX(lastPage.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        pageToHide.setVisibility(View.GONE);
                        pageToHide.animate().translationX(0).setListener(null);
                    }
                });
                nextPage.setVisibility(View.VISIBLE);
                nextPage.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_left));
            }
        });

        // کلیک روی دکمه بازگشت یا لغو تنظیمات
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View currentPageView = null;
                View previousPageView = null;

                // Cancel on step 1 closes the dialog; on later steps it goes back one step.
                switch (currentPage) {
                    case 1:
                        // در صفحه 1، دکمه لغو، دیالوگ را ببندد
                        reportDialog.dismiss();
                        currentPage=1;
                        return;

                    case 2:
                        // رفتن به صفحه 1
                        submitButton.setText("ادامه");
                        cancelButton.setText("لغو");
                        currentPage--;
                        currentPageView = page2;
                        previousPageView = page1;
                        break;

                    case 3:
                        // رفتن به صفحه 2
                        currentPage=currentPage-1;
                        currentPageView = page3;
                        previousPageView = page2;
                        break;

                    case 4:
                        // رفتن به صفحه 3
                        currentPage=currentPage-1;
                        currentPageView = page4;
                        previousPageView = page3;
                        break;

                    case 5:
                        // رفتن به صفحه 4
                        submitButton.setText("بعدی");
                        currentPage--;
                        currentPageView = commentPage;
                        previousPageView = page4;
                        break;

                    default:
                        return;
                }

                // اعمال انیمیشن بین صفحات
                final View pageToHide = currentPageView;
                // Backward moves slide the page out to the other side.
                currentPageView.animate().translationX(-currentPageView.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        pageToHide.setVisibility(View.GONE);
                        pageToHide.animate().translationX(0).setListener(null);
                    }
                });
                previousPageView.setVisibility(View.VISIBLE);
                previousPageView.startAnimation(AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_right));
            }
        });

        // The dialog heading names the reported title.
        movieTitleText.setText("گزارش برای : "+movieTitle);

        videoQualityGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionAChecked(reportDialog, group, checkedId));
        audioLanguageGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionBChecked(reportDialog, group, checkedId));
        subtitleStatusGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionCChecked(reportDialog, group, checkedId));
        close.setOnClickListener(v-> onDismissPageDialog(reportDialog, v));

        reportDialog.show();
    }

    // Lets another class record the current server type.
    public void setServerType(String type) {
        serverType = type;
    }

    // Asks whether to resume from a saved position, shown in whole minutes. The dialog can't be
    // cancelled, so one of the two buttons must be chosen, and each can also remember the choice.
    public void showResumeDialog(long minutes, long position) {

        Dialog dialog = new Dialog(DetailsActivity.this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

            dialog.setContentView(R.layout.dialog_playing);
        Button startButton = dialog.findViewById(R.id.start);
        Button resumeButton = dialog.findViewById(R.id.resume);
        TextView messageTextView = dialog.findViewById(R.id.time);
        CheckBox setResume = dialog.findViewById(R.id.check);

        // playLink passes whole minutes, so the value is shown as a minute
        // count.
        messageTextView.setText("قبلا این فیلم رو تا دقیقه " + minutes + " تماشا کرده اید.");

            startButton.setOnClickListener(v -> onResumeFromStartClick(setResume, dialog, v));
            resumeButton.setOnClickListener(v -> onResumeFromPositionClick(setResume, position, dialog, v));

        dialog.show();
    }

    // Starts a new stream: records it in continue watching and "poster_watch", starts the series
    // progress timer, replaces the player and connection poll, builds an HLS or progressive
    // source, then chooses where to begin. serverNumber is the stream id and must be a decimal
    // int, since it is parsed first. "youtube" and "youtube_live" types get a player but no start.
    public void startPlayback(String url, Context context, String quality, String serverNumber) {

        loadingBar2.setVisibility(View.VISIBLE);
        pageCount=Integer.parseInt(serverNumber);
        if (!playMode.equals("trailer")){
            // The continue-watching entry starts at 0 progress, with the server type in its last
            // slot.
            ContinueWatchItem continueWatchItem = new ContinueWatchItem(contentId,movieTitle,thumbnailUrl, 0,0,url,contentType, quality);
            homeViewModel.saveItem(continueWatchItem);

            // "poster_watch" holds content ids. The loop sets alreadyWatched when this id is already
            // present, so it is not appended twice.
            List<String> posterWatch = Hawk.get("poster_watch");

            alreadyWatched = false;

            if (posterWatch!=null){

                for (int i=0;i<posterWatch.size();i++){
                    if (posterWatch.get(i).equals(contentId)){
                        alreadyWatched=true;
                    }
                }
            }else {
                // A missing list is created with one "0" entry before this id is appended.
                genreList.add("0");
                Hawk.put("poster_watch", genreList);
            }

            if (!alreadyWatched){
                episodes = Hawk.get("poster_watch");
                episodes.add(contentId);
                Hawk.put("poster_watch", episodes);
            }
        }

        if (contentType.equals("tvseries")){

            // A series checks progress every second on the main thread to decide on the
            // next-episode button.
            countTimer.cancel(); // Stop any existing timer
            countTimer = new Timer();
            countTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(progressChecker); // Call progressChecker when triggered
                }
            }, 0, 1000);
        }

        // An existing player goes through stop and release before the static reference is overwritten by
        // the new instance.
        if (player != null) {
            player.stop();
            player.release();
        }
        // Set initial view state
        playerLayoutView.setVisibility(View.VISIBLE);
        // The player areas and header are made visible before the new player is built.
        adContainer.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        trackSelector = new DefaultTrackSelector(getApplicationContext());

        // Setup player configuration
        DefaultRenderersFactory playerConfig = new DefaultRenderersFactory(DetailsActivity.this);
        // Extension renderers are preferred over the platform ones when present.
        playerConfig.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        player = new SimpleExoPlayer.Builder(context, playerConfig)
                .setTrackSelector(trackSelector)
                .build();
        // The connection is watched while this player plays; one poll at a time.
        pollTimer.cancel();
        // The previous poll is cancelled just above, and a fresh one starts for this player.
        startPlaybackTimer();

        Uri uri;
        if (url != null && !url.trim().isEmpty()) {
            // A blank URL falls back to the server's error clip, SERVER_URL + "uploads/error.mp4".
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse(prefs.getString("SERVER_URL")+ "uploads/error.mp4");
        }

        // Set media source (HLS or default)
        if (quality.equals("hls") || quality.equals("m3u8")) {
            // Only "hls" and "m3u8" get an HLS source; every other type is treated as a single
            // file.
            currentMediaSource = buildHlsSource(uri, context);
        } else {
            currentMediaSource = buildMediaSource(uri);
        }

        if (quality.equalsIgnoreCase("youtube") || quality.equalsIgnoreCase("youtube_live")) {

        } else {
            try {

                // Outside trailer mode the stream id and its saved position are looked up and
                // playStage moves on one step, so the first start reaches the preview stage.
                if (!playMode.equals("trailer")){

                    currentServerNumber=serverNumber;

                    // Saved positions are looked up per server under "m_" or "s_" plus the number.
                    // For other content types storedPosition is not reassigned and keeps its earlier
                    // value.
                    if (contentType.equals("movie")){
                        storedPosition = Hawk.get("m_" + serverNumber);
                    }else if(contentType.equals("tvseries")){
                        storedPosition = Hawk.get("s_" + serverNumber);
                    }
                    playStage=playStage+1;
                }

                // A continue-watching launch plays from lastPosition once; later streams use their
                // saved position.
                if (continueWatching) {//ادامه پخش
                    startPlayback(lastPosition);
                    continueWatching = false;
                } else {

                    if (storedPosition==null){
                        player.setPlayWhenReady(false);
                        startPlayback(0);
                    }else {
                        if (playMode.equals("trailer")){
                            player.seekTo(lastPosition);
                            if (!isFinishing()) {
                                player.setPlayWhenReady(true);
                            }
                        }else {
                            // storedPosition is treated as milliseconds. 125000 becomes 125 / 60 = 2
                            // whole minutes, while anything under 60000 gives 0 and plays from the
                            // start without asking.
                            long minutes=(storedPosition/1000)/60;
                            if (minutes>0){
                                int behavior = prefs.getInt("VIDEO_RESUME");
                                if (behavior==1){
                                    startPlayback(storedPosition);
                                }else if (behavior==2){
                                    startPlayback(0);
                                }else {
                                    player.setPlayWhenReady(false);
                                    if(!isFinishing()){
                                        showResumeDialog(minutes,storedPosition);}
                                }

                            }else {
                                player.setPlayWhenReady(false);
                                startPlayback(0);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set player listener
        if (player != null) {
            player.addListener(playerListener);
        }

    }

    public void downloadFile(String name, String url, EpiModel epiModel) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        // The extension is the text after the last dot of the URL, passed through
        // stripQueryString, when that dot is in the file part (after the last slash before any
        // query). Otherwise, as when the URL has no dot, the file name gets no extension at all.
        int pos = url.lastIndexOf('.');
        String fileName = name.replaceAll("[\\:?/<|>\"]", "");
        if (pos > stripQueryString(url).lastIndexOf('/')) {
            fileName += "." + stripQueryString(url.substring(pos + 1));
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/",fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setTitle(fileName)
                .setDescription("Downloading")
                .setVisibleInDownloadsUi(true)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName);
        DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Intent i = new Intent(this, FileDownloadService.class);
        startService(i);
        epiModel.setpath(Uri.fromFile(file).getPath());
        epiModel.setImageUrl(thumbnailUrl);
        List<EpiModel> myDownloads = Hawk.get("my_downloads_temp");
        if (myDownloads == null) {
            myDownloads = new ArrayList<>();
        }
        for (int i2 = 0; i2 < myDownloads.size(); i2++) {
            if (myDownloads.get(i2).getid().equals(epiModel.getid())) {
                myDownloads.remove(myDownloads.get(i2));
                Hawk.put("my_downloads_temp", myDownloads);
            }
        }
        myDownloads.add(epiModel);
        Hawk.put("my_downloads_temp", myDownloads);
        Hawk.put("DOWN_UPDATE", "true");
        new MessageDialog(this)
                .show("دانلود آغاز شد");
        // Open the notification shade through the hidden StatusBarManager API
        try
        {
            Object statusbarService = getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method expand = statusbarManager.getMethod("expandNotificationsPanel");
            expand.invoke(statusbarService);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void bindViews() {
        firstTabText = findViewById(R.id.tab1);
        secondTabText = findViewById(R.id.tab2);
        collectionLabel = findViewById(R.id.tab3);
        commentsLabel = findViewById(R.id.tab4);
        optionLayoutTwo = findViewById(R.id.play_movie_series);
        actorsCastLayout = findViewById(R.id.actors_cast);
        episodesLayout = findViewById(R.id.movie_series_comments);
        relatedLayout = findViewById(R.id.related_suggest);
        fourthTabLayout = findViewById(R.id.related_tab4);
        castLayout = findViewById(R.id.related_tab3);
        bookmarkLayout = findViewById(R.id.topdub);

        prefs = new SessionPrefs(getApplicationContext());
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        posterImage = findViewById(R.id.img_back1);
        descriptionLabel = findViewById(R.id.tv_details);
        nameText = findViewById(R.id.text_name);
        nameText.setSelected(true); // Enable marquee effect

        headerLayout = findViewById(R.id.swipe_layout);
        bottomLayout2 = findViewById(R.id.llbottom);
        descriptionMoreButton = findViewById(R.id.tv_detai45ls);
        imageSlider = findViewById(R.id.c_viewPager);
        directorsLabel = findViewById(R.id.director_name);
        descriptionMoreLabel = findViewById(R.id.tv_detai45ls2);
        favoriteIcon = findViewById(R.id.add_fav);
        ageGroupLayout = findViewById(R.id.age_group);
        ageGroupDesc = findViewById(R.id.age_group_desc);
        ageGroupTitle = findViewById(R.id.age_group_name);
        durationText = findViewById(R.id.qs);
        aboutLabel = findViewById(R.id.textView17);
        favProgress = findViewById(R.id.add_fav_progress);
        genreRecycler = findViewById(R.id.recycle_view_activity_movie_genres);
        companyRecycler = findViewById(R.id.recycle_view_activity_movie_company);
        actionLayout = findViewById(R.id.downloadlayout);
        backImageView = findViewById(R.id.img_back);
        lockImageView = findViewById(R.id.lock_open);
        LinearLayout fullViewIcon = findViewById(R.id.screen_lock_btn);
        bottomLayout = findViewById(R.id.controller_xcreen);
        loadingBar2 = findViewById(R.id.progressBar);
        actionButtonsLayout = findViewById(R.id.llbottomparent);
        playerContainer = findViewById(R.id.play);
        episodeLayout = findViewById(R.id.next_episode);
        relatedRecycler = findViewById(R.id.rv_related);
        durationText2 = findViewById(R.id.qualityvideo);
        durationLayout = findViewById(R.id.qualitty);
        runtimeLayout = findViewById(R.id.time_lay2);
        countrySectionLayout = findViewById(R.id.country_sec);
        aboutLayout = findViewById(R.id.top_details);
        releaseDateText = findViewById(R.id.releasdate);
        imdbLabel = findViewById(R.id.imdbrating);
        playerView = findViewById(R.id.video_view);
        adContainer = findViewById(R.id.exoPlayerLayout);
        playerLayoutView = findViewById(R.id.player_layout);
        fullscreenIcon = findViewById(R.id.img_full_scr);
        sourceLayout = findViewById(R.id.bozorg);
        adTypeImageView = findViewById(R.id.ad_type_image);
        lockImageView1 = findViewById(R.id.imlock1);
        aspectRatioLayout = findViewById(R.id.aspect_ratio_iv);
        shareLayout = findViewById(R.id.share_applicarion);
        playbackSpeedLayout = findViewById(R.id.playbackspeed);
        loadingOverlay = findViewById(R.id.playback);
        watermarkView = findViewById(R.id.watermark);
        buyLayout = findViewById(R.id.single_pay);
        payText = findViewById(R.id.single_buy_text);
        boughtHintLabel = findViewById(R.id.single_buy_info_text);
        updateText = findViewById(R.id.update_text);
        adsButtonLabel = findViewById(R.id.preview_link_text);
        adsDetailText = findViewById(R.id.ads_detail_text_text);
        buyButton = findViewById(R.id.single_buy_btn);
        dislikeLayout = findViewById(R.id.dislike_btn);
        likeLayout = findViewById(R.id.like_btn);
        speedDownIcon = findViewById(R.id.playbackneg);
        speedLabel = findViewById(R.id.playbacktext);
        bellText = findViewById(R.id.notif_add_text);
        bellIcon = findViewById(R.id.notif_iv);
        speedUpIcon = findViewById(R.id.playbackplus);
        mxPlayerButton = findViewById(R.id.mxplayer);
        externalPlayerLayout = findViewById(R.id.external_player_move);
        vlcButton = findViewById(R.id.vlcplayer);
        episodeRecycler = findViewById(R.id.rv_server_list);
        pagesList = findViewById(R.id.rv_server_list_number);
        episodeRecycler.setItemViewCacheSize(100);
        pagesList.setItemViewCacheSize(100);
        bottomLayout3 = findViewById(R.id.spinner_container);
        seasonSpinner = findViewById(R.id.season_spinner);
        adsButtonLayout = findViewById(R.id.preview_link_more);
        notifAddLayout = findViewById(R.id.notif_add);
        bellProgress = findViewById(R.id.notif_progressBar);
        shimmerLayout = findViewById(R.id.shimmerlayout);
        loadingLayout = findViewById(R.id.series_season);
        bottomBarLayout = findViewById(R.id.movie_buy);
        descriptionText1 = findViewById(R.id.neveshte1);
        errorLabel = findViewById(R.id.movie_not_found);
        castLabel = findViewById(R.id.pepol_liked);
        likeCountText = findViewById(R.id.user_like_count);
        dislikeCountText = findViewById(R.id.user_dislike_count);
        dislikeCountText = findViewById(R.id.user_dislike_count);
        dislikeImageView = findViewById(R.id.user_dislike);
        likeImageView = findViewById(R.id.user_like);
        loginButton = findViewById(R.id.gologin1);
        castRecycler = findViewById(R.id.cast_rv);
        audioButtonLayout = findViewById(R.id.img_audio);
        forwardButton2 = findViewById(R.id.video_sound);
        audioButtonLayout.setEnabled(false);
        forwardButton2.setEnabled(false);
        countingLayout = findViewById(R.id.seen_count);
        ratingLayout = findViewById(R.id.likes);
        bufferingBar = findViewById(R.id.like_progress);
        downloadsLayout = findViewById(R.id.tv_top_layout);

        // Configure subtitle styling from user preferences
        SubtitleView subtitleView = playerView.getSubtitleView();
        Objects.requireNonNull(subtitleView);
        subtitleView.setApplyEmbeddedFontSizes(false);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // The stored size is in scaled pixels and follows the system font scale. Embedded sizes and styles are turned off first so this size and
        // the style below are not overridden by the subtitle file.
        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, prefs.getInt("TXT_SIZE"));
        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(
                prefs.getInt("TXT_COLOR"), prefs.getInt("BG_COLOR"), 0, 0, 0, null
        ));
        backButton = findViewById(R.id.des_back_iv);
        bottomBar = findViewById(R.id.description_layout);
        gradientImage = findViewById(R.id.lyt_parent);
        controlsLayout = findViewById(R.id.watch_now_bt);
        downloadButton = findViewById(R.id.download_bt);
        trailerIcon = findViewById(R.id.trailer_bt);
        trailerLayout = findViewById(R.id.downloadBt_container);
        posterView = findViewById(R.id.poster_iv);
        thumbnailView = findViewById(R.id.poster_iv2);
        audioLayout = findViewById(R.id.volumeLayout);
        bottomControls = findViewById(R.id.brightnessLayout);
        backdropView = findViewById(R.id.image_thumb);
        infoPanel = findViewById(R.id.img_server);
        shareButton = findViewById(R.id.share_iv2);
        reportButton = findViewById(R.id.report_iv);
        filmNameText = findViewById(R.id.filmname);
        nextEpisodeLayout = findViewById(R.id.qrcode_scan_tip);
        filmDetailsText = findViewById(R.id.film_details);
        seasonNameText = findViewById(R.id.film_details2);
        countryText = findViewById(R.id.textView19);
        ageText = findViewById(R.id.neveshte2);

        fullViewIcon.setOnClickListener(v -> hideQrPanel(v));
        Animation scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_and_out);
        posterView.startAnimation(scaleAnim);
        lockImageView.setOnClickListener(v -> showQrPanel(v));
        nextEpisodeLayout.setOnClickListener(v -> showTransferTutorial(v));
        descriptionMoreButton.setOnClickListener(v -> expandDescription(v));
        descriptionMoreLabel.setOnClickListener(v -> collapseDescription(v));
        volumeSeekBar = findViewById(R.id.volume);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The volume bar works in tenths of a volume step
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(maxVolume * 10);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setValue(currentVolume * 10);
        }
        volumeSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
            }

            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, int i) {
                int volume = Math.round((float) i / 10);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
            }
        });
        brightnessSeekBar = findViewById(R.id.brightness);
        maxBrightness = readBrightnessConstant(this);
        brightnessSeekBar.setMax(maxBrightness);
        brightnessSeekBar.setValue(getScreenBrightness(this));
        setScreenBrightness(getScreenBrightness(this));

        brightnessSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onStartTrackingTouch(BoxedVertical boxedVertical) {
            }

            @Override
            public void onPointsChanged(BoxedVertical boxedVertical, int i) {
                setScreenBrightness(boxedVertical.getValue());
            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedVertical) {
            }
        });
    }

    /**
     * Saves the current watch progress and stores it if valid.
     */
    public void saveWatchProgress() {
        if (playMode.equals("trailer")) {
            return;
        }

        try {
            // A player still running gives the position and duration now; the fields keep what
            // the player listener or progressChecker last read.
            if (player != null) {
                resumePosition = player.getCurrentPosition();
                contentDuration = player.getDuration();
            }
            // Calculate watch percentage
            float watchPercentage = 0;
            if (resumePosition != 0 && contentDuration != 0) {
                watchPercentage = calculatePercent(resumePosition, contentDuration);
            }

            // Save progress only if it's valid
            if (contentDuration != 0 && watchPercentage != 0) {
                ContinueWatchItem item = new ContinueWatchItem(
                        contentId,
                        movieTitle.replace("|", "/") + " | " +
                                filmDetailsText.getText().toString() + " | " +
                                seasonNameText.getText().toString(),
                        thumbnailUrl,
                        watchPercentage,
                        resumePosition,
                        streamUrl,
                        contentType,
                        serverType
                );
                homeViewModel.saveItem(item);

                // Store progress based on content type
                if (contentType.equals("movie")) {
                    // The keys are the prefix plus currentServerNumber, so the default "0" gives "m_0"
                    // and "me_0".
                    Hawk.put("m_" + currentServerNumber, resumePosition);
                    Hawk.put("me_" + currentServerNumber, contentDuration);
                } else if (contentType.equals("tvseries")) {
                    Hawk.put("s_" + currentServerNumber, resumePosition);
                    if (Hawk.get("se_" + currentServerNumber) == null) {
                        Hawk.put("se_" + currentServerNumber, contentDuration);
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace(); // Log the exception for debugging
        }
    }

    public void showNoInternetDialog(Context context) {
        DetailsActivity activity = (DetailsActivity) context;
        final Dialog dialog = new Dialog(activity, R.style.Dialogplayerror);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dialog.setContentView(R.layout.dialog_internet_not_connected);

        Button btnClose = dialog.findViewById(R.id.close_app);
        btnClose.setOnClickListener(this::onCloseClick);
        connectionTimer.cancel();
        connectionTimer = new Timer();
        // This polls every 1000 ms, starting immediately. The timer keeps running after the dialog
        // is dismissed, until the next dialog or onDestroy cancels it.
        connectionTimer.schedule(new TimerTask() {
            private void hideStatusBar(DetailsActivity activity) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void run() {
                // Close the dialog once the connection is back
                if (activity.isNetworkAvailable()) {
                    if (isFullscreen) {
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
        episodeList3 = episodeList;
        if (actionType.equalsIgnoreCase("embed")) {
            String serverUrl = episode.getStreamURL();
            if (serverUrl == null || serverUrl.trim().isEmpty()) {
                return;
            }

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
        if (requestCode == 101) {
            player.setPlayWhenReady(true);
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
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A URL is requested only when both the result and its contents are non-null.
            if (result != null && result.getContents() != null) {
                requestPlayerUrl(result.getContents());
            }
        }
    }

    @Override
    public void onBackPressed() {
        currentPage = 1;
        if (isImmersive) {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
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
        if (posterUrl != null && ((orientation == Configuration.ORIENTATION_PORTRAIT && !posterUrl.trim().isEmpty()) || (orientation == Configuration.ORIENTATION_LANDSCAPE && !posterUrl.trim().isEmpty()))) {
            Glide.with(MyAppClass.getAppContext()).load(posterUrl).into(posterView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        contentType = getIntent().getStringExtra("vType");
        contentId = getIntent().getStringExtra("id");
        fromScreen = getIntent().getStringExtra("from");
        currentEpisodeId = "";
        savedEpisodeName = "";
        savedSeasonName = "";

        bindViews();
        statusBarHeight = 0;
        contentType2 = "";
        previewVideoLink = "";

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        findViewById(R.id.top_bar_add).setPadding(0, statusBarHeight + 10, 0, 0);

        downloadsLayout.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        gradientImage.setBackground(getResources().getDrawable(R.drawable.gradient_black_transparent));
        normalHeight = playerContainer.getLayoutParams().height;
        loadingBar2.setMax(100);
        loadingBar2.setProgress(50);

        backImageView.setOnClickListener(this::onServerButtonClick);
        posterImage.setOnClickListener(this::onDownloadButtonClick);
        playerLayout = findViewById(R.id.playerlay);
        continueWatching = getIntent().getBooleanExtra("continue_watching_bool", false);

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
                // name, episode and season text. Two parts fill name and episode. One part leaves the
                // whole title as the name. A null title throws here, and the catch leaves the
                // texts unset.
                String[] parts = movieTitle.split("\\|");
                if (parts.length >= 3) {
                    currentEpisodeId = parts[0].trim();
                    savedEpisodeName = parts[1].trim();
                    savedSeasonName = parts[2].trim();
                } else if (parts.length == 2) {
                    currentEpisodeId = parts[0].trim();
                    savedEpisodeName = parts[1].trim();
                } else {
                    currentEpisodeId = movieTitle;
                }
                filmNameText.setText(currentEpisodeId);
                filmDetailsText.setText(savedEpisodeName);
                seasonNameText.setText(savedSeasonName);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        videoView = findViewById(R.id.preview);
        infoLayout = findViewById(R.id.previewlayout);
        videoView.setDrawingCacheEnabled(true);
        userId = prefs.getString("USER_COLUMN_USER_ID");
        sourceLayout.setOnClickListener(this::onFullscreenClick);
        buyButton.setOnClickListener(this::openUserLink);
        audioButtonLayout.setOnClickListener(this::onTrackTypeTwoClick);
        forwardButton2.setOnClickListener(this::onTrackTypeOneClick);
        likeLayout.setOnClickListener(this::onLikeClick);
        dislikeLayout.setOnClickListener(this::onDislikeClick);
        notifAddLayout.setOnClickListener(this::onWatchlistClick);
        favoriteIcon.setOnClickListener(this::onFavoriteClick);

        if (!isNetworkAvailable())
            new MessageDialog(DetailsActivity.this).showError(getString(R.string.no_internet));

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
                shimmerLayout.setVisibility(View.GONE); // Hide loading overlay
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
                float screenWidth = playerView.getWidth();
                float touchX = e.getX();
                long currentPosition = player.getCurrentPosition();
                long duration = player.getDuration();
                long newPosition = touchX < screenWidth / 2 ?
                        Math.max(currentPosition - 15000, 0) :
                        Math.min(currentPosition + 15000, duration);
                player.seekTo(newPosition);
                return super.onDoubleTap(e);
            }
        });

        playerView.setOnTouchListener(this::onPlayerTouch);

        if (Hawk.get("SHARE_VISIBLE").equals("true")) {
            shareLayout.setVisibility(View.VISIBLE);
        }

        if (Hawk.get("COUNTING_VISIBLE").equals("true")) {
            countingLayout.setVisibility(View.VISIBLE);
        }
        playbackSpeedLayout.setOnClickListener(this::onToggleOverlayClick);
        speedLabel.setText(Double.toString(playbackSpeed));
        speedUpIcon.setOnClickListener(this::onSpeedUpClick);
        speedDownIcon.setOnClickListener(this::onSlowDownClick);
        adTypeImageView.setOnClickListener(this::onOpenExternalClick);

        if (Hawk.get("EXTERNAL_PLAYER").equals("false")) {
            externalPlayerLayout.setVisibility(View.GONE);
        }

        mxPlayerButton.setOnClickListener(this::onMxPlayerClick);
        vlcButton.setOnClickListener(this::onVlcClick);
        controlsLayout.setOnClickListener(this::onPlayButtonClick);
        downloadButton.setOnClickListener(this::startDownload);

        trailerIcon.setOnClickListener(this::playTrailer);
        shareButton.setOnClickListener(this::shareDetails);
        reportButton.setOnClickListener(v -> showReportDialog());
        infoPanel.setOnClickListener(v -> showServerDialog());
        episodeLayout.setOnClickListener(this::playNextEpisode);
        adsButtonLayout.setOnClickListener(this::openInChrome);
        loginButton.setOnClickListener(this::openSubscription);
        playerView.setControllerVisibilityListener(this::setPlayerVisibility);
        backButton.setOnClickListener(this::onBackClick);
        bottomLayout3.setVisibility(View.VISIBLE);
        optionLayoutTwo.setOnClickListener(this::onClickTabOne);
        actorsCastLayout.setOnClickListener(this::onClickTabTwo);
        episodesLayout.setOnClickListener(this::onClickTabThree);
        relatedLayout.setOnClickListener(this::onClickTabFour);

        setupComments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
            if (!playerView.isControllerVisible()) {
                playerView.showController();
            }
            currentIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10 / 15;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                volumeSeekBar.setValue(10 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - currentIndex);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeSeekBar.setValue(10 * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + currentIndex);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!contentType2.equals("music")) {
            if (isAdLoaded && player != null) {
                player.setPlayWhenReady(false);
            }
        }
        if (brightnessObserver != null) getContentResolver().unregisterContentObserver(brightnessObserver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 29) {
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

    @Override
    protected void onResume() {
        super.onResume();

        brightnessObserver= new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                int brightness = getScreenBrightness(DetailsActivity.this);
                brightnessSeekBar.setValue(brightness);
                setScreenBrightness(brightness);
            }
        };

        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
                false, brightnessObserver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        bindViews();
    }

    public void showPaymentDialog(String type) {
        Dialog dialog = new Dialog(this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(param);
        dialog.setContentView(R.layout.dialog_pay_subscription);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(view -> dismissSecondDialog(dialog, view));
        TextView timeText = (TextView) dialog.findViewById(R.id.time);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.dfjhg2);
        Button resumeButton = (Button) dialog.findViewById(R.id.resume);
        if (type.equals("pay")) {
            timeText.setText(getString(R.string.single_pay_11));
            descriptionText.setText(getString(R.string.single_pay_6));
            resumeButton.setText(getString(R.string.single_pay_2));
        }
        resumeButton.setOnClickListener(view -> onSubscribeOption(type, dialog, view));
        dialog.show();
    }

    public void playOrChooseServer() {
        playMode = "";
        // A single server is played directly, otherwise the user picks one
        if (episodeList.size() == 1) {
            releasePlayer();
            playModel( (CommonModels) episodeList.get(0));
            return;
        }
        if (!isFinishing()) {
            showServerDialog();
        }
    }

    public boolean hasStoragePermission() {
        return PermissionChecker.checkOwnPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void playModel(CommonModels model) {
        playerContainer.setPadding(0,statusBarHeight,0,0);
        showPlayer();
        streamUrl = model.getStremURL();
        // Subtitles are replaced before playLink, which merges the first of them into the
        // stream. A null subtitle list leaves subtitleList empty.
        subtitleList.clear();
        if (model.getListSub() != null) {
            subtitleList.addAll(model.getListSub());
        }
        playLink(model.getStremURL(), model.getServerType(),this, model.getId());
    }

    public void startPlaybackTimer() {
        pollTimer = new Timer();
        // Checks connectivity every second: warns once when offline, resumes playback when back online
        pollTimer.schedule(new TimerTask() {
            public void run() {
                if (!dialogShown && !isNetworkAvailable()) {
                    runOnUiThread(() -> {
                        dialogShown = true;
                        if (!isFinishing()) {
                            showNoInternetDialog(DetailsActivity.this);
                            player.setPlayWhenReady(false);
                        }
                    });
                }
                if (isResumePending && isNetworkAvailable()) {
                    runOnUiThread(() -> {
                        isResumePending = false;
                        startPlayback(resumePosition);
                        player.setPlayWhenReady(false);
                        pollTimer.cancel();
                    });
                }

            }
        }, 0, 1000);
    }

    public void playInFullscreen(CommonModels model) {
        isImmersive = true;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        enterFullscreen();
        streamUrl = model.getStremURL();
        playLink(model.getStremURL(), model.getServerType(),this, model.getId());
        subtitleList.clear();
        if (model.getListSub() != null) {
            subtitleList.addAll(model.getListSub());
        }
    }

    public void resetTabs() {
        firstTabText.setTextColor(getResources().getColor(R.color.white));
        secondTabText.setTextColor(getResources().getColor(R.color.white));
        commentsLabel.setTextColor(getResources().getColor(R.color.white));
        collectionLabel.setTextColor(getResources().getColor(R.color.white));

        firstTabText.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        secondTabText.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        commentsLabel.setBackground(getResources().getDrawable(R.drawable.transparent_back));
        collectionLabel.setBackground(getResources().getDrawable(R.drawable.transparent_back));

        fourthTabLayout.setVisibility(View.GONE);
        castLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.GONE);
        bottomLayout3.setVisibility(View.GONE);

    }

    public void showNotificationDialog(String title, String message) {
        Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(param);
        dialog.setContentView(R.layout.dialog_notification);
        RelativeLayout clickable = (RelativeLayout) dialog.findViewById(R.id.clicked);
        TextView titleView = dialog.findViewById(R.id.dialog_title);
        TextView descriptionView = dialog.findViewById(R.id.dialog_desc);
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.dialog_close);

        Button login = dialog.findViewById(R.id.goinapp);
        descriptionView.setText(message);
        titleView.setText(title);
        imageClose.setOnClickListener(view -> dismissFifthDialog(dialog, view));

        clickable.setOnClickListener(view -> dismissSeventhDialog(dialog, view));

        login.setVisibility(View.GONE);
        dialog.show();
    }

    public void toggleFullscreen() {
        if (isFullscreen) {
            adTypeImageView.setVisibility(View.GONE);

            isFullscreenActive = false;
            isFullscreen = false;
            headerLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,normalHeight));
            audioLayout.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_full));
            aspectRatioLayout.setVisibility(View.GONE);
            if (episodeLayout.getVisibility() == View.VISIBLE) {
                episodeLayout.setVisibility(View.GONE);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            playerContainer.setPadding(0,statusBarHeight,0,0);

        } else {
            if (!isSubscribed()) {
                adTypeImageView.setVisibility(View.VISIBLE);
            }
            isFullscreenActive = true;
            isFullscreen = true;
            playerContainer.setPadding(0,0,0,0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            aspectRatioLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            headerLayout.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }

    public void showDownloadDialog(String title, String url, EpiModel episode) {
        Dialog dialog = new Dialog(this, R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(param);
        dialog.setContentView(R.layout.dialog_download);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.image_view_comment_dialog_close1);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.click);
        TextView internalDownload = (TextView) dialog.findViewById(R.id.pish);
        TextView externalDownload = (TextView) dialog.findViewById(R.id.adm);
        if (Hawk.get("INTERNAL_DOWNLOAD").equals("false")) {
            internalDownload.setVisibility(View.GONE);
        }
        if (Hawk.get("EXTERNAL_DOWNLOAD").equals("false")) {
            externalDownload.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(view -> dismissFourthDialog(dialog, view));
        layout.setOnClickListener(view -> dismissSixthDialog(dialog, view));
        externalDownload.setOnClickListener(view -> openInDownloader(dialog, url, view));
        internalDownload.setOnClickListener(view -> onDownloadClick(title, url, episode, dialog, view));
        dialog.show();
    }

    public void showPlayerAfterPreview() {
        playerLayout.setVisibility(View.VISIBLE);
        playerView.showController();
        playerView.setPlayer(player);
        videoView.animate().translationY((float) videoView.getHeight()).alpha(0.0f).setDuration(900).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                videoView.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
            }
        });
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
    }

    public class CardAdapter extends RecyclerView.Adapter {
        final Context context;
        List items;
        List watchedIds = new ArrayList();
        Boolean isWatched;

        public CardAdapter(Context context, List items) {
            this.items = items;
            this.context = context;
        }

        private void openDetails(CommonModels model, View v) {

            Intent myIntent = new Intent(context, DetailsActivity.class);

            myIntent.putExtra("vType", model.getVideoType());
            myIntent.putExtra("id", model.getId());
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            context.startActivity(myIntent, bundle);
            hidePlayer();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CardViewHolder) holder, position);
        }

        public void bindItem(CardViewHolder holder, int position) {
            CommonModels model = (CommonModels) items.get(position);
            holder.nameView.setText(model.getTitle());

            holder.freeLabel.setVisibility(View.GONE);

            if (model.getIsPaid() != null && model.getIsPaid().equals("0") && !AppState.isSubscribed) {
                holder.freeLabel.setVisibility(View.VISIBLE);
            }
            holder.newEpisodeLayout.setVisibility(View.GONE);
            Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.posterImage);

            if (model.getVideoType().equals("tvseries")) {
                Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).into(holder.posterImage2);
                Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).into(holder.posterImage3);
                if (model.getlast_ep_added() != null) {
                    String dtStart = model.getlast_ep_added();
                    Date date = null;
                    try {
                        date = new SimpleDateFormat("dd-MM-yyyy").parse(dtStart);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (date != null) {
                        Date now = Calendar.getInstance().getTime();

                        long diffMillis = Math.abs(date.getTime() - now.getTime());
                        long days = TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS) + 1;
                        // Mark series whose last episode was added within the last days
                        if (days < 3) {
                            holder.newEpisodeLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.newEpisodeLayout.setVisibility(View.GONE);
                        }

                    }
                }
            }

            if (model.getisPersian().equals("true")) {
                holder.persianIcon.setVisibility(View.VISIBLE);
            } else {
                holder.persianIcon.setVisibility(View.GONE);
            }
            holder.qualityView.setText(model.getimdb().trim());
            holder.releaseDateView.setText(model.getReleaseDate());
            holder.parentLayout.setOnClickListener(v -> openDetails(model, v));

            watchedIds.add("0");
            isWatched = false;

            List ids = Hawk.get("poster_watch");

            holder.completedIcon.setVisibility(View.GONE);

            if (ids != null) {

                for (int i = 0; i < ids.size(); i++) {
                    if (((String) ids.get(i)).equals(model.getId())) {
                        isWatched = true;

                    }
                }
            } else {
                Hawk.put("poster_watch", watchedIds);
            }
            if (isWatched) {
                holder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seenIcon.setVisibility(View.GONE);

            }

        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_search_view, parent, false);

            return new CardViewHolder(view);

        }

        public class CardViewHolder extends RecyclerView.ViewHolder {
            public TextView releaseDateView;
            public ImageView completedIcon;
            public RelativeLayout newEpisodeLayout;
            public ImageView posterImage, seenIcon,posterImage2,posterImage3;
            public TextView nameView;
            public TextView freeLabel;
            public RelativeLayout parentLayout;
            public TextView descView;
            public ImageView persianIcon;
            public TextView qualityView;

            public CardViewHolder(View itemView) {

                super(itemView);

                posterImage = itemView.findViewById(R.id.image);
                posterImage2 = itemView.findViewById(R.id.image2);
                posterImage3 = itemView.findViewById(R.id.image3);
                seenIcon = itemView.findViewById(R.id.seen);
                completedIcon = itemView.findViewById(R.id.completedic);

                nameView = itemView.findViewById(R.id.name);
                freeLabel = itemView.findViewById(R.id.is_free);
                nameView.setSelected(true);
                parentLayout = itemView.findViewById(R.id.lyt_parent);
                descView = itemView.findViewById(R.id.desc);
                newEpisodeLayout = itemView.findViewById(R.id.new_episode);
                persianIcon = itemView.findViewById(R.id.is_persian);
                qualityView = itemView.findViewById(R.id.quality_tv);
                releaseDateView = itemView.findViewById(R.id.release_date_tv);

            }

        }

    }

    /**
     * Formats a whole count with US grouping, e.g. 1234567 becomes "1,234,567".
     */
    private String formatCount(int count) {
        return formatNumber(String.valueOf(count));
    }

    /**
     * Loads one page of this title's comments into the comment list.
     */
    public void loadComments(int page) {
        loadComments(contentId, page);
    }

    /**
     * Loads the first page of comments of videoId.
     */
    public void loadComments(String videoId) {
        loadComments(videoId, 1);
    }

    /**
     * An empty first page shows the empty-list image, and an empty later page marks the end of the
     * list, so scrolling asks for no more pages.
     */
    private void loadComments(String videoId, int page) {
        CommentApi api = RetrofitClient.getRetrofitInstance().create(CommentApi.class);
        api.getAllComments("YOUR_API_KEY", videoId, page).enqueue(new Callback<List<GetCommentsModel>>() {
            @Override
            public void onResponse(Call<List<GetCommentsModel>> call, Response<List<GetCommentsModel>> response) {
                isLoading = false;
                moreCommentsProgress.setVisibility(View.GONE);
                if (response.code() == 200) {
                    if (response.body().isEmpty()) {
                        commentsEnd = true;
                        if (page == 1) {
                            emptyCommentsImage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyCommentsImage.setVisibility(View.GONE);
                        comments.addAll(response.body());
                    }
                    commentList.setVisibility(View.VISIBLE);
                    commentsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<GetCommentsModel>> call, Throwable t) {
                isLoading = false;
                moreCommentsProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The system screen brightness (0 to maxBrightness), or 0 when it can't be read.
     */
    int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /**
     * Cuts a query string off a file extension, so "mp4?token=1" becomes "mp4".
     */
    private String stripQueryString(String extension) {
        int end = extension.indexOf('?');
        return end == -1 ? extension : extension.substring(0, end);
    }

    /**
     * Posted every second while a series plays. It keeps the position and duration that
     * saveWatchProgress stores, and shows the next-episode button in the last minute of an episode
     * that has a next one, the check playNextEpisode leaves to its caller.
     */
    Runnable progressChecker = () -> {
        if (player != null) {
            resumePosition = player.getCurrentPosition();
            contentDuration = player.getDuration();
            if (contentDuration > 0 && contentDuration - resumePosition < 60000 && episodeIndex + 1 < episodeList3.size()) {
                episodeLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shows the loading bar while the player buffers and hides it otherwise, enables the subtitle
     * and audio buttons once the tracks are known (disableButtons turns them off for the next
     * stream), and keeps the position and duration that saveWatchProgress stores.
     */
    Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) {
                loadingBar2.setVisibility(View.VISIBLE);
            } else {
                loadingBar2.setVisibility(View.GONE);
            }
            if (playbackState == Player.STATE_READY) {
                audioButtonLayout.setEnabled(true);
                forwardButton2.setEnabled(true);
            }
            if (player != null) {
                resumePosition = player.getCurrentPosition();
                contentDuration = player.getDuration();
            }
        }
    };

    /**
     * Plays the trailer in the inline player. Trailer mode skips the continue-watching entry, the
     * saved position and the subtitles.
     */
    private void playTrailer(View v) {
        playMode = "trailer";
        releasePlayer();
        showPlayer();
        playLink(trailerUrl, "mp4", this, "0");
    }

    /**
     * Shares the title's name through the system share sheet.
     */
    private void shareDetails(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, movieTitle);
        startActivity(Intent.createChooser(intent, movieTitle));
    }

    /**
     * Hides the speed overlay when its fade-out ends, so it stays drawn during the fade.
     */
    static class OverlayHideListener extends AnimatorListenerAdapter {
        private final DetailsActivity activity;

        OverlayHideListener(DetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            activity.loadingOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the speed overlay shown when its fade-in ends.
     */
    static class OverlayShowListener extends AnimatorListenerAdapter {
        private final DetailsActivity activity;

        OverlayShowListener(DetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            activity.loadingOverlay.setVisibility(View.VISIBLE);
        }
    }
}

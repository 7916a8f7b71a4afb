package org.dorteza.movie;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import app.adapters.EpisodeAdapter;
import app.adapters.ItemAdapter;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.SliderView;
import compat.BaseCompatActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.utils.FileDownloadService;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.SessionPrefs;
import viewmodel.HomeViewModel;

/**
 * Shows a title's details and plays it, and acts as the listener for episode and item actions. The
 * public static views are reached from outside this class, so they belong to whichever instance
 * last called bindViews.
 */
public class DetailsActivity extends BaseCompatActivity implements EpisodeAdapter.OnEpisodeActionListener, ItemAdapter.OnItemActionListener {
    static String autoPlayFlag = "1";
    static boolean stateFlag;
    public static RelativeLayout loadingLayout;
    public static RelativeLayout playerContainer;
    public static RelativeLayout bottomBarLayout;
    public static ImageView posterImage;
    public static LinearLayout actionButtonsLayout;
    public static ImageView backImageView;
    public static ProgressBar loadingBar2;
    public static ProgressBar favProgress;
    public static ProgressBar bufferingBar;
    public static PlayerView playerView;
    private static RelativeLayout adContainer;
    public static ImageView fullscreenIcon;
    static String previewVideoText;
    static String adsButtonText;
    static String adsDetailText2;
    public static View playerLayoutView;
    public static boolean controlsVisible = true;
    public static LinearLayout externalPlayerLayout;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout shareLayout;
    public static LinearLayout audioButtonLayout;
    public static LinearLayout forwardButton2;
    public static LinearLayout playbackSpeedLayout;
    private static String serverType;
    public ImageView downloadButton;
    ProgressBar loadingProgressBar;
    BoxedVertical brightnessSeekBar;
    public ImageView previousEpisodeButton;
    private AudioManager audioManager;
    BoxedVertical volumeSeekBar;
    public ImageView commentButton;
    private TextView ageGroupTitle;
    private TextView ageGroupDesc;
    private TextView descriptionMoreButton;
    private TextView adsDetailText;
    private HomeViewModel downloadManager;
    private TextView durationText;
    private TextView adsButtonLabel;
    private TextView aboutLabel;
    private TextView updateText;
    private TextView directorsLabel;
    SessionPrefs prefs;
    private TextView boughtHintLabel;
    private TextView descriptionMoreLabel;
    private TextView payText;
    private TextView nameText;
    private TextView filmNameText;
    private RecyclerView castRecycler;
    private TextView descriptionLabel;
    private TextView countryText;
    private RecyclerView companyRecycler;
    private TextView imdbLabel;
    private TextView filmDetailsText;
    private RecyclerView castRecycler2;
    private TextView durationText2;
    private TextView filmDetailsText2;
    private TextView releaseDateText;
    RelativeLayout nextEpisodeLayout;
    private TextView bellText;
    private RelativeLayout headerLayout;
    RelativeLayout episodeLayout;
    private TextView speedLabel;
    RelativeLayout bottomLayout;
    TextView ageText;
    TextView firstTabText;
    TextView secondTabText;
    TextView collectionLabel;
    private ImageButton backButton;
    TextView commentsLabel;
    private ImageView forwardButton;
    LinearLayout optionLayoutTwo;
    private ImageView favoriteIcon;
    LinearLayout actorsCastLayout;
    private RecyclerView episodeRecycler;
    ImageView lockImageView;
    LinearLayout episodesLayout;
    private RecyclerView episodeRecycler2;
    private LinearLayout actionLayout;
    RelativeLayout ageGroupLayout;
    LinearLayout relatedLayout;
    private RecyclerView pagesList;
    private LinearLayout infoPanel;
    LinearLayout countingLayout;
    LinearLayout fourthTabLayout;
    ProgressBar progressBar;
    private RelativeLayout controlsLayout;
    LinearLayout bottomLayout2;
    RelativeLayout castLayout;
    private LinearLayout bookmarkLayout;
    private LinearLayout trailerLayout;
    private LinearLayout aboutLayout;
    private ImageView posterView;
    private LinearLayout countrySectionLayout;
    private ImageView thumbnailView;
    String thumbnailUrl;
    private LinearLayout runtimeLayout;
    private ImageView backdropView;
    private LinearLayout ratingLayout;
    private LinearLayout notifAddLayout;
    private ImageView captionButton;
    SliderView imageSlider;
    private LinearLayout adsButtonLayout;
    private ImageView trailerIcon;
    private LinearLayoutManager layoutManager;
    LinearLayout audioLayout;
    private LinearLayout bottomLayout3;
    private LinearLayout durationLayout;
    LinearLayout bottomControls;
    private AppCompatSpinner seasonSpinner;
    private LinearLayout downloadsLayout;
    private RelativeLayout bottomBar;
    private ImageView watermarkView;
    RelativeLayout loadingOverlay;
    ImageView lockImageView1;
    private RelativeLayout buyLayout;
    ImageView bellIcon;
    private ImageView gradientImage;
    ImageView adTypeImageView;
    private ImageView speedUpIcon;
    private RelativeLayout loadingOverlay2;
    private ImageView speedDownIcon;
    private ImageView dislikeImageView;
    private ImageView likeImageView;
    TextView errorLabel;
    LinearLayout sourceLayout;
    LinearLayout dislikeLayout;
    TextView descriptionText1;
    LinearLayout likeLayout;
    TextView dislikeCountText;
    TextView likeCountText;
    TextView castLabel;
    private Button buyButton;
    int maxBrightness;
    private Button loginButton;
    /**
     * 1.0 is normal playback speed.
     */
    double playbackSpeed = 1.0;
    EpiModel currentEpisode = new EpiModel();
    /**
     * Comment paging starts at page 1.
     */
    int commentPage2 = 1;

    /**
     * Queues url through DownloadManager into the public Movies folder and starts
     * FileDownloadService. It then records the episode in the "my_downloads_temp" list and tries
     * to open the notification shade. A null or blank url does nothing at all. epiModel must not
     * be null, and the list lookup calls getid() on each entry.
     */
    public void downloadFile(String name, String url, EpiModel epiModel) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        // The extension is the text after the last dot anywhere in the URL, passed through
        // stripQueryString. When the URL has no dot, the file name gets no extension at all.
        int pos = url.lastIndexOf('.');
        // The character class removes colon, question mark, slash, angle brackets, pipe and double
        // quote, so a name such as "Ep: 1?" becomes "Ep 1". Other characters are kept as they are.
        String fileName = name.replaceAll("[\\:?/<|>\"]", "");
        if (pos != -1) {
            fileName += "." + stripQueryString(url.substring(pos + 1));
        }
        // This points at the same folder and name as the request's public Movies destination, so
        // the path saved on the episode matches where DownloadManager writes. The file is not
        // touched here.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MOVIES + "/",fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setTitle(fileName)
                .setDescription("Downloading")
                .setVisibleInDownloadsUi(true)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, fileName);
        // Each call queues a new request, so calling twice for the same URL downloads it twice.
        // Only the saved list is de-duplicated.
        DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // The service is started on every download, whether or not it is already running.
        Intent i = new Intent(this, FileDownloadService.class);
        startService(i);
        // enqueue only queues the download, so this path is recorded before the file exists and
        // may never exist if the download fails.
        epiModel.setpath(Uri.fromFile(file).getPath());
        // The thumbnail stored is whatever thumbnailUrl holds at this moment; it may still be
        // null.
        epiModel.setImageUrl(thumbnailUrl);
        List<EpiModel> myDownloads = Hawk.get("my_downloads_temp");
        if (myDownloads == null) {
            myDownloads = new ArrayList<>();
        }
        // Entries with the same id are dropped before the new one is appended, so downloading an
        // episode again moves it to the end instead of adding another copy.
        for (int i2 = 0; i2 < myDownloads.size(); i2++) {
            if (myDownloads.get(i2).getid().equals(epiModel.getid())) {
                myDownloads.remove(myDownloads.get(i2));
                Hawk.put("my_downloads_temp", myDownloads);
            }
        }
        myDownloads.add(epiModel);
        Hawk.put("my_downloads_temp", myDownloads);
        // The flag is stored as the string "true", not a boolean, so readers must compare it as a
        // string.
        Hawk.put("DOWN_UPDATE", "true");
        new MessageDialog(this)
                .show("دانلود آغاز شد");
        // Open the notification shade through the hidden StatusBarManager API
        try
        {
            // Every reflective failure below is printed and swallowed, so the download still goes
            // ahead on devices where this call is not available.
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

    /**
     * This looks up every view and must run after setContentView, or each lookup returns null.
     * Many results go into static fields shared by the class, so a later call rebinds them to the
     * newest activity.
     */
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

        // prefs has to be created before the subtitle styling further down reads TXT_SIZE,
        // TXT_COLOR and BG_COLOR.
        prefs = new SessionPrefs(getApplicationContext());
        downloadManager = ViewModelProviders.of(this).get(HomeViewModel.class);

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
        castRecycler = findViewById(R.id.recycle_view_activity_movie_genres);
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
        episodeRecycler2 = findViewById(R.id.rv_related);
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
        commentButton = findViewById(R.id.mxplayer);
        externalPlayerLayout = findViewById(R.id.external_player_move);
        previousEpisodeButton = findViewById(R.id.vlcplayer);
        episodeRecycler = findViewById(R.id.rv_server_list);
        pagesList = findViewById(R.id.rv_server_list_number);
        // Up to 100 off-screen rows stay bound in each list, so scrolling back does not rebind
        // them.
        episodeRecycler.setItemViewCacheSize(100);
        pagesList.setItemViewCacheSize(100);
        bottomLayout3 = findViewById(R.id.spinner_container);
        seasonSpinner = findViewById(R.id.season_spinner);
        adsButtonLayout = findViewById(R.id.preview_link_more);
        notifAddLayout = findViewById(R.id.notif_add);
        progressBar = findViewById(R.id.notif_progressBar);
        loadingOverlay2 = findViewById(R.id.shimmerlayout);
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
        castRecycler2 = findViewById(R.id.cast_rv);
        audioButtonLayout = findViewById(R.id.img_audio);
        forwardButton2 = findViewById(R.id.video_sound);
        // Both audio controls start disabled and stay unusable until other code enables them.
        audioButtonLayout.setEnabled(false);
        forwardButton2.setEnabled(false);
        countingLayout = findViewById(R.id.seen_count);
        ratingLayout = findViewById(R.id.likes);
        bufferingBar = findViewById(R.id.like_progress);
        downloadsLayout = findViewById(R.id.tv_top_layout);

        // Configure subtitle styling from user preferences
        SubtitleView subtitleView = playerView.getSubtitleView();
        // This fails straight away with NullPointerException if the player layout has no subtitle
        // view. Otherwise the getSubtitleView() calls below would fail one by one.
        Objects.requireNonNull(subtitleView);
        subtitleView.setApplyEmbeddedFontSizes(false);
        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the stored size is in scaled pixels and follows
        // the system font scale. Embedded sizes and styles are turned off first so this size and
        // the style below are not overridden by the subtitle file.
        playerView.getSubtitleView().setFixedTextSize(2, prefs.getInt("TXT_SIZE"));
        // Window color 0 is transparent, edge type 0 means no outline, and a null typeface uses
        // the default font. Only the text and background colors come from preferences.
        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(
                prefs.getInt("TXT_COLOR"), prefs.getInt("BG_COLOR"), 0, 0, 0, null
        ));
        captionButton = findViewById(R.id.des_back_iv);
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
        forwardButton = findViewById(R.id.share_iv2);
        backButton = findViewById(R.id.report_iv);
        filmNameText = findViewById(R.id.filmname);
        nextEpisodeLayout = findViewById(R.id.qrcode_scan_tip);
        filmDetailsText = findViewById(R.id.film_details);
        filmDetailsText2 = findViewById(R.id.film_details2);
        countryText = findViewById(R.id.textView19);
        ageText = findViewById(R.id.neveshte2);

        fullViewIcon.setOnClickListener(v -> hideQrPanel(v));
        // The zoom animation starts as soon as the poster is bound.
        Animation scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in_and_out);
        posterView.startAnimation(scaleAnim);
        lockImageView.setOnClickListener(v -> showQrPanel(v));
        nextEpisodeLayout.setOnClickListener(v -> showTransferTutorial(v));
        descriptionMoreButton.setOnClickListener(v -> expandDescription(v));
        // Expanding and collapsing the description use two separate views, one for each direction.
        descriptionMoreLabel.setOnClickListener(v -> collapseDescription(v));
        volumeSeekBar = findViewById(R.id.volume);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The volume bar works in tenths of a volume step
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Both the maximum and the current value are scaled by ten to match. For example, a
            // maximum of 15 steps gives a bar from 0 to 150.
            volumeSeekBar.setMax(maxVolume * 10);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setValue(currentVolume * 10);
        }
        // Only b does any work; a and c are left empty on purpose. If audioManager was null above,
        // this handler still runs.
        volumeSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.a_2() {
            @Override
            public void a(BoxedVertical boxedVertical) {
            }

            @Override
            public void b(BoxedVertical boxedVertical, int i) {
                // This turns the bar position back into a volume step by rounding. For example, 74
                // becomes 7 and 75 becomes 8. Flag 0 changes the volume without showing the system
                // volume panel or playing a sound.
                int volume = Math.round((float) i / 10);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            }

            @Override
            public void c(BoxedVertical boxedVertical) {
            }
        });
        brightnessSeekBar = findViewById(R.id.brightness);
        // The bar range comes from readBrightnessConstant, and the bar starts at the current
        // screen brightness.
        maxBrightness = readBrightnessConstant(this);
        brightnessSeekBar.setMax(maxBrightness);
        brightnessSeekBar.setValue(getScreenBrightness(this));
        // Applying the current brightness once makes the window level match the bar before the
        // user touches it.
        setScreenBrightness(getScreenBrightness(this));

        brightnessSeekBar.setOnBoxedPointsChangeListener(new BoxedVertical.a_2() {
            @Override
            public void a(BoxedVertical boxedVertical) {
            }

            @Override
            public void b(BoxedVertical boxedVertical, int i) {
                // The bar's own getValue() is used here, not the i argument.
                setScreenBrightness(boxedVertical.getValue());
            }

            @Override
            public void c(BoxedVertical boxedVertical) {
            }
        });
    }
}

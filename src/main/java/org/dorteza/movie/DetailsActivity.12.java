package org.dorteza.movie;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import app.adapters.EpisodeAdapter;
import adapters.ListItemAdapter;
import adapters.ServerAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.orhanobut.hawk.Hawk;
import permission.PermissionHelper;
import playback.VideoPlayer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.utils.MyAppClass;

public class DetailsActivity extends BaseActivity implements EpisodeAdapter.OnEpisodeActionListener, ListItemAdapter.OnItemClickListener {

    private final List replyItems = new ArrayList();
    LinearLayout fourthTabLayout;
    TextView firstTabText;
    TextView secondTabText;
    TextView commentsLabel;
    TextView collectionLabel;
    public static PlayerView playerView;
    String currentEpisodeId = "";
    static String previewVideoLink = "";
    static String adsId;
    static String defaultValue = "1";
    RelativeLayout castLayout;
    ServerAdapter adapter;
    TextView episodeCountView;
    private RelativeLayout headerLayout;
    RelativeLayout playerLayout;
    private TextView descView;
    private Button downloadBtn;
    private TextView watchName;

    private RelativeLayout infoLayout;

    private LinearLayoutManager countryLayoutManager;
    private LinearLayoutManager layoutManager;
    private ImageView bannerImage;

    LinearLayout bottomLayout2;
    private LinearLayout bookmarkLayout;
    private LinearLayout trailerLayout;
    private LinearLayout offLayout;

    BoxedVertical brightnessSeekBar;
    BoxedVertical volumeSeekBar;

    @Override
    protected void onResume() {
        super.onResume();

        // A Handler made with no looper argument binds to the main looper, so onChange may touch
        // the seek bar directly. A new observer is created and registered on every resume.
        brightnessObserver= new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                int brightness = getScreenBrightness(DetailsActivity.this);
                brightnessSeekBar.setValue(brightness);
                setScreenBrightness(brightness);
            }
        };

        // With notifyForDescendants false, only changes to the brightness URI itself trigger the
        // observer.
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

    RelativeLayout bufferLayout;
    ImageView adTypeImageView;

    public static ImageView posterImage;

    private static RelativeLayout adContainer;

    RelativeLayout episodeDividerView;
    int TranslateValue;
    VideoView videoView;

    RecyclerView listView;


    double scaleFactor = 1.0;
    public static ImageView fullscreenIcon;
    private GestureDetector gestureDetector;
    private static long resumePosition;
    List episodeList = new ArrayList();
    private String playMode = "";
    String currentRating = "0";

    private String streamUrl;
    public static boolean isFullscreen;
    public boolean dialogShown = false;
    public boolean isResumePending = false;
    Timer pollTimer = new Timer();


    public static ProgressBar loadingBar2;

    public static VideoPlayer player;
    public static ProgressBar bufferingBar;
    public static RelativeLayout playerContainer;
    public static boolean isAdLoaded;
    public static LinearLayout aspectRatioLayout;
    List subtitleList = new ArrayList();
    static int statusBarHeight;

    private boolean isFullscreenActive = false;
    private int normalHeight;

    private ContentObserver brightnessObserver;

    LinearLayout audioLayout;

    LinearLayout bottomControls;

    private boolean isImmersive;

    public void showPaymentDialog(String type) {
        Dialog dialog = new Dialog(this, R.style.Dialogplaying);
        dialog.requestWindowFeature(1);
        // The dialog cannot be cancelled by back or an outside touch, so only the close and resume
        // buttons dismiss it.
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        getWindow().setLayout(-1, -1);
        param.gravity = 17;
        dialog.getWindow().setAttributes(param);
        dialog.setContentView(R.layout.dialog_pay_subscription);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close);
        closeButton.setOnClickListener(view -> dismissSecondDialog(dialog, view));
        TextView timeText = (TextView) dialog.findViewById(R.id.time);
        TextView descriptionText = (TextView) dialog.findViewById(R.id.dfjhg2);
        Button resumeButton = (Button) dialog.findViewById(R.id.resume);
        // type must be non-null. Only "pay" swaps in the single-pay texts; any other type keeps
        // the layout's texts.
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
            // The previous player is released before the single server starts, so two players
            // never run at once.
            releasePlayer();
            playModel( (CommonModels) episodeList.get(0));
            return;
        }
        // Showing a dialog on a finishing activity can fail with a bad window token, so it is
        // skipped then.
        if (!isFinishing()) {
            showServerDialog();
        }
    }

    public boolean hasStoragePermission() {
        return PermissionHelper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    public void playModel(CommonModels model) {
        // The top padding keeps the inline player below the status bar; toggleFullscreen sets it
        // to 0 and restores it.
        playerContainer.setPadding(0,statusBarHeight,0,0);
        showPlayer();
        streamUrl = model.getStremURL();
        playLink(model.getStremURL(), model.getServerType(),this, model.getId());
        // Subtitles are replaced only after playLink returns. A null subtitle list leaves
        // subtitleList empty.
        subtitleList.clear();
        if (model.getListSub() != null) {
            subtitleList.addAll(model.getListSub());
        }
    }


    public void startPlaybackTimer() {
        // A cancelled Timer cannot take new tasks, so each call builds a fresh one. The field then
        // points at the new timer.
        pollTimer = new Timer();
        // Checks connectivity every second: warns once when offline, resumes playback when back online
        pollTimer.schedule(new TimerTask() {
            // This runs on the timer thread, so flag checks happen there and the UI work is posted
            // with runOnUiThread.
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
                        // setPlayWhenReady(false) right after startPlayback leaves the player
                        // paused at resumePosition. The timer is cancelled here, so polling stops
                        // after the first recovery.
                        startPlayback(resumePosition);
                        player.setPlayWhenReady(false);
                        pollTimer.cancel();
                    });
                }

            }
        }, 0, 1000);
    }

    /**
     * This enters fullscreen directly, without the status-bar padding that playModel applies.
     */
    public void playInFullscreen(CommonModels model) {
        isImmersive = true;
        getWindow().getDecorView().setSystemUiVisibility(5894);
        enterFullscreen();
        streamUrl = model.getStremURL();
        playLink(model.getStremURL(), model.getServerType(),this, model.getId());
        subtitleList.clear();
        if (model.getListSub() != null) {
            subtitleList.addAll(model.getListSub());
        }
    }

    /**
     * All four tabs return to white on a transparent background, and all four sections are hidden.
     * The caller then highlights and shows one.
     */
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
        bookmarkLayout.setVisibility(View.GONE);

    }

    public void showNotificationDialog(String title, String message) {
        Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        dialog.getWindow().setLayout(-1, -1);
        param.gravity = 80;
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

        // The login button is always hidden in this dialog.
        login.setVisibility(View.GONE);
        dialog.show();
    }

    public void toggleFullscreen() {
        // isFullscreen is static, so it is shared by every instance of this activity.
        if (isFullscreen) {
            adTypeImageView.setVisibility(View.GONE);

            isFullscreenActive = false;
            isFullscreen = false;
            headerLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(1024);
            setRequestedOrientation(1);
            // The container returns to normalHeight, which must already hold the inline height
            // before the first exit from fullscreen.
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1,normalHeight));
            audioLayout.setVisibility(View.GONE);
            bottomControls.setVisibility(View.GONE);
            setRequestedOrientation(-1);
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_full));
            aspectRatioLayout.setVisibility(View.GONE);
            if (episodeDividerView.getVisibility() == View.VISIBLE) {
                episodeDividerView.setVisibility(View.GONE);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            playerContainer.setPadding(0,statusBarHeight,0,0);

        } else {
            // The ad-type icon appears in fullscreen only for non-subscribers and is always hidden
            // on exit.
            if (!isSubscribed()) {
                adTypeImageView.setVisibility(View.VISIBLE);
            }
            isFullscreenActive = true;
            isFullscreen = true;
            playerContainer.setPadding(0,0,0,0);
            getWindow().getDecorView().setSystemUiVisibility(5894);
            aspectRatioLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
            fullscreenIcon.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            headerLayout.setVisibility(View.GONE);
            getWindow().setFlags(1024, 1024);
            playerContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            setRequestedOrientation(6);
        }
    }

    public void releasePlayer() {
        // The player is stopped and released before the reference is cleared. Once player is null,
        // later calls do nothing.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            // The view is detached after release, so it holds no reference to the released player.
            playerView.setPlayer(null);
        }
    }

    public void showDownloadDialog(String title, String url, EpiModel spisodeList) {
        Dialog dialog = new Dialog(this, R.style.dialogman);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        getWindow().setLayout(-1, -1);
        param.gravity = 80;
        dialog.getWindow().setAttributes(param);
        dialog.setContentView(R.layout.dialog_download);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.image_view_comment_dialog_close1);
        RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.click);
        TextView internalDownload = (TextView) dialog.findViewById(R.id.pish);
        TextView externalDownload = (TextView) dialog.findViewById(R.id.adm);
        // Both keys must be stored, or equals is called on null. Only the exact value "false"
        // hides an option.
        if (Hawk.get("INTERNAL_DOWNLOAD").equals("false")) {
            internalDownload.setVisibility(View.GONE);
        }
        if (Hawk.get("EXTERNAL_DOWNLOAD").equals("false")) {
            externalDownload.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(view -> dismissFourthDialog(dialog, view));
        layout.setOnClickListener(view -> dismissSixthDialog(dialog, view));
        externalDownload.setOnClickListener(view -> openInDownloader(dialog, url, view));
        internalDownload.setOnClickListener(view -> onDownloadClick(title, url, spisodeList, dialog, view));
        dialog.show();
    }

    public void showPlayer2() {
        playerLayout.setVisibility(View.VISIBLE);
        playerView.G();
        playerView.setPlayer(player);
        // The video view slides down by its own height and fades out over 900 ms. It and
        // infoLayout are hidden only when the animation ends.
        videoView.animate().translationY((float) videoView.getHeight()).alpha(0.0f).setDuration(900).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                videoView.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
            }
        });
        // Playback starts without waiting for the animation. player must be non-null here.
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
            // NEW_TASK lets a non-activity context start the activity. CLEAR_TOP removes
            // activities above an existing DetailsActivity in the task.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            context.startActivity(myIntent, bundle);
            // The inline player is hidden after the new details screen has been requested.
            hidePlayer();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i2) {
            // The cast holds because onCreateViewHolder always returns a CardViewHolder.
            bindItem((CardViewHolder) holder, i2);
        }

        public void bindItem(CardViewHolder holder, int position) {
            CommonModels model = (CommonModels) items.get(position);
            holder.nameView.setText(model.getTitle());

            // Holders are recycled, so every optional marker is reset to GONE before the checks
            // that may show it again.
            holder.freeLabel.setVisibility(View.GONE);

            // The free label is shown only when isPaid is exactly "0" and the user is not
            // subscribed. A null isPaid keeps it hidden.
            if (model.getIsPaid() != null && model.getIsPaid().equals("0") && !AppState.isSubscribed) {
                holder.freeLabel.setVisibility(View.VISIBLE);
            }
            holder.newEpisodeLayout.setVisibility(View.GONE);
            // Glide is tied to the application context, so loads follow the application lifecycle
            // rather than this activity's.
            Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.posterImage);

            // getVideoType, getisPersian and getimdb must be non-null, since they are dereferenced
            // directly.
            if (model.getVideoType().equals("tvseries")) {
                Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).into(holder.posterImage2);
                Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).into(holder.posterImage3);
                if (model.getlast_ep_added() != null) {
                    String dtStart = model.getlast_ep_added();
                    Date date = null;
                    try {
                        // A string that does not match dd-MM-yyyy leaves date null, so the badge
                        // keeps the GONE state set above.
                        date = new SimpleDateFormat("dd-MM-yyyy").parse(dtStart);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (date != null) {
                        Date date3 = Calendar.getInstance().getTime();

                        // Math.abs counts past and future dates alike, and the +1 means that under
                        // 48 hours of difference shows the badge. For example, 36 hours gives 1 +
                        // 1 = 2 (shown), while 50 hours gives 2 + 1 = 3 (hidden).
                        long millionSeconds = Math.abs(date.getTime() - date3.getTime());
                        long days = TimeUnit.DAYS.convert(millionSeconds, TimeUnit.MILLISECONDS) + 1;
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
            // isWatched is shared by the adapter, so it is reset on each bind before this card's
            // id is checked.
            isWatched = false;

            // Stored watched ids are compared as Strings with equals, so every element must be a
            // String or the cast fails. The loop goes on past a match, which does not change the
            // result.
            List ids = Hawk.get("poster_watch");

            holder.completedIcon.setVisibility(View.GONE);

            if (ids != null) {

                for (int i3 = 0; i3 < ids.size(); i3++) {
                    if (((String) ids.get(i3)).equals(model.getId())) {
                        isWatched = true;

                    }
                }
            } else {
                // When nothing is stored yet, this adapter's own watchedIds list is saved under
                // "poster_watch". That list gains one "0" entry per bind.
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
                // Selecting the title lets a marquee-ellipsized TextView scroll.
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



}

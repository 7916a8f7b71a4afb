package org.dorteza.movie;

import adapters.CardActionListener;
import app.adapters.EpisodeAdapter;
import base.BaseActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import j3.d2_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import k4.v_2;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.SubtitleModel;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.network.model.FavoriteModel;
import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

public class DetailsActivity extends BaseActivity implements EpisodeAdapter.OnEpisodeActionListener, CardActionListener.OnCardActionListener {
    /**
     * These static fields belong to the class, not the screen, so every instance shares them. A
     * value set on one details screen stays until another screen overwrites it. autoPlayFlag takes
     * the raw state code from applyContentState, and isFree follows from it.
     */
    static String autoPlayFlag = "1";
    static String userBoughtFlag = "false";
    static boolean isFree;
    static int initialLevel = 50;
    public static ProgressBar favProgress;
    static String previewVideoText;
    static String contentType2 = "";

    private TextView titleText;
    private TextView detailText;
    VideoView videoView;
    ProgressBar bellProgress;
    private LinearLayout ratingLayout;
    ImageView bellIcon;
    List episodeList = new ArrayList<>();
    private final List itemList = new ArrayList<>();
    String currentRating = "0";

    private LinearLayout actionLayout;

    
    private boolean isBuffering = false;

    
    private RelativeLayout infoLayout;

    
    

    
    List subtitleList = new ArrayList();

    
    private String movieTitle = "";

    

    
    /**
     * Only the value 1 plays the preview clip before the main player, and playFromPosition then
     * bumps it to 2 so later calls skip the preview. playFromPosition forces it to 3 when there is
     * no preview link or the content type is music.
     */
    int playStage = 0;

    
    double playbackSpeed = 1.0;

    
    boolean commentsEnd = false;

    
    private String streamUrl;
    
    public static RelativeLayout bottomBarLayout;

    
    private Button loginButton;

    
    CountDownTimer autoNextTimer;

    
    public static ProgressBar bufferingBar;

    
    static String previewVideoLink = "";

    
    private TextView boughtHintLabel;

    
    private TextView bellText;
    private ImageView favoriteIcon;

    
    static int statusBarHeight;

    
    private static long contentDuration;
    private String movieId;
    private boolean isFavorite2 = false;
    public static ImageView posterImage;


    RecyclerView episodesList;
    
    private LinearLayoutManager layoutManager;

    public static Timer connectionTimer = new Timer();


    TextView descriptionText1;
    ImageView lockImageView1;

    private String playMode = "";

    
    public static d2_2 player;

    
    private RelativeLayout buyLayout;

    
    private LinearLayout adsButtonLayout;

    RelativeLayout playerLayout;

    public static PlayerView playerView;

    private String contentId = "";
    private String contentType = "";
    public static v_2 currentMediaSource;
    public boolean isLoading = false;

    int commentPage2 = 1;

    SessionPrefs prefs;

    /**
     * Maps the state code to what the purchase UI shows. "0" and "4" are free, "1" and "2" need
     * login or a subscription, "3" needs a single purchase, and any other value changes nothing. A
     * null state hides the bars and leaves autoPlayFlag as it was.
     */
    private void applyContentState(String state) {

        // The app-wide free setting hides the purchase views before the switch. The "1"/"2" branch
        // checks it again because the code paths after it would make them visible again.
        if(prefs.getString("IS_APP_FREE").equals("1")){
            bottomBarLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
            boughtHintLabel.setVisibility(View.GONE);
        }

        if (state != null) {
            // This is stored before the switch, so an unknown code is still recorded even though
            // the default case returns without touching the views.
            autoPlayFlag = state;
            switch (state) {
                case "0":
                    isFree = true;
                    bottomBarLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    boughtHintLabel.setVisibility(View.GONE);
                    break;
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
                                    AccessChecker.showNoAccess(DetailsActivity.this);
                                }
                            } else {
                                bottomBarLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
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
                        // This return skips the final hide of boughtHintLabel, so the hint text
                        // set above stays visible for logged-in and logged-out users alike.
                        return;
                    }

                    break;
                case "3":
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    buyLayout.setVisibility(View.VISIBLE);
                    boughtHintLabel.setVisibility(View.VISIBLE);
                    boughtHintLabel.setText(getString(R.string.single_pay_6));
                    descriptionText1.setText(getString(R.string.single_pay_6));
                    loginButton.setVisibility(View.GONE);
                    // This returns early for the same reason: the purchase hint must stay visible,
                    // while the final step would hide it.
                    return;
                case "4":
                    isFree = true;
                    bottomBarLayout.setVisibility(View.GONE);
                    buyLayout.setVisibility(View.GONE);
                    boughtHintLabel.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.GONE);
                    break;
                default:
                    return;
            }
        } else {
            bottomBarLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
        }
        // Only "0", "4", "1"/"2" with the app free, and null reach this line.
        boughtHintLabel.setVisibility(View.GONE);
    }
    /**
     * Posts the chosen rating. On success it reloads the rating from the server. On a failed
     * status, a non-200 code or a network failure, it shows the rating controls again and hides
     * the buffering bar so the user can retry. A 200 response is cast and read without a null
     * check on its body.
     */
    private void sendRating(String rating) {
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        String secret = "YOUR_API_KEY";
        api.addvideorating(secret, movieId, rating,contentId).enqueue(new Callback() {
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

    /**
     * Both subscription checks must pass before the stream is handed to the external player.
     * Failing either one gives the same error. The stream title travels as the "title" extra.
     */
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
                        // The market: scheme opens the store app. If no activity handles it,
                        // ActivityNotFoundException sends the user to the web store page instead.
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

    /**
     * A missing package shows up as NameNotFoundException, which is treated as "not installed"
     * rather than as an error.
     */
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
     * Dismissing the handoff dialog undoes the d(false) call made before it opened. This is
     * skipped once the activity is finishing.
     */
    private void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
        if (!isFinishing()) {
            player.d(true);
        }
    }//end of cancelDialog

    /**
     * startPosition is in the units player.c0 takes. A value of 0 or less starts from the
     * beginning in the main path, with no seek.
     */
    private void playFromPosition(long startPosition) {

        if (previewVideoLink == null || previewVideoLink.trim().isEmpty()) {
            playStage = 3;
        }
        else if(contentType2.equals("music")){
            playStage = 3;
        }

        if (previewVideoText == null || previewVideoText.trim().isEmpty()) {
            adsButtonLayout.setVisibility(View.GONE);
        }

        // The main source is prepared and positioned before the preview starts, so it is ready
        // when the preview ends or the timer gives up.
        if (playStage == 1) {
            player.L0(currentMediaSource, true, false);
            player.c0(startPosition);
            playerLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            videoView.animate().alpha(1.0f);
            videoView.setVideoURI(Uri.parse(previewVideoLink));
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playerLayout.setVisibility(View.VISIBLE);
                    playerView.G();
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
                        player.d(true);
                    }
                    sendAdWatchCount();
                }
            });

            // This is a 10-second watchdog that ticks every 100 ms and does nothing on each tick.
            // If the preview is not playing when it ends, for example because it never started,
            // the main player is shown. If the preview is still playing, only the completion
            // listener switches over.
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
                            player.d(true);
                        }
                    }
                }

            }.start();

            // This moves playStage from 1 to 2 so the preview plays at most once per screen.
            playStage++;
        } else {
            playerLayout.setVisibility(View.VISIBLE);
            player.L0(currentMediaSource, true, false);
            playerView.setPlayer(player);
            if (!isFinishing()) {
                player.d(true);
            }
            playerView.G();
            // The seek happens only for a positive position. d(true) is repeated after it, and
            // both calls are skipped while finishing.
            if (startPosition > 0) {
                player.c0(startPosition);
                if (!isFinishing()) {
                    player.d(true);
                }
            }
        }
        // only movies and series are counted, once per cached key
        boolean isCached = true;
        String parsedKey = "";
        if (contentType.equals("movie")) {
            parsedKey = "m_" + currentRating;
            isCached = Hawk.get(parsedKey) != null;
        } else if (contentType.equals("tvseries")) {
            parsedKey = "s_" + currentRating;
            isCached = Hawk.get(parsedKey) != null;
        }

        // Content types other than movie and tvseries leave isCached true, so only the two counted
        // types can trigger this call.
        if (!isCached)
            sendAdminWatchCount(currentRating);

        // Only the first subtitle in the list is attached, and never in trailer mode.
        if (!playMode.equals("trailer")) {
            if (!subtitleList.isEmpty()) {
                playWithSubtitle(currentMediaSource, ((SubtitleModel) subtitleList.get(0)).getUrl(), DetailsActivity.this, "main");
            }
        }
        // Unlike the admin count above, this runs on every call, whatever the content type or
        // cache state.
        sendWatchCount(currentRating);
        resumeDelayed();
    }//end of playFromPosition

    /**
     * total must be non-zero, or the division throws ArithmeticException. Multiplying first keeps
     * integer precision: 30 of 120 gives 3000 / 120 = 25. value must stay below Long.MAX_VALUE /
     * 100 to avoid overflow.
     */
    private long calculatePercent(long value, long total) {
        return ((value * 100) / total);
    }

    private void onRetryClick(View v) {
        toggleFullscreen();
    }

    /**
     * An empty or null streamUrl makes the click do nothing. Otherwise d(false) runs before the
     * dialog, and the negative button calls d(true) again.
     */
    private void onMxPlayerClick(View v) {
        if (streamUrl != null && !streamUrl.trim().isEmpty()) {
            player.d(false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this)
                    .setMessage("آیا می خواهید تصویر را به اپلیکیشن MX Player انتقال دهید؟")
                    .setPositiveButton("بله", (dialog, id) -> openInMxPlayer(dialog, id))
                    .setNegativeButton("خیر", (dialog, id) -> cancelDialog(dialog, id));
            alertDialog.create().show();
        }
    }

    /**
     * This has the same gate and store fallback as openInMxPlayer, with a different package.
     */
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

    private void cancelVlcDialog(DialogInterface dialog, int id) {
        dialog.cancel();
        if (!isFinishing()) {
            player.d(true);
        }
    }//end of cancelVlcDialog

    /**
     * This follows the same flow as onMxPlayerClick, with a blank URL ignored.
     */
    private void onVlcClick(View v) {
        if (streamUrl != null && !streamUrl.trim().isEmpty()) {
            player.d(false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this)
                    .setMessage("آیا می خواهید تصویر را به اپلیکیشن VLC انتقال دهید؟")
                    .setPositiveButton("بله", (dialog, id) -> openInVlc(dialog, id))
                    .setNegativeButton("خیر", (dialog, id) -> cancelVlcDialog(dialog, id));
            alertDialog.create().show();
        }
    }//end of onVlcClick

    /**
     * The gate order is: an empty episode list shows an error. Paid code "3" needs userBoughtFlag
     * "true" and shows the pay dialog otherwise. Other paid codes need login, and unless the app
     * is free they need either a subscription with access or code "2" with a purchase. Free
     * content with exactly one episode plays it directly.
     */
    private void onPlayButtonClick(View v) {
        if (!episodeList.isEmpty()) {
            if (!isFree) {
                // Code "3" checks only the purchase flag, not login or subscription.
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
                                    AccessChecker.showNoAccess(DetailsActivity.this);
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
                // playMode is reset only for free content. Paid paths keep whatever mode was set
                // before.
                playMode = "";
                if (episodeList.size() == 1) {
                    // The previous player is released before the single episode is loaded, so its
                    // source is not reused.
                    releasePlayer();
                    playModel((CommonModels) episodeList.get(0));
                    showPlayer();
                    return;//start player with the link if we have only one
                }
            }
            startPlayback();
        } else {
            new MessageDialog(DetailsActivity.this).showError(getString(R.string.no_video_found));
        }
    }//end of onPlayButtonClick

    /**
     * The request goes to the remove endpoint for both types. type "fav" updates the favorite
     * icon, and any other value is treated as the notification bell.
     */
    private void updateFavoriteState(String type) {
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        String secret = "YOUR_API_KEY";
        Call<FavoriteModel> call = api.removeFromFavorite(secret, movieId, contentId, type);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    if (type.equals("fav")) {
                        favoriteIcon.setVisibility(View.VISIBLE);
                        favProgress.setVisibility(View.GONE);
                        // A non-success status keeps the item marked as a favorite, so the icon
                        // and flag stay in step with the server.
                        if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                            isFavorite2 = false;
                            new MessageDialog(DetailsActivity.this).showSuccess(((FavoriteModel) response.body()).getMessage());
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                        } else {
                            isFavorite2 = true;
                            new MessageDialog(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                        }

                    } else {//notification
                        // The topic name is "v" followed by contentId. For example, contentId 42
                        // gives "v42".
                        String topicUnique = "v" + contentId;
                        if (((FavoriteModel) response.body()).getStatus().equalsIgnoreCase("success")) {
                            FirebaseMessaging.m().H(topicUnique);
                            // isBuffering serves as the bell's followed state here: false after a
                            // successful removal, true when the server refuses it.
                            isBuffering = false;
                            bellText.setText("دنبال کردن");
                            bellIcon.setVisibility(View.VISIBLE);
                            bellIcon.setImageResource(R.drawable.add_to_list);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);

                            new MessageDialog(DetailsActivity.this).showSuccess("از لیست دنبال شده های شما حذف شد");
                        } else {
                            isBuffering = true;
                            bellText.setText("دنبال شده");
                            bellIcon.setVisibility(View.VISIBLE);
                            bellIcon.setImageResource(R.drawable.bell_badge_fill);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);
                            new MessageDialog(DetailsActivity.this).showError(((FavoriteModel) response.body()).getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                // A network failure only shows an error. Neither the favorite progress nor the
                // bell progress is hidden.
                new MessageDialog(DetailsActivity.this).showError(getString(R.string.fetch_error));
            }
        });
    }

}

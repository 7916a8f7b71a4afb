package org.dorteza.movie;

import account.HomeFragment;
import app.adapters.EpisodeAdapter;
import adapters.ItemAdapter;
import app.adapters.ServerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import ef.d_2;
import j3.d2_2;
import j3.q1_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import k4.v_2;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.PostCommentModel;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.CommentApi;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.network.model.FavoriteModel;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * The details screen, covering playback, server and download pickers, comments, replies,
 * favourites and follow. Player and control fields are static, so a single set is shared by all
 * instances in the process.
 */
public class DetailsActivity extends f.b_2 implements
        EpisodeAdapter.OnEpisodeActionListener, ItemAdapter.OnItemActionListener {
    public static PlayerView playerView;
    public static ImageView fullscreenIcon;
    public static v_2 currentMediaSource;
    public static d2_2 player;

    public static LinearLayout playbackSpeedLayout;
    public static LinearLayout shareLayout;
    public static LinearLayout audioButtonLayout;
    public static LinearLayout forwardButton2;
    public static LinearLayout aspectRatioLayout;
    public static LinearLayout externalPlayerLayout;
    public static RelativeLayout bottomBarLayout;
    ImageView bellIcon;
    ProgressBar bellProgress;
    public static ProgressBar favProgress;
    static String cachedLink;
    static String userBoughtFlag = "false";
    static String trailerUrl = "";
    static String contentType2 = "";
    /**
     * Being static, the saved position survives this activity instance being recreated.
     */
    private static long savedPosition;
    public boolean isLoading = false;
    double playbackSpeed = 1.0;
    RelativeLayout loadingOverlay;
    ProgressBar commentProgress;
    SessionPrefs prefs;
    ProgressBar loadingBar;
    ImageView backdropImage;
    EditText commentInput;
    RecyclerView episodesList;
    private boolean isImmersive;
    private boolean isFullscreenActive = false;
    private GestureDetector gestureDetector;
    private LinearLayoutManager layoutManager;
    private ServerAdapter relatedAdapter;
    private RecyclerView commentList;
    List comments = new ArrayList<>();
    List episodeList = new ArrayList<>();

    private TextView bellText;
    private TextView speedLabel;

    private ImageView favoriteIcon;

    private ImageView commentButton2;
    List episodes = new ArrayList<>();

    private int episodeIndex = 0;
    private int commentPage = 1;
    private RecyclerView serverList;
    private EditText commentInput2;
    private static String serverType;
    private ImageView watermarkView;
    private ImageView extraIcon;
    private String streamUrl;
    private String movieId;
    private String contentId = "";
    private boolean isFavorite2 = false;
    private boolean isBuffering = false;
    String countValue = "0";

    private final List replyItems = new ArrayList<>();
    String genreTag = "";
    String lastQuality = "";
    String lastLanguage = "";
    String lastSelection = "";
    int currentPage = 1;
    int commentPage2 = 1;

    private void onSubmitCommentClick(View v) {
        // A user who is not logged in is sent to the login screen and also shown the error.
        if (!prefs.getBoolean("LOGGED")) {
            Intent in = new Intent(DetailsActivity.this, LoginActivity.class);
            startActivity(in);
            MessageDialog dialog = new MessageDialog(this);
            dialog.showError(getString(R.string.login_first));
        } else {
            // Text made only of whitespace is rejected, but the text sent is untrimmed, so
            // surrounding spaces are kept. The 0 passed as isReply posts a top-level comment
            // rather than a reply.
            if (!commentInput2.getText().toString().trim().isEmpty()) {
                String comment = commentInput2.getText().toString();
                postComment2(contentId, prefs.getString("USER_COLUMN_USER_ID"), comment, 0);
                commentButton2.setVisibility(View.GONE);
                commentProgress.setVisibility(View.VISIBLE);
            } else {
                MessageDialog dialog = new MessageDialog(this);
                dialog.showError(getString(R.string.comment_empty));
            }
        }
    }

    private void onCloseClick(View v) {
        // Both flags are cleared before onBackPressed, so any check of them during back handling
        // sees the non-fullscreen state.
        isImmersive = false;
        isFullscreenActive = false;
        onBackPressed();
    }

    private void openReports(Snackbar snackBar, View v) {
        // The snackbar is dismissed before the reports screen opens so it does not stay over the
        // next activity.
        snackBar.dismiss();
        Intent intent = new Intent(this, ReportsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void onServerButtonClick(View v) {
        onBackPressed();
    }

    private void onOptionAChecked(Dialog dialog, RadioGroup radioGroup, int id) {
        RadioButton radioButton = dialog.findViewById(id);
        // The label text of the checked button is stored, so the value follows the displayed,
        // localized text rather than the button id.
        genreTag = radioButton.getText().toString();
    }

    private void onDownloadButtonClick(View v) {
        onBackPressed();
    }

    private void onOptionBChecked(Dialog dialog, RadioGroup radioGroup, int id) {
        RadioButton radioButton = dialog.findViewById(id);
        lastQuality = radioButton.getText().toString();
    }

    private void onWatchlistClick(View v) {
        if (prefs.getBoolean("LOGGED")) {
            bellIcon.setVisibility(View.GONE);
            bellText.setVisibility(View.GONE);
            bellProgress.setVisibility(View.VISIBLE);
            // When already followed, the request goes through updateFavoriteState, and otherwise
            // through updateFavoriteList, which sets isBuffering on reply.
            if (isBuffering) {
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
        lastLanguage = radioButton.getText().toString();
    }

    private void onFavoriteClick(View v) {
        if (prefs.getBoolean("LOGGED")) {
            favoriteIcon.setVisibility(View.GONE);
            favProgress.setVisibility(View.VISIBLE);
            // isFavorite2 chooses the request: updateFavoriteState when it is true,
            // updateFavoriteList otherwise.
            if (isFavorite2) {
                updateFavoriteState("fav");
            } else {
                updateFavoriteList("fav");
            }
        } else {
            MessageDialog dialog = new MessageDialog(MyAppClass.getAppContext());
            dialog.showError("باید وارد حساب خود شوید.");
        }
    }

    private void onDismissPageDialog(Dialog dialog, View v) {
        dialog.dismiss();
        // The page counter goes back to 1 so the next time this dialog opens it starts from the
        // first page.
        currentPage = 1;
    }

    /**
     * commentPage holds the resize toggle state here, starting at 1. A value of 1 switches to FILL
     * and stores 2, and 2 switches back to FIT and stores 1. Any other value leaves the mode
     * unchanged, and commentPage2 is the counter that comment paging uses.
     */
    private void onResizeClick(View v) {
        if (commentPage == 1) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.T0(2);
            commentPage = 2;
        } else if (commentPage == 2) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            player.T0(2);
            commentPage = 1;
        }
    }

    private void onResumeFromStartClick(CheckBox checkBox, Dialog dialog, View v) {
        if (checkBox.isChecked()) {
            // A checked box stores 2 for "start from zero". The position variant stores 1, and
            // playback starts either way.
            new SessionPrefs(MyAppClass.getAppContext()).putInt("VIDEO_RESUME", 2);
        }
        startPlayback(0L);
        dialog.dismiss();
    }

    /**
     * A static entry point that lets code holding only an instance reference deliver a transfer
     * result to that activity.
     */
    public static void forwardTransferResult(DetailsActivity activity, String result) {
        activity.showTransferResult(result);
    }

    private boolean onPlayerTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the touch unconsumed, so the player view still handles it after
        // the gesture detector sees it.
        return false;
    }

    private void onResumeFromPositionClick(CheckBox checkBox, long position, Dialog dialog, View v) {
        if (checkBox.isChecked()) {
            // A checked box stores 1 alongside resuming at the given position.
            new SessionPrefs(MyAppClass.getAppContext()).putInt("VIDEO_RESUME", 1);
        }
        startPlayback(position);
        dialog.dismiss();
    }

    private void showDownloadServers() {
        final Dialog dialog = new Dialog(this, R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow())
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The dialog is anchored to the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.layout_server_dialog);

        RelativeLayout closeDialog = dialog.findViewById(R.id.relative_layout_dialog_source_close);
        serverList = (RecyclerView) dialog.findViewById(R.id.serverRv);

        relatedAdapter = new ServerAdapter(this, episodeList, "download");

        serverList.setLayoutManager(new LinearLayoutManager(this));
        serverList.setHasFixedSize(true);
        serverList.setAdapter(relatedAdapter);
        closeDialog.setOnClickListener((View v) -> dismissThirdDialog(dialog, v));
        // The holder array exists because the anonymous listener can only capture effectively
        // final locals, yet it must remember the last selected row across clicks. It starts as
        // null, so the first click passes null to resetHolder. resetHolder always runs before
        // vh[0] is replaced, so the previously selected row is reset rather than the new one.
        final ServerAdapter.ServerViewHolder[] vh = {null};
        relatedAdapter.setListener(new ServerAdapter.ServerActionListener() {
            @Override
            public void onServerSelected(String streamUrl) {
                DetailsActivity.this.streamUrl = streamUrl;
            }

            @Override
            public void onServerClick(View view, CommonModels item, int position, ServerAdapter.ServerViewHolder holder) {
                if (item.getServerType().equalsIgnoreCase("embed")) {
                    // An application context is not an Activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it. Embed servers open in
                    // the web view instead of the player.
                    Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                    intent.putExtra("url", item.getStremURL());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(
                            MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getAppContext().startActivity(intent, bundle);
                } else {
                    // The current player is released before playModel builds playback for the
                    // chosen server, so two players never run at once.
                    releasePlayer();
                    playModel(item);
                    audioButtonLayout.setEnabled(false);
                    forwardButton2.setEnabled(false);
                    relatedAdapter.resetHolder(vh[0], position);
                    vh[0] = holder;
                }
            }
        });

        dialog.show();
    }

    private void onToggleOverlayClick(View v) {
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            loadingOverlay.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new OverlayHideListener(this));
        } else if (loadingOverlay.getVisibility() == View.GONE) {      // If it is gone, fade it in
            // The view is made visible before the fade-in starts, because a GONE view does not
            // draw its animation. An overlay that is INVISIBLE matches neither branch, so nothing
            // happens.
            loadingOverlay.setVisibility(View.VISIBLE);
            loadingOverlay.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(new OverlayShowListener(this));
        }
    }

    private v_2 buildMediaSource(Uri uri) {
        return new k4.l_2.b_2(new c5.u_2("exoplayer"))
                .a(uri);
    }

    private void postComment2(String movieId, String userId, String comment, int isReply) {
        String androidID = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        CommentApi apiService = RetrofitClient.getRetrofitInstance().b(CommentApi.class);
        ef.b_2<PostCommentModel> commentApiCall = apiService.postComment("YOUR_SERVER_ACCESS_KEY", movieId, userId, comment,
                isReply, androidID);
        commentApiCall.V(new d_2() {

            @Override
            public void a(ef.b_2 call, ef.c0_2 response) {
                if (((PostCommentModel) response.a()).getStatus().equals("success")) {
                    commentList.removeAllViews();
                    commentList.setVisibility(View.GONE);
                    commentList.clearAnimation();
                    // The list, its views and the page counter are reset before loadComments, so
                    // the reload starts at page 1 without keeping old items. The status match here
                    // is case-sensitive.
                    comments.clear();
                    commentPage2 = 1;
                    loadComments(commentPage2);
                    commentInput2.setText("");
                    MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                    dialogSuccess.showSuccess(((PostCommentModel) response.a()).getMessage());
                } else {
                    MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                    dialog.showError(((PostCommentModel) response.a()).getMessage());
                }
                // The send button and spinner are restored on every reply, successful or not, and
                // also on failure below.
                commentButton2.setVisibility(View.VISIBLE);
                commentProgress.setVisibility(View.GONE);
            }

            @Override
            public void b(ef.b_2 call, Throwable t) {
                MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                dialog.showError(t.getMessage());
                commentButton2.setVisibility(View.VISIBLE);
                commentProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The bound is tested before the 0.1 step, so the last step can land on or slightly past 3.0.
     * Repeated 0.1 additions on a double are not exact.
     */
    private void onSpeedUpClick(View v) {
        if (playbackSpeed < 3.0) {
            playbackSpeed += 0.1;
            String playback = Double.toString(playbackSpeed);
            speedLabel.setText(playback);
            q1_2 parameters = new q1_2((float) playbackSpeed);
            player.R0(parameters);
        }
    }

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

        relatedAdapter = new ServerAdapter(this, episodeList, "server");

        serverList.setLayoutManager(new LinearLayoutManager(this));
        serverList.setHasFixedSize(true);
        serverList.setAdapter(relatedAdapter);
        closeDialog.setOnClickListener((View v) -> dismissFirstDialog(dialog, v));
        // Same one-slot holder pattern as the download dialog: it is null before the first click,
        // and the old holder is reset before the new one is stored.
        final ServerAdapter.ServerViewHolder[] vh = {null};
        relatedAdapter.setListener(new ServerAdapter.ServerActionListener() {
            @Override
            public void onServerSelected(String streamUrl) {
                DetailsActivity.this.streamUrl = streamUrl;
            }

            @Override
            public void onServerClick(View view, CommonModels item, int position, ServerAdapter.ServerViewHolder holder) {
                if (item.getServerType().equalsIgnoreCase("embed")) {
                    // An embed server opens in the web view from the application context, so
                    // NEW_TASK is required. Both branches then fall through to the dismiss below.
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
                    relatedAdapter.resetHolder(vh[0], position);
                    vh[0] = holder;
                }

                // Unlike the download dialog, this one closes after any server click, both embed
                // and direct.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The user id is read from a new SessionPrefs here, not from the prefs field.
     */
    private void postReply2(String comment, String movieId, String parentId) {
        String androidID = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String userId = new SessionPrefs(getApplicationContext()).getString("USER_COLUMN_USER_ID");

        CommentApi apiService = RetrofitClient.getRetrofitInstance().b(CommentApi.class);
        ef.b_2<PostCommentModel> commentApiCall = apiService.postReply("YOUR_SERVER_ACCESS_KEY", movieId,
                userId, comment, parentId, androidID);
        commentApiCall.V(new d_2() {
            @Override
            public void a(ef.b_2 call, ef.c0_2 response) {
                if (((PostCommentModel) response.a()).getStatus().equals("success")) {
                    // Old reply views and items are cleared before loadReplies(parentId), so the
                    // reload does not stack on the previous list.
                    episodesList.removeAllViews();
                    replyItems.clear();
                    loadReplies(parentId);
                    commentInput.setText("");
                    MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                    dialogSuccess.showSuccess(((PostCommentModel) response.a()).getMessage());
                } else {
                    MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                    dialog.showError(((PostCommentModel) response.a()).getMessage());
                }

                // Both the success and the failure path restore the backdrop and hide the loading
                // bar.
                backdropImage.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void b(ef.b_2 call, Throwable t) {
                MessageDialog dialog = new MessageDialog(DetailsActivity.this);
                dialog.showError(t.getMessage());
                backdropImage.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    private void onSlowDownClick(View v) {
        // The bound is tested before the step, so from 1.0 the speed can fall to about 0.1 but not
        // much below.
        if (playbackSpeed > 0.2) {
            playbackSpeed -= 0.1;
            String playback = Double.toString(playbackSpeed);
            speedLabel.setText(playback);
            q1_2 parameters = new q1_2((float) playbackSpeed);
            player.R0(parameters);
        }
    }

    private void openWebView(String url) {
        Intent intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = ActivityOptions.makeCustomAnimation(
                MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(intent, bundle);
    }

    private void updateFavoriteList(String type) {
        FavouriteApi apiService = RetrofitClient.getRetrofitInstance().b(FavouriteApi.class);
        ef.b_2<FavoriteModel> apiCall = apiService.addToFavorite("YOUR_SERVER_ACCESS_KEY", movieId, contentId, type);
        apiCall.V(new d_2() {
            @Override
            public void a(ef.b_2 call, ef.c0_2 response) {
                // Only HTTP 200 counts as a reply here, and any other code, including other 2xx
                // codes, shows the generic error. For the "fav" type, isFavorite2 becomes true
                // only when the body status is "success", compared without regard to case.
                if (response.b() == 200) {
                    if (type.equals("fav")) {
                        favoriteIcon.setVisibility(View.VISIBLE);
                        favProgress.setVisibility(View.GONE);
                        if (((FavoriteModel) response.a()).getStatus().equalsIgnoreCase("success")) {
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showSuccess(((FavoriteModel) response.a()).getMessage());
                            isFavorite2 = true;
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                        } else {
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showError(((FavoriteModel) response.a()).getMessage());
                        }
                    } else {
                        // Any type other than "fav" is handled as the follow list.
                        if (((FavoriteModel) response.a()).getStatus().equalsIgnoreCase("success")) {
                            // The topic string is "v" followed by the content id, so content id 42
                            // gives "v42".
                            String channelForNotification = "v" + contentId;
                            FirebaseMessaging.getInstance().E(channelForNotification);
                            bellText.setText("دنبال شده");
                            bellIcon.setVisibility(View.VISIBLE);
                            // isBuffering holds the followed state and is read by onWatchlistClick
                            // to choose the next request.
                            isBuffering = true;
                            bellIcon.setImageResource(R.drawable.bell_badge_fill);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showSuccess("به لیست دنبال شده های شما اضافه شد");
                            HomeFragment.loadFollowedUpdates();
                        } else {
                            isBuffering = false;
                            bellText.setText("دنبال کردن");
                            bellIcon.setVisibility(View.VISIBLE);
                            bellIcon.setImageResource(R.drawable.add_to_list);
                            bellText.setVisibility(View.VISIBLE);
                            bellProgress.setVisibility(View.GONE);
                            MessageDialog dialogSuccess = new MessageDialog(DetailsActivity.this);
                            dialogSuccess.showError(((FavoriteModel) response.a()).getMessage());
                        }
                    }
                } else {
                    MessageDialog dialogError = new MessageDialog(DetailsActivity.this);
                    dialogError.showError(getString(R.string.error_toast));
                }
            }

            @Override
            public void b(ef.b_2 call, Throwable t) {
                MessageDialog dialogError = new MessageDialog(DetailsActivity.this);
                dialogError.showError(getString(R.string.error_toast));
            }
        });
    }

    private void onOpenExternalClick(View v) {
        String play = "com.android.chrome";
        boolean appInstalled = isPackageInstalled(play);
        // When Chrome is installed, the intent is pinned to its package. Otherwise a plain
        // ACTION_VIEW lets the system pick a handler. A null or blank link does nothing in both
        // cases.
        if (appInstalled) {
            if (cachedLink != null && !cachedLink.trim().isEmpty()) {
                Uri uri = Uri.parse(cachedLink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } else {
                return;
            }
        } else if (cachedLink != null && !cachedLink.trim().isEmpty()) {
            Uri uri = Uri.parse(cachedLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // This start also goes through the application context, which is why NEW_TASK is set.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = ActivityOptions.makeCustomAnimation(
                    MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            MyAppClass.getAppContext().startActivity(intent, bundle);
        }
    }


}

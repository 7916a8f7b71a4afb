package org.dorteza.movie;

import app.adapters.CastAdapter;
import app.adapters.EpisodeAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.orhanobut.hawk.Hawk;

import ef.d_2;

import j3.d2_2;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import k4.v_2;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.ReportApi;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.SessionPrefs;

import data.ContinueWatchItem;
import data.HomeViewModel;

/**
 * Details screen that plays content, records continue-watching data and hosts the report wizard.
 * It also receives episode and cast actions from their adapters.
 */
public class DetailsActivity extends f.b_2  implements EpisodeAdapter.OnEpisodeActionListener, CastAdapter.OnCastActionListener {

    ProgressBar bellProgress;

    int pageCount=0;
    /**
     * When set, the next playLink starts at lastPosition instead of consulting the saved session.
     */
    private boolean continueWatching=false;
    private z4.f_2 navigationHelper;
    private String movieTitle="";
    public static d2_2 player;
    private static RelativeLayout adContainer;
    private String movieId;
    private String contentType="";
    private String playMode="";
    private String contentId="";

    public static View playerLayoutView;
    private RelativeLayout headerLayout;
    public static ProgressBar loadingBar2,commentProgress2;

    private LinearLayout infoPanel;
    private ImageView posterView;

    private HomeViewModel homeViewModel;
    private LinearLayoutManager layoutManager;
    private long lastPosition = 0;
    int playStage=0;
    /**
     * Current step of the report wizard, 1 to 5. As a field it survives closing the dialog. It is
     * reset after a successful send and by cancel on step 1.
     */
    int currentPage=1;
    String currentRating="0",thumbnailUrl,lastQuality="",lastLanguage="",lastSubtitle="",genreTag="";


    private LinearLayout bookmarkLayout;
    private ImageView dislikeImageView;
    private boolean isFavorite2 = false;
    public static ProgressBar favProgress;

    /**
     * Saved playback position read from Hawk, or null when none is stored for the current server.
     */
    Long sessionId=null;

    SessionPrefs prefs ;

    private static String serverType;
    public static v_2 currentMediaSource;
    public static LinearLayout actionButtonsLayout;

    Boolean isFavorite;
    private TextView textView;
    double ratio = 1.0;
    public boolean isActive = false;
    Handler handler = new Handler();
    List itemList = new ArrayList<>();
    List episodes = new ArrayList<>();
    List genreList = new ArrayList<>();
    Timer countTimer = new Timer();


    /**
     * Builds the five-step report wizard. Steps 2 to 4 each need a radio choice, and step 5 sends
     * the trimmed comment together with the stored content values.
     */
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

                switch (currentPage) {
                    case 1:
                        submitButton.setText("بعدی");
                        cancelButton.setText("قبلی");
                        currentPage++;
                        lastPage = page1;
                        nextPage = page2;
                        break;

                    case 2:
                        // getCheckedRadioButtonId returns -1 when nothing is selected. Steps 2 to
                        // 4 stay in place until a choice is made.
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
                        // The controls are hidden and the progress bar is shown while the request
                        // runs. Every failure path restores both.
                        sendReportProgress.setVisibility(View.VISIBLE);
                        String commentText = commentEditText.getText().toString().trim();
                        lastSubtitle=commentText;
                        ReportApi sendReportApi= RetrofitClient.getRetrofitInstance().b(ReportApi.class);
                        ef.b_2 sendReportCall=sendReportApi.submitReport("YOUR_REPORT_API_KEY",contentType,contentId,genreTag,lastQuality,lastLanguage,lastSubtitle,movieId);

                        sendReportCall.V(new d_2() {
                            @Override
                            public void a(ef.b_2 call, ef.c0_2 response) {
                                // Only a value of 200 closes the dialog and resets the wizard to
                                // step 1. Anything else keeps the comment step open and shows an
                                // error.
                                if (response.b()==200){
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
                            public void b(ef.b_2 call, Throwable t) {
                                MessageDialog  dialog=new MessageDialog(DetailsActivity.this);
                                dialog.show("خطا در برقراری ارتباط با سرور.");
                                reportcontroller.setVisibility(View.VISIBLE);
                                sendReportProgress.setVisibility(View.GONE);
                            }
                        });
                        // Step 5 returns before the transition code because there is no next page
                        // to animate.
                        return;

                    default:
                        return;
                }

                // اعمال انیمیشن بین صفحات
                final View pageToHide = lastPage;
                // Every case that reaches here has set both pages. Unknown steps return from the
                // default branch.
                lastPage.animate().translationX(lastPage.getWidth()).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        pageToHide.setVisibility(View.GONE);
                        // Translation is reset after hiding so the page reappears in place. The
                        // listener is cleared because the view's animator keeps it, and it would
                        // otherwise hide the page again when the reset ends.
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
                // Going back slides the current page left, the mirror of the forward direction.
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

        movieTitleText.setText("گزارش برای : "+movieTitle);


        videoQualityGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionAChecked(reportDialog, group, checkedId));
        audioLanguageGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionBChecked(reportDialog, group, checkedId));
        subtitleStatusGroup.setOnCheckedChangeListener((group, checkedId) -> onOptionCChecked(reportDialog, group, checkedId));
        close.setOnClickListener(v-> onDismissPageDialog(reportDialog, v));


        reportDialog.show();
    }


    public void setServerType(String type) {
        serverType = type;
    }

    public void showResumeDialog(long timeLeftSeconds, long position) {

        Dialog dialog = new Dialog(DetailsActivity.this, R.style.Dialogplaying);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is not cancelable, so it can only be closed through one of its two buttons.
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


        // playLink passes whole minutes as timeLeftSeconds, so the value is shown as a minute
        // count.
        messageTextView.setText("قبلا این فیلم رو تا دقیقه " + timeLeftSeconds + " تماشا کرده اید.");

            startButton.setOnClickListener(v -> onResumeFromStartClick(setResume, dialog, v));
            resumeButton.setOnClickListener(v -> onResumeFromPositionClick(setResume, position, dialog, v));


        dialog.show();
    }

    /**
     * Starts playback of url. It records the item for continue-watching unless in trailer mode,
     * rebuilds the player and decides the start position from the saved session and the resume
     * preference.
     */
    public void playLink(String url, Context context, String quality, String serverNumber) {

        loadingBar2.setVisibility(View.VISIBLE);
        // serverNumber must be a decimal integer. parseInt runs outside the try block, so a
        // non-numeric value throws out of playLink before anything else is set up.
        pageCount=Integer.parseInt(serverNumber);
        if (!playMode.equals("trailer")){
            ContinueWatchItem continueWatchItem = new ContinueWatchItem(contentId,movieTitle,thumbnailUrl, 0,0,url,contentType, quality);
            homeViewModel.insert(continueWatchItem);


            // "poster_watch" holds content ids. The loop sets isFavorite when this id is already
            // present, so it is not appended twice.
            List<String> posterWatch = Hawk.get("poster_watch");

            isFavorite = false;

            if (posterWatch!=null){

                for (int i=0;i<posterWatch.size();i++){
                    if (posterWatch.get(i).equals(contentId)){
                        isFavorite=true;
                    }
                }
            }else {
                // With nothing stored yet the list starts as ["0"]. The check below then appends
                // the id, giving ["0", contentId] after the first play.
                genreList.add("0");
                Hawk.put("poster_watch", genreList);
            }

            if (!isFavorite){
                episodes = Hawk.get("poster_watch");
                episodes.add(contentId);
                Hawk.put("poster_watch", episodes);
            }
        }

        if (contentType.equals("tvseries")){


            // A cancelled Timer cannot take new tasks, so a fresh one is made after cancelling.
            // Cancelling first keeps repeated calls from stacking several one-second tickers.
            countTimer.cancel(); // Stop any existing timer
            countTimer = new Timer();
            countTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer thread, so progressChecker is posted to the
                    // handler, which was created with the activity, to run it on that thread
                    // instead.
                    handler.post(progressChecker); // Call progressChecker when triggered
                }
            }, 0, 1000);
        }


        // An existing player goes through d0 and M0 before the static reference is overwritten by
        // the new instance.
        if (player != null) {
            player.d0();
            player.M0();
        }
        // Set initial view state
        playerLayoutView.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        navigationHelper = new z4.f_2(getApplicationContext());


        // Setup player configuration
        j3.v_2 playerConfig = new j3.v_2(DetailsActivity.this);
        playerConfig.i(2);

        player = new d2_2.b_2(context, playerConfig)
                .x(navigationHelper)
                .w();

        Uri uri;
        if (url != null && !url.trim().isEmpty()) {
            uri = Uri.parse(url);
        } else {
            // SERVER_URL is joined directly to the path, so it must end with a separator for the
            // fallback file to resolve.
            uri = Uri.parse(prefs.getString("SERVER_URL")+ "uploads/error.mp4");
        }

        // Set media source (HLS or default)
        if (quality.equals("hls") || quality.equals("m3u8")) {
            // These comparisons are case-sensitive, unlike the YouTube check below, and a null
            // quality throws here.
            currentMediaSource = buildHlsSource(uri, context);
        } else {
            currentMediaSource = buildMediaSource(uri);
        }


        if (quality.equalsIgnoreCase("youtube") || quality.equalsIgnoreCase("youtube_live")) {

        } else {
            try {

                // Trailers skip the continue-watching entry, the position lookup and the playStage
                // count.
                if (!playMode.equals("trailer")){

                    currentRating=serverNumber;

                    // Saved positions are looked up per server under "m_" or "s_" plus the number.
                    // For other content types sessionId is not reassigned and keeps its earlier
                    // value.
                    if (contentType.equals("movie")){
                        sessionId = Hawk.get("m_" + serverNumber);
                    }else if(contentType.equals("tvseries")){
                        sessionId = Hawk.get("s_" + serverNumber);
                    }
                    playStage=playStage+1;
                }


                // continueWatching is a one-shot flag. It is cleared after use so the next call
                // goes through the saved-position logic.
                if (continueWatching) {//ادامه پخش
                    startPlayback(lastPosition);
                    continueWatching = false;
                } else {

                    if (sessionId==null){
                        player.d(false);
                        startPlayback(0);
                    }else {
                        if (playMode.equals("trailer")){
                            player.c0(lastPosition);
                            // These steps are skipped once the activity is finishing, since a
                            // closing activity cannot show a dialog.
                            if (!isFinishing()) {
                                player.d(true);
                            }
                        }else {
                            // sessionId is treated as milliseconds. 125000 becomes 125 / 60 = 2
                            // whole minutes, while anything under 60000 gives 0 and plays from the
                            // start without asking.
                            long minutes=(sessionId/1000)/60;
                            if (minutes>0){
                                // VIDEO_RESUME picks the behaviour: 1 resumes at the saved
                                // position, 2 always restarts, and any other value leaves the
                                // choice to the resume dialog.
                                int behavior = prefs.getInt("VIDEO_RESUME");
                                if (behavior==1){
                                    startPlayback(sessionId);
                                }else if (behavior==2){
                                    startPlayback(0);
                                }else {
                                    player.d(false);
                                    if(!isFinishing()){
                                        showResumeDialog(minutes,sessionId);}
                                }

                            }else {
                                player.d(false);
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
            player.N(playerListener);
        }


    }

}

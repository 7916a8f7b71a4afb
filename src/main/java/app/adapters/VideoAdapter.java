/*
 * Shows full-screen promo video pages. Each row loops a video over a blurred background image and
 * has a title, an action button and a close button. onCreateViewHolder inflates the page, and
 * VideoViewHolder.bind does all the per-item work. bind starts playback once the VideoView is
 * prepared, rescales the view from the video and view ratios, and shows a spinner while buffering.
 * It also maps the item's ActionType to an activity launch, a store page, a share sheet or
 * nothing. The context is held in a static field, so every adapter and holder uses the one from
 * the latest constructor call. The close button requires that context to be an Activity.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.dorteza.movie.AppState;
import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.LoginActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.SubscriptionActivity;
import org.dorteza.movie.WebViewActivity;
import org.dorteza.movie.models.VideoAct;
import org.dorteza.movie.utils.SessionPrefs;

import transform.BlurTransform;

public class VideoAdapter extends RecyclerView.Adapter {
    private List videos;
    /**
     * Static and therefore shared: constructing another VideoAdapter replaces the context used by
     * every existing holder.
     */
    static Context context;

    public VideoAdapter(List videos, Context context) {
        this.videos = videos;
        VideoAdapter.context = context;
    }



    @Override
    public int getItemCount() {
        return videos.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        // Entries must be VideoAct objects.
        holder.bind((VideoAct) videos.get(position));
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video, parent, false);
        return new VideoViewHolder(view);

    }

    /**
     * Static holder, so it reaches the context through the adapter's static field rather than
     * through an adapter instance.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

        VideoView videoView;
        TextView  titleText, playText;
        LinearLayout freeLabel;
        ProgressBar progressBar;
        ImageView closeButton;
        ImageView backgroundView;
        RelativeLayout watchNowButton;

        public VideoViewHolder(View v) {
            super(v);
            this.videoView =  v.findViewById(R.id.videoView);
            this.titleText =  v.findViewById(R.id.VideoTitle);
            this.playText =  v.findViewById(R.id.play_text);
            this.freeLabel =  v.findViewById(R.id.is_free);
            this.progressBar =  v.findViewById(R.id.ProgreesVideo);
            this.watchNowButton =  v.findViewById(R.id.watch_now_bt);
            this.closeButton =  v.findViewById(R.id.close);
            this.backgroundView =  v.findViewById(R.id.backgroundView);

        }


        void bind(final VideoAct video) {
            // The background image is blurred with BlurTransform and loaded through the shared
            // static context.
            Glide.with(VideoAdapter.context).load(video.ImageUrl).transform(new BlurTransform(25, 1)).into(backgroundView);
            titleText.setText(video.videoTitle);
            playText.setText(video.ActionBtnText);

            // The label is reset to GONE first because holders are recycled. It is shown only when
            // ActionUrl is "0" and the user has no subscription. ActionUrl must be non-null.
            freeLabel.setVisibility(View.GONE);
            if(video.ActionUrl.equals("0") && !AppState.isSubscribed)
                freeLabel.setVisibility(View.VISIBLE);

            // Setting the path starts preparation; onPrepared below then hides the spinner and
            // starts playback.
            this.videoView.setVideoPath(video.videoURL);
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);
                    mp.start();
                    // Scale the view so the video fills it without distortion
                    float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                    float screenRatio =  videoView.getWidth() / (float) videoView.getHeight();
                    // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 view (ratio 0.5625)
                    // gives scaleX 3.16, which is applied to X. A 1080x1920 video in a 1080x1080
                    // view gives 0.5625, so Y is scaled by 1/0.5625 = 1.78. Equal ratios give a
                    // scale of exactly 1.
                    float scaleX = videoRatio / screenRatio;
                    if (scaleX >= 1f) {
                        videoView.setScaleX(scaleX);
                    } else {
                        videoView.setScaleY(1f / scaleX);
                    }
                }
            });

            this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarting on completion makes the clip loop indefinitely.
                    mp.start();
                }
            });

            this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks every playback error as handled, so the completion
                    // listener, which would restart playback, is not invoked for it.
                    return true;
                }
            });

            this.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Only buffering start and end are acted on: the spinner shows while buffering
                    // and hides afterwards. Returning true marks every info event as handled.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            progressBar.setVisibility(View.VISIBLE);
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            progressBar.setVisibility(View.GONE);
                            break;
                    }
                    return true;
                }
            });


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the context to be an Activity; the tap behaves like the back
                    // button.
                    Activity activity = (Activity) context;
                    activity.onBackPressed();
                }
            });

            watchNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Intent intent ;
                  // ActionType is matched without regard to case, so "Movie" and "MOVIE" both take
                  // this branch. ActionType must be non-null.
                  if(video.ActionType.equalsIgnoreCase("tvseries") || video.ActionType.equalsIgnoreCase("movie")){

                      SessionPrefs prefs = new SessionPrefs(VideoAdapter.context);

                         // When login is mandatory and the user is not logged in, LoginActivity
                         // opens without the slide animation and the details screen is skipped.
                         // Otherwise DetailsActivity receives the type and ActionId.
                         if (prefs.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                                 if (prefs.getBoolean("LOGGED")) {
                                     intent = new Intent(context, DetailsActivity.class);
                                  } else {
                                      context.startActivity(new Intent(context, LoginActivity.class));
                                      return;
                                   }
                              } else {
                                intent = new Intent(context, DetailsActivity.class);
                          }
                       // vType carries the raw ActionType, so DetailsActivity sees the original
                       // spelling, for example "Movie".
                       intent.putExtra("vType", video.ActionType);
                       intent.putExtra("id", video.ActionId);
                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    } else if(video.ActionType.equalsIgnoreCase("webview")){
                      // Opens ActionUrl inside the app's own WebViewActivity.
                      intent = new Intent(context, WebViewActivity.class);
                      intent.putExtra("url", video.ActionUrl);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  } else if(video.ActionType.equalsIgnoreCase("external_browser")){
                      // Hands ActionUrl to whichever app handles ACTION_VIEW for that URI.
                      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video.ActionUrl));
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  } else if(video.ActionType.equalsIgnoreCase("tv")){

                      // "tv" goes through the same login check and receives the same extras as
                      // "movie" and "tvseries".
                      SessionPrefs prefs = new SessionPrefs(VideoAdapter.context);
                      if (prefs.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                          if (prefs.getBoolean("LOGGED")) {
                              intent = new Intent(context, DetailsActivity.class);
                          } else {
                              context.startActivity(new Intent(context, LoginActivity.class));
                              return;
                          }
                      } else {
                          intent = new Intent(context, DetailsActivity.class);
                      }

                      intent.putExtra("vType", video.ActionType);
                      intent.putExtra("id", video.ActionId);
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  } else if(video.ActionType.equalsIgnoreCase("genre")){
                      // Genre and country both open ItemMovieActivity with the id, title and kind.
                      // Genre adds the new-task flag, while country replaces the flags with
                      // new-task plus clear-top.
                      intent = new Intent(context, ItemMovieActivity.class);
                      intent.putExtra("id", video.ActionId);
                      intent.putExtra("title", video.videoTitle);
                      intent.putExtra("type", "genre");
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  } else if(video.ActionType.equalsIgnoreCase("country")){
                      intent = new Intent(context, ItemMovieActivity.class);
                      intent.putExtra("id", video.ActionId);
                      intent.putExtra("title", video.videoTitle);
                      intent.putExtra("type", "country");
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  } else if(video.ActionType.equalsIgnoreCase("sub")){
                      // Logged-in users reach SubscriptionActivity and everyone else reaches
                      // LoginActivity. Unlike the details branches, this one ignores the
                      // mandatory-login setting.
                      SessionPrefs prefs = new SessionPrefs(VideoAdapter.context);
                      if(prefs.getBoolean("LOGGED"))
                         intent = new Intent(context, SubscriptionActivity.class);
                      else
                         intent = new Intent(context, LoginActivity.class) ;

                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                  } else if(video.ActionType.equalsIgnoreCase("play")){
                      // ActionUrl holds an app package name. The market: URI is tried first, and
                      // when no app handles it, ActivityNotFoundException switches to the web page
                      // for the same store listing. The branch returns because it starts its own
                      // activity.
                      String appPackageName = video.ActionUrl;
                      try {
                          Intent intentPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                          intentPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          Bundle translateBundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                          context.startActivity(intentPlay, translateBundle);
                      } catch (ActivityNotFoundException anfe) {
                          Intent intentPlay = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                          intentPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          Bundle translateBundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                          context.startActivity(intentPlay, translateBundle);
                      }
                      return;
                  } else if(video.ActionType.equalsIgnoreCase("share")){
                      Intent sendIntent = new Intent(Intent.ACTION_SEND);
                      sendIntent.setType("text/plain");

                      // The body is two newlines, the share_body string and the value stored in
                      // Hawk under LANDING_PAGE, joined with no separator.
                      String shareBody = "\n\n" + context.getString(R.string.share_body) + Hawk.get("LANDING_PAGE");

                      sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
                      sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                      sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      // createChooser makes the system ask each time which app to share with.
                      context.startActivity(Intent.createChooser(sendIntent, "Share using"));

                      return;
                  } else return;

                    // Reached only by branches that built an intent without launching it; an
                    // unrecognised ActionType returns earlier and does nothing. Every launch here
                    // uses the slide-in/slide-out animation.
                    Bundle translateBundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    context.startActivity(intent, translateBundle);
                }
            });
        }
    }
}

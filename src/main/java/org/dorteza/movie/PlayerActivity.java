/*
 * Builds one ExoPlayer per screen from the intent's URL and type, picks an HLS or a progressive
 * source, and starts playback as soon as the player is prepared. A single listener drives the
 * buffering spinner and turns any playback error into an error dialog. The player field is the
 * shared state: play() creates it, onPause and onResume only toggle playWhenReady on it, and
 * releasePlayer() tears it down and nulls it. Because of that null, back followed by onDestroy
 * releases the player only once, and a missing URL never creates a player at all.
 */
package org.dorteza.movie;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.dorteza.movie.utils.MessageDialog;

/**
 * Full-screen player for a live channel (or a downloaded file). Reads the extras "stream_url",
 * "stream_Type" (the channel's stream_from, e.g. "hls") and "stream_title". HLS streams (type
 * "hls"/"m3u8", or a .m3u8 URL) get an HLS source, everything else a progressive one, as in
 * DetailsActivity. Leaving the screen releases the player.
 */
public class PlayerActivity extends AppCompatActivity {

    /**
     * Null until play() runs and again after releasePlayer(). It stays null for the whole life of
     * the screen when the URL extra was missing or blank.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ProgressBar progressBar;

    /**
     * Kept in a field so releasePlayer() can remove the same instance that play() added.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner shows only while the stream buffers.
            progressBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // The dialog replaces the spinner. The player is kept and is released only when the
            // screen goes.
            progressBar.setVisibility(View.GONE);
            new MessageDialog(PlayerActivity.this).showError(getString(R.string.screens_a_play_error));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player);

        playerView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progress_bar);
        TextView titleText = findViewById(R.id.title_text);
        ImageView backButton = findViewById(R.id.back_iv);
        backButton.setOnClickListener(v -> onBackPressed());

        String url = getIntent().getStringExtra("stream_url");
        String type = getIntent().getStringExtra("stream_Type");
        titleText.setText(getIntent().getStringExtra("stream_title"));

        // A whitespace-only URL counts as missing. No player is built, so the lifecycle methods
        // later find player null and do nothing, and the screen keeps only its title and the
        // error.
        if (url == null || url.trim().isEmpty()) {
            progressBar.setVisibility(View.GONE);
            new MessageDialog(this).showError(getString(R.string.screens_a_play_error));
            return;
        }
        play(url, type);
    }

    private void play(String url, String type) {
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                .setTrackSelector(new DefaultTrackSelector(this))
                .build();
        // The listener is attached before prepare(), so the very first buffering state already
        // shows the spinner.
        player.addListener(playerListener);
        playerView.setPlayer(player);

        Uri uri = Uri.parse(url);
        MediaSource mediaSource;
        // The type check ignores case, and the URL check catches an HLS link sent with any other
        // type. For example, type "link" with ".../live/index.m3u8" takes the HLS branch, while
        // "movie.mp4" with a null type falls through to the progressive source.
        if ("hls".equalsIgnoreCase(type) || "m3u8".equalsIgnoreCase(type) || url.toLowerCase().contains(".m3u8")) {
            mediaSource = buildHlsSource(uri, this);
        } else {
            mediaSource = buildMediaSource(uri, this);
        }
        // resetPosition is true and resetState is false, so playback starts from the source's
        // default position. setPlayWhenReady(true) then starts it once enough is buffered.
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(true);
    }

    private MediaSource buildHlsSource(Uri uri, Context context) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Util.getUserAgent combines the given name with the app's version name and the ExoPlayer
        // library version to build the request header.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo"), bandwidthMeter);
        return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * Unlike DetailsActivity's HTTP-only factory, the default one also reads the local files the
     * downloads screen plays here.
     */
    private MediaSource buildMediaSource(Uri uri, Context context) {
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo"), new DefaultBandwidthMeter());
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
    }

    /**
     * The steps run in a set order. Sound and events stop first, then the player frees its
     * resources, then the view is detached so it holds no released player. Setting player to null
     * makes a second call a no-op.
     */
    private void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.removeListener(playerListener);
            player.stop();
            player.release();
            player = null;
            playerView.setPlayer(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Releasing before super.onBackPressed() stops the sound at once, instead of during the
        // slide-out animation.
        releasePlayer();
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A live stream is not resumed later: pausing just stops the sound while hidden.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes a player that exists. After release, or when the URL was missing, nothing
        // happens.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}

// Stand-in for ExoPlayer 2's SimpleExoPlayer (+ Builder), written for this project because the
// library isn't served here. No real decoding or rendering: it keeps the media source, the play
// state and a position that advances with the uptime clock (times the speed) while playing, and
// tells its listeners when the state changes.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Never calls onPlayerError, since nothing here loads or decodes media.
 */
public class SimpleExoPlayer implements Player {

  public static final class Builder {

    private final Context context;
    private TrackSelector trackSelector;

    /**
     * renderersFactory is ignored here, while ExoPlayer's builder creates the player's renderers
     * with it.
     */
    public Builder(Context context, RenderersFactory renderersFactory) {
      this.context = context;
    }

    public Builder setTrackSelector(TrackSelector trackSelector) {
      this.trackSelector = trackSelector;
      return this;
    }

    public SimpleExoPlayer build() {
      return new SimpleExoPlayer(
          trackSelector != null ? trackSelector : new DefaultTrackSelector(context));
    }
  }

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final CopyOnWriteArrayList<Player.EventListener> listeners =
      new CopyOnWriteArrayList<>();
  private final TrackSelector trackSelector;
  private final Runnable readyAction = this::onSourcePrepared;
  private final Runnable endAction = this::onEndReached;

  private BaseMediaSource mediaSource;
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  private long positionMs;
  private long clockBaseMs;
  private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
  private int videoScalingMode = C.VIDEO_SCALING_MODE_DEFAULT;
  private float volume = 1f;

  private SimpleExoPlayer(TrackSelector trackSelector) {
    this.trackSelector = trackSelector;
  }

  /** Goes to BUFFERING, then (on the main looper) to READY with the source's tracks selected. */
  public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
    // resetState is ignored here, while in ExoPlayer it clears the previous source and track
    // state.
    handler.removeCallbacks(readyAction);
    syncPosition();
    // Any source that is not a BaseMediaSource from these stubs throws ClassCastException here.
    this.mediaSource = (BaseMediaSource) mediaSource;
    if (resetPosition) {
      positionMs = 0;
    }
    update(playWhenReady, STATE_BUFFERING);
    handler.post(readyAction);
  }

  @Override
  public void addListener(Player.EventListener listener) {
    listeners.addIfAbsent(listener);
  }

  @Override
  public void removeListener(Player.EventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    update(playWhenReady, playbackState);
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public boolean isPlaying() {
    return playWhenReady && playbackState == STATE_READY;
  }

  @Override
  public void seekTo(long positionMs) {
    syncPosition();
    long duration = getDuration();
    long target = duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration);
    this.positionMs = Math.max(0, target);
    // From ENDED, a seek here goes straight to READY, without the BUFFERING state ExoPlayer
    // reports first.
    if (playbackState == STATE_ENDED && this.positionMs < duration) {
      update(playWhenReady, STATE_READY);
    } else {
      scheduleEnd();
    }
  }

  @Override
  public long getCurrentPosition() {
    long position = positionMs;
    if (isPlaying()) {
      // The position is estimated from the uptime clock times the speed, not from rendered media.
      position += (long) ((SystemClock.uptimeMillis() - clockBaseMs) * playbackParameters.speed);
    }
    long duration = getDuration();
    return duration == C.TIME_UNSET ? position : Math.min(position, duration);
  }

  @Override
  public long getDuration() {
    return mediaSource == null ? C.TIME_UNSET : mediaSource.getDurationMs();
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    syncPosition();
    this.playbackParameters =
        playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
    scheduleEnd();
  }

  @Override
  public PlaybackParameters getPlaybackParameters() {
    return playbackParameters;
  }

  public void setVideoScalingMode(int videoScalingMode) {
    // Only stored here, since no video renderer receives it.
    this.videoScalingMode = videoScalingMode;
  }

  public int getVideoScalingMode() {
    return videoScalingMode;
  }

  public void setVolume(float volume) {
    this.volume = Math.max(0f, Math.min(volume, 1f));
  }

  public float getVolume() {
    return volume;
  }

  /** Goes to IDLE and keeps the position; prepare must be called again to play. */
  @Override
  public void stop() {
    handler.removeCallbacks(readyAction);
    update(playWhenReady, STATE_IDLE);
  }

  @Override
  public void release() {
    stop();
    handler.removeCallbacks(endAction);
    listeners.clear();
    mediaSource = null;
  }

  private void onSourcePrepared() {
    if (mediaSource != null) {
      trackSelector.selectTracks(mediaSource.getTrackGroups());
      update(playWhenReady, STATE_READY);
    }
  }

  private void onEndReached() {
    syncPosition();
    positionMs = getDuration();
    update(playWhenReady, STATE_ENDED);
  }

  /** Fixes the advancing position at the current clock time. */
  private void syncPosition() {
    positionMs = getCurrentPosition();
    clockBaseMs = SystemClock.uptimeMillis();
  }

  private void scheduleEnd() {
    handler.removeCallbacks(endAction);
    long duration = getDuration();
    if (isPlaying() && duration != C.TIME_UNSET && playbackParameters.speed > 0) {
      long remainingMs = (long) ((duration - positionMs) / playbackParameters.speed);
      handler.postDelayed(endAction, Math.max(0, remainingMs));
    }
  }

  private void update(boolean newPlayWhenReady, int newPlaybackState) {
    syncPosition();
    boolean wasPlaying = isPlaying();
    boolean changed = newPlayWhenReady != playWhenReady || newPlaybackState != playbackState;
    playWhenReady = newPlayWhenReady;
    playbackState = newPlaybackState;
    scheduleEnd();
    boolean playing = isPlaying();
    for (Player.EventListener listener : listeners) {
      if (changed) {
        listener.onPlayerStateChanged(playWhenReady, playbackState);
      }
      if (playing != wasPlaying) {
        listener.onIsPlayingChanged(playing);
      }
    }
  }
}

// Stand-in for ExoPlayer 2's PlayerControlView, written for this project because the library isn't
// served here. No real decoding or rendering: a plain controller built in code with one play/pause
// button; it hides itself 5 seconds after being shown and tells its visibility listener.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

public class PlayerControlView extends FrameLayout {

  public interface VisibilityListener {

    void onVisibilityChange(int visibility);
  }

  public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

  private final TextView playPauseButton;
  private final Runnable hideAction = this::hide;
  private final Player.EventListener playerListener = new Player.EventListener() {
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      updatePlayPauseButton();
    }
  };
  private Player player;
  private VisibilityListener visibilityListener;

  public PlayerControlView(Context context) {
    this(context, null);
  }

  public PlayerControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    playPauseButton = new TextView(context);
    playPauseButton.setTextColor(Color.WHITE);
    playPauseButton.setBackgroundColor(0x88000000);
    playPauseButton.setTextSize(18);
    int padding = (int) (12 * getResources().getDisplayMetrics().density);
    playPauseButton.setPadding(padding, padding, padding, padding);
    playPauseButton.setOnClickListener(v -> onPlayPauseClick());
    addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    updatePlayPauseButton();
  }

  public void setPlayer(Player player) {
    if (this.player == player) {
      return;
    }
    if (this.player != null) {
      this.player.removeListener(playerListener);
    }
    this.player = player;
    if (player != null) {
      player.addListener(playerListener);
    }
    updatePlayPauseButton();
  }

  public void setVisibilityListener(VisibilityListener listener) {
    this.visibilityListener = listener;
  }

  public void show() {
    if (!isVisible()) {
      setVisibility(VISIBLE);
      if (visibilityListener != null) {
        visibilityListener.onVisibilityChange(VISIBLE);
      }
      updatePlayPauseButton();
    }
    removeCallbacks(hideAction);
    // The timeout is fixed at 5 seconds here, while ExoPlayer's view lets setShowTimeoutMs change
    // it or turn it off.
    postDelayed(hideAction, DEFAULT_SHOW_TIMEOUT_MS);
  }

  public void hide() {
    if (isVisible()) {
      setVisibility(GONE);
      if (visibilityListener != null) {
        visibilityListener.onVisibilityChange(GONE);
      }
      removeCallbacks(hideAction);
    }
  }

  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }

  private void onPlayPauseClick() {
    if (player != null) {
      boolean play = shouldShowPlayButton();
      // From IDLE nothing prepares the player here, so Play only sets playWhenReady, while
      // ExoPlayer's view can call a playback preparer in that case.
      if (play && player.getPlaybackState() == Player.STATE_ENDED) {
        player.seekTo(0);
      }
      player.setPlayWhenReady(play);
    }
    show();
  }

  private boolean shouldShowPlayButton() {
    return player == null
        || player.getPlaybackState() == Player.STATE_IDLE
        || player.getPlaybackState() == Player.STATE_ENDED
        || !player.getPlayWhenReady();
  }

  private void updatePlayPauseButton() {
    playPauseButton.setText(shouldShowPlayButton() ? "Play" : "Pause");
  }
}

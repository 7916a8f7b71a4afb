// Stand-in for ExoPlayer 2's PlayerView, written for this project because the library isn't served
// here. No real decoding or rendering: a black content frame (AspectRatioFrameLayout), a
// SubtitleView and a PlayerControlView, all built in code; it holds the player, the resize mode
// and the controller's visibility, and a tap toggles the controller.
package com.google.android.exoplayer2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

  private final AspectRatioFrameLayout contentFrame;
  private final SubtitleView subtitleView;
  private final PlayerControlView controller;
  private Player player;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    // Only FrameLayout sees the attributes. Unlike ExoPlayer's PlayerView, this stub reads no XML
    // player attributes and makes no video surface.
    super(context, attrs, defStyleAttr);
    contentFrame = new AspectRatioFrameLayout(context);
    contentFrame.setBackgroundColor(Color.BLACK);
    addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    subtitleView = new SubtitleView(context);
    addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    controller = new PlayerControlView(context);
    addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    controller.setVisibility(GONE);
  }

  public void setPlayer(Player player) {
    // The player is only kept and passed on. ExoPlayer's view also hooks its video surface and
    // subtitle output to the player, which nothing does here.
    this.player = player;
    controller.setPlayer(player);
  }

  public Player getPlayer() {
    return player;
  }

  public void setResizeMode(int resizeMode) {
    contentFrame.setResizeMode(resizeMode);
  }

  public int getResizeMode() {
    return contentFrame.getResizeMode();
  }

  public SubtitleView getSubtitleView() {
    return subtitleView;
  }

  public void showController() {
    controller.show();
  }

  public void hideController() {
    controller.hide();
  }

  public boolean isControllerVisible() {
    return controller.isVisible();
  }

  public void setControllerVisibilityListener(
      PlayerControlView.VisibilityListener listener) {
    controller.setVisibilityListener(listener);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (player == null) {
      return false;
    }
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      performClick();
    }
    return true;
  }

  @Override
  public boolean performClick() {
    super.performClick();
    if (controller.isVisible()) {
      controller.hide();
    } else {
      controller.show();
    }
    return true;
  }
}

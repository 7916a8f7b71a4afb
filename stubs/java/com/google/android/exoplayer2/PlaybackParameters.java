// Stand-in for ExoPlayer 2's PlaybackParameters, written for this project because the library
// isn't served here. No real decoding or rendering: the speed only drives the stand-in's clock.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

  public final float speed;
  public final float pitch;

  public PlaybackParameters(float speed) {
    // No check that speed is positive, unlike ExoPlayer.
    this.speed = speed;
    this.pitch = 1f;
  }
}

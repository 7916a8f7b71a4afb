// Stand-in for ExoPlayer 2's ExoPlaybackException, written for this project because the library
// isn't served here. No real decoding or rendering, so the stand-in player never raises one.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

  public static final int TYPE_SOURCE = 0;
  public static final int TYPE_RENDERER = 1;
  public static final int TYPE_UNEXPECTED = 2;

  public final int type;

  /**
   * No factory methods here, so none can be created.
   */
  private ExoPlaybackException(int type, Throwable cause) {
    super(cause);
    this.type = type;
  }
}

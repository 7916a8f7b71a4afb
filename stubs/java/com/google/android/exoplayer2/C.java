// Stand-in for ExoPlayer 2's C (constants), written for this project because the library isn't
// served here. No real decoding or rendering.
package com.google.android.exoplayer2;

public final class C {

  public static final long TIME_UNSET = Long.MIN_VALUE + 1;

  public static final int TRACK_TYPE_UNKNOWN = -1;
  public static final int TRACK_TYPE_AUDIO = 1;
  public static final int TRACK_TYPE_VIDEO = 2;
  public static final int TRACK_TYPE_TEXT = 3;

  public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
  public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
  public static final int VIDEO_SCALING_MODE_DEFAULT = VIDEO_SCALING_MODE_SCALE_TO_FIT;

  private C() {}
}

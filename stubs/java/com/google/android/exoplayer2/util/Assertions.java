// Stand-in for ExoPlayer 2's Assertions, written for this project because the library isn't served
// here. No real decoding or rendering.
package com.google.android.exoplayer2.util;

public final class Assertions {

  private Assertions() {}

  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}

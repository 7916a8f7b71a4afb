// Stand-in for ExoPlayer 2's CaptionStyleCompat, written for this project because the library isn't
// served here. No real decoding or rendering: it only holds the caption colours and typeface.
package com.google.android.exoplayer2.ui;

import android.graphics.Typeface;

public final class CaptionStyleCompat {

  public final int foregroundColor;
  public final int backgroundColor;
  public final int windowColor;
  public final int edgeType;
  public final int edgeColor;
  public final Typeface typeface;

  public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor,
      int edgeType, int edgeColor, Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }
}

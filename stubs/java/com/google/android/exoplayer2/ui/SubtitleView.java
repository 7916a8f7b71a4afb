// Stand-in for ExoPlayer 2's SubtitleView, written for this project because the library isn't
// served here. No real decoding or rendering: no cues are ever shown; it keeps the caption
// settings it is given.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public final class SubtitleView extends FrameLayout {

  private boolean applyEmbeddedStyles = true;
  private boolean applyEmbeddedFontSizes = true;
  private int textSizeUnit = TypedValue.COMPLEX_UNIT_SP;
  private float textSize;
  private CaptionStyleCompat style;

  public SubtitleView(Context context) {
    this(context, null);
  }

  public SubtitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setFixedTextSize(int unit, float size) {
    // The values are only stored. Unlike ExoPlayer's SubtitleView, nothing is redrawn, since no
    // cues are ever shown.
    this.textSizeUnit = unit;
    this.textSize = size;
  }

  public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
    this.applyEmbeddedStyles = applyEmbeddedStyles;
  }

  public void setApplyEmbeddedFontSizes(boolean applyEmbeddedFontSizes) {
    this.applyEmbeddedFontSizes = applyEmbeddedFontSizes;
  }

  public void setStyle(CaptionStyleCompat style) {
    this.style = style;
  }
}

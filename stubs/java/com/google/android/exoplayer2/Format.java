// Stand-in for ExoPlayer 2's Format, written for this project because the library isn't served
// here. It only describes a track; nothing is decoded or rendered.
package com.google.android.exoplayer2;

public final class Format {

  public static final int NO_VALUE = -1;

  public final String id;
  public final String label;
  public final String language;
  public final int selectionFlags;
  public final int bitrate;
  public final String sampleMimeType;
  public final int width;
  public final int height;
  public final int channelCount;

  private Format(String id, String sampleMimeType, int selectionFlags,
      String language) {
    this.id = id;
    this.label = null;
    this.language = language;
    this.selectionFlags = selectionFlags;
    this.bitrate = NO_VALUE;
    this.sampleMimeType = sampleMimeType;
    this.width = NO_VALUE;
    this.height = NO_VALUE;
    this.channelCount = NO_VALUE;
  }

  public static Format createTextSampleFormat(String id, String sampleMimeType,
      int selectionFlags, String language) {
    return new Format(id, sampleMimeType, selectionFlags, language);
  }

  public static Format createSampleFormat(String id, String sampleMimeType,
      long subsampleOffsetUs) {
    // subsampleOffsetUs is ignored here, while ExoPlayer keeps it in the format's
    // subsampleOffsetUs field.
    return new Format(id, sampleMimeType, 0, null);
  }

  @Override
  public String toString() {
    return "Format(" + id + ", " + label + ", " + sampleMimeType + ", " + language + ")";
  }
}

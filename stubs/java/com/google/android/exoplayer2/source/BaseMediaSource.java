// Stand-in for ExoPlayer 2's BaseMediaSource, written for this project because the library isn't
// served here. No real loading, decoding or rendering: each source only says which tracks and
// which duration a prepared stream would report, for the stand-in player and track selector.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

public abstract class BaseMediaSource implements MediaSource {

  /** Stand-in only: the duration given to a stream that is never read (60 minutes). */
  protected static final long STREAM_DURATION_MS = 60 * 60 * 1000L;

  /** Stand-in only: the track groups a prepared period of this source exposes. */
  public abstract TrackGroupArray getTrackGroups();

  /** Stand-in only: the duration in milliseconds, or C.TIME_UNSET when unknown. */
  public abstract long getDurationMs();

  /** One video and one audio group, for a stream whose tracks are not read. */
  protected static TrackGroupArray streamTrackGroups() {
    return new TrackGroupArray(
        new TrackGroup(Format.createSampleFormat("0", MimeTypes.VIDEO_UNKNOWN, 0)),
        new TrackGroup(Format.createSampleFormat("1", MimeTypes.AUDIO_UNKNOWN, 0)));
  }
}

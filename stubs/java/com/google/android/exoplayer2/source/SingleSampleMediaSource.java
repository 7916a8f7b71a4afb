// Stand-in for ExoPlayer 2's SingleSampleMediaSource (+ Factory), written for this project because
// the library isn't served here. No real loading, decoding or rendering: it keeps the sample's URI
// and reports one track group with the given format (e.g. a side-loaded subtitle).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SingleSampleMediaSource extends BaseMediaSource {

  public static final class Factory {

    private final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
      // The sample is never loaded here, so the data source factory goes unused.
      return new SingleSampleMediaSource(uri, format, durationUs);
    }
  }

  private final Uri uri;
  private final TrackGroupArray trackGroups;
  private final long durationMs;

  private SingleSampleMediaSource(Uri uri, Format format, long durationUs) {
    this.uri = uri;
    this.trackGroups = new TrackGroupArray(new TrackGroup(format));
    this.durationMs = durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs / 1000;
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  @Override
  public long getDurationMs() {
    return durationMs;
  }
}

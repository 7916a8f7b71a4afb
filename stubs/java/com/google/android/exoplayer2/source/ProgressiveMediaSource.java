// Stand-in for ExoPlayer 2's ProgressiveMediaSource (+ Factory), written for this project because
// the library isn't served here. No real loading, decoding or rendering: it keeps the URI and
// reports one video and one audio track and a 60-minute duration.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource extends BaseMediaSource {

  public static final class Factory {

    private final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public ProgressiveMediaSource createMediaSource(Uri uri) {
      // The data source factory is never used here, while ExoPlayer reads the URI through it.
      return new ProgressiveMediaSource(uri);
    }
  }

  private final Uri uri;
  private final TrackGroupArray trackGroups = streamTrackGroups();

  private ProgressiveMediaSource(Uri uri) {
    this.uri = uri;
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  @Override
  public long getDurationMs() {
    return STREAM_DURATION_MS;
  }
}

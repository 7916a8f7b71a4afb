// Stand-in for ExoPlayer 2's MergingMediaSource, written for this project because the library isn't
// served here. No real loading, decoding or rendering: it reports the track groups of all its
// sources, in order, and the duration of the first one.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public final class MergingMediaSource extends BaseMediaSource {

  private final MediaSource[] mediaSources;

  public MergingMediaSource(MediaSource... mediaSources) {
    this.mediaSources = mediaSources;
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    List<TrackGroup> groups = new ArrayList<>();
    for (MediaSource source : mediaSources) {
      TrackGroupArray array = ((BaseMediaSource) source).getTrackGroups();
      for (int i = 0; i < array.length; i++) {
        groups.add(array.get(i));
      }
    }
    return new TrackGroupArray(groups.toArray(new TrackGroup[0]));
  }

  @Override
  public long getDurationMs() {
    return ((BaseMediaSource) mediaSources[0]).getDurationMs();
  }
}

// Stand-in for ExoPlayer 2's MappingTrackSelector (+ MappedTrackInfo), written for this project
// because the library isn't served here. No real decoding or rendering: the stand-in player has
// three renderers, 0 video, 1 audio and 2 text (DefaultRenderersFactory's order), and each track
// group is mapped to the renderer of its first format's type.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector extends TrackSelector {

  private static final int[] RENDERER_TYPES =
      {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

  public static final class MappedTrackInfo {

    private final int[] rendererTrackTypes;
    private final TrackGroupArray[] rendererTrackGroups;

    private MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
      this.rendererTrackTypes = rendererTrackTypes;
      this.rendererTrackGroups = rendererTrackGroups;
    }

    public int getRendererType(int rendererIndex) {
      return rendererTrackTypes[rendererIndex];
    }

    public TrackGroupArray getTrackGroups(int rendererIndex) {
      return rendererTrackGroups[rendererIndex];
    }
  }

  private MappedTrackInfo currentMappedTrackInfo;

  public final MappedTrackInfo getCurrentMappedTrackInfo() {
    return currentMappedTrackInfo;
  }

  @Override
  public final void selectTracks(TrackGroupArray trackGroups) {
    // Only maps groups to three fixed renderers here and selects no tracks, unlike ExoPlayer.
    TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[RENDERER_TYPES.length];
    for (int renderer = 0; renderer < RENDERER_TYPES.length; renderer++) {
      List<TrackGroup> groups = new ArrayList<>();
      for (int i = 0; i < trackGroups.length; i++) {
        TrackGroup group = trackGroups.get(i);
        // A group whose type matches none of the three renderers is dropped here, while ExoPlayer
        // keeps it as an unmapped track group.
        if (MimeTypes.getTrackType(group.getFormat(0).sampleMimeType) == RENDERER_TYPES[renderer]) {
          groups.add(group);
        }
      }
      rendererTrackGroups[renderer] = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
    }
    currentMappedTrackInfo = new MappedTrackInfo(RENDERER_TYPES.clone(), rendererTrackGroups);
  }
}

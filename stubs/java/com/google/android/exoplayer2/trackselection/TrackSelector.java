// Stand-in for ExoPlayer 2's TrackSelector, written for this project because the library isn't
// served here. No real decoding or rendering.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {

  /**
   * Stand-in only (a much reduced form of the real selectTracks): the player calls this with the
   * track groups of the source once it is prepared.
   */
  public abstract void selectTracks(TrackGroupArray trackGroups);
}

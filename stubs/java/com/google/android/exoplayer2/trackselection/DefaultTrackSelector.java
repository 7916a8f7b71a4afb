// Stand-in for ExoPlayer 2's DefaultTrackSelector (+ Parameters, ParametersBuilder,
// SelectionOverride), written for this project because the library isn't served here. No real
// decoding or rendering: it keeps the parameters (disabled renderers and per-renderer overrides).
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DefaultTrackSelector extends MappingTrackSelector {

  public static final class Parameters {

    private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;
    private final SparseBooleanArray rendererDisabledFlags;

    private Parameters(SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides,
        SparseBooleanArray rendererDisabledFlags) {
      this.selectionOverrides = selectionOverrides;
      this.rendererDisabledFlags = rendererDisabledFlags;
    }

    public final boolean getRendererDisabled(int rendererIndex) {
      return rendererDisabledFlags.get(rendererIndex);
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex,
        TrackGroupArray groups) {
      Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
      return overrides != null ? overrides.get(groups) : null;
    }

    public ParametersBuilder buildUpon() {
      return new ParametersBuilder(this);
    }
  }

  public static final class ParametersBuilder {

    private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides =
        new SparseArray<>();
    private final SparseBooleanArray rendererDisabledFlags;

    private ParametersBuilder(Parameters initialValues) {
      for (int i = 0; i < initialValues.selectionOverrides.size(); i++) {
        selectionOverrides.put(initialValues.selectionOverrides.keyAt(i),
            new HashMap<>(initialValues.selectionOverrides.valueAt(i)));
      }
      rendererDisabledFlags = initialValues.rendererDisabledFlags.clone();
    }

    public final ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
      if (disabled) {
        rendererDisabledFlags.put(rendererIndex, true);
      } else {
        rendererDisabledFlags.delete(rendererIndex);
      }
      return this;
    }

    public final ParametersBuilder setSelectionOverride(int rendererIndex,
        TrackGroupArray groups, SelectionOverride override) {
      Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
      if (overrides == null) {
        overrides = new HashMap<>();
        selectionOverrides.put(rendererIndex, overrides);
      }
      overrides.put(groups, override);
      return this;
    }

    public final ParametersBuilder clearSelectionOverrides(int rendererIndex) {
      selectionOverrides.remove(rendererIndex);
      return this;
    }

    public Parameters build() {
      SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides = new SparseArray<>();
      for (int i = 0; i < selectionOverrides.size(); i++) {
        overrides.put(selectionOverrides.keyAt(i), new HashMap<>(selectionOverrides.valueAt(i)));
      }
      return new Parameters(overrides, rendererDisabledFlags.clone());
    }
  }

  public static final class SelectionOverride {

    public final int groupIndex;
    public final int[] tracks;
    public final int length;

    public SelectionOverride(int groupIndex, int... tracks) {
      this.groupIndex = groupIndex;
      this.tracks = Arrays.copyOf(tracks, tracks.length);
      this.length = tracks.length;
      Arrays.sort(this.tracks);
    }

    public boolean containsTrack(int track) {
      for (int overrideTrack : tracks) {
        if (overrideTrack == track) {
          return true;
        }
      }
      return false;
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof SelectionOverride
          && groupIndex == ((SelectionOverride) obj).groupIndex
          && Arrays.equals(tracks, ((SelectionOverride) obj).tracks);
    }

    @Override
    public int hashCode() {
      return 31 * groupIndex + Arrays.hashCode(tracks);
    }
  }

  /**
   * Disabled renderers and overrides stored here never affect selectTracks, which maps groups
   * without reading them.
   */
  private Parameters parameters = new Parameters(new SparseArray<>(), new SparseBooleanArray());

  /**
   * The context is ignored here, while ExoPlayer builds default parameters from it, such as
   * viewport size and caption language.
   */
  public DefaultTrackSelector(Context context) {}

  public Parameters getParameters() {
    return parameters;
  }

  public void setParameters(Parameters parameters) {
    // Only stores the parameters here, while ExoPlayer also invalidates the selection so the
    // player reselects tracks with them.
    this.parameters = parameters;
  }

  public void setParameters(ParametersBuilder parametersBuilder) {
    setParameters(parametersBuilder.build());
  }
}

// Stand-in for ExoPlayer 2's TrackSelectionView (+ TrackSelectionListener), written for this
// project because the library isn't served here. No real decoding or rendering: a LinearLayout,
// built in code, listing "None", "Auto" and one CheckedTextView per track of a renderer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class TrackSelectionView extends LinearLayout {

  public interface TrackSelectionListener {

    void onTrackSelectionChanged(boolean isDisabled, List<SelectionOverride> overrides);
  }

  private final CheckedTextView disableView;
  private final CheckedTextView defaultView;
  private final SparseArray<SelectionOverride> overrides = new SparseArray<>();
  private final List<CheckedTextView> trackViews = new ArrayList<>();

  private boolean allowAdaptiveSelections;
  private boolean allowMultipleOverrides;
  private boolean isDisabled;
  private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
  private Comparator<Format> trackFormatComparator;
  private TrackSelectionListener listener;

  public TrackSelectionView(Context context) {
    this(context, null);
  }

  public TrackSelectionView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TrackSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    disableView = newRow("None");
    disableView.setOnClickListener(v -> onDisableViewClicked());
    disableView.setVisibility(GONE);
    addView(disableView);
    defaultView = newRow("Auto");
    defaultView.setOnClickListener(v -> onDefaultViewClicked());
    addView(defaultView);
  }

  public void setAllowAdaptiveSelections(boolean allowAdaptiveSelections) {
    // The value is only stored. ExoPlayer's view rebuilds its rows when this changes, but here a
    // change takes effect only at the next init.
    this.allowAdaptiveSelections = allowAdaptiveSelections;
  }

  public void setAllowMultipleOverrides(boolean allowMultipleOverrides) {
    if (!allowMultipleOverrides) {
      while (overrides.size() > 1) {
        overrides.removeAt(overrides.size() - 1);
      }
    }
    this.allowMultipleOverrides = allowMultipleOverrides;
    updateViewStates();
  }

  public void setShowDisableOption(boolean showDisableOption) {
    disableView.setVisibility(showDisableOption ? VISIBLE : GONE);
  }

  public void init(MappedTrackInfo mappedTrackInfo, int rendererIndex, boolean isDisabled,
      List<SelectionOverride> overrides, Comparator<Format> trackFormatComparator,
      TrackSelectionListener listener) {
    this.trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
    this.isDisabled = isDisabled;
    this.trackFormatComparator = trackFormatComparator;
    this.listener = listener;
    this.overrides.clear();
    for (SelectionOverride override : overrides) {
      if (allowMultipleOverrides || this.overrides.size() == 0) {
        this.overrides.put(override.groupIndex, override);
      }
    }
    updateViews();
  }

  public boolean getIsDisabled() {
    return isDisabled;
  }

  public List<SelectionOverride> getOverrides() {
    List<SelectionOverride> list = new ArrayList<>(overrides.size());
    for (int i = 0; i < overrides.size(); i++) {
      list.add(overrides.valueAt(i));
    }
    return list;
  }

  private void updateViews() {
    for (CheckedTextView view : trackViews) {
      removeView(view);
    }
    trackViews.clear();
    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
      TrackGroup group = trackGroups.get(groupIndex);
      Integer[] order = new Integer[group.length];
      for (int i = 0; i < order.length; i++) {
        order[i] = i;
      }
      if (trackFormatComparator != null) {
        Arrays.sort(order, (a, b) ->
            trackFormatComparator.compare(group.getFormat(a), group.getFormat(b)));
      }
      for (int trackIndex : order) {
        // Every row here is enabled and clickable. ExoPlayer's view disables rows for tracks the
        // renderer cannot handle, which this stub never checks. It also names rows through a track
        // name provider rather than a helper like trackName.
        CheckedTextView trackView = newRow(trackName(group.getFormat(trackIndex)));
        int[] tag = {groupIndex, trackIndex};
        trackView.setTag(tag);
        trackView.setOnClickListener(v -> onTrackViewClicked((int[]) v.getTag()));
        trackViews.add(trackView);
        addView(trackView);
      }
    }
    updateViewStates();
  }

  private void updateViewStates() {
    disableView.setChecked(isDisabled);
    defaultView.setChecked(!isDisabled && overrides.size() == 0);
    for (CheckedTextView trackView : trackViews) {
      int[] tag = (int[]) trackView.getTag();
      SelectionOverride override = overrides.get(tag[0]);
      trackView.setChecked(override != null && override.containsTrack(tag[1]));
    }
  }

  private void onDisableViewClicked() {
    isDisabled = true;
    overrides.clear();
    onSelectionChanged();
  }

  private void onDefaultViewClicked() {
    isDisabled = false;
    overrides.clear();
    onSelectionChanged();
  }

  private void onTrackViewClicked(int[] tag) {
    isDisabled = false;
    int groupIndex = tag[0];
    int trackIndex = tag[1];
    SelectionOverride override = overrides.get(groupIndex);
    // Here, adaptive toggling needs only more than one track in the group. ExoPlayer also asks the
    // mapped track info whether the group supports adaptive selection.
    if (override != null && allowAdaptiveSelections && trackGroups.get(groupIndex).length > 1) {
      // Adaptive: the click adds the track to, or takes it from, this group's override.
      List<Integer> tracks = new ArrayList<>();
      for (int track : override.tracks) {
        if (track != trackIndex) {
          tracks.add(track);
        }
      }
      if (!override.containsTrack(trackIndex)) {
        tracks.add(trackIndex);
      }
      if (tracks.isEmpty()) {
        overrides.remove(groupIndex);
      } else {
        int[] trackArray = new int[tracks.size()];
        for (int i = 0; i < trackArray.length; i++) {
          trackArray[i] = tracks.get(i);
        }
        overrides.put(groupIndex, new SelectionOverride(groupIndex, trackArray));
      }
    } else {
      if (!allowMultipleOverrides) {
        overrides.clear();
      }
      overrides.put(groupIndex, new SelectionOverride(groupIndex, trackIndex));
    }
    onSelectionChanged();
  }

  private void onSelectionChanged() {
    updateViewStates();
    if (listener != null) {
      listener.onTrackSelectionChanged(isDisabled, getOverrides());
    }
  }

  private CheckedTextView newRow(CharSequence text) {
    Context context = getContext();
    CheckedTextView row = new CheckedTextView(context);
    TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[] {
        android.R.attr.listChoiceIndicatorSingle, android.R.attr.selectableItemBackground});
    row.setCheckMarkDrawable(attributes.getDrawable(0));
    row.setBackground(attributes.getDrawable(1));
    attributes.recycle();
    float density = getResources().getDisplayMetrics().density;
    int padding = (int) (16 * density);
    row.setPadding(padding, padding / 2, padding, padding / 2);
    row.setMinHeight((int) (48 * density));
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setText(text);
    row.setFocusable(true);
    row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    return row;
  }

  /**
   * The name comes from the first field that is set: a 1920×1080 video with no label and no
   * language gives "1920 × 1080", and a 128000 bps track with nothing else gives "0.13 Mbps".
   * ExoPlayer's default name provider joins several fields instead.
   */
  private static String trackName(Format format) {
    if (format.label != null) {
      return format.label;
    }
    if (format.language != null && !format.language.equals("und")) {
      return new Locale(format.language).getDisplayLanguage();
    }
    if (format.width != Format.NO_VALUE && format.height != Format.NO_VALUE) {
      return format.width + " × " + format.height;
    }
    if (format.channelCount != Format.NO_VALUE) {
      return format.channelCount + " channels";
    }
    if (format.bitrate != Format.NO_VALUE) {
      return String.format(Locale.US, "%.2f Mbps", format.bitrate / 1000000f);
    }
    return "Unknown";
  }
}

/*
 * Builds a dialog that lets the user pick tracks for one player renderer, restyle subtitles and
 * load a listed subtitle. newInstance stores the renderer index and the new fragment in static
 * fields. setup then wraps that renderer's current selection in a TrackSelectionFragment, which a
 * ViewPager shows. While the dialog is open, that page records the user's choice, and the size and
 * color controls change two preview text views. On any dismissal, saveStyle pushes size and colors
 * to the player's subtitle view and to SessionPrefs, then fires the positive listener, which
 * rebuilds the selector parameters from the page's choice.
 */
package org.dorteza.movie.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.models.SubtitleModel;

/**
 * Retained across configuration changes, so the page map, titles and listeners that setup fills
 * before the dialog is shown are not rebuilt.
 */
public final class TrackSelectionDialogFragment extends DialogFragment {

  /**
   * Keyed by renderer index. setup adds at most one entry, so the pager has zero or one page.
   */
  private final SparseArray<TrackSelectionFragment> fragments;
  /**
   * Track type of each page in insertion order, read by getPageTitle with the same position as
   * fragments.valueAt.
   */
  private  final ArrayList<Integer> titles;
  private int titleRes;
  private DialogInterface.OnClickListener positiveListener;
  private DialogInterface.OnDismissListener dismissListener;
  MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
  /**
   * Static, so every instance shares it; newInstance sets it before setup, isRendererSupported and
   * onCreateView read it.
   */
  static  int rendererIndex;


  /**
   * Creates the dialog for the given renderer; confirming it applies the chosen tracks
   * to {@code trackSelector}.
   *
   * @return the dialog fragment.
   */
  public static TrackSelectionDialogFragment newInstance(int rendererIndex,
      List tracks,
      DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
    // checkNotNull throws if the selector has no current mapped track info, so the dialog can only
    // be built after tracks have been mapped.
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
        Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
    // Kept in a static field because applySelection, a static method, reads the user's choices
    // back through instance.
    instance = new TrackSelectionDialogFragment();
    TrackSelectionDialogFragment.rendererIndex = rendererIndex;
    // Snapshot of the parameters at creation; applySelection builds on this snapshot, not on what
    // the selector holds when the dialog closes.
    DefaultTrackSelector.Parameters trackSelectorParameters = trackSelector.getParameters();
     instance.setup(
        tracks,
        org.dorteza.movie.R.string.track_selection_title,
        mappedTrackInfo,
        trackSelectorParameters,
        /* positiveClickListener= */ (dialog, which) ->
          applySelection(
            trackSelectorParameters, rendererIndex,
            mappedTrackInfo, trackSelector, dialog, which),
        /* dismissListener= */ onDismissListener);
    return instance;
  }

  /**
   * Most recently created dialog; applySelection reads the page state from it.
   */
  static TrackSelectionDialogFragment instance;
  /**
   * Raw list of SubtitleModel items for the subtitle row; SubtitleAdapter casts each element.
   */
  List tracks;
  DetailsActivity activity;
  /**
   * textPreview shows the chosen size, text color and background; textPreview2 carries only the
   * background color, as its text color, which saveStyle reads back.
   */
  TextView selectSubText,
          textPreview,textPreview2;
  ViewPager viewPager;
  /**
   * Positions in the text and background color name arrays, saved so the pickers reopen with the
   * last labels.
   */
  int bgColorCode,textColorCode;

  /**
   * Replaced by the stored size in onCreateView, stepped by one and cast to float or int where
   * applied.
   */
  double textSize=20;



  public TrackSelectionDialogFragment() {
    fragments = new SparseArray<>();
    titles = new ArrayList<>();
    setRetainInstance(true);


  }

  /**
   * Maps a track type to a fixed tab label. Any type other than video, audio or text throws, but
   * isRendererSupported keeps such renderers from getting a page.
   */
  private static String getTabTitle(Resources resources, int trackType) {
    switch (trackType) {
      case C.TRACK_TYPE_VIDEO:
        return "تصویر";
      case C.TRACK_TYPE_AUDIO:
        return "صدا";
      case C.TRACK_TYPE_TEXT:
        return "زیرنویس";
      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * Stores the listeners and mapped info, and adds a page only when the static rendererIndex has
   * tracks of a supported type. The page starts from the selector's current disabled flag and
   * override for that renderer, with adaptive selections allowed and multiple overrides not
   * allowed.
   */
  private void setup(
      List tracks,
      int titleId,
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
      DefaultTrackSelector.Parameters trackSelectorParameters,
      DialogInterface.OnClickListener positiveListener,
      DialogInterface.OnDismissListener onDismissListener) {
    this.titleRes = titleId;
    this.tracks = tracks;
    this.positiveListener = positiveListener;
    this.dismissListener = onDismissListener;
    this.mappedTrackInfo = mappedTrackInfo;
    if (isRendererSupported(mappedTrackInfo, rendererIndex)) {
      int trackType = mappedTrackInfo.getRendererType(rendererIndex);
      TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
      TrackSelectionFragment selectionFragment = new TrackSelectionFragment();
      selectionFragment.configure(mappedTrackInfo, rendererIndex,
              trackSelectorParameters.getRendererDisabled(rendererIndex),
              trackSelectorParameters.getSelectionOverride(rendererIndex, trackGroups), true,
              false);
      fragments.put(rendererIndex, selectionFragment);
      titles.add(trackType);
    }
  }

  /**
   * Returns false for a renderer with no track groups, such as a text renderer when the media has
   * no subtitles; otherwise true only for video, audio or text renderer types.
   */
  private static boolean isRendererSupported(MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
    if (trackGroups.length == 0) {
      return false;
    }
    int trackType = mappedTrackInfo.getRendererType(rendererIndex);
    return isSupportedRendererType(trackType);
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    AppCompatDialog dialog = new AppCompatDialog(getContext(), org.dorteza.movie.R.style.TrackSelectionDialogThemeOverlay);
    dialog.setTitle(titleRes);

    return dialog;
  }

  /**
   * Runs when saveStyle fires the positive listener. It starts from the parameters captured in
   * newInstance, clears every override for the renderer and sets its disabled flag from the page.
   * It then reapplies only the first selected override, if any. With no page, the renderer ends up
   * enabled and with no overrides.
   */
  private static void applySelection(
      DefaultTrackSelector.Parameters parameters,
      int rendererIndex,
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
      DefaultTrackSelector trackSelector,
      DialogInterface dialog,
      int which) {
    DefaultTrackSelector.ParametersBuilder parametersBuilder = parameters.buildUpon();

    parametersBuilder.clearSelectionOverrides(rendererIndex).setRendererDisabled(rendererIndex, instance.isRendererDisabled(rendererIndex));
    List<DefaultTrackSelector.SelectionOverride> selectedOverrides = instance.getSelectedTracks(rendererIndex);
    if (!selectedOverrides.isEmpty()) {
      parametersBuilder.setSelectionOverride(
              rendererIndex,
              mappedTrackInfo.getTrackGroups(rendererIndex),
              selectedOverrides.get(0));
    }

    // Passing the builder applies the rebuilt parameters to the selector.
    trackSelector.setParameters(parametersBuilder);
  }

  /**
   * Returns false when no page exists for the index.
   */
  public boolean isRendererDisabled(int rendererIndex) {
    TrackSelectionFragment trackSelectionFragment = fragments.get(rendererIndex);
    return trackSelectionFragment != null && trackSelectionFragment.trackDisabled;
  }

  /**
   * Returns an empty list when no page exists; otherwise the page's overrides, as seeded by
   * configure or last reported by the selection view.
   */
  public List getSelectedTracks(int rendererIndex) {
    TrackSelectionFragment trackSelectionFragment = fragments.get(rendererIndex);
    return trackSelectionFragment == null ? Collections.emptyList() : trackSelectionFragment.selectedOverrides;
  }

  /**
   * Every dismissal, including the cancel button and a subtitle tap, saves the style and applies
   * the track selection before the caller's dismiss listener runs.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    saveStyle();
    dismissListener.onDismiss(dialog);
  }

  /**
   * Needs onCreateView to have run, since it reads the preview views. Colors come from the
   * previews rather than from the color codes, so the player gets exactly what the preview showed.
   */
  public void saveStyle(){
    SessionPrefs session = new SessionPrefs(getActivity());

    int txtColor=textPreview.getCurrentTextColor();
    int bgColor=textPreview2.getCurrentTextColor();

    // Size is applied in sp to the static player view's subtitles. In the caption style, the three
    // zeros and null fill window color, edge type, edge color and typeface.
    DetailsActivity.playerView.getSubtitleView().setFixedTextSize( TypedValue.COMPLEX_UNIT_SP,(float) textSize);
    DetailsActivity.playerView.getSubtitleView().setStyle(new CaptionStyleCompat(txtColor, bgColor, 0, 0, 0, null));

    // textSize comes from a stored int and only moves in steps of one, so the cast drops nothing.
    session.putInt("TXT_SIZE",(int)textSize);
    session.putInt("TXT_COLOR",txtColor);
    session.putInt("BG_COLOR",bgColor);

    // Codes are stored next to the colors so onCreateView can restore the picker labels.
    session.putInt("txt_COLOR_CODE",textColorCode);
    session.putInt("BG_COLOR_CODE",bgColorCode);

    // Reports BUTTON_POSITIVE whichever control closed the dialog, so applySelection always runs.
    positiveListener.onClick(getDialog(),DialogInterface.BUTTON_POSITIVE);
  }



  /**
   * Builds the content: the track page, OK and cancel controls, a size stepper, two color pickers
   * and a horizontal subtitle list. Preview, size and picker labels start from the values
   * saveStyle stored.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The host must be a DetailsActivity; the cast throws otherwise, and subtitle taps call
    // playWithSubtitle on it.
    activity=(DetailsActivity) getActivity();

    View dialogView =
        inflater.inflate(org.dorteza.movie.R.layout.track_selection_dialog, container, false);
    viewPager = dialogView.findViewById(org.dorteza.movie.R.id.track_selection_dialog_view_pager);
    selectSubText = dialogView.findViewById(org.dorteza.movie.R.id.select_sub);

    ImageView cancelButton = dialogView.findViewById(org.dorteza.movie.R.id.track_selection_dialog_cancel_button);
    Button okButton = dialogView.findViewById(org.dorteza.movie.R.id.track_selection_dialog_ok_button);
    // The child fragment manager ties the page fragments to this dialog's lifecycle.
    viewPager.setAdapter(new TrackPagerAdapter(getChildFragmentManager()));

    // The pager and its label are hidden when this dialog's renderer has no supported tracks.
    if (!isRendererSupported(mappedTrackInfo, rendererIndex)){
      viewPager.setVisibility(View.GONE);
      selectSubText.setVisibility(View.GONE);

    }


    SessionPrefs session = new SessionPrefs(getActivity());
    ImageView bgImage = dialogView.findViewById(org.dorteza.movie.R.id.img_bg);
    textPreview = dialogView.findViewById(org.dorteza.movie.R.id.subtitle_test);
    textPreview2 = dialogView.findViewById(org.dorteza.movie.R.id.subtitle_test2);

    TextView sizeText =dialogView.findViewById(org.dorteza.movie.R.id.size_txt);
    View sizePlus =dialogView.findViewById(org.dorteza.movie.R.id.size_plus);
    View sizeNeg =dialogView.findViewById(org.dorteza.movie.R.id.size_neg);
    
    EditText txtColorSpinner = dialogView.findViewById(org.dorteza.movie.R.id.txt_color_spinner);
    EditText bgColorSpinner =dialogView.findViewById(org.dorteza.movie.R.id.bg_color_spinner);

    LinearLayout subsNew = dialogView.findViewById(org.dorteza.movie.R.id.subs_new);

    final RecyclerView recyclerView = dialogView.findViewById(org.dorteza.movie.R.id.recyclerView_subs);



    cancelButton.setOnClickListener(view->{onCancelClick(view);});
    okButton.setOnClickListener(v->onOkClick(v));

    View subLayout=dialogView.findViewById(org.dorteza.movie.R.id.sub_layout);
    // Audio renderer: hide the subtitle settings
    if (rendererIndex ==1){
      subLayout.setVisibility(View.GONE);
      selectSubText.setText("انتخاب صدا");
    }

    // Restores the saved style into the preview. textSize takes the same stored size, so the
    // stepper continues from it.
    textPreview.setTextSize(session.getInt("TXT_SIZE"));
    textPreview.setTextColor(session.getInt("TXT_COLOR"));
    textPreview.setBackgroundColor(session.getInt("BG_COLOR"));
    textPreview2.setTextColor(session.getInt("BG_COLOR"));

    textSize =session.getInt("TXT_SIZE");
    sizeText.setText(Double.toString(textSize));

    // Raises the size by one until it reaches 99; from 98 a tap gives 99, and later taps do
    // nothing.
    sizePlus.setOnClickListener(new View.OnClickListener() { @Override
      public void onClick(View v) {
        if (textSize!=99){
          textSize++;
          sizeText.setText(Double.toString(textSize));
          textPreview.setTextSize((float) textSize);
        }
      }
    });

    // Lowers the size by one until it reaches 1; from 2 a tap gives 1, and later taps do nothing.
    sizeNeg.setOnClickListener(new View.OnClickListener() { @Override
    public void onClick(View v) {
      if (textSize!=1) {
        textSize--;
        sizeText.setText(Double.toString(textSize));
        textPreview.setTextSize((float) textSize);
      }
    }
    });

    // The background list has an extra first entry, so a color's background index is one more than
    // its text index; white is 2 here and 1 in textColors.
    List<String> bgColors = new ArrayList<String>();
    bgColors.add("بی رنگ");
    bgColors.add("سیاه");
    bgColors.add("سفید");
    bgColors.add("خاکستری");
    bgColors.add("سبز");
    bgColors.add("قرمز");
    bgColors.add("آبی");
    bgColors.add("زرد");
    List<String> textColors = new ArrayList<String>();
    textColors.add("سیاه");
    textColors.add("سفید");
    textColors.add("خاکستری");
    textColors.add("سبز");
    textColors.add("قرمز");
    textColors.add("آبی");
    textColors.add("زرد");

    // Copied into arrays because setSingleChoiceItems takes a CharSequence array.
    final String[] bgColorItems = new String[bgColors.size()];
    for (int i = 0; i < bgColors.size(); i++) {
      bgColorItems[i] = bgColors.get(i);
    }
    final String[] textColorItems = new String[textColors.size()];
    for (int j= 0; j < textColors.size(); j++) {
      textColorItems[j] = textColors.get(j);
    }

    textColorCode = session.getInt("txt_COLOR_CODE");
    bgColorCode = session.getInt("BG_COLOR_CODE");

    // The saved code indexes the name array directly, so the label shows the last confirmed
    // choice.
    txtColorSpinner.setText(textColorItems[session.getInt("txt_COLOR_CODE")]);
    // Opens a single-choice list with nothing preselected. Picking index 3 sets the label and
    // preview to green and stores 3 in textColorCode. The player sees the color only when
    // saveStyle runs on dismiss.
    txtColorSpinner.setOnClickListener(new View.OnClickListener() { @Override
      public void onClick(final View v) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setSingleChoiceItems(textColorItems, -1, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ((TextView)v).setText(textColorItems[which]);
            if(which==0)textPreview.setTextColor(Color.BLACK);
            else if(which==1)textPreview.setTextColor(Color.WHITE);
            else if(which==2)textPreview.setTextColor(Color.GRAY);
            else if(which==3)textPreview.setTextColor(Color.GREEN);
            else if(which==4)textPreview.setTextColor(Color.RED);
            else if(which==5)textPreview.setTextColor(Color.BLUE);
            else if(which==6)textPreview.setTextColor(Color.YELLOW);
            textColorCode =which;
            dialog.dismiss();
          }
        });
        adb.show();
    };
    });

    bgColorSpinner.setText(bgColorItems[session.getInt("BG_COLOR_CODE")]);

    // The second preview's text color holds the chosen background color
    bgColorSpinner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        // Each branch sets the preview background and textPreview2's text color together. Picking
        // index 0 makes both transparent, and that transparent value is what saveStyle later
        // stores as BG_COLOR.
        adb.setSingleChoiceItems(bgColorItems, -1, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ((TextView)v).setText(bgColorItems[which]);
             if(which==0){textPreview.setBackgroundColor(Color.TRANSPARENT);textPreview2.setTextColor(Color.TRANSPARENT);}
            else if(which==1){textPreview.setBackgroundColor(Color.BLACK);textPreview2.setTextColor(Color.BLACK);}
            else if(which==2){textPreview.setBackgroundColor(Color.WHITE);textPreview2.setTextColor(Color.WHITE);}
            else if(which==3){textPreview.setBackgroundColor(Color.GRAY);textPreview2.setTextColor(Color.GRAY);}
            else if(which==4){textPreview.setBackgroundColor(Color.GREEN);textPreview2.setTextColor(Color.GREEN);}
            else if(which==5){textPreview.setBackgroundColor(Color.RED);textPreview2.setTextColor(Color.RED);}
            else if(which==6){textPreview.setBackgroundColor(Color.BLUE);textPreview2.setTextColor(Color.BLUE);}
            else if(which==7){textPreview.setBackgroundColor(Color.YELLOW);textPreview2.setTextColor(Color.YELLOW);}
            bgColorCode =which;
            dialog.dismiss();
          }
        });
        adb.show();
      }
    });

    //---Subtitles---
    if (tracks.size()!=0){
      subsNew.setVisibility(View.VISIBLE);
    }

    SubtitleAdapter subtitleAdapter ;
    subtitleAdapter = new SubtitleAdapter(getActivity(), tracks);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.setAdapter(subtitleAdapter);
    return dialogView;
  }

  /**
   * Both buttons only dismiss; onDismiss applies the style and track choice either way.
   */
  private void onCancelClick(View view) {
    dismiss();
  }

  private void onOkClick(View view) {
    dismiss();
  }

  /**
   * Only these three types get a page; getTabTitle throws for any other.
   */
  private static boolean isSupportedRendererType(int trackType) {
    return trackType == C.TRACK_TYPE_AUDIO || trackType == C.TRACK_TYPE_VIDEO
        || trackType == C.TRACK_TYPE_TEXT;
  }

  /**
   * Pages over the fragments map, one per renderer that setup accepted.
   */
  private final class TrackPagerAdapter extends FragmentPagerAdapter {

    public TrackPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // setup fills titles and fragments together, so the same position matches in both.
      return getTabTitle(getResources(), titles.get(position));
    }

    @Override
    public Fragment getItem(int position) {
      return fragments.valueAt(position);
    }
  }

  /**
   * A fragment for a specific track selection.
   */
  public static final class TrackSelectionFragment extends Fragment
      implements TrackSelectionView.TrackSelectionListener {

    private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    /**
     * Settings from configure, handed to TrackSelectionView when the view is created.
     */
    private int rendererIndex;
    private boolean allowAdaptive;
    private boolean allowMultiple;

    /**
     * Read by the outer dialog on dismiss; onTrackSelectionChanged keeps both fields current.
     */
    boolean trackDisabled;
    List selectedOverrides;

    /**
     * Retained so the configured state outlives configuration changes, since configure is not
     * called again.
     */
    public TrackSelectionFragment() {
      setRetainInstance(true);
    }

    /**
     * Must run before onCreateView, which passes this state to TrackSelectionView. A null override
     * becomes an empty list; otherwise it becomes a one-element list.
     */
    public void configure(
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
        int rendererIndex,
        boolean trackDisabled,
        DefaultTrackSelector.SelectionOverride override,
        boolean allowAdaptiveSelections,
        boolean allowMultipleOverrides) {
      this.mappedTrackInfo = mappedTrackInfo;
      this.rendererIndex = rendererIndex;
      this.trackDisabled = trackDisabled;
      this.selectedOverrides = override == null ? Collections.emptyList()
          : Collections.singletonList(override);
      this.allowAdaptive = allowAdaptiveSelections;
      this.allowMultiple = allowMultipleOverrides;
    }

    /**
     * Called by TrackSelectionView on each change. applySelection later turns these values into
     * selector parameters.
     */
    @Override
    public void onTrackSelectionChanged(boolean isDisabled,
        List overrides) {
      trackDisabled = isDisabled;
      selectedOverrides = overrides;
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView =
          inflater.inflate(org.dorteza.movie.R.layout.exo_track_selection_dialog, container, false);
      TrackSelectionView selectionView = rootView.findViewById(org.dorteza.movie.R.id.exo_track_selection_view);
      // Adds the disable option, whose state lands in trackDisabled and becomes
      // setRendererDisabled on dismiss.
      selectionView.setShowDisableOption(true);
      selectionView.setAllowMultipleOverrides(allowMultiple);
      selectionView.setAllowAdaptiveSelections(allowAdaptive);
      selectionView.init(mappedTrackInfo,
          /* rendererIndex= */ rendererIndex, trackDisabled,
          /* overrides= */ selectedOverrides, TrackSelectionFragment::compareTracks, this);
      return rootView;
    }

    private static int compareTracks(Format o1, Format o2) {
      // Tracks are listed in ascending order of bitrate.
      return Integer.compare(o1.bitrate, o2.bitrate);
    }

  }

  /**
   * Lists subtitles by language. Tapping one replays the current media with that subtitle and
   * closes the dialog.
   */
  private class SubtitleAdapter extends RecyclerView.Adapter {
    private List subtitles =  new ArrayList<>();
    private Context context;

    public SubtitleAdapter(Context context, List list) {
      this.subtitles = list;
      this.context=context;
    }

    @Override
    public int getItemCount() {
      return this.subtitles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      bindSubtitle((SubtitleViewHolder) holder, position);
    }

    public void bindSubtitle(final SubtitleViewHolder holder, int position) {

      // The list is raw, so each item is cast, and any element that is not a SubtitleModel throws
      // here.
      SubtitleModel subtitle = (SubtitleModel) subtitles.get(position);
      holder.nameText.setText(subtitle.getLanguage());

      holder.parentLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // Replays DetailsActivity.currentMediaSource with this subtitle's URL. The dismiss that
          // follows also runs saveStyle and applies the track selection.
          activity.playWithSubtitle(DetailsActivity.currentMediaSource, subtitle.getUrl(), context,"video");
          dismiss();

        }
      });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(org.dorteza.movie.R.layout.card_subtitle, parent, false);
        return new SubtitleViewHolder(itemView);
    }

    /**
     * Holds the language label and the row that takes the tap.
     */
    public class SubtitleViewHolder extends RecyclerView.ViewHolder {

      public TextView nameText;
      private View parentLayout;



      public SubtitleViewHolder(View v) {
        super(v);
        nameText = v.findViewById(org.dorteza.movie.R.id.name);

        parentLayout = v.findViewById(org.dorteza.movie.R.id.lyt_parent);


      }
    }
  }

}

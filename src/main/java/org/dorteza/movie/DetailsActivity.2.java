package org.dorteza.movie;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import app.adapters.CastAdapter;
import app.adapters.CountryAdapter;
import app.adapters.EpisodeAdapter;
import app.adapters.GenreMenuAdapter;
import adapters.ItemAdapter;
import app.adapters.SecondSliderAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.ContinueWatchItem;
import data.HomeViewModel;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.models.CastCrew;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.models.SubtitleModel;
import org.dorteza.movie.models.home_content.Slider;
import org.dorteza.movie.models.single_details.Cast;
import org.dorteza.movie.models.single_details.Country;
import org.dorteza.movie.models.single_details.Director;
import org.dorteza.movie.models.single_details.Genre;
import org.dorteza.movie.models.single_details.RelatedMovie;
import org.dorteza.movie.models.single_details.SingleDetails;
import org.dorteza.movie.models.single_details.Subtitle;
import org.dorteza.movie.models.single_details.Video;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.SingleDetailsApi;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;

/**
 * Shows a single title's details, episodes, cast, related titles and purchase state. Many fields
 * are static, so their values outlive one instance and are shared by all of them.
 */
@SuppressWarnings({"CanBeFinal", "unused", "ConstantValue"})
public class DetailsActivity extends AppCompatActivity implements EpisodeAdapter.OnEpisodeActionListener, ItemAdapter.OnItemClickListener {

    BoxedVertical volumeSeekBar;
    SliderView imageSlider;
    public static RelativeLayout loadingLayout;
    RelativeLayout ageGroupLayout;
    LinearLayout actorsCastLayout;
    LinearLayout bottomLayout2;
    LinearLayout countingLayout;
    LinearLayout relatedLayout;
    private LinearLayout bottomLayout3;
    TextView errorLabel;
    EditText commentInput;
    public static RelativeLayout bottomBarLayout;
    // Static, so the value is shared across all instances and kept after this activity is
    // destroyed.
    static String adsId;
    private HomeViewModel downloadManager;
    String currentEpisodeId = "";
    double playbackSpeed = 1d;
    private LinearLayoutManager layoutManager;
    public boolean isLoading = false;
    List episodeList = new ArrayList();
    private final List episodeModelList = new ArrayList<>();
    List episodeItems = new ArrayList<>();
    ImageView backdropImage;
    private String contentType = "";
    private String contentId = "";
    List subtitleList = new ArrayList<>();
    private final List castCrewList = new ArrayList<>();
    static String trailerUrl = "";
    private String movieTitle = "";
    private CastAdapter castAdapter;
    private CardAdapter relatedAdapter2;
    private CountryAdapter countryAdapter;
    private GenreMenuAdapter genreAdapter;
    private LinearLayoutManager countryLayoutManager;
    static String autoPlayFlag = "1";
    static String userBoughtFlag = "false";
    private String streamUrl;
    static String posterUrl;
    TextView collectionLabel;
    private ImageView posterView;
    String thumbnailUrl;
    private ImageView thumbnailView;
    static String adsDetailText2;
    private TextView adsDetailText;
    private ImageView backdropView;
    private String movieId;
    private ImageView watermarkView;
    private TextView nameText;
    private TextView durationText;
    private TextView countryText;
    private TextView durationText2;
    private TextView releaseDateText;
    private TextView imdbLabel;
    private TextView descriptionLabel;
    private TextView filmNameText;
    private LinearLayout aboutLayout;
    private LinearLayout trailerLayout;
    private LinearLayout runtimeLayout;
    private LinearLayout durationLayout;
    private LinearLayout adsButtonLayout;
    private LinearLayout countrySectionLayout;
    private LinearLayout bookmarkLayout;
    private RecyclerView episodeRecycler;
    private RecyclerView castRecycler;
    private RecyclerView companyRecycler;
    private TextView directorsLabel;
    private TextView updateText;
    private TextView payText;
    private TextView aboutLabel;
    private TextView descriptionMoreLabel;
    private TextView descriptionMoreButton;
    private TextView commentsLabel;
    private TextView boughtHintLabel;
    private RelativeLayout loadingOverlay2;
    private RelativeLayout buyLayout;
    static String previewVideoLink = "";
    static String previewVideoText;
    static String adsButtonText;
    private ImageView trailerIcon;
    private ImageView likeImageView;
    static String contentType2 = "";
    private String genreText = "";
    private String countriesText = "";
    private TextView ageGroupTitle;
    private TextView ageGroupDesc;
    private TextView adsButtonLabel;
    private static String serverType;
    private void fetchSingleDetails(String videoId, String posterImageUrl) {
        // This device's ANDROID_ID is sent with every details request, together with videoId,
        // posterImageUrl and movieId.
        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        SingleDetailsApi apiService = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class);
        String api_token = "YOUR_API_KEY";
        Call<SingleDetails> call = apiService.getSingleDetails(api_token, videoId, posterImageUrl, movieId, androidId);
        // The request runs asynchronously. Retrofit delivers the callback on the Android main
        // thread, so the view updates below run there.
        call.enqueue(new Callback() {

            private void openAgeGroup(SingleDetails singleDetails, View v) {
                // Opens the list of titles in the same age group, passing the group id, a prefixed
                // title and the type "age_group".
                Intent intent = new Intent(DetailsActivity.this, ItemMovieActivity.class);
                intent.putExtra("id", singleDetails.getage_group_id());
                intent.putExtra("title", "رده سنی: " + singleDetails.getage_group_name());
                intent.putExtra("type", "age_group");
                // FLAG_ACTIVITY_NEW_TASK is added, and the slide-in/slide-out pair is passed as
                // launch options.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle options = ActivityOptions.makeCustomAnimation(DetailsActivity.this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                DetailsActivity.this.startActivity(intent, options);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Only HTTP 200 is handled. Any other status code leaves the screen as it is.
                if (response.code() == 200) {
                    SingleDetails singleDetails = (SingleDetails) response.body();
                    // A status of "error" takes the else branch, which tears down playback instead
                    // of filling the page.
                    if (!singleDetails.getstatus().equals("error")) {
                        applyContentState(singleDetails.getIsPaid());
                        trailerUrl = singleDetails.getTrailerUrl();
                        thumbnailUrl = singleDetails.getThumbnailUrl();
                        // contentType2 must be set here, before GenreMenuAdapter is built further
                        // down, because the adapter receives its value when it is constructed. The
                        // field is static, so the value is shared with every instance of this
                        // activity.
                        if (singleDetails.getpublication().equals("2")){
                            contentType2 = "music";
                        }
                        DetailsActivity.loadingLayout.setVisibility(View.GONE);
                        bottomLayout3.setVisibility(View.VISIBLE);
                        adsId = singleDetails.getads_id();
                        adsDetailText2 = singleDetails.getads_detail_text();
                        adsButtonText = singleDetails.getads_button_text();
                        previewVideoText = singleDetails.getpreview_video_text();
                        // The static previewVideoLink is replaced only by a non-blank link.
                        // Otherwise it keeps whatever an earlier response stored.
                        if (singleDetails.getpreview_video_link() != null) {
                            if (!singleDetails.getpreview_video_link().trim().isEmpty()){
                                previewVideoLink = singleDetails.getpreview_video_link();
                            }
                        }
                        adsButtonLabel.setText(adsButtonText);
                        // The ad button is hidden when its text is blank.
                        if (adsButtonText.trim().isEmpty()){
                            adsButtonLayout.setVisibility(View.GONE);
                        }
                        adsDetailText.setText(adsDetailText2);
                        // The update note is shown only when its text is non-blank.
                        if (!singleDetails.getupdate_text().trim().trim().isEmpty()){
                            updateText.setVisibility(View.VISIBLE);
                            updateText.setText(singleDetails.getupdate_text());
                        }
                        // Cast views are hidden when the cast list is empty, both here and for
                        // actorsCastLayout below.
                        if (singleDetails.getCast().isEmpty()) {
                            bottomLayout2.setVisibility(View.GONE);
                        }
                        // The price line is the formatted tmn_price placed between two string
                        // resources.
                        payText.setText(getString(R.string.single_pay_3) + formatNumber(singleDetails.gettmn_price()) + getString(R.string.single_pay_4));
                        userBoughtFlag = singleDetails.getuser_bought();
                        // Only the exact string "true" counts as bought. In that case every
                        // purchase prompt is hidden.
                        if (userBoughtFlag.equals("true")) {
                            boughtHintLabel.setVisibility(View.GONE);
                            buyLayout.setVisibility(View.GONE);
                            bottomBarLayout.setVisibility(View.GONE);
                        }
                        // Cast entries are appended to castCrewList, which this method does not
                        // clear.
                        for (int i = 0; i < singleDetails.getCast().size(); i++) {
                            Cast cast = singleDetails.getCast().get(i);
                            CastCrew cast2 = new CastCrew();
                            cast2.setId(cast.getStarId());
                            cast2.setName(cast.getName());
                            cast2.setUrl(cast.getUrl());
                            cast2.setImageUrl(cast.getImageUrl());
                            castCrewList.add(cast2);
                        }
                        castAdapter.h();
                        if (singleDetails.getCast().isEmpty()){
                            actorsCastLayout.setVisibility(View.GONE);
                        }

                        String director = "";
                        // Joins director names with ", " and no trailing separator. ["A", "B",
                        // "C"] gives "A, B, C", one name gives "A", and none gives "", which hides
                        // the label below.
                        if (singleDetails.getDirector().size() == 1){
                            Director item = singleDetails.getDirector().get(0);
                            director = item.getName();
                        }else {
                            for (int i = 0; i < singleDetails.getDirector().size(); i++) {
                                Director item = singleDetails.getDirector().get(i);
                                if (i==0) {
                                    director += item.getName() + ", ";
                                }else if (i==singleDetails.getDirector().size()-1) {
                                    director += item.getName();
                                }else {
                                    director += item.getName() + ", ";
                                }
                            }
                        }
                        directorsLabel.setText("کارگردان : " + director);
                        if (director.trim().trim().isEmpty()){
                            directorsLabel.setVisibility(View.GONE);
                        }

                        // The trailer row and icon show only for a non-null, non-empty trailerUrl.
                        if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                            trailerLayout.setVisibility(View.VISIBLE);
                            trailerIcon.setVisibility(View.VISIBLE);
                        } else {
                            trailerIcon.setVisibility(View.GONE);
                            trailerLayout.setVisibility(View.GONE);
                        }
                        movieTitle = singleDetails.getTitle();
                        filmNameText.setText(movieTitle);
                        // total_view must be an integer string. Any other value throws
                        // NumberFormatException inside this callback, and comments_num below has
                        // the same rule.
                        int viewCount = Integer.parseInt(singleDetails.gettotal_view());
                        countryText.setText(formatCount(viewCount));
                        // A comment count of "0" leaves commentsLabel with its existing text.
                        if (!singleDetails.getcomments_num().equals("0")){
                            commentsLabel.setText("دیدگاهها (" + formatCount(Integer.parseInt(singleDetails.getcomments_num())) + ")" );
                        }
                        countingLayout.setOnClickListener(v12 -> {
                            MessageDialog dialog = new MessageDialog(MyAppClass.getAppContext());
                            dialog.show("این فیلم " + singleDetails.gettotal_view() + " بار تماشا شده");
                        });
                        nameText.setText(movieTitle);
                        durationText2.setText(singleDetails.getRuntime());
                        // A blank runtime hides both runtime rows.
                        if (singleDetails.getRuntime().trim().isEmpty()){
                            durationLayout.setVisibility(View.GONE);
                            runtimeLayout.setVisibility(View.GONE);
                        }
                        // The watermark stays visible only for the exact value "on". Its image is
                        // still loaded whenever a link is present, even when the view is hidden.
                        if (!singleDetails.getplayer_watermark().equals("on")){
                            watermarkView.setVisibility(View.GONE);
                        }
                        if (singleDetails.getplayer_watermark_link() != null){
                            Glide.with(MyAppClass.getAppContext()).load(singleDetails.getplayer_watermark_link()).into(watermarkView);
                        }
                        releaseDateText.setText(singleDetails.getRelease());
                        imdbLabel.setText(singleDetails.getimdbrating());
                        descriptionLabel.setText(singleDetails.getDescription());
                        Glide.with(MyAppClass.getAppContext()).load(singleDetails.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(thumbnailView);
                        posterUrl = singleDetails.getPosterUrl();
                        Glide.with(MyAppClass.getAppContext()).load(singleDetails.getPosterUrl()).into(posterView);
                        Glide.with(MyAppClass.getAppContext()).load(singleDetails.getThumbnailUrl()).into(backdropView);

                        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and the same holds for
                        // the two managers created below.
                        layoutManager = new LinearLayoutManager(DetailsActivity.this, 0, false);
                        genreAdapter = new GenreMenuAdapter(singleDetails.getGenre(), DetailsActivity.this, contentType2);
                        castRecycler.setHasFixedSize(true);
                        // castRecycler displays the genres, and companyRecycler below displays the
                        // countries.
                        castRecycler.setAdapter(genreAdapter);
                        castRecycler.setLayoutManager(layoutManager);

                        countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, 0, false);
                        countryAdapter = new CountryAdapter(singleDetails.getCountry(), DetailsActivity.this);
                        companyRecycler.setHasFixedSize(true);
                        companyRecycler.setAdapter(countryAdapter);
                        companyRecycler.setLayoutManager(countryLayoutManager);

                        // This copy is used only for its size. The items themselves are read from
                        // singleDetails.getVideos() by index.
                        List videoRecommended = new ArrayList<>(singleDetails.getVideos());
                        // Each video produces one CommonModels in episodeList and one EpiModel in
                        // episodeModelList. Both lists therefore stay index-aligned with
                        // getVideos().
                        for (int i = 0; i < videoRecommended.size(); i++) {
                            Video episodes = singleDetails.getVideos().get(i);
                            CommonModels dataModel = new CommonModels();
                            EpiModel episodesModel = new EpiModel();
                            dataModel.setTitle(episodes.getLabel());
                            dataModel.setId(episodes.getVideoFileId());
                            dataModel.setStremURL(episodes.getFileUrl());
                            dataModel.setServerType(episodes.getFileType());
                            dataModel.setImageUrl(singleDetails.getThumbnailUrl());
                            episodesModel.setEpi(episodes.getLabel());
                            episodesModel.setserial(movieTitle);
                            episodesModel.setid(episodes.getVideoFileId());
                            episodesModel.setStreamURL(episodes.getFileUrl());
                            episodesModel.setghofl(singleDetails.getIsPaid());
                            episodesModel.setServerType(episodes.getFileType());
                            episodesModel.settbligh("movie");
                            episodesModel.setImageUrl(singleDetails.getPosterUrl());
                            episodesModel.setdown(singleDetails.getEnableDownload());
                            // Purchase state and price on each episode are fixed values here. The
                            // real userBoughtFlag goes to EpisodeAdapter separately.
                            episodesModel.setuser_bought("false");
                            episodesModel.setuser_bought_series("false");
                            episodesModel.setprice("1");
                            // The description slot carries the posterImageUrl argument of this
                            // request.
                            episodesModel.setdescription(posterImageUrl);
                            List<SubtitleModel> subtitleList = new ArrayList<>();
                            List subtitleRecommended = new ArrayList<>(singleDetails.getVideos().get(i).getSubtitle());
                            if (!subtitleRecommended.isEmpty()) {
                                subtitleList = new ArrayList<>();
                                for (int j = 0; j < subtitleRecommended.size(); j++) {
                                    Subtitle resultData = singleDetails.getVideos().get(i).getSubtitle().get(j);
                                    SubtitleModel setSubtitle = new SubtitleModel();
                                    setSubtitle.setUrl(resultData.getUrl());
                                    setSubtitle.setLanguage(resultData.getLanguage());
                                    subtitleList.add(setSubtitle);
                                }
                                // Only the first video's subtitles are copied into the
                                // activity-level subtitleList. The local list with the same name
                                // shadows that field, so the field is reached through
                                // DetailsActivity.this.
                                if (i==0){
                                    DetailsActivity.this.subtitleList.addAll(subtitleList);
                                }
                                // dataModel gets a subtitle list only when the video has
                                // subtitles. episodesModel always gets one, and it is empty when
                                // there are none.
                                dataModel.setListSub(subtitleList);
                            }
                            episodesModel.setSubtitleList(subtitleList);
                            episodeList.add(dataModel);
                            episodeModelList.add(episodesModel);
                        }
                        episodeRecycler.setLayoutManager(new LinearLayoutManager(DetailsActivity.this, 0, false));
                        EpisodeAdapter facEpiAdapter = new EpisodeAdapter(DetailsActivity.this, episodeModelList, "movie", autoPlayFlag, userBoughtFlag);
                        // Keeps up to 100 off-screen episode views without rebinding them.
                        episodeRecycler.setItemViewCacheSize(100);
                        episodeRecycler.setAdapter(facEpiAdapter);
                        episodeRecycler.j1(0);
                        // The listener is attached after the adapter, and episode actions are
                        // delivered to this activity.
                        facEpiAdapter.setListener(DetailsActivity.this);

                        for (int i = 0; i < singleDetails.getRelatedMovie().size(); i++) {
                            RelatedMovie relatedMovie = singleDetails.getRelatedMovie().get(i);
                            CommonModels dataItem = new CommonModels();
                            dataItem.setTitle(relatedMovie.getTitle());
                            dataItem.setImageUrl(relatedMovie.getThumbnailUrl());
                            dataItem.setId(relatedMovie.getVideosId());
                            dataItem.setVideoType("movie");
                            dataItem.setIsPaid(relatedMovie.getIsPaid());
                            dataItem.setisPersian(relatedMovie.getisPersian());
                            dataItem.setimdb(relatedMovie.getimdbrating());
                            dataItem.setReleaseDate(relatedMovie.getRelease());
                            dataItem.setlast_ep_added(relatedMovie.getlast_ep_added());
                            DetailsActivity.this.episodeItems.add(dataItem);
                        }
                        // The related section is hidden when no related titles were added.
                        if (episodeItems.isEmpty()){
                            relatedLayout.setVisibility(View.GONE);
                        }

                        if (singleDetails.getis_collection()) {
                            collectionLabel.setText("کالکشن");
                        }
                        relatedAdapter2.h();

                        // Joins genre names with " , " after every name except the last. ["Drama",
                        // "War"] gives "Drama , War". genreText is appended to rather than reset,
                        // so a second response extends the earlier text.
                        for (int i = 0; i < singleDetails.getGenre().size(); i++) {
                            Genre item = singleDetails.getGenre().get(i);
                            if (i == singleDetails.getGenre().size()-1){
                                genreText = genreText + item.getName();
                            }else if (i != singleDetails.getGenre().size()-1 ){
                                genreText = genreText + item.getName() + " , ";
                            }else {
                                genreText = genreText + item.getName();
                            }
                        }

                        // Applies the same join to countries. countriesText is also appended to
                        // rather than reset.
                        for (int i = 0; i < singleDetails.getCountry().size(); i++) {
                            Country country = singleDetails.getCountry().get(i);
                            if (i == singleDetails.getCountry().size() - 1) {
                                countriesText = countriesText + country.getName();
                            } else if (i != singleDetails.getCountry().size() - 1) {
                                countriesText = countriesText + country.getName() + " , ";
                            } else {
                                countriesText = countriesText + country.getName();
                            }
                        }


                        Slider resultSlider = singleDetails.getSlider();
                        // An empty slider is hidden, but it still gets an adapter and the timing
                        // setup below.
                        if (resultSlider.getSlideArrayList().isEmpty()) {
                            imageSlider.setVisibility(View.GONE);
                        }
                        SliderViewAdapter adapter = new SecondSliderAdapter(resultSlider.getSlideArrayList());
                        imageSlider.setSliderAdapter(adapter);
                        // The auto-scroll interval is 10 seconds.
                        imageSlider.setScrollTimeInSec(10);
                        imageSlider.m();
                        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
                        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        adapter.j();

                        // The more-button and its label are hidden when the description fits in
                        // three lines or fewer.
                        if (descriptionLabel.getLineCount() <= 3) {
                            descriptionMoreButton.setVisibility(View.GONE);
                            descriptionMoreLabel.setVisibility(View.GONE);
                        }

                        // The age-group section and its click target appear only when the group
                        // name is non-blank.
                        if (!singleDetails.getage_group_name().trim().isEmpty()) {
                            ageGroupLayout.setVisibility(View.VISIBLE);
                            ageGroupTitle.setText("رده سنی: " + singleDetails.getage_group_name());
                            ageGroupDesc.setText(singleDetails.getage_group_desc());

                            ageGroupLayout.setOnClickListener(v13 -> openAgeGroup(singleDetails, v13));
                        }

                        // For music, the director, country, related and about sections are hidden.
                        // This overrides visibility set earlier in this callback, so it must run
                        // after those steps.
                        if (contentType2.equals("music")) {
                            durationText.setText("آیا این موزیک را به دیگران توصیه می کنید؟");
                            aboutLabel.setText("درباره موزیک");
                            directorsLabel.setVisibility(View.GONE);
                            countrySectionLayout.setVisibility(View.GONE);
                            relatedLayout.setVisibility(View.GONE);
                            aboutLayout.setVisibility(View.GONE);
                        }


                        // Fades the overlay out over 400 ms and sets it to GONE only when the fade
                        // ends, so it stays drawn during the animation.
                        loadingOverlay2.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingOverlay2.setVisibility(View.GONE);
                            }
                        });
                        // Non-subscribers get the free banner after a 500 ms delay on the main
                        // thread. animateFreeBanner shows it only when isPaid is "0".
                        if (!AppState.isSubscribed) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> animateFreeBanner(singleDetails), 500);
                        }
                    }else {
                        // For an error status, the player is released and this title's
                        // continue-watching entry is deleted. The entry is built from the current
                        // contentId, title, thumbnail, stream URL, type and serverType.
                        releasePlayer();
                        ContinueWatchItem continueItem = new ContinueWatchItem(contentId, movieTitle, thumbnailUrl, 0f, 0L, streamUrl, contentType, serverType);
                        downloadManager.delete(continueItem);
                        errorLabel.setVisibility(View.VISIBLE);
                        loadingOverlay2.setVisibility(View.VISIBLE);
                    }
                }
            }

            private void animateFreeBanner(SingleDetails singleDetails) {
                // An isPaid value of "0" marks a free title.
                if (singleDetails.getIsPaid().equals("0")) {
                    bookmarkLayout.setVisibility(View.VISIBLE);
                    Animation slideIn = AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_left);
                    bookmarkLayout.startAnimation(slideIn);
                }
            }

            // A network or conversion failure does nothing here, and the loading views stay as
            // they are.
            @Override
            public void onFailure(@NonNull Call call, @NonNull Throwable t) {

            }
        });
    }

}

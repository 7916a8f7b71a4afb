package org.dorteza.movie;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import app.adapters.CastAdapter;
import app.adapters.CountryAdapter;
import adapters.DownloadHelper;
import app.adapters.EpisodeAdapter;
import app.adapters.GenreMenuAdapter;
import app.adapters.SecondSliderAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import data.HomeViewModel;
import data.OfflineContent;

import ef.b_2;
import ef.c0_2;
import ef.d_2;
import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.models.CastCrew;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.models.home_content.Slider;
import org.dorteza.movie.models.single_details.Cast;
import org.dorteza.movie.models.single_details.Country;
import org.dorteza.movie.models.single_details.Episode;
import org.dorteza.movie.models.single_details.Genre;
import org.dorteza.movie.models.single_details.RelatedMovie;
import org.dorteza.movie.models.single_details.Season;
import org.dorteza.movie.models.single_details.SingleDetails;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.SingleDetailsApi;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;

/**
 * Details screen for one title: loads its data, fills the header, cast, genres, countries, related
 * series and seasons, and reacts to episode and download events through the two listener
 * interfaces.
 */
public class DetailsActivity extends BaseActivity implements EpisodeAdapter.OnEpisodeActionListener, DownloadHelper.OnDownloadListener {
    public static RelativeLayout loadingLayout, purchaseLayout;
    /**
     * These static fields are shared by every instance of this screen, and loadDetails overwrites
     * them, so a later screen sees the values of the last title loaded.
     */
    static String userBoughtFlag = "false", posterUrl;
    static String adsId, previewVideoLink = "", previewVideoText, adsButtonText, adsDetailText2, trailerUrl = "", contentType2 = "";
    private static String serverType;
    private final List castCrewList = new ArrayList<>();
    final List downloadItems = new ArrayList<>();
    List episodeList = new ArrayList<>();
    List episodeItems = new ArrayList<>();
    List episodeList3 = new ArrayList<>();
    private String movieId, genreText = "", countriesText = "";
    String thumbnailUrl, lastPosition = "", yearPart = "", genrePart = "";
    /**
     * Position of the last-watched episode within its own season; it stays 0 when no episode
     * matches.
     */
    private int episodeIndex = 0;
    int pageNumber = 1;
    double playbackRate = 1.0;
    public boolean active = false;
    private LinearLayout trailerLayout, aboutLayout, bottomLayout3, actionLayout, countrySectionLayout, runtimeLayout, durationLayout, adsButtonLayout, bookmarkLayout;
    LinearLayout countingLayout, castSectionLayout, actorsCastLayout, relatedLayout;
    private TextView nameText, filmNameText, releaseDateText, durationText, aboutLabel, imdbLabel, descriptionLabel, durationText2, directorsLabel, updateText, descriptionMoreLabel, countryText, adsDetailText, boughtHintLabel, adsButtonLabel, payText, descriptionMoreButton, ageGroupTitle, ageGroupDesc;
    TextView commentsLabel, collectionLabel, errorLabel;
    private LinearLayoutManager layoutManager, countryLayoutManager;
    private RecyclerView castRecycler, companyRecycler;
    private RelativeLayout buyLayout;
    RelativeLayout ageGroupLayout;
    private ImageView posterView, thumbnailView, backdropView, watermarkView, trailerIcon;
    ImageView previewImageView;
    BoxedVertical boxedSeekBar;
    EditText commentInput;
    private EditText searchInput;
    SliderView imageSlider;
    private AppCompatSpinner seasonSpinner;

    private RelativeLayout  loadingOverlay2;

    private String contentType = "", contentId = "", movieTitle = "", streamUrl;
    private HomeViewModel downloadManager;
    private CardAdapter relatedAdapter2;
    private GenreMenuAdapter genreAdapter;
    private CountryAdapter countryAdapter;
    private CastAdapter castAdapter;


    /**
     * Fetches the title's details from the server and binds them to the screen.
     */
    private void loadDetails(String type, String description) {
        // The device's ANDROID_ID is sent with every details request.
        String deviceId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        b_2 call = RetrofitClient.getRetrofitInstance().b(SingleDetailsApi.class).getSingleDetails("YOUR_API_KEY", type, description, movieId, deviceId);

        call.V(new d_2() {
            @Override
            public void a(b_2 call, c0_2 response) {
                // Only a 200 result is bound; any other result leaves the screen as it was, with
                // the loading overlay still shown.
                if (response.b() == 200) {

                    SingleDetails responseBody = (SingleDetails) response.a();

                    // A null body is tested first so getstatus is never called on null; a null
                    // body and status "error" both take the failure path.
                    if (responseBody == null || responseBody.getstatus().equals("error")) {
                        // On failure the player is released and an OfflineContent entry is saved
                        // with zero progress (0.0F, 0L), then the error label is shown over the
                        // loading overlay.
                        DetailsActivity.this.releasePlayer();
                        OfflineContent offlineContent = new OfflineContent(contentId, movieTitle, thumbnailUrl, 0.0F, 0L, streamUrl, contentType, serverType);
                        downloadManager.saveItem(offlineContent);
                        errorLabel.setVisibility(View.VISIBLE);
                        loadingOverlay2.setVisibility(View.VISIBLE);

                    } else {
                        String premiumAccessValue = responseBody.getIsPaid();

                        applyContentState(premiumAccessValue);
                        movieTitle = responseBody.getTitle();
                        filmNameText.setText(movieTitle);
                        // Publication "2" marks the title as music; this must be set before the
                        // genre adapter is built below, which receives contentType2.
                        if (responseBody.getpublication().equals("2")) contentType2 = "music";
                        if (!responseBody.getupdate_text().trim().trim().isEmpty()) {
                            updateText.setVisibility(View.VISIBLE);
                            updateText.setText(responseBody.getupdate_text());
                        }
                        adsId = responseBody.getads_id();
                        adsDetailText2 = responseBody.getads_detail_text();
                        adsButtonText = responseBody.getads_button_text();
                        previewVideoText = responseBody.getpreview_video_text();
                        // The preview link replaces the stored value only when it is non-null and
                        // not blank; otherwise the previous static value stays.
                        if (responseBody.getpreview_video_link() != null && !responseBody.getpreview_video_link().trim().isEmpty())
                            previewVideoLink = responseBody.getpreview_video_link();
                        adsButtonLabel.setText(adsButtonText);
                        // The button text must be non-null here, since it is trimmed without a
                        // check.
                        if (adsButtonText.trim().isEmpty())
                            adsButtonLayout.setVisibility(View.GONE);
                        adsDetailText.setText(adsDetailText2);
                        // total_view must parse as an int, or Integer.parseInt throws
                        // NumberFormatException.
                        int viewCount = Integer.parseInt(responseBody.gettotal_view());
                        countryText.setText(formatCount(viewCount));
                        // A count of exactly "0" leaves the label's default text; any other value
                        // must parse as an int.
                        if (!responseBody.getcomments_num().equals("0"))
                            commentsLabel.setText("دیدگاهها (" + formatCount(Integer.parseInt(responseBody.getcomments_num())) + ")");
                        countingLayout.setOnClickListener(v -> showViewCount(responseBody, v));
                        thumbnailUrl = responseBody.getThumbnailUrl();
                        nameText.setText(movieTitle);
                        durationText2.setText(responseBody.getRuntime());
                        if (responseBody.getRuntime().trim().isEmpty()) {
                            durationLayout.setVisibility(View.GONE);
                            runtimeLayout.setVisibility(View.GONE);
                        }
                        // The watermark is shown only for "on", but its image is still loaded
                        // whenever a link is present.
                        if (!responseBody.getplayer_watermark().equals("on"))
                            watermarkView.setVisibility(View.GONE);

                        if (responseBody.getplayer_watermark_link() != null)
                            Glide.with(MyAppClass.getAppContext()).load(responseBody.getplayer_watermark_link()).into(watermarkView);

                        releaseDateText.setText(responseBody.getRelease());


                            imdbLabel.setText(responseBody.getimdbrating());


                        descriptionLabel.setText(responseBody.getDescription());
                        posterUrl = responseBody.getPosterUrl();

                        ((RequestBuilder) Glide.with(MyAppClass.getAppContext()).load(responseBody.getThumbnailUrl()).d0(R.drawable.poster_placeholder)).into(thumbnailView);
                        Glide.with(MyAppClass.getAppContext()).load(responseBody.getPosterUrl()).into(posterView);
                        Glide.with(MyAppClass.getAppContext()).load(responseBody.getThumbnailUrl()).into(backdropView);

                        trailerUrl = responseBody.getTrailerUrl();
                        thumbnailUrl = responseBody.getThumbnailUrl();
                        // All three trailer views are hidden first; the trailer layout and icon
                        // come back only for a non-empty URL, while actionLayout stays hidden
                        // either way.
                        actionLayout.setVisibility(View.GONE);
                        trailerIcon.setVisibility(View.GONE);
                        trailerLayout.setVisibility(View.GONE);
                        if (trailerUrl != null && !trailerUrl.equalsIgnoreCase("")) {
                            trailerLayout.setVisibility(View.VISIBLE);
                            trailerIcon.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.GONE);
                        }


                        if (responseBody.getCast().isEmpty())
                            castSectionLayout.setVisibility(View.GONE);
                        // The price is formatted and placed between two string resources.
                        payText.setText(getString(R.string.single_pay_3) + formatNumber(responseBody.gettmn_price()) + getString(R.string.single_pay_4));

                        userBoughtFlag = responseBody.getuser_bought();
                        // Only the exact string "true" hides the buy hint, the buy layout and the
                        // static purchase layout.
                        if (userBoughtFlag.equals("true")) {
                            boughtHintLabel.setVisibility(View.GONE);
                            buyLayout.setVisibility(View.GONE);
                            purchaseLayout.setVisibility(View.GONE);
                        }

                        // Cast entries are appended to castCrewList before castAdapter.h() runs.
                        for (int i = 0; i < responseBody.getCast().size(); i++) {
                            Cast cast = responseBody.getCast().get(i);
                            CastCrew castCrew = new CastCrew();
                            castCrew.setId(cast.getStarId());
                            castCrew.setName(cast.getName());
                            castCrew.setUrl(cast.getUrl());
                            castCrew.setImageUrl(cast.getImageUrl());
                            castCrewList.add(castCrew);
                        }
                        castAdapter.h();
                        if (responseBody.getCast().isEmpty())
                            actorsCastLayout.setVisibility(View.GONE);
                        layoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        // The genre list is shown in castRecycler, not companyRecycler.
                        genreAdapter = new GenreMenuAdapter(responseBody.getGenre(), DetailsActivity.this, contentType2);
                        castRecycler.setHasFixedSize(true);
                        castRecycler.setAdapter(genreAdapter);
                        castRecycler.setLayoutManager(layoutManager);
                        // Names are joined with " , " and the last one gets no separator:
                        // ["Drama", "Comedy"] gives "Drama , Comedy". The result is added to the
                        // current value of genreText.
                        for (int i = 0; i < responseBody.getGenre().size(); i++) {
                            Genre genre = responseBody.getGenre().get(i);

                            if (i == responseBody.getGenre().size() - 1)
                                genreText = DetailsActivity.this.genreText + genre.getName();
                            else if (i != responseBody.getGenre().size() - 1)
                                genreText = DetailsActivity.this.genreText + genre.getName() + " , ";

                        }

                        // Same joining as for genres; ["Iran", "France"] gives "Iran , France".
                        for (int i = 0; i < responseBody.getCountry().size(); i++) {
                            Country country = responseBody.getCountry().get(i);

                            if (i == responseBody.getCountry().size() - 1)
                                countriesText = DetailsActivity.this.countriesText + country.getName();
                            else if (i != responseBody.getCountry().size() - 1)
                                countriesText = countriesText + country.getName() + " , ";
                            else
                                countriesText = countriesText + country.getName();

                        }


                        countryLayoutManager = new LinearLayoutManager(DetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        countryAdapter = new CountryAdapter(responseBody.getCountry(), DetailsActivity.this);
                        companyRecycler.setHasFixedSize(true);
                        companyRecycler.setAdapter(countryAdapter);
                        companyRecycler.setLayoutManager(countryLayoutManager);

                        String directorsString = "";
                        // One director gives just the name. Three give "A, " then "A, B, " then
                        // "A, B, C". None gives an empty string, which hides the label below.
                        if (responseBody.getDirector().size() == 1)
                            directorsString = responseBody.getDirector().get(0).getName();
                        else {

                            for (int i = 0; i < responseBody.getDirector().size(); i++) {
                                String name = responseBody.getDirector().get(i).getName();
                                if (i == 0)
                                    directorsString = name + ", ";
                                else if (i == responseBody.getDirector().size() - 1)
                                    directorsString = directorsString + name;
                                else
                                    directorsString = directorsString + name + ", ";

                            }
                        }


                        directorsLabel.setText("کارگردان : " + directorsString);
                        if (directorsString.trim().trim().isEmpty())
                            directorsLabel.setVisibility(View.GONE);


                        // Related series go into episodeItems as "tvseries" items; relatedLayout
                        // is hidden when there are none.
                        for (int i = 0; i < responseBody.getRelatedTvseries().size(); i++) {
                            RelatedMovie relatedTvSeries = responseBody.getRelatedTvseries().get(i);

                            CommonModels commonModels = new CommonModels();
                            commonModels.setTitle(relatedTvSeries.getTitle());
                            commonModels.setImageUrl(relatedTvSeries.getThumbnailUrl());
                            commonModels.setId(relatedTvSeries.getVideosId());
                            commonModels.setVideoType("tvseries");
                            commonModels.setIsPaid(relatedTvSeries.getIsPaid());
                            commonModels.setisPersian(relatedTvSeries.getisPersian());
                            commonModels.setimdb(relatedTvSeries.getimdbrating());
                            commonModels.setReleaseDate(relatedTvSeries.getRelease());
                            commonModels.setlast_ep_added(relatedTvSeries.getlast_ep_added());
                            episodeItems.add(commonModels);

                        }
                        if (episodeItems.isEmpty()) relatedLayout.setVisibility(View.GONE);
                        if (responseBody.getis_collection())
                            collectionLabel.setText("کالکشن");
                        relatedAdapter2.h();
                        // For each season the name goes into downloadItems and its episodes into
                        // episodeList at the same index, so spinner position i always maps to
                        // episodeList.get(i).
                        for (int i2 = 0; i2 < responseBody.getSeason().size(); i2++) {

                            Season season = responseBody.getSeason().get(i2);
                            CommonModels commonModels = new CommonModels();
                            String seasonName = season.getSeasonsName();
                            commonModels.setTitle(season.getSeasonsName());
                            downloadItems.add(season.getSeasonsName());
                            // This local list shadows the episodeList3 field; each season gets a
                            // fresh list.
                            List<EpiModel> episodeList3 = new ArrayList<>();
                            for (int i = 0; i < responseBody.getSeason().get(i2).getEpisodes().size(); i++) {
                                Episode episode = responseBody.getSeason().get(i2).getEpisodes().get(i);
                                EpiModel videoEpisode2 = new EpiModel();
                                videoEpisode2.setSeson(seasonName);
                                videoEpisode2.setEpi(episode.getEpisodesName());
                                videoEpisode2.setserial(responseBody.getTitle());
                                videoEpisode2.setid(episode.getEpisodesId());
                                videoEpisode2.settbligh("series");
                                videoEpisode2.setStreamURL(episode.getFileUrl());
                                videoEpisode2.setadd_date(episode.getadd_date());
                                videoEpisode2.setuser_bought(episode.getuser_bought());
                                videoEpisode2.setServerType(episode.getFileType());
                                videoEpisode2.settumbnail(responseBody.getPosterUrl());
                                videoEpisode2.setImageUrl(episode.getImageUrl());
                                videoEpisode2.setSubtitleList(episode.getSubtitle());
                                videoEpisode2.setdown(responseBody.getEnableDownload());
                                videoEpisode2.setghofl(responseBody.getIsPaid());
                                videoEpisode2.setuser_bought_series(userBoughtFlag);
                                videoEpisode2.setprice(episode.getprice());
                                videoEpisode2.setdescription(description);

                                // mark the episode the user was last watching
                                if (seasonName.trim().equals(genrePart) && episode.getEpisodesName().trim().equals(yearPart)) {
                                    // Season names are matched against genrePart and episode names
                                    // against yearPart. When several episodes match, the last one
                                    // wins.
                                    episodeIndex=i;
                                    videoEpisode2.setcontinuewatching("1");
                                }

                                episodeList3.add(videoEpisode2);

                            }
                            commonModels.setListEpi(episodeList3);
                            episodeList.add(commonModels);

                        }


                        // With no seasons the whole season section is hidden and no spinner is set
                        // up.
                        if (!downloadItems.isEmpty()) {
                            setupSeasonSpinner(downloadItems);
                            int seasonIndex=0;
                            // A blank or null genrePart leaves the first season selected.
                            // Otherwise the first season whose trimmed name equals it is selected.
                            if(genrePart!=null&&!genrePart.trim().isEmpty()) {
                                for (int i = 0; i < downloadItems.size(); i++) {
                                    if (((String) downloadItems.get(i)).trim().equals(genrePart)) {
                                        seasonIndex = i;
                                        // This assigns the field, not the per-season local from
                                        // the loop above.
                                        episodeList3 = ((CommonModels) episodeList.get(i)).getListEpi();
                                        break;
                                    }
                                }
                            }
                            // The selection is applied only after setupSeasonSpinner has been
                            // given the season names.
                            seasonSpinner.setSelection(seasonIndex);
                        } else bottomLayout3.setVisibility(View.GONE);


                        Slider slider = responseBody.getSlider();

                        // An empty slide list hides the slider, but the adapter is still attached.
                        if (slider.getSlideArrayList().isEmpty())
                            imageSlider.setVisibility(View.GONE);
                        SliderViewAdapter sliderAdapter = new SecondSliderAdapter(slider.getSlideArrayList());
                        imageSlider.setSliderAdapter(sliderAdapter);
                        imageSlider.setScrollTimeInSec(10); //set scroll delay in seconds :
                        imageSlider.m();
                        imageSlider.setIndicatorAnimation(pb.e_2.WORM);
                        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
                        sliderAdapter.j();


                        // The "more" button and label are hidden when the description takes three
                        // lines or fewer.
                        if (descriptionLabel.getLineCount() <= 3) {
                            descriptionMoreButton.setVisibility(View.GONE);
                            descriptionMoreLabel.setVisibility(View.GONE);
                        }

                        // The age-group row is shown only for a non-blank group name; tapping it
                        // opens that group's list.
                        if (!responseBody.getage_group_name().trim().isEmpty()) {
                            ageGroupLayout.setVisibility(View.VISIBLE);
                            ageGroupTitle.setText("رده سنی: " + responseBody.getage_group_name());
                            ageGroupDesc.setText(responseBody.getage_group_desc());
                            ageGroupLayout.setOnClickListener(v -> openAgeGroup(responseBody, v));
                        }


                        // This runs after the other visibility rules, so for music these sections
                        // stay hidden even when they have data.
                        if (contentType2.equals("music")) {
                            durationText.setText("آیا این موزیک را به دیگران توصیه می کنید؟");
                            aboutLabel.setText("درباره موزیک");
                            directorsLabel.setVisibility(View.GONE);
                            aboutLayout.setVisibility(View.GONE);
                            relatedLayout.setVisibility(View.GONE);
                            countrySectionLayout.setVisibility(View.GONE);
                        }

                        // The overlay fades over 400 ms and is set to GONE only when the fade
                        // ends, so it remains in the layout until then.
                        loadingOverlay2.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                loadingOverlay2.setVisibility(View.GONE);
                            }
                        });

                        if (!AppState.isFirstRun) {
                            // The free banner is skipped on the first run; otherwise it appears
                            // 500 ms after binding.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> animateFreeBanner(responseBody), 500);
                        }


                    }
                }
            }

            private void animateFreeBanner(SingleDetails responseBody) {
                // Only titles whose paid value is exactly "0" get the banner.
                if (responseBody.getIsPaid().equals("0")) {
                    bookmarkLayout.setVisibility(View.VISIBLE);
                    Animation freeBannerAnimation = AnimationUtils.loadAnimation(DetailsActivity.this, R.anim.slide_in_left);
                    bookmarkLayout.startAnimation(freeBannerAnimation);
                }
            }

            private void showViewCount(SingleDetails responseBody, View v) {
                // Shows the raw total_view string, not the formatted count used in the header.
                new MessageDialog(MyAppClass.getAppContext()).show("قسمت های این سریال " + responseBody.gettotal_view() + " بار تماشا شده");
            }

            private void openAgeGroup(SingleDetails responseBody, View v) {
                // Opens the item list filtered by this title's age group, with the group name in
                // the title.
                Intent intent = new Intent(DetailsActivity.this, ItemMovieActivity.class);
                intent.putExtra("id", responseBody.getage_group_id());
                intent.putExtra("title", "رده سنی: " + responseBody.getage_group_name());
                intent.putExtra("type", "age_group");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle animation = ActivityOptions.makeCustomAnimation(DetailsActivity.this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(intent, animation);
            }

            @Override
            public void b(b_2 call, Throwable t) {
            }
        });
    }

}

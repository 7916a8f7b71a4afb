/*
 * onViewCreated finds the views, builds GenreListAdapter over genreModels and GenreRowAdapter over
 * genreMovieModels, then calls loadMusicContent or shows the offline text. The request callback
 * stores the HomeContent and calls bindContent, which clears and refills those same two lists and
 * notifies their adapters, or calls showEmpty. Pull-to-refresh runs refreshContent, which clears
 * the lists and repeats the request. shimmer is package-private because HideShimmerListener reads
 * it.
 */
package account;

import app.adapters.GenreListAdapter;
import app.adapters.GenreRowAdapter;
import app.adapters.ImageSliderAdapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.islamkhsh.CardSliderViewPager;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.MainActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.GenreModel;
import org.dorteza.movie.models.home_content.AllGenre;
import org.dorteza.movie.models.home_content.FeaturesGenreAndMovie;
import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.models.home_content.Slider;
import org.dorteza.movie.models.home_content.Video;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.utils.NetworkChecker;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * Music tab: one HomeContent request fills a slider, a horizontal genre row and a vertical list of
 * genre sections. The shimmer covers the screen until the first bind, a failed status or a failed call.
 */
public class MusicFragment extends Fragment {

    private RecyclerView genreRecycler;
    /**
     * Read directly by HideShimmerListener, which hides it after the offline fade in
     * refreshContent.
     */
    RelativeLayout shimmer;
    private GenreListAdapter genreAdapter;
    CardSliderViewPager sliderViewPager;
    private RecyclerView recyclerByGenre;
    private RelativeLayout coordinatorLayout ;
    private SwipeRefreshLayout swipeRefresh;
    private TextView noItemText ;
    private NestedScrollView scrollView ;
    private View sliderLayout ;
    private GenreRowAdapter genreMoviesAdapter;
    ArrayList pending = new ArrayList();
    /**
     * Items for the horizontal genre row, one CommonModels per AllGenre in response order.
     */
    List genreModels= new ArrayList() ;
    /**
     * Sections for the vertical list, one GenreModel per featured genre that has at least one
     * video.
     */
    List genreMovieModels= new ArrayList() ;
    private MainActivity activity;
    /**
     * Null until a 200 response is stored; bindContent shows the shimmer and returns while it is
     * null.
     */
    private HomeContent homeContent = null;
    private boolean loaded = false;

    private void loadMusicContent() {
        
        HomeContentApi service = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        SessionPrefs sessionPrefs = new SessionPrefs(activity);
        // Users who are not logged in are sent as "0"; the stored id is used only when the LOGGED
        // flag is true.
        String user_id = "0";
        if (sessionPrefs.getBoolean("LOGGED")){
            user_id = sessionPrefs.getString("USER_COLUMN_USER_ID");
        }

        final Call<HomeContent> call = service.getmusicContent("YOUR_API_KEY",user_id);
        call.enqueue(new Callback<HomeContent>() {
            @Override
            public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {
                // Only HTTP 200 binds content. Any other status, like a failed call, shows the empty
                // layout and fades the shimmer out over 600 ms.
                if (response.code() == 200){
                    homeContent = response.body();
                    homeContent.setHomeContentId(1);
                    bindContent();

                }
                else{
                    showEmpty();
                }
            }

            @Override
            public void onFailure(Call<HomeContent> call, Throwable t) {
                showEmpty();
            }
        });
    }

    /**
     * Leaves noItemText unchanged, so it shows whatever text was last set, the Hawk value from
     * onViewCreated or the offline text.
     */
    private void showEmpty() {
                    swipeRefresh.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    // Fading alpha alone keeps the shimmer in the layout and over the content, so
                    // the end listener also sets it to GONE.
                    shimmer.animate().alpha(0.0f)
                            .setDuration(600)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    shimmer.setVisibility(View.GONE);
                                }
                            });
    }

    private void refreshContent() {
        
        // Views and lists are cleared up front so the offline path leaves no stale rows;
        // bindContent clears them again on success.
        recyclerByGenre.removeAllViews();
        genreRecycler.removeAllViews();
        genreModels.clear();
        pending.clear();
        genreMovieModels.clear();
        if (new NetworkChecker(getContext()).isNetworkAvailable())
            loadMusicContent();
        else {
            noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");

            swipeRefresh.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            // Same fade as showEmpty, with HideShimmerListener doing the final hide in place of an
            // inline listener.
            shimmer.animate().alpha(0.0f)
                    .setDuration(600)
                    .setListener(new HideShimmerListener(this));
        }
    }

    private void bindContent(){
        if (homeContent == null){
            shimmer.setVisibility(View.VISIBLE);
            return;
        }
        swipeRefresh.setRefreshing(false);
        scrollView.setVisibility(View.VISIBLE);
        coordinatorLayout.setVisibility(View.GONE);

        // Clearing before refilling keeps repeated binds from appending duplicate genres and
        // sections.
        recyclerByGenre.removeAllViews();
        genreRecycler.removeAllViews();
        genreModels.clear();
        pending.clear();
        genreMovieModels.clear();
        Slider slider = homeContent.getSlider() ;
        // A slider type of "disable", in any letter case, hides the slider layout; the adapter is
        // still built and set.
        if(slider.getSliderType().equalsIgnoreCase("disable")){
            sliderLayout.setVisibility(View.GONE);
        }
        ImageSliderAdapter adapter = new ImageSliderAdapter(slider.getSlideArrayList(),"music",getContext());
        sliderViewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Copies id, name and image of each AllGenre into the row's items; one notify follows the
        // loop.
        for (int i =0;i<homeContent.getAllGenre().size();i++){
            AllGenre allGenre = homeContent.getAllGenre().get(i) ;
            CommonModels item = new CommonModels();
            item.setId(allGenre.getGenreId());
            item.setTitle(allGenre.getName());
            item.setImageUrl(allGenre.getImageUrl());
            genreModels.add(item);
        }
        genreAdapter.notifyDataSetChanged();


        for (int i =0;i<homeContent.getFeaturesGenreAndMovie().size();i++){
            // Featured genres with no videos are skipped. Example: five featured genres, two of
            // them empty, give three sections.
            if (homeContent.getFeaturesGenreAndMovie().get(i).getVideos().isEmpty()) continue;
            FeaturesGenreAndMovie featuresGenreAndMovie = homeContent.getFeaturesGenreAndMovie().get(i) ;
            GenreModel item = new GenreModel();
            item.setName(featuresGenreAndMovie.getName());
            item.setimage(featuresGenreAndMovie.getimage_url());
            item.setdescription(featuresGenreAndMovie.getDescription());
            item.setId(featuresGenreAndMovie.getGenreId());
            List videoList = new ArrayList() ;
            for (int j=0;j<featuresGenreAndMovie.getVideos().size();j++){
                Video video = featuresGenreAndMovie.getVideos().get(j);
                CommonModels commonModels = new CommonModels();
                commonModels.setId(video.getVideosId());
                commonModels.setTitle(video.getTitle());
                commonModels.setIsPaid(video.getIsPaid());
                // An is-TV-series value of "0" marks the item as "movie"; any other value, such as
                // "1", marks it "tvseries".
                commonModels.setVideoType(video.getIsTvseries().equals("0") ?"movie":"tvseries");
                commonModels.setReleaseDate(video.getRelease());
                commonModels.setQuality(video.getimdbrating());
                commonModels.setisPersian(video.getisPersian());
                commonModels.setImageUrl(video.getThumbnailUrl());
                videoList.add(commonModels);
            }
            item.setList(videoList);
            genreMovieModels.add(item);
            genreMoviesAdapter.notifyDataSetChanged();
        }


        // A successful bind fades the shimmer over 700 ms; the empty and offline paths use 600 ms.
        shimmer.animate().alpha(0.0f)
                .setDuration(700)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        shimmer.setVisibility(View.GONE);
                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only records the first time the tab becomes visible; content is requested in
        // onViewCreated, not here.
        if (isVisibleToUser) {
            if (!loaded) {
                
                loaded = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noItemText = view.findViewById(R.id.tv_noitem);
        // The empty-state text starts as the value stored in Hawk under "no_item_found".
        noItemText.setText((CharSequence) Hawk.get("no_item_found")) ;
        coordinatorLayout =view.findViewById(R.id.coordinator_lyt);
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        scrollView = view.findViewById(R.id.scrollView);
        sliderLayout = view.findViewById(R.id.slider_layout) ;
        genreRecycler= view.findViewById(R.id.genre_rv);
        sliderViewPager = view.findViewById(R.id.c_viewPager);
        shimmer = view.findViewById(R.id.shimmer);



        // The genre row scrolls horizontally and uses the captured activity as its context, while
        // the section list uses getContext().
        genreRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL,false));
        genreRecycler.setHasFixedSize(true);
        genreRecycler.setNestedScrollingEnabled(false);
        genreAdapter = new GenreListAdapter(getContext(),genreModels,"genre","home","music");
        genreRecycler.setAdapter(genreAdapter);


        recyclerByGenre = view.findViewById(R.id.recyclerView_by_genre);
        recyclerByGenre.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerByGenre.setHasFixedSize(true);
        recyclerByGenre.setNestedScrollingEnabled(false);
        genreMoviesAdapter = new GenreRowAdapter(getContext(), genreMovieModels, "music", "music");
        recyclerByGenre.setAdapter(genreMoviesAdapter);

        swipeRefresh.setOnRefreshListener(() -> {

            refreshContent();
            
        });
        // The first load takes the same offline branch as refreshContent: offline text, empty
        // layout shown, scroll view hidden, shimmer faded out.
        if (new NetworkChecker(getContext()).isNetworkAvailable())
            loadMusicContent();
        else {
            noItemText.setText("لطفا اتصال اینترنت خود را بررسی کنید");

            swipeRefresh.setRefreshing(false);
            coordinatorLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            shimmer.animate().alpha(0.0f)
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            shimmer.setVisibility(View.GONE);
                        }
                    });
        }


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity is captured here, before onViewCreated uses it for SessionPrefs and the genre
        // row's layout manager. getActivity() must return a MainActivity or the cast throws.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.fragment_music, null);
    }

}

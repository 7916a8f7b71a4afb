package org.dorteza.movie;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapters.EpisodeAdapter;
import adapters.ItemAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.network.model.FavoriteModel;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.MessageDialog;

public class DetailsActivity extends AppCompatActivity implements EpisodeAdapter.OnEpisodeActionListener,ItemAdapter.Listener {

    static String header,previewVideoText;
    double zoomLevel = 1.0;



    public boolean isLoading = false;
    private String contentId = "";
    private boolean isFavorite2 = false;
    private boolean isBuffering = false;

    /**
     * Static, so the value outlives this activity instance and is shared by all of them.
     */
    private static long resumePosition = 0L;
    String currentRating = "0";




    private TextView bellText;
    SessionPrefs prefs;
    ImageView bellIcon;
    private ImageView favoriteIcon;
    private ImageView coverImage;
    ProgressBar bellProgress;
    public static ProgressBar favProgress;

    private LinearLayoutManager layoutManager;
    private String movieId;

    private long lastPosition = 0;


    private int episodeIndex = 0;
    EpiModel currentEpisode=new EpiModel();
    List<EpiModel> episodeList3 = new ArrayList<>();
    String currentEpisodeId = "";
    RelativeLayout bufferLayout;
    public static RelativeLayout playerContainer;

    /**
     * Does nothing beyond a message unless the LOGGED flag is set.
     */
    private void openUserLink(View v) {
        if (prefs.getBoolean("LOGGED")) {

            SessionPrefs session = new SessionPrefs(getApplicationContext());
            String userId = session.getString("USER_COLUMN_USER_ID");
            String baseUrl = session.getString("SUB_LINK");

            // Plain concatenation with no separator after baseUrl. For example, "h/", "7" and "12"
            // give "h/7/12".
            String Link = baseUrl + userId + "/" + contentId;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Link));
            // NEW_TASK is needed because the activity is started from the application context, not
            // from this activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = ActivityOptions.makeCustomAnimation(
                    MyAppClass.getContext(),
                    R.anim.slide_in_left,
                    R.anim.slide_out_right
            ).toBundle();
            MyAppClass.getContext().startActivity(intent, bundle);
        }
        else {new MessageDialog(MyAppClass.getContext()).show("باید وارد حساب خود شوید.");}
    }


    private void loadFavoriteStatus() {
        FavouriteApi apiService = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        Call<FavoriteModel> call = apiService.verifyFavoriteList("YOUR_API_KEY", movieId, contentId);

        call.enqueue(new Callback<FavoriteModel>() {
            @Override
            public void onResponse(Call<FavoriteModel> call, Response<FavoriteModel> response) {
                // Only a 200 response updates the UI. On other codes or onFailure, both progress
                // bars stay visible and the icons keep their current state.
                if (response.code() == 200) {
                    favoriteIcon.setVisibility(View.VISIBLE);
                    favProgress.setVisibility(View.GONE);

                    // Set favorite
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        isFavorite2 = true;
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_white);
                    } else {
                        isFavorite2 = false;
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_border_white);
                    }

                    // Set bell
                    if (response.body().getstatus_list().equalsIgnoreCase("success")) {
                        isBuffering = true;
                        bellText.setText("دنبال شده");
                        bellIcon.setVisibility(View.VISIBLE);
                        bellIcon.setImageResource(R.drawable.bell_badge_fill); // آیکن دنبال شده
                    } else {
                        isBuffering = false;
                        bellText.setText("دنبال کردن");
                        bellIcon.setVisibility(View.VISIBLE);
                        bellIcon.setImageResource(R.drawable.add_to_list); // آیکن دنبال کردن
                    }

                    bellText.setVisibility(View.VISIBLE);
                    bellProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<FavoriteModel> call, Throwable t) {
            }
        });
    }



    /**
     * Moves to the next entry in episodeList3 and plays it. The caller must ensure episodeIndex +
     * 1 is below the list size, or get() throws.
     */
    private void playNextEpisode(View view) {

        episodeIndex++;

        // Copies fields into the existing currentEpisode rather than replacing it, so anything
        // holding that object sees the new episode.
        currentEpisode.setid(episodeList3.get(episodeIndex).getid());
        currentEpisode.setEpi(episodeList3.get(episodeIndex).getEpi());
        currentEpisode.setSeson(episodeList3.get(episodeIndex).getSeson());
        currentEpisode.setStreamURL(episodeList3.get(episodeIndex).getStreamURL());
        currentEpisode.setServerType(episodeList3.get(episodeIndex).getServerType());
        currentEpisode.setSubtitleList(episodeList3.get(episodeIndex).getSubtitleList());
        // Both positions are reset so the new episode starts from zero instead of the previous
        // episode's offset.
        resumePosition = 0L;
        lastPosition =0L;

        setRatingText(currentEpisode.getEpi(),currentEpisode.getSeson());

        onEpisodeAction(currentEpisode.getServerType(), currentEpisode, episodeIndex, null,episodeList3);
        playerContainer.setPadding(0, 0, 0, 0);





    }

    private void openInChrome(View v) {
        boolean isChromeInstalled = isPackageInstalled("com.android.chrome");

        // A null or blank preview URL skips both the launch and showPlayer2.
        if (previewVideoText != null && !previewVideoText.trim().isEmpty()) {
            if (isChromeInstalled) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pins the intent to Chrome only when it is installed. Otherwise any handler may
                // open the URL, with the slide animation.
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(previewVideoText));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        this,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                ).toBundle();

                startActivity(intent, bundle);
            }

            // Runs after either launch path.
            showPlayer2();
        }
    }

}

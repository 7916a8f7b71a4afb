package org.dorteza.movie;

import app.adapters.EpisodeAdapter;
import adapters.ItemAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import ef.Call;
import ef.Callback;
import ef.Response;
import java.util.ArrayList;
import java.util.List;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.FavouriteApi;
import org.dorteza.movie.network.model.RatingModel;
import org.dorteza.movie.utils.SessionPrefs;

public class DetailsActivity extends f.b_2 implements ItemAdapter.OnItemActionListener, EpisodeAdapter.OnEpisodeActionListener {

    double ratio = 1;

    public static ImageView backImageView;

    TextView dislikeCountText,likeCountText;
    SessionPrefs prefs;
    TextView castLabel;

    public static ProgressBar bufferingBar;

    LinearLayout sourceLayout;

    private LinearLayout infoPanel,ratingLayout;

    private ImageView likeImageView,dislikeImageView;

    List episodeList = new ArrayList<>();

    private LinearLayoutManager layoutManager;

    public boolean isLoading = false;

    private String contentType = "",playMode = "";

    private String movieId, contentId = "";

    static String contentType2 = "";

    String currentRating = "0";

    static int episodesPerPage = 50;
    int columnCount = 2;

    private void openSubscription(View v){
        Intent intent;
        // Signed-in users go to the subscription screen; everyone else must log in first.
        if (prefs.isLoggedIn("LOGGED")) {
            intent = new Intent(DetailsActivity.this, SubscriptionActivity.class);
        } else {
            intent = new Intent(DetailsActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void loadVideoRating() {

        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        final Call<RatingModel> call = api.verifyvideorating("API_KEY_PLACEHOLDER",movieId,contentId);
        call.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

                ratingLayout.setVisibility(View.VISIBLE);
                bufferingBar.setVisibility(View.GONE);

                // Only a 200 response updates icons, counts and the recommendation text; other
                // codes leave them as they were.
                if (response.code() == 200) {

                    // Both icons go back to outline first, so a fill from an earlier call never
                    // lingers.
                    likeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsup));
                    dislikeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsdown));

                    // 1 = liked, 0 = disliked
                    if (response.body().getStatus().equalsIgnoreCase("1")) {
                        likeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsup_fill));

                        // Records which icon was filled: 1 for like, 0 for dislike; any other
                        // status keeps the previous value.
                        columnCount = 1;

                    } else if (response.body().getStatus().equalsIgnoreCase("0")) {
                        dislikeImageView.setImageDrawable(getResources().getDrawable(R.drawable.hand_thumbsdown_fill));

                        columnCount = 0;

                    }

                    likeCountText.setText(response.body().getuser_likes_count());
                    dislikeCountText.setText(response.body().getuser_dislikes_count());

                    // Skipping a zero rate count avoids dividing by zero; e.g. 30 likes out of 40
                    // rates gives 75 after rounding.
                    if (!response.body().getuser_rates_count().equals("0")) {

                        float users_count = Float.parseFloat(response.body().getuser_rates_count());
                        float users_likes_count = Float.parseFloat(response.body().getuser_likes_count());

                        float percentage = (users_likes_count / (float) users_count) * 100;

                        // The static contentType2 is checked before contentType, so music wins
                        // over tvseries.
                        if (contentType2.equals("music")) {
                            castLabel.setText(Math.round(percentage) + " درصد کاربران این موزیک را پیشنهاد کرده اند.");
                        } else if (contentType.equals("tvseries")) {
                            castLabel.setText(Math.round(percentage) + " درصد کاربران این سریال را پیشنهاد کرده اند.");
                        } else {
                            castLabel.setText(Math.round(percentage) + " درصد کاربران این فیلم را پیشنهاد کرده اند.");
                        }

                    } else {
                        castLabel.setText("هنوز امتیازی ثبت نشده.");
                    }

                }

            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {

                // Failure also reveals the rating row and hides the spinner, so loading never
                // hangs visibly.
                ratingLayout.setVisibility(View.VISIBLE);
                bufferingBar.setVisibility(View.GONE);

            }
        });
    }

    private void setPlayerVisibility(int i) {
        // Any value other than VISIBLE, INVISIBLE included, hides only backImageView; sourceLayout
        // and infoPanel keep their state.
        if (i == View.VISIBLE) {
            backImageView.setVisibility(View.VISIBLE);
            sourceLayout.setVisibility(View.VISIBLE);
            // The info panel appears only for movies outside trailer mode with more than one
            // episode entry.
            if(contentType.equals("movie") && !playMode.equals("trailer")) {
                if (episodeList != null) {
                    if(episodeList.size() > 1) {
                        infoPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            backImageView.setVisibility(View.GONE);
        }
    }

}

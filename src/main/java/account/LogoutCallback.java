package account;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import org.dorteza.movie.network.model.RatingModel;

 /**
  * Receives the logout request's reply. Neither outcome changes local state. LogoutListener clears
  * the session right after handing this callback over.
  */
 class LogoutCallback implements Callback<RatingModel> {

    final LogoutListener logoutListener;
    LogoutCallback(LogoutListener logoutListener){
        this.logoutListener=logoutListener;
    }

    @Override
    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
        RatingModel ratingModel = response.body();
        // The status is read but its result is not acted on. An error status brings no body.
        boolean success = ratingModel != null && "success".equalsIgnoreCase(ratingModel.getStatus());
    }

    /**
     * A failed logout request is ignored.
     */
    @Override
    public void onFailure(Call<RatingModel> call, Throwable t) {
    }
}

/*
 * Carries out a confirmed logout. It sends the stored user id and the device ANDROID_ID to the
 * logout endpoint without waiting for the answer. It then shows success, clears the login state in
 * two preference stores and revokes access. Last, it opens the splash screen and closes every
 * activity in the host's task affinity.
 */
package account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import retrofit2.Call;

import org.dorteza.movie.SplashScreenActivity;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.network.model.RatingModel;
import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.SessionPrefs;

class LogoutListener implements DialogInterface.OnClickListener {
    /**
     * Held for the whole listener so the user id can be read before the keys are removed.
     */
    final SessionPrefs session;
    final AccountFragment fragment;
    LogoutListener(AccountFragment fragment, SessionPrefs session){
        this.fragment=fragment;
        this.session=session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The device's ANDROID_ID is sent with the user id, so the server can match this device to
        // the account.
        String android_id = Settings.Secure.getString(fragment.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // The user id is read here, before SPrefs removes USER_COLUMN_USER_ID below. Reversing
        // these steps would send an empty id.
        Call<RatingModel> call = api.logoutUser("YOUR_API_KEY",
                session.getString("USER_COLUMN_USER_ID"),
                android_id);

        // The request is queued asynchronously, and LogoutCallback ignores the result. So the
        // local logout below always proceeds, even offline.
        call.enqueue(new LogoutCallback(this));
        new MessageDialog(fragment.getContext()).showSuccess("خروج از حساب با موفقیت انجام شد.");
        // A separate "login_status" preference file gets its own false flag. apply and commit both
        // write the same edit.
        SharedPreferences prefs = fragment.getActivity().getSharedPreferences("login_status", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("login_status",false );
        editor.apply();
        editor.commit();
        // A fresh SessionPrefs on the same context. Setting LOGGED to false is what onViewCreated
        // and the subscription helpers read next time.
        SessionPrefs SPrefs = new SessionPrefs(fragment.getContext());
        SPrefs.remove("USER_COLUMN_NAME");
        SPrefs.remove("USER_COLUMN_EMAIL");
        SPrefs.remove("USER_COLUMN_STATUS");
        SPrefs.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        SPrefs.remove("USER_COLUMN_USER_ID");
        SPrefs.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        SPrefs.putBoolean("LOGGED",Boolean.FALSE);
        AccessChecker.revoke(fragment.getActivity());

        Intent intent = new Intent(fragment.getActivity(), SplashScreenActivity.class);
        fragment.startActivity(intent);
        // finishAffinity closes MainActivity and the activities below it in the task, leaving the
        // splash screen to restart the app logged out.
        fragment.mainActivity.finishAffinity();
    }
}

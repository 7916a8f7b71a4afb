/*
 * Signs a user in with a two-step chain. The login request runs first, and on success the
 * subscription request follows. Only when both succeed are the subscription keys and the user keys
 * written and MainActivity opened in a cleared task. A failed step shows a message and hides the
 * progress overlay. The login type is read from Hawk once in onCreate and decides both the field's
 * hint and input type and which request field carries the user's entry.
 */
package org.dorteza.movie;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.LoginApi;
import org.dorteza.movie.network.apis.SubscriptionApi;
import org.dorteza.movie.network.model.ActiveStatusNew;
import org.dorteza.movie.network.model.User;
import org.dorteza.movie.utils.ActivityHelper;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

/**
 * Login screen. The user signs in with email and password, or with phone and password when the
 * configured login type (Hawk "LOGIN_TYPE", stored by the splash) is "phone". On success the
 * user's subscription is fetched, then its keys, the user's keys, LOGGED and the "login_status"
 * preference are stored and MainActivity opens in a fresh task; any failure shows a message and
 * stores nothing.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText userEditText, passwordEditText;
    private RelativeLayout progressLayout;
    /**
     * Fixed in onCreate and read again on each click, so the validation message and the field sent
     * always match the field's hint.
     */
    private boolean phoneLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userEditText = findViewById(R.id.email);
        passwordEditText = findViewById(R.id.password);
        progressLayout = findViewById(R.id.progress_bar);
        Button loginButton = findViewById(R.id.signin);

        // The same field takes the phone number when the app logs in by phone. LOGIN_TYPE may be
        // absent (no configuration yet), which counts as email.
        String loginType = Hawk.get("LOGIN_TYPE");
        phoneLogin = "phone".equals(loginType);
        if (phoneLogin) {
            userEditText.setHint(R.string.screens_a_phone_hint);
            userEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        loginButton.setOnClickListener(this::onLoginClick);
    }

    private void onLoginClick(View view) {
        // The user field is trimmed but the password is not, so leading or trailing spaces in a
        // password are kept.
        String user = userEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (user.isEmpty()) {
            new MessageDialog(this).showError(getString(phoneLogin ? R.string.screens_a_enter_phone : R.string.screens_a_enter_email));
        } else if (password.isEmpty()) {
            new MessageDialog(this).showError(getString(R.string.screens_a_enter_password));
        } else {
            // Only the field of the login type is filled; the other is sent empty.
            login(phoneLogin ? "" : user, phoneLogin ? user : "", password);
        }
    }

    private void login(String email, String phone, String password) {
        // The device's ANDROID_ID is sent with the login and again with the subscription request.
        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The overlay shows while the request is in flight. Every outcome hides it before showing
        // a message or starting the next step.
        progressLayout.setVisibility(View.VISIBLE);
        LoginApi api = RetrofitClient.getRetrofitInstance().create(LoginApi.class);
        Call<User> call = api.postLoginStatus("YOUR_API_KEY", email, phone, password, androidId);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressLayout.setVisibility(View.GONE);
                User user = response.body();
                // Success needs a 200, a body, and a status equal to "success" in any letter case.
                // A 200 with any other status falls through to the message branches.
                if (response.code() == 200 && user != null && "success".equalsIgnoreCase(user.getStatus())) {
                    // Nothing is stored yet: the login counts only once the subscription reply has
                    // arrived.
                    loadSubscription(user, androidId);
                } else if (user != null && user.getMessage() != null) {
                    // A wrong password or an unknown user: the server says why.
                    new MessageDialog(LoginActivity.this).showError(user.getMessage());
                } else {
                    // Used when there is no body or the body has no message, for example on a
                    // non-200 error with no readable body.
                    new MessageDialog(LoginActivity.this).showError(getString(R.string.screens_a_login_failed));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                new MessageDialog(LoginActivity.this).showError(getString(R.string.screens_a_server_error));
            }
        });
    }

    /**
     * The new user's subscription, as the splash stores it for a logged-in user: the subscription
     * screen, the account tab and the access check read these keys, and the ones left by a user
     * who logged out before must not count for this one. The login is stored and MainActivity
     * opens only once this answer is in; a failure stores nothing.
     */
    private void loadSubscription(User user, String androidId) {
        progressLayout.setVisibility(View.VISIBLE);
        // appVersion stays null if the package lookup fails, and the request is still sent with
        // it.
        String appVersion = null;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        api.getActiveStatusappNew("YOUR_API_KEY", user.getUserId(), appVersion, androidId).enqueue(new Callback<ActiveStatusNew>() {
            @Override
            public void onResponse(Call<ActiveStatusNew> call, Response<ActiveStatusNew> response) {
                progressLayout.setVisibility(View.GONE);
                ActiveStatusNew status = response.body();
                // Any 200 with a body is accepted, whatever the subscription status says. The
                // values are stored as they arrive, so nulls from the server overwrite the old
                // keys.
                if (response.code() == 200 && status != null) {
                    SessionPrefs prefs = new SessionPrefs(getApplicationContext());
                    prefs.putString("SUBS_COLUMN_STATUS", status.getStatus());
                    prefs.putString("SUBS_COLUMN_PACKAGE_TITLE", status.getPackageTitle());
                    prefs.putString("SUBS_COLUMN_EXPIRE_DATE", status.getExpireDate());
                    prefs.putString("SUBS_COLUMN_EXPIRE_TIME_ST", status.getexpire_Time());
                    // The subscription keys are written before the login keys. A screen that sees
                    // LOGGED therefore never reads the previous user's subscription.
                    saveLogin(user);
                    new MessageDialog(LoginActivity.this).showSuccess(getString(R.string.screens_a_login_success));
                    // The success dialog is shown on this activity, which openMain finishes
                    // straight away.
                    openMain();
                } else {
                    new MessageDialog(LoginActivity.this).showError(getString(R.string.screens_a_server_error));
                }
            }

            @Override
            public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                new MessageDialog(LoginActivity.this).showError(getString(R.string.screens_a_server_error));
            }
        });
    }

    /**
     * Writes the keys every logged-in screen reads (the same five ProfileActivity refreshes and
     * the logouts remove), then LOGGED and the "login_status" preference the logouts set false.
     */
    private void saveLogin(User user) {
        // Each key is written with whatever the user object returns, null included.
        SessionPrefs prefs = new SessionPrefs(getApplicationContext());
        prefs.putString("USER_COLUMN_NAME", user.getName());
        prefs.putString("USER_COLUMN_EMAIL", user.getEmail());
        prefs.putString("USER_COLUMN_STATUS", user.getStatus());
        prefs.putString("USER_COLUMN_PROFILE_IMAGE_URL", user.getImageUrl());
        prefs.putString("USER_COLUMN_USER_ID", user.getUserId());
        prefs.putBoolean("LOGGED", true);

        // The "login_status" flag lives in its own preferences file, separate from SessionPrefs.
        // apply() writes it in the background.
        SharedPreferences preferences = getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login_status", true);
        editor.apply();
    }

    /**
     * MainActivity starts in a new task so that screens opened as a guest (the account tab that
     * sent the user here) are replaced by the logged-in ones.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task first, so back from
        // MainActivity cannot return to this screen or to the guest screens under it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing also drops this activity, though the cleared task would remove it anyway.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

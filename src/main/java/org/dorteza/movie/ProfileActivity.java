/*
 * Shows and edits the signed-in user's profile, and offers a password change and account
 * deactivation. onCreate reads the user id from SessionPrefs, wires the buttons and calls
 * loadUserData, which fetches the user from the server, rewrites the cached user keys in
 * SessionPrefs and fills the form. Saving sends the form fields plus any image picked through
 * onActivityResult as one multipart request, and on success the app restarts at
 * SplashScreenActivity. The password and deactivation dialogs each post to their own API with the
 * stored userId and the device's ANDROID_ID. A successful deactivation runs logout, which clears
 * the session keys and notifies the server.
 */
package org.dorteza.movie;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.DeactivateAccountApi;
import org.dorteza.movie.network.apis.HomeContentApi;
import org.dorteza.movie.network.apis.ProfileApi;
import org.dorteza.movie.network.apis.SetPasswordApi;
import org.dorteza.movie.network.apis.UserDataApi;
import org.dorteza.movie.network.model.RatingModel;
import org.dorteza.movie.network.model.ResponseStatus;
import org.dorteza.movie.network.model.User;
import org.dorteza.movie.utils.ActivityHelper;
import org.dorteza.movie.utils.FileUtils;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Log tag, used only by the failure log in updateProfile.
     */
    private static final String TAG = "ProfileActivity";
    private Button saveButton;
    EditText nameEditText, phoneEditText;
    TextView emailTextView, nameTextView;
    private ImageView userImageView, editImageView;
    private RelativeLayout progressLayout;
    /**
     * Set only by onActivityResult after a successful gallery pick. While it is null,
     * updateProfile sends no photo part.
     */
    private Uri selectedImageUri;
    /**
     * Read from SessionPrefs once in onCreate and sent with every request in this class.
     * loadUserData and logout change the stored key but never reassign this field.
     */
    private String userId;
    private ProgressDialog progressDialog;
    /**
     * The deactivate listener is attached in onStart. The password button is made visible only by
     * loadUserData, when the stored login type is anything other than phone.
     */
    private Button deactivateButton, setPasswordButton;  private Button activeDevicesButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so any theme it sets is already in
        // force when the layout is inflated.
        ActivityHelper.applyTheme(this);

        // Manually set the layout direction to RTL
        Configuration config = getResources().getConfiguration();
        // Because the shared resources configuration is changed before setContentView, the layout
        // below is inflated with the direction taken from this locale.
        config.setLayoutDirection(new java.util.Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("حساب من");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This image view is a second back control beside the toolbar's up arrow. It goes through
        // onBackPressed, so it plays the same slide animation.
        ImageView backButton=findViewById(R.id.des_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا صبر کنید");
        progressDialog.setCancelable(false);

        nameEditText = findViewById(R.id.name);
        phoneEditText = findViewById(R.id.phone);
        emailTextView = findViewById(R.id.textFieclds);
        nameTextView=findViewById(R.id.textFieclds_name);

        saveButton = findViewById(R.id.saveButton);
        userImageView = findViewById(R.id.user_iv);
        editImageView = findViewById(R.id.pro_pic_edit_image_view);
        progressLayout = findViewById(R.id.progress_bar);

        deactivateButton = findViewById(R.id.deactive_bt);
        setPasswordButton = findViewById(R.id.setPasswordBtn);
        activeDevicesButton=findViewById(R.id.your_active_devices);

        SessionPrefs prefs = new SessionPrefs(getApplicationContext());
        // Loaded here, before any listener can fire and before loadUserData at the end of
        // onCreate, because every request below sends it.
        userId = prefs.getString("USER_COLUMN_USER_ID");

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: the email first, then the name, and only the first failure
                // is shown. The phone is sent even when it is empty. The email is read from a view
                // that loadUserData fills, not from an edit field.
                if (emailTextView.getText().toString().equals("")) {
                    Toast.makeText(ProfileActivity.this, "لطفا یک ایمیل درست وارد کنید", Toast.LENGTH_LONG).show();
                } else if (nameEditText.getText().toString().equals("")) {
                    Toast.makeText(ProfileActivity.this, "لطفا نام خود را وارد کنید", Toast.LENGTH_LONG).show();
                } else {
                    // The progress overlay is hidden again in both callbacks of updateProfile.
                    progressLayout.setVisibility(View.VISIBLE);
                    String email = emailTextView.getText().toString();
                    String phone = phoneEditText.getText().toString();
                    String name = nameEditText.getText().toString();
                    updateProfile(userId,email,phone,name);
                }
            }
        });

        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSetPasswordDialog();
            }
        });
        activeDevicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the active devices screen with the same slide animation pair used when
                // leaving this screen.
                Intent intent = new Intent(ProfileActivity.this, ActiveDeviceActivity.class);
                Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                startActivity(intent,animation);
            }
        });

        // Called last, once every view is found and userId is set, because its callback writes
        // into those views.
        loadUserData();
    }


    /**
     * Posts the password and reason together with userId and ANDROID_ID. A 200 response with
     * status success clears the session through logout and then restarts the task at a landing
     * screen. Any other result shows the server's message or a generic error and closes the
     * dialog.
     */
    private void deactivateAccount(String password, String reason, AlertDialog dialog, ProgressBar progressBar) {

        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        DeactivateAccountApi deactivateAccountApi=RetrofitClient.getRetrofitInstance().create(DeactivateAccountApi.class);

        String apiKey = "YOUR_API_KEY";

        Call<ResponseStatus> call = deactivateAccountApi.deactivateAccount(userId,password,reason,apiKey, androidId);

        call.enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                // The success path dismisses the dialog itself and returns early. Every other path
                // in this callback falls through to the shared dismiss at the end.
                if(response.code()==200){
                    ResponseStatus responseStatus=response.body();
                    if(responseStatus.getStatus().equalsIgnoreCase("success")){
                        // logout runs before the next activity starts, so the session keys are
                        // already gone when it reads them. Its server call is not awaited.
                        logout();
                        new MessageDialog(ProfileActivity.this).showSuccess(responseStatus.getData());
                        SessionPrefs sessionPrefs=new SessionPrefs(getApplicationContext());
                        Intent intent;
                        // CONFIG_COLUMN_MANDATORY_LOGIN picks the landing screen: true leads to
                        // LoginActivity, false to MainActivity.
                        if (sessionPrefs.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                            intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        } else {
                            intent = new Intent(ProfileActivity.this, MainActivity.class);
                        }
                        // Clear the activity stack
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        dialog.dismiss();

                        // Finish the current activity
                        finishAffinity();
                        // Apply exit animation
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        return;
                    }else {
                        new MessageDialog(ProfileActivity.this).showError(responseStatus.getData());
                    }
                }else {
                    new MessageDialog(ProfileActivity.this).showError("مشکلی پیش آمد");
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                t.printStackTrace();
                // A network failure shows a generic error and closes the dialog. The session is
                // left as it was.
                new MessageDialog(ProfileActivity.this).showError("مشکلی پیش آمد");
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the user record for userId and this device. It is called from onCreate and again
     * after a successful password change or profile save. Only a 200 response with a non-null body
     * changes anything. The progress overlay shown here is hidden in that branch and in onFailure.
     */
    private void loadUserData() {

        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        progressLayout.setVisibility(View.VISIBLE);
        UserDataApi apiService = RetrofitClient.getRetrofitInstance().create(UserDataApi.class);
        Call<User> call = apiService.getUserData( "YOUR_API_KEY",userId,androidId);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        progressLayout.setVisibility(View.GONE);
                        User user = response.body();
                        SessionPrefs prefs = new SessionPrefs(getApplicationContext());
                        // All six keys are removed, but only five are written back below.
                        // SUBS_COLUMN_EXPIRE_TIME_ST therefore stays absent from the session after
                        // every reload.
                        prefs.remove("USER_COLUMN_NAME");
                        prefs.remove("USER_COLUMN_EMAIL");
                        prefs.remove("USER_COLUMN_STATUS");
                        prefs.remove("USER_COLUMN_PROFILE_IMAGE_URL");
                        prefs.remove("USER_COLUMN_USER_ID");
                        prefs.remove("SUBS_COLUMN_EXPIRE_TIME_ST");

                        // Add new user data
                        prefs.putString("USER_COLUMN_NAME", user.getName());
                        prefs.putString("USER_COLUMN_EMAIL", user.getEmail());
                        prefs.putString("USER_COLUMN_STATUS", user.getStatus());
                        prefs.putString("USER_COLUMN_PROFILE_IMAGE_URL", user.getImageUrl());
                        prefs.putString("USER_COLUMN_USER_ID", user.getUserId());

                        // With skipMemoryCache(true), each load here bypasses Glide's memory cache
                        // and reads from the automatic disk cache or the network. The same
                        // drawable is shown while loading and on error.
                        Glide.with(ProfileActivity.this)
                                .load(user.getImageUrl())
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.comment2) // placeholder image
                                .error(R.drawable.comment2) // image shown if loading fails
                                .into(userImageView);
                        nameEditText.setText(user.getName());
                        nameTextView.setText(user.getName());
                        emailTextView.setText(user.getEmail());
                        phoneEditText.setText(user.getPhone());
                        // The login type is read from Hawk storage. The password button becomes
                        // visible for every value except phone, and nothing in this class hides it
                        // again.
                        String loginType= (String) Hawk.get("LOGIN_TYPE");

                        if(!loginType.equals("phone")) {
                            setPasswordButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These listeners are set in onStart rather than onCreate, so they are attached again each
        // time the activity becomes visible. Each new listener replaces the old one on the same
        // view.
        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickProfileImage();
            }
        });

        deactivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeactivateDialog();
            }
        });

    }

    private void pickProfileImage() {
        // Request code 1 must match the check in onActivityResult. The picked image is only
        // previewed and remembered; the save button uploads it.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }


    /**
     * Inflates layout_deactivate and shows the dialog before looking up its views, which are found
     * on dialogView rather than on the activity. Cancel and the close icon only dismiss the
     * dialog. OK validates the input, then hands the dialog over to deactivateAccount, whose
     * callback closes it.
     */
    private void showDeactivateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.layout_deactivate, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        EditText password_et = dialogView.findViewById(R.id.pass_et);
        EditText reason_et = dialogView.findViewById(R.id.reason_et);
        Button ok_bt = dialogView.findViewById(R.id.ok_bt);
        Button cancel_bt = dialogView.findViewById(R.id.cancel_bt);
        ImageView close_iv=dialogView.findViewById(R.id.close_iv);
        ProgressBar progress_bar=dialogView.findViewById(R.id.progress_bar);
        LinearLayout layout=dialogView.findViewById(R.id.top_layout);
        layout.setBackgroundColor(getResources().getColor(R.color.overlay_dark_30));

        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = password_et.getText().toString();
                String reason = reason_et.getText().toString();
                // Both fields must be non-empty, and the password is checked first. On either
                // failure the method returns and the dialog stays open so the user can correct the
                // input.
                if (TextUtils.isEmpty(password)) {
                    new MessageDialog(ProfileActivity.this).showError("لطفا رمز عبور خود را وارد کنید.");
                    return;
                }
                if(TextUtils.isEmpty(reason)){
                    new MessageDialog(ProfileActivity.this).showError("لطفا دلیل خود را بنویسید.");
                    return;
                }
                deactivateAccount(password,reason, dialog, progress_bar);

            }
        });



        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Builds a dialog for changing the password. It cannot be cancelled by back or an outside tap,
     * so only the close icon or a successful save dismisses it. The transparent window background
     * lets the layout's own shape show.
     */
    private void showSetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.password_entry_layout, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        // Window features must be requested before the dialog is shown, because they cannot be
        // added once its content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        ProgressBar progress=dialogView.findViewById(R.id.progress);

        TextInputEditText currentPasswordEt = dialogView.findViewById(R.id.password);
        TextInputEditText newPasswordEt = dialogView.findViewById(R.id.passwordEt);
        TextInputEditText confirmPasswordEt = dialogView.findViewById(R.id.confirmPasswordEt);
        Button setPasswordButton = dialogView.findViewById(R.id.setButton);
        ImageView cancelButton = dialogView.findViewById(R.id.close);

        setPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                String newPassword = newPasswordEt.getText().toString();
                String currentPassword = currentPasswordEt.getText().toString();
                String confirmPassword = confirmPasswordEt.getText().toString();

                // Empty new or confirm fields return silently with no message. The remaining
                // checks run in order and show only the first failure. Example: a current password
                // of "abc123" (6 characters) passes. A new password "secret12" matched by confirm
                // passes, since 8 > 7, while "secret1" (7 characters) fails the length check.
                if(newPassword.isEmpty()|| confirmPassword.isEmpty()){
                    return;
                }
                // A current password of 5 characters or fewer is rejected, so the shortest one
                // accepted has 6.
                if (currentPassword.equals("")||currentPassword.length()<=5) {
                    new MessageDialog(v.getContext()).showError("لطفا رمز عبور فعلی خود را وارد کنید.");
                } else if (!newPassword.equals(confirmPassword)) {
                    new MessageDialog(v.getContext()).showError("رمز ها یکسان نیستند.");
                } else if(newPassword.length()<=7){
                    new MessageDialog(ProfileActivity.this).showError("رمز عبور باید حداقل هشت کاراکتر باشد.");
                }else {
                    // The set button is hidden and the spinner shown while the request runs, which
                    // blocks a second submit. Every callback path restores both.
                    setPasswordButton.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    SetPasswordApi apiService = RetrofitClient.getRetrofitInstance().create(SetPasswordApi.class);
                    Call<ResponseStatus> call = apiService.setPassword("YOUR_API_KEY",userId, newPassword,currentPassword, androidId);
                    call.enqueue(new Callback<ResponseStatus>() {
                        @Override
                        public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                            if(response.code()==200){
                                if(response.body()!=null){
                                    ResponseStatus responseStatus =response.body();
                                    // On success loadUserData refreshes the cached profile, then
                                    // the dialog closes and its fields are cleared. Failures keep
                                    // the dialog open with the input intact.
                                    if(responseStatus.getStatus().equalsIgnoreCase("success")){
                                        new MessageDialog(ProfileActivity.this).showSuccess("رمز عبور با موفقیت ذخیره شد.");
                                        loadUserData();
                                        dialog.dismiss();
                                        currentPasswordEt.setText("");
                                        newPasswordEt.setText("");
                                        confirmPasswordEt.setText("");
                                    }else{
                                        new MessageDialog(ProfileActivity.this).showError(((ResponseStatus) response.body()).getData());
                                    }
                                }else{
                                    new MessageDialog(ProfileActivity.this).showError(getString(R.string.something_went_text));

                                }
                            }else {
                                new MessageDialog(ProfileActivity.this).showError(getString(R.string.something_went_text));
                            }
                            setPasswordButton.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<ResponseStatus> call, Throwable t) {
                            new MessageDialog(ProfileActivity.this).showError(getString(R.string.something_went_text));
                            setPasswordButton.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);
                        }
                    });

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Builds a multipart request. Each text field becomes its own text/plain part and the flag
     * part is always "1". A photo part is built only when an image was picked. If resolving or
     * wrapping that file throws, the exception is printed and the request still goes out, with
     * filePart passed as null.
     */
    private void updateProfile(String userId, String email, String phone, String name) {
        MultipartBody.Part filePart = null;
        try {
            if (selectedImageUri != null) {
                // FileUtils resolves the picked content URI to a File, so the request body can be
                // built from the file and the part can carry the file's name.
                File file = FileUtils.getFile(ProfileActivity.this, selectedImageUri);
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                filePart = MultipartBody.Part.createFormData("photo", file.getName(), requestBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody email_rb = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody userId_rb = RequestBody.create(MediaType.parse("text/plain"), userId);
        RequestBody name_rb = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody phone_rb = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody flag = RequestBody.create(MediaType.parse("text/plain"), "1");
        String androidId = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The device's ANDROID_ID goes in a text part of its own, matching the device id sent by
        // the other requests in this class.
        RequestBody android_id = RequestBody.create(MediaType.parse("text/plain"), androidId);

         ProfileApi apiService = RetrofitClient.getRetrofitInstance().create(ProfileApi.class);
        Call<ResponseStatus> call = apiService.updateProfile("YOUR_API_KEY",userId_rb, name_rb, email_rb, phone_rb, filePart, flag,android_id);

        call.enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                if (response.code() == 200) {
                    // On success the server's message is shown and loadUserData is started. Then
                    // SplashScreenActivity is launched and this activity finishes, so the app
                    // comes back through its start screen.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        new MessageDialog(ProfileActivity.this).showSuccess(response.body().getData());
                        loadUserData();
                        Intent intent = new Intent(ProfileActivity.this, SplashScreenActivity.class);
                        startActivity(intent);
                        ProfileActivity.this.finish();
                    } else {
                        // A non-success status shows the server's own message. Any code other than
                        // 200 shows a generic error string instead.
                        new MessageDialog(ProfileActivity.this).showError(response.body().getData());
                    }
                } else {
                    new MessageDialog(ProfileActivity.this).showError(getString(R.string.something_went_wrong));
                }
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                new MessageDialog(ProfileActivity.this).showError(getString(R.string.something_went_wrong));
                progressLayout.setVisibility(View.GONE);
                Log.e(TAG, String.valueOf(t.getLocalizedMessage()));
            }
        });
    }


    /**
     * Clears the same six session keys that loadUserData removes and sets LOGGED to false in
     * SessionPrefs. It also writes login_status false into the separate login_status preferences
     * file. The server is then told about the logout without waiting for a reply. Within this
     * class, only a successful deactivation calls it.
     */
    public void logout() {
        SessionPrefs prefs = new SessionPrefs(getApplicationContext());
        prefs.remove("USER_COLUMN_NAME");
        prefs.remove("USER_COLUMN_EMAIL");
        prefs.remove("USER_COLUMN_STATUS");
        prefs.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        prefs.remove("USER_COLUMN_USER_ID");
        prefs.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        prefs.putBoolean("LOGGED", Boolean.FALSE);

        SharedPreferences preferences = getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login_status", false);
        editor.apply();
        editor.commit();


        // Notify the server of the logout; the result is ignored
        String android_id = Settings.Secure.getString(MyAppClass.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        HomeContentApi homeContentApi=RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // userId here is the field set in onCreate, so removing USER_COLUMN_USER_ID above does not
        // change the id that is sent.
        Call<RatingModel> call = homeContentApi.logoutUser("YOUR_API_KEY",userId,android_id);
        call.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. A cancelled pick leaves any earlier
        // selection in place. The new URI is shown at once but is uploaded only when save is
        // pressed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            userImageView.setImageURI(selectedImage);
            selectedImageUri = selectedImage;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow finishes the activity with the same slide pair used by
            // onBackPressed and the back image view.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the transition applies to the activity that is
        // finishing.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}

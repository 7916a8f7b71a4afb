/*
 * Builds the account screen, with a movie-request form and a logout flow. onCreateView stores the
 * host as MainActivity and inflates the layout. onViewCreated then reads the login flag once and
 * hides member-only entries when logged out. It fills in the name, picture, email and subscription
 * days, and wires each entry to a private helper. Most helpers start an activity with one shared
 * slide-animation bundle. The request dialog posts its form through Retrofit, and logout is passed
 * to LogoutListener only after the user confirms.
 */
package account;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.dorteza.movie.DownloadsActivity;
import org.dorteza.movie.InviteActivity;
import org.dorteza.movie.LoginActivity;
import org.dorteza.movie.MainActivity;
import org.dorteza.movie.PaymentsActivity;
import org.dorteza.movie.ProfileActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.ReportsActivity;
import org.dorteza.movie.SettingsActivity;
import org.dorteza.movie.SubscriptionActivity;
import org.dorteza.movie.WebViewActivity;
import org.dorteza.movie.nav_fragments.Activitywhatch;
import org.dorteza.movie.nav_fragments.FavoriteFragment;
import org.dorteza.movie.network.RetrofitClient;
import org.dorteza.movie.network.apis.MovieRequestApi;
import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.SessionPrefs;

public class AccountFragment extends Fragment {
    /**
     * Set in onCreateView by casting the host activity, before any click can happen.
     * openMovieRequest reads it, and LogoutListener uses it to finish the task.
     */
    MainActivity mainActivity;

    private void rateApp(View view) {
        {
            // The store-app scheme is tried first. If no installed activity handles it,
            // ActivityNotFoundException falls through to the web page for the same package name.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        }
    }

    private void showMovieRequestDialog(boolean hasLoaded) {
        // A new dialog is built on each call, so text typed into an earlier, dismissed form is not
        // kept.
        final Dialog dialog = new Dialog(mainActivity,R.style.dialogman);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent background lets the layout's own shape show, and the window is stretched
        // to fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        // The edited attributes only take effect once written back with setAttributes.
        window.setAttributes(wlp);

        // The content must be set before the findViewById lookups below, or they would find
        // nothing.
        dialog.setContentView(R.layout.movie_request_dialog);

        // Initialize views
        final TextInputEditText nameEditText = (TextInputEditText) dialog.findViewById(R.id.nameEditText);
        final TextInputEditText emailEditText = (TextInputEditText) dialog.findViewById(R.id.emailEditText);
        final TextInputEditText movieNameEditText = (TextInputEditText) dialog.findViewById(R.id.movieNameEditText);
        final TextInputEditText messageEditText = (TextInputEditText) dialog.findViewById(R.id.messageEditText);
        Button sendButton = (Button) dialog.findViewById(R.id.sendButton);
        Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
        final RelativeLayout buttonsLayout = (RelativeLayout) dialog.findViewById(R.id.buttns);
        final ProgressBar sendreport = (ProgressBar) dialog.findViewById(R.id.sendreport);
        RelativeLayout touchLayout=(RelativeLayout) dialog.findViewById(R.id.touch);
        // Tapping this layout dismisses the dialog in the same way as the close button.
        touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title=(TextView) dialog.findViewById(R.id.title);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress bar replaces the buttons at once, so a second tap cannot send again
                // while the check or request runs.
                sendreport.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.GONE);
                String name = nameEditText.getText().toString().trim();
                String email = emailEditText.getText().toString().trim();
                String movieName = movieNameEditText.getText().toString().trim();
                String message = messageEditText.getText().toString().trim();
                // Each field is trimmed first, so one holding only spaces counts as empty. Any
                // empty field restores the buttons and returns without a request or a message.
                if(name.isEmpty()||email.isEmpty()||movieName.isEmpty()||message.isEmpty()){
                    sendreport.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    return;
                }
                MovieRequestApi api = RetrofitClient.getRetrofitInstance().create(MovieRequestApi.class);
                Call call = api.submitRequest("YOUR_API_KEY", name, email, movieName, message);

                // On Android, Retrofit delivers these callbacks on the main thread, so they may
                // touch views directly.
                call.enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        // A screen left meanwhile (its dialog gone with it) takes no answer.
                        if (!isAdded()) return;
                        // Only code 200 counts as success. Any other code, 201 for example, shows
                        // the generic error text.
                        if (response.code() == 200) {
                            new MessageDialog(getContext()).showSuccess("درخواست ارسال شد.");
                        } else {
                            new MessageDialog(getContext()).showError(getResources().getString(R.string.something_went_text));
                        }
                        sendreport.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        // The dialog closes after either message, so a failed request must be
                        // typed again.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // The same guard as in onResponse, so getResources is not called on a
                        // detached fragment.
                        if (!isAdded()) return;
                        new MessageDialog(getContext()).showError(getResources().getString(R.string.something_went_text));
                        sendreport.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Returns true when at least one activity matches the intent with the default category.
     * openInstagram uses it to choose between the app and a general viewer.
     */
    private boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Both this and openEditProfile start the same ProfileActivity with the same flag and
     * animation.
     */
    private void openProfile(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openEditProfile(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openDownloads(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), DownloadsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openSettings(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openFavorites(Bundle bundle, View view) {
        // The target class is passed as an activity component, just like the other helpers.
        Intent intent = new Intent(getActivity(), FavoriteFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openInstagram(View view) {
        String instagram = "https://www.instagram.com/";
        Uri uri = Uri.parse(instagram);
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to one package makes it resolve only when that app is installed.
        // Otherwise the same URL goes to any handler, such as a browser.
        instagramIntent.setPackage("com.instagram.android");
        if (canHandleIntent(getContext(), instagramIntent)) {
            startActivity(instagramIntent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/")));
        }
    }

    private void openSubscriptionFromSubs(SessionPrefs sessionPrefs, Bundle bundle, View view) {
        // Unlike confirmLogout, this reads the login flag at click time. A logged-out user gets
        // the login screen plus an error dialog.
        if (!sessionPrefs.getBoolean("LOGGED")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            new MessageDialog(getActivity()).showError(getString(R.string.login_first));
        } else {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        }
    }

    /**
     * Identical to openSubscriptionFromSubs. The two exist only so that each of the two views gets
     * its own listener target.
     */
    private void openSubscriptionFromEmail(SessionPrefs sessionPrefs, Bundle bundle, View view) {
        if (!sessionPrefs.getBoolean("LOGGED")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            new MessageDialog(getActivity()).showError(getString(R.string.login_first));
        } else {
            Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        }
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        // cancel dismisses the dialog and fires any cancel listener. Nothing else happens on this
        // branch.
        dialogInterface.cancel();
    }

    /**
     * loggedIn is the login state read when the view was created, not at click time. When logged in, the
     * user must confirm before LogoutListener runs. Otherwise the button opens login.
     */
    private void confirmLogout(boolean loggedIn, SessionPrefs sessionPrefs, Bundle bundle, View view) {
        if (loggedIn) {
            // Only the positive button reaches LogoutListener, which does all the network and
            // session work.
            new com.google.android.material.dialog.MaterialAlertDialogBuilder(getActivity(), R.style.AlertDialogTheme).setMessage("آیا می خواهید از حسابتان خارج شوید؟").setPositiveButton("بله", new LogoutListener(this, sessionPrefs)).setNegativeButton("لغو", (dialogInterface, which) -> cancelDialog(dialogInterface, which)).create().show();
        } else {
            // This is the logged-out path of the sign_out button, which onViewCreated relabels
            // when there is no login.
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        }
    }

    private void openPayments(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), PaymentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openInvite(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), InviteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openReports(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), ReportsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openMovieRequest(View view) {
        // Delegates to the dialog builder, passing the host's hasLoaded field.
        showMovieRequestDialog(mainActivity.hasLoaded);
    }

    private void openWatchActivity(Bundle bundle, View view) {
        Intent intent = new Intent(getActivity(), Activitywhatch.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, bundle);
    }

    private void openSupport(Bundle bundle, View view) {
        // The stored type "inapp" opens the stored link inside WebViewActivity. Any other value
        // opens it with ACTION_VIEW in whatever app handles it.
        if (Hawk.get("SUPPORT_TYPE").equals("inapp")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", (String) Hawk.get("SUPPORT_LINK"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, bundle);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) Hawk.get("SUPPORT_LINK")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started through the context with its own animation bundle; the bundle parameter is only
        // used on the in-app branch.
        getContext().startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }


    private void openDownloadPage(View view) {
        // A fixed page opened in an external viewer, with the same flags and animation as the
        // external support link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/app/"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getContext().startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Built once and captured by every listener below, so each launch uses the same slide
        // pair.
        Bundle animation = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        SessionPrefs sessionPrefs = new SessionPrefs(getContext());
        // This snapshot drives the visibility below and the sign_out behaviour, even if the stored
        // flag changes later.
        boolean loggedIn = sessionPrefs.getBoolean("LOGGED");
        RelativeLayout namesLayout = view.findViewById(R.id.layoutnams);
        // Hidden by default and shown only on the logged-in branch, so a logged-out view never
        // shows the name block.
        namesLayout.setVisibility(View.GONE);
        if (loggedIn) {
            namesLayout.setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.title)).setText(sessionPrefs.getString("USER_COLUMN_NAME"));
            ImageView userImage = view.findViewById(R.id.user_iv);
            String userImageUrl = sessionPrefs.getString("USER_COLUMN_PROFILE_IMAGE_URL");
            // Both the disk and memory caches are skipped, so a new picture at the same URL is
            // fetched on each view creation. The placeholder and the error image are the same
            // drawable, so a failed load looks like no picture at all.
            com.bumptech.glide.Glide.with(getContext()).load(userImageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.comment2).error(R.drawable.comment2).into(userImage);
        } else {

            // Member-only entries are hidden for guests. Their listeners are still attached below,
            // but hidden views receive no taps.
            view.findViewById(R.id.profile).setVisibility(View.GONE);
            view.findViewById(R.id.invite).setVisibility(View.GONE);
            view.findViewById(R.id.reports).setVisibility(View.GONE);
            view.findViewById(R.id.subscr).setVisibility(View.GONE);
            view.findViewById(R.id.payments).setVisibility(View.GONE);
            view.findViewById(R.id.fav).setVisibility(View.GONE);
            ((Button) view.findViewById(R.id.sign_out)).setText("ورود / ثبت نام");
        }
        // Each view gets a lambda that forwards the shared animation bundle where its helper
        // launches an activity.
        view.findViewById(R.id.profile).setOnClickListener(v -> openProfile(animation, v));
        view.findViewById(R.id.go_edite_profile).setOnClickListener(v -> openEditProfile(animation, v));
        view.findViewById(R.id.payments).setOnClickListener(v -> openPayments(animation, v));
        view.findViewById(R.id.invite).setOnClickListener(v -> openInvite(animation, v));
        view.findViewById(R.id.reports).setOnClickListener(v -> openReports(animation, v));
        // The view with id shareapp opens the movie request form, not a share sheet.
        view.findViewById(R.id.shareapp).setOnClickListener(v -> openMovieRequest(v));
        view.findViewById(R.id.conwhch).setOnClickListener(v -> openWatchActivity(animation, v));
        view.findViewById(R.id.support).setOnClickListener(v -> openSupport(animation, v));
        view.findViewById(R.id.download_app).setOnClickListener(v -> openDownloadPage(v));
        view.findViewById(R.id.rate).setOnClickListener(v -> rateApp(v));
        view.findViewById(R.id.dls).setOnClickListener(v -> openDownloads(animation, v));
        view.findViewById(R.id.settings).setOnClickListener(v -> openSettings(animation, v));
        view.findViewById(R.id.fav).setOnClickListener(v -> openFavorites(animation, v));
        view.findViewById(R.id.insta).setOnClickListener(v -> openInstagram(v));
        ((TextView) view.findViewById(R.id.code_team)).setText((CharSequence) Hawk.get("COPYRIGHT"));
        ((TextView) view.findViewById(R.id.email2)).setText(sessionPrefs.getString("USER_COLUMN_EMAIL"));
        TextView subs_text = view.findViewById(R.id.subscr);
        TextView email_text = view.findViewById(R.id.email);
        ImageView imageView = view.findViewById(R.id.subscriber);
        // The subscription row depends on AccessChecker, not on the login snapshot. The cast
        // requires that the context be an Activity.
        if (AccessChecker.hasAccess((Activity) getContext())) {

            subs_text.setText("تمدید اشتراک");

            String expire_date = sessionPrefs.getString("SUBS_COLUMN_EXPIRE_DATE");

            // The expiry is stored as day-month-year text, for example "25-12-2030", and is parsed
            // with the default locale.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date startDate = null;
            try {
                startDate = format.parse(expire_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date endDate = Calendar.getInstance().getTime();

            // The millisecond gap is made non-negative before conversion. Expiry in 2 days and 5
            // hours gives 2 whole days after truncation, and adding 1 gives 3.
            long difference = Math.abs(startDate.getTime() - endDate.getTime());
            long differenceDates = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) + 1;

            // Three labels are chosen from the day count: 0 shows the end-of-subscription text, 1
            // to 1200 shows the count (for example 3), and anything above, such as 1500, shows the
            // unlimited text.
            email_text.setText(differenceDates == 0 ? "روز پایان اشتراک" : differenceDates <= 1200 ?
                    "اشتراک باقی مانده : " + String.valueOf(differenceDates) + " روز" : "اشتراک نامحدود");
            // The subscriber badge appears only on the access branch.
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Without access, both the badge and the day count are removed from layout.
            imageView.setVisibility(View.GONE);
            email_text.setVisibility(View.GONE);
        }
        // Both the label and the day count lead to the subscription screen through the same login
        // check.
        subs_text.setOnClickListener(v -> openSubscriptionFromSubs(sessionPrefs, animation, v));
        email_text.setOnClickListener(v -> openSubscriptionFromEmail(sessionPrefs, animation, v));
        ((Button) view.findViewById(R.id.sign_out)).setOnClickListener(v -> confirmLogout(loggedIn, sessionPrefs, animation, v));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Stored before the view exists, so every click handler can rely on it. A host of any
        // other class throws ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return layoutInflater.inflate(R.layout.account_fragment, null);
    }
}

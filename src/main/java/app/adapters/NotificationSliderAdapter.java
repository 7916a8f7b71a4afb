/*
 * Feeds Slide entries to an auto image slider; tapping a slide opens a full-window dialog,
 * anchored to the bottom, with the slide's title and description. bindSlide wires each page's
 * container to showNotificationDialog with the slide's fields. The dialog's action button routes
 * on the action type, compared case-insensitively, to a details screen, web view, external
 * browser, item list, subscription or login screen, store page or share chooser. Movie, series and
 * tv actions first check the mandatory-login setting and the LOGGED flag from SessionPrefs. Most
 * targets start from MyAppClass's context with FLAG_ACTIVITY_NEW_TASK and a slide animation.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.LoginActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.SubscriptionActivity;
import org.dorteza.movie.WebViewActivity;
import org.dorteza.movie.models.home_content.Slide;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

public class NotificationSliderAdapter extends SliderViewAdapter  {

    private Context context;
    private List slides;

    public NotificationSliderAdapter(List slides, Context context) {
        this.slides = new ArrayList<>();
        // The field ends up holding the caller's list itself, so getCount reports that list's
        // current size.
        this.slides = slides;
        this.context = context;
    }


    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public void onBindViewHolder(SliderViewAdapter.ViewHolder viewHolder, int position) {

        bindSlide((NotificationSliderAdapter.SlideViewHolder)viewHolder, position);
    }

    /**
     * Builds a new dialog on every call; context must be able to show a window, such as an
     * Activity, for show() to succeed.
     */
    public void showNotificationDialog(String title, String description, String actionType, String actionId, String actionUrl){
        final Dialog dialog = new Dialog(context, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent background and match-parent size let dialog_notification fill the window,
        // anchored to the bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_notification);
        // All five ids must exist in dialog_notification, since each view is used without a null
        // check.
        RelativeLayout clicked = (RelativeLayout) dialog.findViewById(R.id.clicked);
        TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
        TextView dialog_desc = (TextView) dialog.findViewById(R.id.dialog_desc);
        ImageView dialog_close = (ImageView) dialog.findViewById(R.id.dialog_close);
        Button go_in_app = (Button) dialog.findViewById(R.id.goinapp);
        dialog_desc.setText(description);
        dialog_title.setText(title);

        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Tapping the clicked area also dismisses, besides the close icon and the back press that
        // setCancelable(true) allows.
        clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // actionType must be non-null. Only the exact lowercase "nothing" hides the button; the
        // tap handler compares case-insensitively, so "Nothing" keeps the button, and a tap on it
        // matches no branch and returns.
        if(actionType.equals("nothing")){
            go_in_app.setVisibility(View.GONE);
        }

        // Its getBoolean calls run at tap time, not when the dialog is built.
        SessionPrefs sessionPrefs = new SessionPrefs(MyAppClass.getAppContext());

        // Opens the screen that matches the notification's action type
        go_in_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Branches that assign intent fall through to the shared animated start at the
                // end; the others start their own activity or do nothing, then return. No branch
                // dismisses the dialog.
                Intent intent;

                // When login is mandatory and LOGGED is false, LoginActivity opens and the tap
                // ends; in every other case movie and tvseries open DetailsActivity with the
                // action type and id.
                if(actionType.equalsIgnoreCase("tvseries") || actionType.equalsIgnoreCase("movie")){
                    if (sessionPrefs.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN"))
                    {
                        if (!sessionPrefs.getBoolean("LOGGED"))
                        {
                            MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(),LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            return;
                        }

                        intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                        intent.putExtra("vType", actionType);
                        intent.putExtra("id", actionId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                        intent.putExtra("vType", actionType);
                        intent.putExtra("id", actionId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                } else if(actionType.equalsIgnoreCase("webview")){
                    intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
                    intent.putExtra("url", actionUrl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if(actionType.equalsIgnoreCase("external_browser")){
                    // Opens actionUrl in whichever app handles ACTION_VIEW for it; a null
                    // actionUrl makes Uri.parse throw.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if(actionType.equalsIgnoreCase("tv")){
                    // Same rule as movie and tvseries with the test reversed: without mandatory
                    // login, go straight to details; otherwise require LOGGED first.
                    if (!sessionPrefs.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN"))
                    {
                        intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                        intent.putExtra("vType", actionType);
                        intent.putExtra("id", actionId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        if (!sessionPrefs.getBoolean("LOGGED"))
                        {
                            MyAppClass.getAppContext().startActivity(new Intent(MyAppClass.getAppContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            return;
                        }
                        intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
                        intent.putExtra("vType", actionType);
                        intent.putExtra("id", actionId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
                else if(actionType.equalsIgnoreCase("genre")){
                    // Genre and country reuse the notification title as the list title and set
                    // "type" to match; no "type_load" extra is sent here.
                    intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                    intent.putExtra("id", actionId);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "genre");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else if(actionType.equalsIgnoreCase("country")){
                    intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                    intent.putExtra("id", actionId);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "country");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                else if(actionType.equalsIgnoreCase("sub")){

                    // Only LOGGED matters for a subscription, not the mandatory-login setting;
                    // both outcomes go through the shared animated start.
                    if (sessionPrefs.getBoolean("LOGGED"))
                    {
                        intent = new Intent(MyAppClass.getAppContext(), SubscriptionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        intent = new Intent(MyAppClass.getAppContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                }
                else if(actionType.equalsIgnoreCase("music")){
                    // Music, and star below, return without opening anything.
                    return;
                }
                else if(actionType.equalsIgnoreCase("play")){
                    // actionUrl holds a package name that is appended after "id=" in both URIs.
                    // The market URI is tried first; if no app handles it, startActivity throws
                    // ActivityNotFoundException and the store's web page for the same package
                    // opens instead.
                    final String appPackageName = actionUrl;
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int in = R.anim.slide_in_left;
                        int out = R.anim.slide_out_right;
                        Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), in, out).toBundle();
                        MyAppClass.getAppContext().startActivity(i, animation);
                    } catch (ActivityNotFoundException anfe) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        int in = R.anim.slide_in_left;
                        int out = R.anim.slide_out_right;
                        Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), in, out).toBundle();
                        MyAppClass.getAppContext().startActivity(i, animation);
                    }
                    return;
                }
                else if(actionType.equalsIgnoreCase("star")){
                    return;
                }
                else if(actionType.equalsIgnoreCase("share")){
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The share text is two newlines, then the share_body string, then the
                    // LANDING_PAGE value read from Hawk at tap time.
                    String shareBody = "\n\n" + MyAppClass.getAppContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Started from the button's own context inside a chooser, with no slide
                    // animation, after which the handler returns.
                    v.getContext().startActivity(Intent.createChooser(sharingIntent, "Share using"));
                    return;
                } else
                    return;

                // Reached only by movie, tvseries, tv, webview, external_browser, genre, country
                // and sub; every other branch returns before this point.
                int in = R.anim.slide_in_left;
                int out = R.anim.slide_out_right;
                Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), in, out).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animation);
            }
        });

        dialog.show();
    }

    public void bindSlide(SlideViewHolder holder, int position) {

        // A null slide gets no title or listener, so a recycled page keeps its previous text and
        // click action.
        final Slide slide = (Slide)slides.get(position);
        if (slide != null) {

            holder.titleText.setText(slide.getTitle());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fields are read from the captured slide at tap time and then passed to a
                    // freshly built dialog.
                    showNotificationDialog(slide.getTitle(),slide.getDescription(),slide.getActionType(),slide.getActionId(),slide.getActionUrl());
                }
            });
        }
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the XML root's layout params are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_notif, null);

        return new SlideViewHolder(view);
    }

    class SlideViewHolder extends SliderViewAdapter.ViewHolder {

        RelativeLayout container;
        TextView titleText;

        /**
         * image_slider_notif must hold a TextView with id text and a RelativeLayout with id
         * lyt_parent, both used without null checks.
         */
        public SlideViewHolder(View v) {
            super(v);
            titleText = (TextView) v.findViewById(R.id.text);
            container = (RelativeLayout) v.findViewById(R.id.lyt_parent);
        }
    }
}

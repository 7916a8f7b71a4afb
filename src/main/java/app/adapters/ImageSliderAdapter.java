/*
 * Builds one ViewPager page per slide: instantiateItem inflates the slide layout, fills its title
 * and image, and wires a tap to openSlide, which SecondSliderAdapter also calls. The page view
 * itself is returned as the page key. That is why isViewFromObject compares by identity and
 * destroyItem casts the key back to a View to remove it. The type given to the constructor applies
 * to every page and only matters when a slide opens a genre or country list.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.WebViewActivity;
import org.dorteza.movie.models.home_content.Slide;
import org.dorteza.movie.utils.MyAppClass;

/**
 * The main image slider on Home ("movie") and on the music page ("music"). Each page shows the
 * slide's image and title; tapping it opens what the slide's action points at. The type is passed
 * on as type_load when a slide opens a genre or country list.
 */
public class ImageSliderAdapter extends PagerAdapter {
    private List slides;
    private String type;
    private Context context;

    public ImageSliderAdapter(List slides, String type, Context context) {
        this.slides = slides;
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The page count follows the list that the constructor stored by reference, so it tracks
        // whatever the caller later puts in that list.
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_slider_item, container, false);
        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        // slides is a raw List, so every entry must be a Slide or this cast throws
        // ClassCastException.
        final Slide slide = (Slide) slides.get(position);
        title.setText(slide.getTitle());
        // Glide is bound to the application context, so the load is not tied to the hosting
        // screen's lifecycle; the placeholder shows until the image arrives.
        Glide.with(MyAppClass.getAppContext()).load(slide.getImageLink()).placeholder(R.drawable.poster_placeholder).into(image);
        // Each page captures its own final slide, while type is read from the field at the moment
        // of the tap.
        view.setOnClickListener(v -> openSlide(slide, type));
        // ViewPager does not attach the page itself; without this addView the page would stay
        // blank.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Opens the target of a slide by its action type (ignoring case): movie, tvseries and tv open
     * the details screen, webview and external_browser open the action URL, genre and country open
     * the list for the action id. Any other type does nothing. Starts go through the application
     * context, so every intent carries NEW_TASK.
     */
    static void openSlide(Slide slide, String typeLoad) {
        // actionType must not be null, because every branch calls equalsIgnoreCase on it.
        String actionType = slide.getActionType();
        Intent intent;
        // Example: an actionType of "TV" matches here and is passed on as "TV" unchanged, whereas
        // the genre branch below lowercases its value.
        if (actionType.equalsIgnoreCase("movie") || actionType.equalsIgnoreCase("tvseries") || actionType.equalsIgnoreCase("tv")) {
            intent = new Intent(MyAppClass.getAppContext(), DetailsActivity.class);
            intent.putExtra("vType", actionType);
            intent.putExtra("id", slide.getActionId());
        } else if (actionType.equalsIgnoreCase("webview")) {
            intent = new Intent(MyAppClass.getAppContext(), WebViewActivity.class);
            intent.putExtra("url", slide.getActionUrl());
        } else if (actionType.equalsIgnoreCase("external_browser")) {
            // No component is set, so the system picks an app that can view the URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getActionUrl()));
        } else if (actionType.equalsIgnoreCase("genre") || actionType.equalsIgnoreCase("country")) {
            intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
            intent.putExtra("id", slide.getActionId());
            intent.putExtra("title", slide.getTitle());
            // Lowercased so that "Genre" arrives as "genre".
            intent.putExtra("type", actionType.toLowerCase());
            intent.putExtra("type_load", typeLoad);
        } else
            return;
        // setFlags replaces any flags already on the intent. CLEAR_TOP closes activities above an
        // existing instance of the target in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext().startActivity(intent, animation);
    }
}

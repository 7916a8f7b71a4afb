/*
 * Feeds slides to the auto image slider library. onCreateViewHolder inflates the same slide layout
 * as the main slider, and onBindViewHolder fills it and routes a tap to
 * ImageSliderAdapter.openSlide. It has no type of its own and always passes "movie", so genre and
 * country slides open their lists with type_load "movie".
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

import org.dorteza.movie.R;
import org.dorteza.movie.models.home_content.Slide;
import org.dorteza.movie.utils.MyAppClass;

/**
 * The auto-scrolling second slider on Home and the slider on the details screen. Each slide shows
 * its image and title; tapping it opens the slide's action like the main slider does.
 */
public class SecondSliderAdapter extends SliderViewAdapter<SecondSliderAdapter.SlideViewHolder> {
    private List slides;

    public SecondSliderAdapter(List slides) {
        this.slides = slides;
    }

    @Override
    public int getCount() {
        // The slide list is held by reference and only read.
        return slides.size();
    }

    @Override
    public SlideViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_item, parent, false);
        return new SlideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SlideViewHolder holder, int position) {
        // Every entry must be a Slide or this cast throws.
        final Slide slide = (Slide) slides.get(position);
        holder.title.setText(slide.getTitle());
        Glide.with(MyAppClass.getAppContext()).load(slide.getImageLink()).placeholder(R.drawable.poster_placeholder).into(holder.image);
        // Each bind sets a fresh listener, so a reused holder never opens the slide it showed
        // before.
        holder.itemView.setOnClickListener(v -> ImageSliderAdapter.openSlide(slide, "movie"));
    }

    public static class SlideViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView image;
        TextView title;

        SlideViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
        }
    }
}

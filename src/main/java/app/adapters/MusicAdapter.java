/*
 * Turns CommonModels into music cards. onCreateViewHolder picks the card layout from type,
 * bindMusic fills the cover and title, and a tap goes to openDetails, which starts the details
 * screen for that item. The type is fixed at construction and applies to every card. The context
 * passed in is used both to inflate views and to start the activity.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.utils.MyAppClass;

/**
 * Music cards: cover and title. "home" is the horizontal strip inside a music genre row on the
 * music page; any other type (ItemMovieActivity passes "genre") is the two-column grid card.
 * Tapping a card opens the details screen.
 */
public class MusicAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;
    private String type;

    /**
     * type must not be null, because onCreateViewHolder calls equals on it.
     */
    public MusicAdapter(Context context, List items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // Counts every entry; the list is kept by reference and only read.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMusic((MusicViewHolder) holder, position);
    }

    public void bindMusic(MusicViewHolder holder, int position) {
        // Every entry must be a CommonModels; it is captured as final for the click lambda.
        final CommonModels model = (CommonModels) items.get(position);
        holder.titleText.setText(model.getTitle());
        // Glide is bound to the application context rather than the adapter's context.
        Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.coverImage);
        holder.clickArea.setOnClickListener(v -> openDetails(model, v));
    }

    private void openDetails(CommonModels model, View view) {
        Intent intent = new Intent(context, DetailsActivity.class);
        // DetailsActivity gets the item's own video type under vType, not the adapter's type.
        intent.putExtra("vType", model.getVideoType());
        intent.putExtra("id", model.getId());
        // NEW_TASK because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same custom slide animations are passed as options with the start.
        Bundle animation = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        context.startActivity(intent, animation);
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Matching is exact and case-sensitive, so "Home" gets the grid card.
        if (type.equals("home")) {
            view = LayoutInflater.from(context).inflate(R.layout.card_music_home, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.card_music_grid, parent, false);
        }
        return new MusicViewHolder(view);
    }

    /**
     * Both card layouts must contain image, name and lyt_parent. Otherwise these lookups return
     * null and binding fails.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleText;
        RelativeLayout clickArea;

        public MusicViewHolder(View v) {
            super(v);
            coverImage = v.findViewById(R.id.image);
            titleText = v.findViewById(R.id.name);
            clickArea = v.findViewById(R.id.lyt_parent);
        }
    }
}

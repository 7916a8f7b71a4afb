/*
 * Shows CommonModels entries as genre cards and opens ItemMovieActivity for the tapped one,
 * passing its id and title plus the adapter's type and loadType as the "type" and "type_load"
 * extras. layoutType chooses the card layout. Through the inner view holder, it also decides
 * whether a cover image view is looked up at all, and bindGenre loads a cover only when it is. A
 * scroll listener clears firstScroll on the first scroll state change.
 */
package app.adapters;

import android.app.Activity;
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

import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.utils.MyAppClass;

public class GenreListAdapter extends RecyclerView.Adapter {
    private int initialPosition = 0;
    private int selectedPosition = -1;
    private Context context;
    private List genres;
    /**
     * Starts true and is set to false by the scroll listener added in onAttachedToRecyclerView.
     */
    private boolean firstScroll = true;
    private String type;
    private String layoutType;
    private int columnCount = 2;
    private final String loadType;

    public GenreListAdapter(Context context,List genres,String type,String layoutType,String loadType) {
        this.context = context;
        this.genres = genres;
        this.type = type;
        this.layoutType = layoutType;
        this.loadType = loadType;
    }

    @Override
    public GenreCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The same layoutType test in GenreCardViewHolder decides whether coverImage is looked up,
        // so the two must agree; only "home" skips that lookup.
        if (layoutType.equals("home")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item, parent, false);
        } else if (layoutType.equals("home2")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item_3, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_item_2, parent, false);
        }

        return new GenreCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.genres.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Any state change, including the first drag, clears firstScroll; a new listener is added
        // on each attach.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                GenreListAdapter.this.firstScroll = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGenre((GenreCardViewHolder) holder, position);
    }

    public void bindGenre(GenreCardViewHolder holder, int position) {

        // A null entry gets no text, listener or image, so a recycled card keeps its earlier
        // content and click target.
        final CommonModels genre = (CommonModels) this.genres.get(position);

        if (genre != null) {

            holder.nameText.setText(genre.getTitle());

            // The listener is set only for a non-null entry and reads that entry's id and title at
            // tap time.
            holder.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ItemMovieActivity.class);
                    intent.putExtra("id", genre.getId());
                    intent.putExtra("title", genre.getTitle());
                    intent.putExtra("type", type);
                    intent.putExtra("type_load", loadType);
                    int in = R.anim.slide_in_left;
                    int out = R.anim.slide_out_right;

                    // Casts the stored context to Activity, so the adapter must be built with an
                    // Activity context or a tap throws ClassCastException.
                    Bundle animation = ActivityOptions.makeCustomAnimation((Activity) context, in, out).toBundle();
                    context.startActivity(intent, animation);
                }
            });
        }

        // coverImage is null for "home" rows, so the image is loaded only for other layouts, and
        // only for a non-null entry.
        if (!layoutType.equals("home") && genre != null)
        Glide.with(MyAppClass.getAppContext())
                .load(genre.getImageUrl())
                .into(holder.coverImage);
    }

    public class  GenreCardViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        RelativeLayout clickArea;
        ImageView coverImage;

        public GenreCardViewHolder(View itemView) {
            super(itemView);

            // genre_name_tv and backcolors must exist with these types in all three layouts.
            nameText = (TextView)itemView.findViewById(R.id.genre_name_tv);
            clickArea = (RelativeLayout) itemView.findViewById(R.id.backcolors);
            if (!layoutType.equals("home")){
                coverImage = (ImageView) itemView.findViewById(R.id.longcover);

            }
        }
    }
}

/*
 * Lists genre titles with a single-selection highlight. Each row starts white, and the row at
 * selectedPosition is painted in the accent colour when bound. Tapping a row sends that one genre
 * to HomeFragment.updateBottomGenres and moves the accent colour from the previously recorded
 * holder to the tapped one. selectedHolder and selectedPosition are the shared state linking
 * bind-time highlighting and click handling.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.dorteza.movie.R;
import org.dorteza.movie.models.GenreModel;

import account.HomeFragment;

public class GenreTitleAdapter extends RecyclerView.Adapter {

    /**
     * A one-element array holding the holder currently painted in the accent colour. It stays null
     * until the selected position is bound or a row is clicked.
     */
    final TitleViewHolder[] selectedHolder = {null};
    /**
     * Starts at 0, so the first item is highlighted before any click.
     */
    private int selectedPosition = 0;
    private Context context;
    private List genres;
    private String label;
    private String layoutType;

    public GenreTitleAdapter(Context context, List genres, String label, String layoutType) {
        this.context = context;
        this.genres = genres;
        this.label = label;
        this.layoutType = layoutType;
    }

    /**
     * Null-checked because no holder may have been recorded yet.
     */
    private void resetColor(GenreTitleAdapter.TitleViewHolder holder) {
        if(holder != null)
            holder.titleView.setTextColor(this.context.getResources().getColor(R.color.white));
    }

    @Override
    public int getItemCount() {
        return this.genres.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitle((GenreTitleAdapter.TitleViewHolder) holder, position);
    }

    public void bindTitle(final TitleViewHolder holder, int position) {
        final GenreModel genreModel = (GenreModel) this.genres.get(position);

        // A null entry returns early, so the holder keeps whatever text, colour and listener it
        // had before.
        if (genreModel == null) {
            return;
        }

        holder.titleView.setText(genreModel.getName());

        // A recycled holder may still carry the accent colour from another position, so it is
        // reset to white before the selection check.
        holder.titleView.setTextColor(this.context.getResources().getColor(R.color.white));

        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen genre is wrapped in a one-element list.
                HomeFragment.updateBottomGenres(Collections.singletonList(genreModel));
                // The old holder is reset before the new one is recorded. If the same row is
                // tapped twice, it goes white and then turns accent again.
                resetColor(selectedHolder[0]);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.colorAccent));
                selectedHolder[0] = holder;
                selectedPosition = position;
            }
        });

        // The selected position (0 by default) is highlighted again each time it is bound.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
            selectedHolder[0] = holder;
        }
    }

    @Override
    public GenreTitleAdapter.TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_genre_title, parent, false);
        return new TitleViewHolder(itemView);
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout backgroundLayout;
        ImageView longCover;
        TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.genre_name_tv);
            this.backgroundLayout = (RelativeLayout) itemView.findViewById(R.id.backcolors);
            // layoutType must be non-null because equals is called on it. For "home", longCover is
            // never looked up and stays null.
            if (!layoutType.equals("home")) {
                this.longCover = (ImageView) itemView.findViewById(R.id.longcover);
            }
        }
    }
}

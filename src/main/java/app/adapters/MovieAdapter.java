/*
 * Binds CommonModel items to search cards. The holder caches the poster, title and tappable
 * parent, and bindMovie fills them and routes each tap to whichever MovieClickListener is set. The
 * listener is optional and may be set after the adapter is attached, because it is read only when
 * a tap happens.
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

import com.bumptech.glide.Glide;

import java.util.List;

import org.dorteza.movie.R;
import org.dorteza.movie.network.model.CommonModel;

/**
 * Search results: a grid of posters with titles. A tap is handed to the MovieClickListener, which
 * opens the title.
 */
public class MovieAdapter extends RecyclerView.Adapter {

    /**
     * Implemented by the screen that owns the list; it receives the tapped item.
     */
    public interface MovieClickListener {
        void onMovieClick(CommonModel movie);
    }

    private List movies;
    private Context context;
    private MovieClickListener movieClickListener;

    public MovieAdapter(List movies, Context context) {
        this.movies = movies;
        this.context = context;
    }

    public void setMovieClickListener(MovieClickListener movieClickListener) {
        this.movieClickListener = movieClickListener;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so after it changes the owner must notify the adapter.
        return movies.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMovie((MovieViewHolder) holder, position);
    }

    public void bindMovie(MovieViewHolder holder, int position) {
        // Every entry must be a CommonModel. The lambda below captures this item, and a later
        // rebind of the holder replaces the listener.
        final CommonModel movie = (CommonModel) movies.get(position);
        holder.titleText.setText(movie.getTitle());
        // Glide uses the adapter's context, so the request follows that context's lifecycle.
        Glide.with(context).load(movie.getThumbnailUrl()).placeholder(R.drawable.poster_placeholder).into(holder.posterImage);
        holder.clickArea.setOnClickListener(v -> {
            // The listener is checked at tap time, so with none set a tap does nothing.
            if (movieClickListener != null) {
                movieClickListener.onMovieClick(movie);
            }
        });
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_movie_search, parent, false);
        return new MovieViewHolder(view);
    }

    public static class MovieViewHolder extends RecyclerView.ViewHolder {
        ImageView posterImage;
        TextView titleText;
        RelativeLayout clickArea;

        public MovieViewHolder(View v) {
            super(v);
            posterImage = v.findViewById(R.id.image);
            titleText = v.findViewById(R.id.name);
            clickArea = v.findViewById(R.id.lyt_parent);
        }
    }
}

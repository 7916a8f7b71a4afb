/*
 * Shows Genre entries as tappable titles. A tap opens ItemMovieActivity for that genre, with
 * "type" fixed to "genre" and the constructor's loadType sent as "type_load".
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.single_details.Genre;
import org.dorteza.movie.utils.MyAppClass;

public class GenreMenuAdapter extends RecyclerView.Adapter {
    private List genres;
    private Activity activity;
    private final String loadType;

    public GenreMenuAdapter(List genres, Activity activity,String loadType) {
        this.genres = genres;
        this.activity = activity;
        this.loadType = loadType;
    }

    @Override
    public int getItemCount() {
        return this.genres.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGenre((GenreViewHolder) holder, position);
    }

    /**
     * The listener looks up genres.get(position) at tap time, using the position captured here, so
     * it uses whatever entry the list holds at that index then.
     */
    public void bindGenre(GenreViewHolder holder, final int position) {

        // Raw list cast to Genre; a null entry throws here.
        holder.titleText.setText(((Genre) this.genres.get(position)).getName());
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from MyAppClass's context with FLAG_ACTIVITY_NEW_TASK rather than from
                // the stored activity.
                Intent intent = new Intent(MyAppClass.getAppContext(), ItemMovieActivity.class);
                intent.putExtra("id",((Genre) genres.get(position)).getGenreId());
                intent.putExtra("title",((Genre) genres.get(position)).getName());
                intent.putExtra("type", "genre");
                intent.putExtra("type_load", loadType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int in = R.anim.slide_in_left;
                int out = R.anim.slide_out_right;
                Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), in, out).toBundle();
                MyAppClass.getAppContext().startActivity(intent, animation);
            }
        });
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML root's layout params, so the layout manager
        // supplies default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, null);
        return new GenreViewHolder(view);
    }

    public class GenreViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        public GenreViewHolder(View itemView) {
            super(itemView);
            // item_genre must hold a TextView with this id; bindGenre uses it without a null
            // check.
            this.titleText = (TextView) itemView.findViewById(R.id.text_view_item_genre_title);
        }
    }
}

/*
 * Shows a vertical list of movie collections, where each row holds a name, a description, a cover
 * image and a horizontal strip of that collection's videos. onCreateViewHolder inflates the row
 * layout, and CollectionViewHolder looks up its views once. onBindViewHolder then hands each row
 * to bindCollection, which turns the collection's Movie entries into CommonModels cards for a
 * nested MovieCardAdapter and wires the button that opens the whole collection in
 * ItemMovieActivity. The list given to the constructor is kept by reference and read again on
 * every bind.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.Collection;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.Movie;
import org.dorteza.movie.utils.MyAppClass;

public class CollectionAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Raw list whose entries must be Collection objects, because bindCollection casts each one.
     */
    List collections;

    public CollectionAdapter(Context context,List collections) {
        this.collections = collections;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return collections.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CollectionViewHolder
        // instances, whatever the view type.
        bindCollection((CollectionViewHolder) holder, position);
    }

    public void bindCollection(final CollectionViewHolder holder, final int position) {
        final Collection collection = (Collection) collections.get(position);
        // A fresh card list is built on every bind, so a recycled row never keeps the previous
        // collection's videos.
        List movies = new ArrayList();

        // Each Movie is copied field by field into a CommonModels card, which is the element type
        // of the list handed to MovieCardAdapter below.
        for(int i=0; i<collection.getvideos().size(); i++){
            CommonModels model = new CommonModels();
            model.setImageUrl(((Movie) collection.getvideos().get(i)).getThumbnailUrl());
            model.setTitle(((Movie) collection.getvideos().get(i)).getTitle());
            model.setQuality(((Movie) collection.getvideos().get(i)).getVideoQuality());
            model.setimdb(((Movie) collection.getvideos().get(i)).getimdbrating());
            model.setIsPaid(((Movie) collection.getvideos().get(i)).getIsPaid());
            model.setReleaseDate(((Movie) collection.getvideos().get(i)).getRelease());
            // Any value other than "0" gives "tvseries", so "1" and "" both count as series.
            // getIsTvseries must not return null, because equals is called on its result.
            model.setVideoType(((Movie) collection.getvideos().get(i)).getIsTvseries().equals("0") ? "movie":"tvseries");
            model.setId(((Movie) collection.getvideos().get(i)).getVideosId());
            model.setisPersian(((Movie) collection.getvideos().get(i)).getisPersian());

            movies.add(model);
        }
        MovieCardAdapter movieAdapter = new MovieCardAdapter(context, movies, "main");

        // Each bind gives the nested list a new horizontal, non-reversed layout manager and a new
        // adapter, replacing whatever the recycled holder had.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        holder.moviesList.setLayoutManager(layoutManager);
        holder.moviesList.setAdapter(movieAdapter);

         // The all-collection control is hidden on every bind, so only seeCollection opens the
         // collection.
         holder.allCollection.setVisibility(View.GONE);
        holder.seeCollection.setOnClickListener(v -> {
            // The listener captures this row's collection, so a tap opens the collection currently
            // bound. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
            // Activity.
            Intent intent = new Intent(context, ItemMovieActivity.class);
            intent.putExtra("id", collection.getcollection_id());
            // The screen title is a fixed prefix followed by the collection's name.
            intent.putExtra("title", "کالکشن "+collection.getname());
            intent.putExtra("type", "collection");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle translateBundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            context.startActivity(intent, translateBundle);
        });
        holder.name.setText(collection.getname());
        holder.description.setText(collection.getDescription());
        // Glide is tied to the application context, so the load follows the app's lifecycle rather
        // than the screen's. The placeholder shows until the image arrives.
        Glide.with(MyAppClass.getAppContext()).load(collection.getimage_url()).placeholder(R.drawable.poster_placeholder).into(holder.image);
        holder.hiddenText.setVisibility(View.GONE);
        holder.label.setText("کالکشن");
    }


    @Override
    public CollectionAdapter.CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.colection_lay  , parent, false);
        return new CollectionAdapter.CollectionViewHolder(view);
    }

    /**
     * A static nested holder that caches the row's views and keeps no reference to the adapter.
     */
    public static class CollectionViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description, seeCollection, label,allCollection, hiddenText;

        ImageView image;
        RecyclerView moviesList;

        public CollectionViewHolder(View v) {
            super(v);
            this.hiddenText =  v.findViewById(R.id.txt1);
            this.label =  v.findViewById(R.id.director_name);
            this.name =  v.findViewById(R.id.collection_name);
            this.moviesList = v.findViewById(R.id.recyclerView_collection);
            this.description = v.findViewById(R.id.collection_desc);
            this.seeCollection = v.findViewById(R.id.see_collection);
            this.allCollection = v.findViewById(R.id.all_collection);
            this.image =  v.findViewById(R.id.collection_img);
        }
    }
}

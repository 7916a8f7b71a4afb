/*
 * Binds CommonModels entries to movie or series cards and opens DetailsActivity when a card is
 * tapped. The type string given at construction decides three things: which layout
 * onCreateViewHolder inflates, whether the holder looks up runtime and genre views, and whether
 * bindMovieCard fills the description. bindMovieCard sets badges from the item and from shared
 * state. The free badge depends on the paid flag and AppState.isSubscribed, the new-episode badge
 * on the last-episode date, and the watched badge on the id list stored in Hawk under
 * poster_watch. The watched flag and the watchedIds list are fields reused across every bind.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.dorteza.movie.AppState;
import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.utils.MyAppClass;

public class MovieCardAdapter extends RecyclerView.Adapter {

    private List items = new ArrayList<>();
    private int sd = -1;
    private boolean card_animation = true;
    private int spanCount = 2;
    /**
     * A scratch flag for one bind; bindMovieCard resets it to false before scanning the stored
     * ids, so no value carries from one row to the next.
     */
    Boolean watched;
    /**
     * Seed list that is written to Hawk when poster_watch has no value; bindMovieCard adds a
     * single "0" to it while it is empty.
     */
    List<String> watchedIds = new ArrayList<String>();
    private Context context;
    /**
     * Must be non-null, because equals is called on it in the holder, in bindMovieCard and in
     * onCreateViewHolder. "main" picks the series layout, "filmnama" adds runtime and genres, and
     * "second" adds the description.
     */
    String type;

    public MovieCardAdapter(Context context, List items, String type) {
        this.items = items;
        this.context =context;
        this.type=type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                card_animation = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a MovieViewHolder.
        bindMovieCard((MovieViewHolder) holder, position);
    }

    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout clickArea;
        public ImageView posterImage;
        public ImageView backdropImage;
        public ImageView thumbnailImage;
        public TextView descriptionText;
        public TextView qualityText;
        public TextView titleText;
        public TextView releaseDateText;
        public TextView runtimeText;
        public TextView genresText;
        public TextView freeBadge;
        public RelativeLayout newEpisodeBadge;
        public TextView newEpisodeText;
        public ImageView watchedBadge;
        public ImageView completedBadge;
        public ImageView persianBadge;


        public MovieViewHolder(View v) {
            super(v);
            posterImage = (ImageView) v.findViewById(R.id.image);
            backdropImage = (ImageView) v.findViewById(R.id.image2);
            thumbnailImage = (ImageView) v.findViewById(R.id.image3);
            watchedBadge = (ImageView) v.findViewById(R.id.seen);
            freeBadge = (TextView) v.findViewById(R.id.is_free);
            newEpisodeText= (TextView) v.findViewById(R.id.new_episode_text);
            titleText = (TextView) v.findViewById(R.id.name);
            newEpisodeBadge = (RelativeLayout) v.findViewById(R.id.new_episode);
            completedBadge = (ImageView) v.findViewById(R.id.completedic);
            clickArea = (RelativeLayout) v.findViewById(R.id.clickd);
            descriptionText = (TextView) v.findViewById(R.id.desc);
            qualityText = (TextView) v.findViewById(R.id.quality_tv);
            persianBadge = (ImageView) v.findViewById(R.id.is_persian);

            releaseDateText = (TextView) v.findViewById(R.id.release_date_tv);
            // runtimeText and genresText stay null for other types; bindMovieCard guards them with
            // the same check, so both checks must change together.
            if( MovieCardAdapter.this.type.equals("filmnama")){
                runtimeText = (TextView) v.findViewById(R.id.runtime);
                genresText = (TextView) v.findViewById(R.id.genres);
                }



        }

    }
    public void bindMovieCard(MovieViewHolder holder, int position) {

        final CommonModels model = (CommonModels) items.get(position);
        // Reset first so the badge shows only for an item whose paid flag is "0" while the user is
        // not subscribed.
        holder.freeBadge.setVisibility(View.GONE);

        // A null paid flag leaves the free badge hidden.
        if (model.getIsPaid() != null) {
            if (model .getIsPaid( ).equals( "0" ) && !AppState.isSubscribed) {
                holder.freeBadge.setVisibility(View.VISIBLE);
            }
        }
        holder.titleText.setText(model.getTitle());
        // descriptionText is looked up for every type but filled only for "second"; inter-word
        // justification needs API 26, so older devices keep the default alignment.
        if( MovieCardAdapter.this.type.equals("second")){
            holder.descriptionText.setText(model.getdescription());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.descriptionText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
        }

        // getisPersian must not return null, since equals is called on its result; any value other
        // than "true" hides the badge.
        if( model .getisPersian().equals("true")){
            holder.persianBadge.setVisibility(View.VISIBLE);
        }else {
        holder.persianBadge.setVisibility(View.GONE);
        }


        // Hidden by default; only a recent last-episode date further down turns it on, which also
        // clears a badge left by a recycled row.
        holder.newEpisodeBadge.setVisibility(View.GONE);




        Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl())
                .placeholder(R.drawable.poster_placeholder)
                .into(holder.posterImage);

        // Series cards get one label and every other video type gets the other; getVideoType must
        // not be null.
        if(model .getVideoType().equals( "tvseries" )){
            holder.newEpisodeText.setText("بروز شده");
        }else {
            holder.newEpisodeText.setText("جدید");
        }


        // The date must be in dd-MM-yyyy form. If parsing fails, addedDate stays null and the badge keeps
        // the GONE set above.
        if( model.getlast_ep_added() != null ) {
                String date = model.getlast_ep_added();
                Date addedDate = null;

                try {
                    // A new SimpleDateFormat is built on each bind; it is lenient by default, so
                    // out-of-range fields such as day 32 roll over instead of failing.
                    addedDate = new SimpleDateFormat("dd-MM-yyyy").parse(date);

                } catch ( ParseException e) {
                    e.printStackTrace();
                }

                if( addedDate != null ) {

                    // Worked example: a date added 47 hours ago truncates to 1 day, plus 1 gives
                    // 2, which is under 3, so the badge shows; 48 hours gives 2 plus 1 = 3 and the
                    // badge hides. Math.abs makes a future date count the same as a past one.
                    Date now = Calendar.getInstance().getTime();
                    // the badge marks episodes added within the last two days
                    if(TimeUnit.DAYS.convert(Math.abs( now.getTime( ) - addedDate.getTime( ) ), TimeUnit.MILLISECONDS)+1 < 3 ) {

                        // When both badges would apply, the new-episode badge wins and the free
                        // badge is hidden.
                        holder.newEpisodeBadge.setVisibility(View.VISIBLE);
                        holder.freeBadge.setVisibility(View.GONE);

                    }
                    else {

                        holder.newEpisodeBadge.setVisibility(View.GONE);

                    }
                }
            }

        // For series, the same image URL also loads into the backdrop and thumbnail views. Other
        // types hide these views, which clears the visibility left by a recycled series row.
        if(model .getVideoType().equals( "tvseries" )){
            holder.backdropImage.setVisibility(View.VISIBLE);
            holder.thumbnailImage.setVisibility(View.VISIBLE);

            Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl())
                        .into(holder.backdropImage);
            Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl())
                        .into(holder.thumbnailImage);

                }else {
            holder.backdropImage.setVisibility(View.GONE);
            holder.thumbnailImage.setVisibility(View.GONE);
            }


        // getimdb must be non-null; for " 7.4 " the text becomes "7.4/10".
        holder.qualityText.setText(model .getimdb().trim()+"/10");
        holder.releaseDateText.setText(model.getReleaseDate());
        if( MovieCardAdapter.this.type.equals("filmnama")){
            holder.runtimeText.setText(model .getruntime());
            // The genres view shows the slug field, which the click handler also sends as
            // anime_jp_name.
            holder.genresText.setText(model .getslug());
            }


        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every shown field goes into the intent as an extra; the context is cast to
                // Activity for the slide animation, so a context that is not an Activity fails
                // here on tap.
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("vType", model.getVideoType());
                intent.putExtra("id", model.getId());
                intent.putExtra("anime_title", model.getTitle());
                intent.putExtra("anime_img", model.getImageUrl());
                intent.putExtra("anime_Poster", model.getPosterUrl());
                intent.putExtra("anime_Type", model.getServerType());
                intent.putExtra("anime_Date", model.getReleaseDate());
                intent.putExtra("anime_imdb", model.getimdb());
                intent.putExtra("anime_description", model.getdescription());
                intent.putExtra("anime_jp_name", model.getslug());
                intent.putExtra("anime_runtime", model.getruntime());
                intent.putExtra( "anime_total_view", model.gettotal_view() );
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                Bundle animation =
                        ActivityOptions.makeCustomAnimation(((Activity) context), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                context.startActivity(intent, animation);
            }
        });







        // watchedIds is stored as the initial "poster_watch" value only when nothing has been stored
        // under that key yet.
        if (watchedIds.isEmpty()) watchedIds.add ( "0" );


        // the watched badge shows when this id is in the stored watch list
        watched = false;
        // Read from Hawk on every bind, so ids saved elsewhere appear when rows rebind.
        List<String> storedIds = Hawk.get( "poster_watch" );
        // completedBadge is hidden on every bind.
        holder.completedBadge.setVisibility( View.GONE );
        if (storedIds != null) {
            // The scan does not stop at the first match; any entry equal to the item's id sets
            // watched.
            for (int i = 0; i < storedIds.size(); i++) {
                if (storedIds.get(i).equals(model.getId())) {
                    watched = true;
                }

            }
        } else {
            // The first bind with nothing stored writes the seed list containing "0", so later
            // binds find a non-null list.
            Hawk.put( "poster_watch", watchedIds );
        }
        if (watched) {
            holder.watchedBadge.setVisibility( View.VISIBLE );
        } else {
            holder.watchedBadge.setVisibility( View.GONE );
        }



    }
    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= null;
        // Every type other than "main" gets the filmnama layout, including "second"; that layout
        // must contain each id the holder looks up, or the later setVisibility and setText calls
        // throw.
        if( type.equals("main")){

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_view_series, parent, false);

        }else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_view_filmnama, parent, false);

        }
        return new MovieViewHolder(view) ;

    }

}

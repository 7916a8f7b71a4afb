/*
 * Lists trailers as poster-and-title cards and opens TrailerActivity when one is tapped. The
 * caller's type string drives every step. In onCreateViewHolder, "home" selects the home layout.
 * In bindTrailer, "list" also fills in the brief text. The same string is forwarded to
 * TrailerActivity together with the tapped position.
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

import org.dorteza.movie.MainActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.TrailerActivity;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.utils.MyAppClass;

public class TrailerAdapter extends RecyclerView.Adapter {
    private final List trailers;
    private final Context context;
    MainActivity activity;
    /**
     * Mode string that must be non-null, because both onCreateViewHolder and bindTrailer call
     * equals on it.
     */
    String type;

    public TrailerAdapter(Context context, List trailers, String type) {
        this.context =  context;
        this.trailers = trailers;
        this.type = type;
    }


    @Override
    public int getItemCount() {
        return trailers.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindTrailer((TrailerAdapter.TrailerViewHolder) holder, position);
    }

    public void bindTrailer(final TrailerViewHolder holder, final int position) {
        final CommonModels model = (CommonModels) trailers.get(position);
        // A null entry binds nothing and attaches no click listener.
        if(model !=null) {
            // getTitle must be non-null, and so must getBrief in "list" mode, because trim is
            // called on both.
            holder.title.setText(model.getTitle().trim());
            if(type.equals("list"))
                holder.brief.setText(model.getBrief().trim());
            Glide.with(MyAppClass.getAppContext()).load(model.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.poster);


            holder.castLayout.setOnClickListener(v -> {
                Intent intent = new Intent(context, TrailerActivity.class);
                // Only the index, sent as a string such as "3", and the mode are passed; no
                // trailer data goes with them.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("type", type);
                // Casting context to Activity requires the adapter to live inside an Activity. No
                // new-task flag is added.
                Bundle translateBundle = ActivityOptions.makeCustomAnimation((Activity) context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                context.startActivity(intent, translateBundle);
            });
        }
    }


    @Override
    public TrailerAdapter.TrailerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Requires the context to be a MainActivity, otherwise the cast throws ClassCastException.
        activity = (MainActivity) context;
        View view;
        // Only "home" selects trailer_home_item. "list" and any other mode use trailer_item.
        if(type.equals("home")) {
            view = LayoutInflater.from(context).inflate(R.layout.trailer_home_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.trailer_item, parent, false);
        }
        return new TrailerAdapter.TrailerViewHolder(view);
    }

    public static class TrailerViewHolder extends RecyclerView.ViewHolder {


        ImageView poster;
        TextView title, brief;
        RelativeLayout castLayout;

        public TrailerViewHolder(View v) {
            super(v);
            this.poster =  v.findViewById(R.id.cast_iv);
            this.title =  v.findViewById(R.id.crew_name_tv);
            this.brief =  v.findViewById(R.id.release_date_tv);
            this.castLayout =  v.findViewById(R.id.cast_crew_layout);
        }
    }
}

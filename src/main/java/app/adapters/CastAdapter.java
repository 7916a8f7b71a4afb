/*
 * Binds a list of CastCrew objects to photo-and-name cards and turns a tap into an
 * ItemMovieActivity launch. onCreateViewHolder picks the layout from type, bindCast fills the
 * holder and wires the click, and openStar builds the intent. The list is held by reference, so
 * the caller owns it and must notify the adapter after changing it.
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

import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CastCrew;
import org.dorteza.movie.utils.MyAppClass;

/**
 * Cast and crew (on Home, the popular stars) as a horizontal strip of photos with names. Tapping one
 * opens ItemMovieActivity with that star's titles. "home" and any other type each inflate their
 * own card layout.
 */
public class CastAdapter extends RecyclerView.Adapter {
    private Context context;
    private List castList;
    private String type;

    public CastAdapter(Context context, List castList, String type) {
        this.context = context;
        this.castList = castList;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return castList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast always succeeds because onCreateViewHolder only ever returns CastViewHolder.
        bindCast((CastViewHolder) holder, position);
    }

    public void bindCast(CastViewHolder holder, int position) {
        // The list is raw, so every element must be a CastCrew or this cast throws
        // ClassCastException.
        final CastCrew castCrew = (CastCrew) castList.get(position);
        holder.nameText.setText(castCrew.getName());
        // Glide is given the application context, so the load is not tied to the hosting
        // activity's lifecycle. The placeholder shows until the image arrives.
        Glide.with(MyAppClass.getAppContext()).load(castCrew.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.photo);
        // castCrew is captured fresh on each bind, so a recycled holder's listener always opens
        // the item it was last bound to.
        holder.castLayout.setOnClickListener(v -> openStar(castCrew, v));
    }

    /**
     * ItemMovieActivity loads by star id for the type "star".
     */
    private void openStar(CastCrew castCrew, View view) {
        Intent intent = new Intent(context, ItemMovieActivity.class);
        intent.putExtra("id", castCrew.getId());
        intent.putExtra("title", castCrew.getName());
        intent.putExtra("type", "star");
        // NEW_TASK because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle animation = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        context.startActivity(intent, animation);
    }

    @Override
    public CastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // type must be non-null, or equals throws NullPointerException here.
        if (type.equals("home")) {
            view = LayoutInflater.from(context).inflate(R.layout.cast_home_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.cast_item, parent, false);
        }
        return new CastViewHolder(view);
    }

    public static class CastViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView nameText;
        RelativeLayout castLayout;

        public CastViewHolder(View v) {
            super(v);
            photo = v.findViewById(R.id.cast_iv);
            nameText = v.findViewById(R.id.crew_name_tv);
            castLayout = v.findViewById(R.id.cast_crew_layout);
        }
    }
}

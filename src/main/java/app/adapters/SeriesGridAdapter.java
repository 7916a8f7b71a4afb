/*
 * Binds CommonModels items into a poster grid. Each bind fills title, rating and date text, and
 * decides several markers: a Persian icon, a free label, a new-episode badge for TV series, and a
 * seen icon. The seen icon comes from a list of ids stored in Hawk under "poster_watch". Images
 * load through Glide with full disk caching, and tapping the poster opens DetailsActivity with the
 * item's type and id. Every visibility is set on each bind, so recycled holders don't keep markers
 * from earlier items.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class SeriesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reused per bind as a scratch flag and reset to false before the Hawk lookup.
     */
    Boolean watched;
    Context context;
    List items;
    /**
     * Seed list containing "0", written to Hawk under "poster_watch" when nothing is stored there
     * yet.
     */
    List watchedIds = new ArrayList();

    public SeriesGridAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    private void openDetails(CommonModels item_model, Bundle options, View view) {
        Intent intent = new Intent(this.context, DetailsActivity.class);
        intent.putExtra("vType", item_model.getVideoType());
        intent.putExtra("id", item_model.getId());
        // CLEAR_TOP together with NEW_TASK lets the start succeed even when the adapter's context
        // is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent, options);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeriesGridAdapter.SeriesViewHolder uvh = (SeriesGridAdapter.SeriesViewHolder) holder;
        final CommonModels item_model = (CommonModels) this.items.get(position);

        uvh.qualityLabel.setText(item_model.getimdb().trim());
        uvh.releaseDateView.setText(item_model.getReleaseDate());
        uvh.titleView.setText(item_model.getTitle());

        // Only the exact string "true" shows the Persian icon; any other value hides it.
        if (item_model.getisPersian().equals("true")) {
            uvh.persianIcon.setVisibility(View.VISIBLE);
        } else
            uvh.persianIcon.setVisibility(View.GONE);

        // Hidden first, then shown only when isPaid is exactly "0" and AppState.isSubscribed is
        // false. A null isPaid leaves it hidden.
        uvh.freeLabel.setVisibility(View.GONE);
        if (item_model.getIsPaid() != null)
            if (item_model.getIsPaid().equals("0")) {
                if (!AppState.isSubscribed) {
                    uvh.freeLabel.setVisibility(View.VISIBLE);
                }
            }

        Glide.with(this.context).load(item_model.getImageUrl()).placeholder(R.drawable.poster_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).into(uvh.poster);

        uvh.newEpisodeBadge.setVisibility(View.GONE);
        
        // Only "tvseries" items show the two backdrop views, both loaded from the same URL as the
        // poster.
        if (item_model.getVideoType().equals("tvseries")) {
            uvh.backdrop.setVisibility(View.VISIBLE);
            uvh.backdropSecond.setVisibility(View.VISIBLE);
            Glide.with(this.context).load(item_model.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(uvh.backdrop);
            Glide.with(this.context).load(item_model.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(uvh.backdropSecond);

            if (item_model.getlast_ep_added() != null) {
                String dateText = item_model.getlast_ep_added();

                Date addedDate = null;

                try {
                    // Expects day-month-year with dashes. A parse failure is only logged, leaving
                    // addedDate null, so the badge stays hidden.
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    addedDate = format.parse(dateText);
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                if (addedDate != null) {
                    Date now = Calendar.getInstance().getTime();

                    // The absolute value means a date in the future counts the same as one in the
                    // past.
                    long diff = Math.abs(now.getTime() - addedDate.getTime());
                    // The conversion truncates whole days. For example, 36 hours gives 1 + 1 = 2,
                    // which is under 3, so the badge shows. 48 hours gives 2 + 1 = 3, so it
                    // doesn't. The badge therefore appears when the two times are under 48 hours
                    // apart.
                    long diffDay = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;

                    if (diffDay < 3) {
                        uvh.newEpisodeBadge.setVisibility(View.VISIBLE);
                        // A new-episode badge takes precedence over the free label.
                        uvh.freeLabel.setVisibility(View.GONE);
                    } else {
                        uvh.newEpisodeBadge.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            uvh.backdrop.setVisibility(View.GONE);
            uvh.backdropSecond.setVisibility(View.GONE);
        }
        // A slide animation bundle is rebuilt on each bind and captured by the poster's click
        // lambda.
        Bundle animation = ActivityOptions.makeCustomAnimation(this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        uvh.poster.setOnClickListener(view -> openDetails(item_model, animation, view));

        // The "0" seed is added only once per adapter instance.
        if (this.watchedIds.isEmpty()) this.watchedIds.add("0");
        this.watched = Boolean.valueOf(false);

        List storedIds = Hawk.get("poster_watch");
        if (storedIds != null) {
            // Each stored element is cast to String and compared with the item's id. The loop has
            // no early exit, but any single match marks the item as watched.
            for (int i = 0; i < storedIds.size(); i++) {
                String storedId = (String) storedIds.get(i);
                if (storedId.equals(item_model.getId())) {
                    this.watched = Boolean.valueOf(true);
                }
            }
        } else {
            // With nothing stored, the seed list is saved so later binds find a list, and the
            // current item counts as unwatched.
            Hawk.put("poster_watch", this.watchedIds);
        }

        if (this.watched.booleanValue()) {
            uvh.seenIcon.setVisibility(View.VISIBLE);
        } else
            uvh.seenIcon.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.item_grid_image_series, parent, false);
        return new SeriesViewHolder(view);
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        ImageView seenIcon;
        ImageView backdrop;
        ImageView backdropSecond;
        ImageView persianIcon;
        TextView titleView;
        TextView freeLabel;
        TextView qualityLabel;
        TextView releaseDateView;
        RelativeLayout newEpisodeBadge;
        View rootView;

        /**
         * All view ids come from item_grid_image_series, the layout inflated in
         * onCreateViewHolder.
         */
        public SeriesViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.poster = (ImageView) view.findViewById(R.id.image);
            this.seenIcon = (ImageView) view.findViewById(R.id.seen);
            this.backdrop = (ImageView) view.findViewById(R.id.image2);
            this.backdropSecond = (ImageView) view.findViewById(R.id.image3);
            this.titleView = (TextView) view.findViewById(R.id.name);
            this.freeLabel = (TextView) view.findViewById(R.id.is_free);
            this.newEpisodeBadge = (RelativeLayout) view.findViewById(R.id.new_episode);
            this.qualityLabel = (TextView) view.findViewById(R.id.quality_tv);
            this.releaseDateView = (TextView) view.findViewById(R.id.release_date_tv);
            this.persianIcon = (ImageView) view.findViewById(R.id.is_persian);
        }
    }
}

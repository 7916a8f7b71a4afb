/*
 * Shows continue-watching entries as cards with a title and a Glide-loaded poster, with no
 * progress bar. The adapter inflates card_continue_watching, caches views in an inner holder, and
 * attaches two anonymous listeners per row in bindContinueWatching. A card tap opens
 * DetailsActivity with only the category type and content id. A delete tap looks up HomeViewModel
 * from the tapped view's activity and saves a rebuilt copy of the entry with the remaining
 * constructor arguments set to literals.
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

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import data.ContinueWatchItem;
import data.HomeViewModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.utils.MyAppClass;

public class ContinueWatchingListAdapter extends RecyclerView.Adapter {
    /**
     * The empty list here is always replaced by the constructor argument, which is kept as the
     * same reference.
     */
    private List items = new ArrayList<>();
    private Context context;
    private int lastPosition = -1;
    /**
     * Assigned on each delete tap; it holds the HomeViewModel scoped to the activity that hosts
     * the tapped view.
     */
    HomeViewModel viewModel;

    public ContinueWatchingListAdapter(Context context, List items) {
        this.context = context;
        this.items =  items;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds this holder type for every view type.
        bindContinueWatching((ContinueWatchingViewHolder) holder, position);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ContinueWatchingViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView posterImage;
        private RelativeLayout itemLayout;
        private ImageView deleteButton;

        public ContinueWatchingViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.name);
            // The selected state lets a marquee-ellipsized TextView scroll a title that is too
            // long.
            titleText.setSelected(true);
            posterImage = view.findViewById(R.id.image);
            itemLayout = view.findViewById(R.id.lyt_parent);
            deleteButton= view.findViewById(R.id.delete);
        }
    }

    public void bindContinueWatching(ContinueWatchingViewHolder holder, int position) {
        final ContinueWatchItem continueWatchModel =(ContinueWatchItem) items.get(position);
        // A null entry skips binding, so the recycled holder keeps the previous row's content and
        // listeners.
        if (continueWatchModel != null) {

            holder.titleText.setText(continueWatchModel.getTitle());
            Glide.with(MyAppClass.getAppContext()).load(continueWatchModel.getImageUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.posterImage);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the category type and content id are sent, under the keys vType and id.
                    Intent intent=new Intent(context, DetailsActivity.class);
                    intent.putExtra("vType", continueWatchModel.getCategoryType());
                    intent.putExtra( "id", continueWatchModel.getContentId() );
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    context.startActivity(intent, bundle);
                }
            });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casting the view's context to FragmentActivity throws ClassCastException if the
                // list is hosted in any other kind of context.
                viewModel =
                        ViewModelProviders.of((FragmentActivity) view.getContext())
                                .get(HomeViewModel.class);
                // The copy keeps id, title, image and category type; the remaining arguments are
                // the literals 0, 0, an empty string and mp4.
                ContinueWatchItem continueWatchItem = new ContinueWatchItem(
                        continueWatchModel.getContentId(),
                        continueWatchModel.getTitle(),
                        continueWatchModel.getImageUrl(),
                        0,
                        0,
                        "",
                        "mp4",
                        continueWatchModel.getCategoryType()
                );
                viewModel.saveItem(continueWatchItem);
            }
        });

        }


    }
    @Override
    public ContinueWatchingViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflates with the parent's context rather than the stored one, so the card takes the
        // parent's theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_continue_watching,parent, false);
        return new ContinueWatchingViewHolder(view) ;

    }
}

/*
 * Binds continue-watching entries to cards that show a title, a poster loaded by Glide and a
 * progress bar. onCreateViewHolder inflates card_continue_watch and the holder caches its views.
 * bindContinueItem then fills them from the ContinueWatchItem at that position and wires two click
 * handlers. A card tap runs onPlayClick, which checks AccessChecker and either opens
 * DetailsActivity with the item's playback data or shows a message dialog. A delete tap runs
 * saveToHistory, which passes a rebuilt item to HomeViewModel.saveItem.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import data.ContinueWatchItem;
import data.HomeViewModel;

import com.bumptech.glide.Glide;

import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;

public class ContinueWatchAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflating rows and starting DetailsActivity; onPlayClick casts it to Activity, so a
     * context that is not an Activity throws ClassCastException there.
     */
    Context context;
    /**
     * Raw list of ContinueWatchItem entries, read by position and cast on each bind; the caller's
     * list reference is stored as is, so later changes to it appear only after a notify call.
     */
    List items;
    /**
     * Looked up again on every delete tap from the tapped view's activity, so it holds whichever
     * HomeViewModel was fetched last.
     */
    HomeViewModel viewModel;

    public ContinueWatchAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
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
        // The cast holds because onCreateViewHolder builds a ContinueWatchViewHolder for every
        // view type.
        bindContinueItem((ContinueWatchViewHolder) holder, position);
    }

    public static class ContinueWatchViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        ImageView posterImage;
        RelativeLayout itemLayout;
        ImageView deleteButton;
        ProgressBar progressBar;

        public ContinueWatchViewHolder(View view) {
            super(view);

            titleText = view.findViewById(R.id.name);
            // The selected state is what lets a TextView with marquee ellipsizing scroll its text.
            titleText.setSelected(true);
            posterImage = view.findViewById(R.id.image);
            progressBar = view.findViewById(R.id.progressBar);
            itemLayout = view.findViewById(R.id.lyt_parent);
            deleteButton = view.findViewById(R.id.delete);
        }


    }

    public void bindContinueItem(ContinueWatchViewHolder holder, int position) {
        // A null entry skips all binding, so a recycled holder keeps the text, image and listeners
        // of the row it showed before.
        final ContinueWatchItem continueWatchModel =(ContinueWatchItem)items.get(position);

        if (continueWatchModel != null) {

            holder.titleText.setText(continueWatchModel.getTitle());
            // The cast narrows the stored progress to an int before it reaches the bar.
            holder.progressBar.setProgress((int)continueWatchModel.getProgress());

            // Glide is bound to the application context, so the load is not cancelled with the
            // hosting activity; the placeholder shows while the image loads.
            Glide.with(MyAppClass.getAppContext()).load(continueWatchModel.getImageUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.posterImage);

            holder.itemLayout.setOnClickListener(view ->{
               onPlayClick(continueWatchModel,view);

            });

            holder.deleteButton.setOnClickListener(view -> {
                saveToHistory(continueWatchModel,view);
            });


        }


    }
    @Override
    public ContinueWatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view= LayoutInflater.from(context).inflate(R.layout.card_continue_watch, parent, false);
        return new ContinueWatchViewHolder(view) ;

    }

    private void onPlayClick(ContinueWatchItem item, View view) {
        // Both failure paths, no active activity or no access, show the same fixed message through
        // a dialog built on the application context.
        if (AccessChecker.hasActiveContext((Activity) context)) {
            if (AccessChecker.hasAccess(context)) {
                Intent intent = new Intent(context, DetailsActivity.class);
                intent.putExtra("content_id", item.getContentId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("image_url", item.getImageUrl());
                intent.putExtra("stream_url", item.getStreamUrl());
                intent.putExtra("server_type", "mp4");
                intent.putExtra("season_id", item.getSeasonId());
                intent.putExtra("category_type", item.getCategoryType());
                intent.putExtra("position", item.getPosition());
                // server_type is fixed to mp4 and continue_watching_bool to true for every launch
                // from this list.
                intent.putExtra("continue_watching_bool", true);
                // With CLEAR_TOP, if a DetailsActivity is already in the task, the activities
                // above it are closed and it is brought to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                context.startActivity(intent, bundle);
            }else {
                MessageDialog dialog = new MessageDialog(MyAppClass.getAppContext());
                dialog.show("این قابلیت نیازمند خرید اشتراک است.");
            }
        }else {
            MessageDialog dialog = new MessageDialog(MyAppClass.getAppContext());
            dialog.show("این قابلیت نیازمند خرید اشتراک است.");
        }

    }

    private void saveToHistory(ContinueWatchItem item, View view) {
                // The tapped view's context must be a FragmentActivity; the view model is scoped
                // to that activity, so other screens of the same activity share it.
                viewModel =
                        ViewModelProviders.of((FragmentActivity) view.getContext())
                                .get(HomeViewModel.class);
            // Only id, title, image and category carry over; the other arguments get the literals
            // 0, 0, an empty string and mp4 before the copy goes to saveItem.
            ContinueWatchItem continueWatchItem = new ContinueWatchItem(
                    item.getContentId(),
                    item.getTitle(),
                    item.getImageUrl(),
                    0,
                    0,
                    "",
                    "mp4",
                    item.getCategoryType()
            );
            viewModel.saveItem(continueWatchItem);

    }

}

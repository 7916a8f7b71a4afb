/*
 * Shows followed titles as cards with a poster, title, optional free badge, date and update text,
 * and opens DetailsActivity for the tapped card. onBindViewHolder sets every conditional view's
 * visibility afresh on each bind, loads images through Glide with full disk caching, and
 * subscribes to a Firebase Messaging topic built from the item's id. Its click lambda hands the
 * model and an animation bundle built during binding to openDetails, which passes the video type
 * and id as extras.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.AppState;
import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;

public class FollowListAdapter extends RecyclerView.Adapter{
  Context context;
  List models;
  List items = new ArrayList<>();

  public FollowListAdapter(Context context, List models) {
    this.models = models;
    this.context = context;
  }
  /**
   * CLEAR_TOP closes any activities above an existing DetailsActivity in the task; NEW_TASK lets
   * the stored context start it even when that context is not an Activity.
   */
  private void openDetails(CommonModels model, Bundle animation, View view) {
    Intent intent = new Intent(context, DetailsActivity.class);
    intent.putExtra("vType", model.getVideoType());
    intent.putExtra("id", model.getId());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent, animation);
  }

  @Override
  public int getItemCount() {
    return models.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FollowListAdapter.FollowViewHolder viewHolder = (FollowListAdapter.FollowViewHolder) holder ;
    // Raw list cast to CommonModels; a null entry throws at getTitle.
    CommonModels model = (CommonModels) this.models.get(position);
    viewHolder.titleText.setText(model.getTitle());
    // Reset first so that a recycled card that showed the badge for a free item does not keep it
    // for a paid one.
    viewHolder.freeBadge.setVisibility(View.GONE);
    // The badge shows only when isPaid is exactly "0" and the user has no subscription.
    // A null isPaid counts as not free.
    if (model.getIsPaid() != null &&  model.getIsPaid().equals("0") && !AppState.isSubscribed)
    {
      viewHolder.freeBadge.setVisibility(View.VISIBLE);
    }

    // Made visible before the empty checks below so that rows hidden for an earlier item reappear
    // when the card is reused.
    viewHolder.updateText.setVisibility(View.VISIBLE);
    viewHolder.dateLayout.setVisibility(View.VISIBLE);

    RequestBuilder<Drawable> thumbRequest = Glide.with(context)
            .load(model.getImageUrl())
            .placeholder(R.drawable.poster_placeholder);

    thumbRequest.diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.posterImage);
    // The topic is "v" followed by the id, e.g. "v42" for id 42; the call repeats on every bind of
    // the row.
    FirebaseMessaging.getInstance().subscribeToTopic("v"+model.getId());

    // Only an exactly empty date hides the date row; unlike the update text below, it is not
    // trimmed, so a date of only spaces keeps the row visible.
    if (model.getdate_time().equals(""))
    {
      viewHolder.dateLayout.setVisibility(View.GONE);
    }

    viewHolder.dateText.setText(model.getdate_time());

    // Trimmed, so all-whitespace update text also hides the view; the text is set either way.
    if (model.getupdate_text().trim().equals(""))
    {
      viewHolder.updateText.setVisibility(View.GONE);
    }
    viewHolder.updateText.setText(model.getupdate_text());

    // Series cards show the same poster twice more, in image2 and image3; other types hide both,
    // which undoes an earlier series binding on a recycled card.
    if(model.getVideoType().equals("tvseries")){
      viewHolder.seriesImage.setVisibility(View.VISIBLE);
      viewHolder.seriesImage2.setVisibility(View.VISIBLE);
      Glide.with(context).load(model.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.seriesImage);
      Glide.with(context).load(model.getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.seriesImage2);
    } else{
      viewHolder.seriesImage.setVisibility(View.GONE);
      viewHolder.seriesImage2.setVisibility(View.GONE);
    }
    int in = R.anim.slide_in_left;
    int out = R.anim.slide_out_right;
    // Built on each bind and captured with model by the lambda, so a tap opens the item most
    // recently bound to that card.
    Bundle animation = ActivityOptions.makeCustomAnimation(context, in, out).toBundle();
    viewHolder.clickArea.setOnClickListener(view -> FollowListAdapter.this.openDetails(model, animation, view));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated against the parent to get layout params but not attached; RecyclerView attaches the
    // row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_follow_list, parent, false);

    return new FollowListAdapter.FollowViewHolder(view);
  }

  public class FollowViewHolder extends RecyclerView.ViewHolder {
    TextView freeBadge,titleText,updateText,dateText;
    ImageView posterImage,seriesImage,seriesImage2;
    RelativeLayout clickArea;
    LinearLayout dateLayout;
    View root;

    /**
     * Ids and types must match card_follow_list, since onBindViewHolder uses every view without a
     * null check.
     */
    public FollowViewHolder(View v) {
      super(v);
      root = v;
      posterImage = (ImageView) v.findViewById(R.id.image);
      seriesImage = (ImageView) v.findViewById(R.id.image2);
      freeBadge = (TextView) v.findViewById(R.id.is_free);
      seriesImage2 = (ImageView) v.findViewById(R.id.image3);
      titleText = (TextView) v.findViewById(R.id.name);
      dateText = (TextView) v.findViewById(R.id.date_time);
      dateLayout = (LinearLayout) v.findViewById(R.id.date_time_lay);
      updateText = (TextView) v.findViewById(R.id.update_text);
      clickArea = (RelativeLayout) v.findViewById(R.id.clickd);
    }

  }
}

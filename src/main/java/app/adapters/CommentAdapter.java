/*
 * Binds user comments on the details screen: author name, avatar, text, date, reply count, like
 * state, a spoiler cover, and subscriber and admin badges. onCreateViewHolder casts the context to
 * DetailsActivity and stores it, and the reply link later calls back into that activity to open
 * the reply dialog, so the adapter only works inside a DetailsActivity. bindComment compares each
 * flag with the strings "0" or "1" and sets the matching view in every branch, because holders are
 * recycled and would otherwise keep the previous comment's state.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.GetCommentsModel;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.SessionPrefs;

public class CommentAdapter extends RecyclerView.Adapter {
    /**
     * Together with holder, this holds only the most recently created row, because each
     * onCreateViewHolder call overwrites both.
     */
    View cardView;
    private List comments;
    private Context context;
    /**
     * Assigned in onCreateViewHolder and read by the reply click listener, so it is set before any
     * row can be tapped.
     */
    DetailsActivity activity;
    CommentViewHolder holder;

    public CommentAdapter(Context context, List comments) {
        this.comments = comments;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindComment((CommentViewHolder) holder, position);
    }

    public void bindComment(final CommentViewHolder holder, int position) {
        final GetCommentsModel model = (GetCommentsModel) comments.get(position);
        // The text is the reply id followed by a fixed label. The same view also acts as the reply
        // link further down.
        holder.replyText.setText(model.getReplyId()+" پاسخ ");
        holder.userName.setText(model.getUserName());
        holder.commentText.setText(model.getComments());
        // When the date is null, the view is not updated and keeps whatever text it last held.
        if( model.getcomment_at() !=null)
            holder.dateText.setText(model.getcomment_at());
        new SessionPrefs(context).getString("USER_COLUMN_USER_ID");

        // Like state: "0" shows thumb_down, "1" shows thumb_up, and anything else hides the icon.
        // getis_liked must not be null.
        if(model.getis_liked().equals("0")) {
            holder.likedIcon.setVisibility(View.VISIBLE);
            holder.likedIcon.setImageResource(R.drawable.thumb_down);
        }
        else if(model.getis_liked().equals("1")) {
            holder.likedIcon.setVisibility(View.VISIBLE);
            holder.likedIcon.setImageResource(R.drawable.thumb_up);
        }
        else{
            holder.likedIcon.setVisibility(View.GONE);
        }

        // A spoiler comment stays covered by spoilerLayout until the show button is pressed.
        // getspoil must not be null.
        if(model.getspoil().equals("1")) {
            // A recycled holder may carry the alpha 0 left by an earlier reveal.
            holder.spoilerLayout.setAlpha(1f);
            holder.spoilerLayout.setVisibility(View.VISIBLE);
        }
        else{
            holder.spoilerLayout.setVisibility(View.GONE);
        }

        if(model.getis_subscriber().equals("1")) {
            holder.subscriberBadge.setVisibility(View.VISIBLE);
        }
        else{
            holder.subscriberBadge.setVisibility(View.GONE);
        }

        // Fades the cover from its current alpha to 0 over 500 ms, then sets it GONE in
        // onAnimationEnd so it stops taking space and touches.
        holder.showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.spoilerLayout.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                holder.spoilerLayout.setVisibility(View.GONE);
                            }
                        });
            }
        });

        // The admin badge appears only for "1". getis_admin must not be null.
        if(model.getis_admin().equals("1")) {
            holder.verifiedBadge.setVisibility(View.VISIBLE);
        }
        else{
            holder.verifiedBadge.setVisibility(View.GONE);
        }
        // The listener is attached whether or not the badge is visible. Only a visible badge can
        // be tapped, and it shows a fixed message dialog.
        holder.verifiedBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MessageDialog(context).show("ادمین تایید شده.");
            }
        });

        // The avatar loads through the application context, and the comment placeholder shows
        // until it arrives.
        Glide.with(MyAppClass.getAppContext()).load(model.getUserImgUrl()).placeholder(R.drawable.comment2).into(holder.profileImage);

        // Opens the reply dialog with this comment's video id and comment id. The isFinishing
        // check skips the dialog while the activity is closing.
        holder.replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!activity.isFinishing()) {
                    activity.showReplyDialog(model.getVideosId(),model.getCommentsId());
                }
            }
        });


    }


    @Override
    public CommentAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the adapter's context to be a DetailsActivity. Any other context
        // throws ClassCastException when the first row is created.
        activity = (DetailsActivity) context;
        cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_comment  , parent, false);
        holder = new CommentAdapter.CommentViewHolder(cardView);
        return holder;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private TextView replyText, userName, dateText, commentText;
        RelativeLayout spoilerLayout;
        private ImageView  profileImage, likedIcon, verifiedBadge, subscriberBadge;
        Button showButton;

        public CommentViewHolder(View itemView) {
            super(itemView);

            this.userName =  itemView.findViewById(R.id.name);
            this.profileImage =  itemView.findViewById(R.id.profile_img);
            this.dateText =  itemView.findViewById(R.id.date);
            this.commentText =  itemView.findViewById(R.id.comments);
            this.replyText = itemView.findViewById(R.id.tv_replay);
            this.verifiedBadge =  itemView.findViewById(R.id.verified);
            this.spoilerLayout =  itemView.findViewById(R.id.spoil);
            this.showButton = itemView.findViewById(R.id.show);
            this.likedIcon =  itemView.findViewById(R.id.liked_comment);
            this.subscriberBadge =  itemView.findViewById(R.id.subscriber_badge);

        }
    }
}

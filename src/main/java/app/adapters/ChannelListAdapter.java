/*
 * Binds Channel entries into RecyclerView rows and starts a playback screen when a row is tapped.
 * onCreateViewHolder picks one of three card layouts from layoutType, bindChannel fills in the
 * name and loads the thumbnail through Glide, and the row's click listener passes the channel to
 * openChannel. openChannel sends an "embed" stream to WebPlayActivity and any other stream to
 * PlayerActivity, with the stream details as intent extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import org.dorteza.movie.PlayerActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.WebPlayActivity;
import org.dorteza.movie.network.model.Channel;
import org.dorteza.movie.utils.MyAppClass;

public class ChannelListAdapter extends RecyclerView.Adapter {
    private int selectedIndex = -1;
    private Context context;
    /**
     * Raw list read by index; bindChannel casts each entry to Channel, and an entry may be null.
     */
    private List channels;
    String layoutType;

    public ChannelListAdapter(Context context,List channels,String layoutType) {
        this.context = context;
        this.channels = channels;
        this.layoutType = layoutType;
    }

    /**
     * Starts from MyAppClass's context rather than the tapped view, so FLAG_ACTIVITY_NEW_TASK is
     * added before the animated start.
     */
    private static void openChannel(final Channel channel, View view) {
        Intent intent;
        String extraKey;
        String extraValue;
        // getStreamFrom must be non-null. The match is case-sensitive, so "Embed" or any other
        // value goes to PlayerActivity.
        if (channel.getStreamFrom().equals("embed")) {
            intent = new Intent(MyAppClass.getAppContext(), WebPlayActivity.class);
            extraKey = "url";
            extraValue = channel.getStreamUrl();
        } else {
            intent = new Intent(MyAppClass.getAppContext(), PlayerActivity.class);
            intent.putExtra("stream_Type", channel.getStreamFrom());
            intent.putExtra("stream_url", channel.getStreamUrl());
            extraKey = "stream_title";
            extraValue = channel.getTvName();
        }
        // Adds the branch's own extra: "url" with the stream URL for the web player, or
        // "stream_title" with the channel name for PlayerActivity.
        intent.putExtra(extraKey, extraValue);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int in = R.anim.slide_in_left;
        int out = R.anim.slide_out_right;
        Bundle animation = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), in, out).toBundle();
        MyAppClass.getAppContext().startActivity(intent, animation);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Any layoutType other than "page" or "home" gets the third layout; a null layoutType
        // throws here.
        if (layoutType.equals("page")){
            view = LayoutInflater.from(context).inflate(R.layout.card_live_tv, parent, false);
        } else if (layoutType.equals("home")) {
            view = LayoutInflater.from(context).inflate(R.layout.card_live_tv_home, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.cars_channels_search, parent, false);
        }

        return new ChannelViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A new listener is added on every attach; its callback only calls the base
        // implementation.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ChannelViewHolder.
        bindChannel((ChannelViewHolder) holder, position);
    }

    public void bindChannel(ChannelViewHolder holder, int position) {

        final Channel channel = (Channel) this.channels.get(position);

        // A null channel leaves the recycled row's old name and thumbnail in place, and gets no
        // click listener.
        if (channel != null) {

            holder.nameText.setText(channel.getTvName());

            // poster_placeholder shows until the thumbnail arrives; a new into() on the same
            // ImageView replaces that view's earlier Glide request.
            RequestBuilder<Drawable> thumbRequest = Glide.with(context)
                    .load(channel.getThumbnailUrl())
                    .placeholder(R.drawable.poster_placeholder);

            thumbRequest.into(holder.thumbnail);
        }

        // Setting the listener, or null, on every bind keeps a recycled row from opening the
        // channel it showed before.
        holder.clickArea.setOnClickListener(channel == null ? null : view -> openChannel(channel, view));
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView thumbnail;
        RelativeLayout clickArea;

        /**
         * Every layout chosen in onCreateViewHolder must hold views with ids name, image and
         * lyt_parent_new of these types, as bindChannel uses them without null checks.
         */
        public ChannelViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
            thumbnail = (ImageView) itemView.findViewById(R.id.image);
            clickArea = (RelativeLayout) itemView.findViewById(R.id.lyt_parent_new);
        }
    }
}

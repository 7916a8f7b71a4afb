/*
 * Renders live TV categories as rows, each with a title, a more button and a nested horizontal
 * list of channels. bindCategory gives every row its own horizontal LinearLayoutManager and a new
 * ChannelListAdapter over that category's channels, marked "home". The more button calls
 * openCategory, which starts ItemTVActivity from the application context with the category's id
 * and title and a fixed TV type.
 */
package app.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dorteza.movie.ItemTVActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.network.model.LiveTvCategory;
import org.dorteza.movie.utils.MyAppClass;

public class LiveTvCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of LiveTvCategory entries, cast on each bind.
     */
    private List categories;
    private Context context;

    public LiveTvCategoryAdapter(Context context, List categories) {
        this.context = context;
        this.categories = categories;

    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates this holder for every view type.
        bindCategory((LiveTvCategoryViewHolder) holder, position);
    }

    // Simple class which defines each item for the recycler view
    public class LiveTvCategoryViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView moreButton;
        RecyclerView channelList;

        public LiveTvCategoryViewHolder(View itemView){
            super(itemView);
            titleText=itemView.findViewById(R.id.tv_name);
            moreButton=itemView.findViewById(R.id.btn_more);
            channelList=itemView.findViewById(R.id.recyclerView);
        }
    }

    public void bindCategory(LiveTvCategoryViewHolder holder, int position) {
        LiveTvCategory model = (LiveTvCategory) categories.get(position);

        // A null category leaves the recycled row showing the previous category's title, channels
        // and button handler.
        if (model != null) {
            holder.titleText.setText(model.getTitle());
            // A new layout manager and adapter are created on every bind, including rebinds of
            // recycled rows, so the nested list never shares state with another category.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ChannelListAdapter adapter = new ChannelListAdapter(context, model.getChannels(), "home");
            holder.channelList.setLayoutManager(layoutManager);
            holder.channelList.setAdapter(adapter);
            // setHasFixedSize tells RecyclerView that content changes do not alter the nested
            // list's size, so it can skip re-measuring.
            holder.channelList.setHasFixedSize(true);
            holder.moreButton.setOnClickListener(v -> {
                openCategory(model, v);

            });

        }


    }
    @Override
    public LiveTvCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_livetv_category_item, parent, false);
        return new LiveTvCategoryViewHolder(view) ;

    }

    /**
     * Static and built on the application context, so it needs no adapter instance or activity.
     */
    private static void openCategory(LiveTvCategory model, View view) {
        Intent intent=new Intent( MyAppClass.getAppContext( ), ItemTVActivity.class);
        intent.putExtra( "id", model.getLiveTvCategoryId()  );
        intent.putExtra( "title", model.getTitle() );
        intent.putExtra( "type", "TV"  );
        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
        // context, which is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle= ActivityOptions.makeCustomAnimation( MyAppClass.getAppContext( ),R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getAppContext( ).startActivity(intent, bundle);
    }
}

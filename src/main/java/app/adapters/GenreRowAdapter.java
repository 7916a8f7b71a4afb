/*
 * Renders GenreModel rows, each holding a horizontal RecyclerView filled from the row's getList().
 * bindGenre picks the inner adapter: MusicAdapter for music, otherwise MovieCardAdapter in the
 * "filmnama" or "main" style. It then sets the title with an optional coloured prefix and toggles
 * the cover, top bar and more-buttons. The two more-buttons lead to openGenreCategory and
 * openGenre, which both start ItemMovieActivity with id, title and type extras. Row state is reset
 * on each bind because holders are recycled between rows.
 */
package app.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dorteza.movie.ItemMovieActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.GenreModel;

/**
 * Outer list of genre rows, each holding its own horizontal list of cards. listType "music"
 * switches both the row layout and the inner adapter. Placement "bottom" swaps the top bar for the
 * second more-button.
 */
public class GenreRowAdapter extends RecyclerView.Adapter {
    /**
     * This context builds the inner adapters, reads colours and starts activities. The launches
     * below add no NEW_TASK flag, which Android requires when starting from a non-Activity
     * context.
     */
    Context context;
    List items;
    /**
     * Only the value "bottom" changes anything in bindGenre. It must be non-null, because equals
     * is called on it.
     */
    String placement;
    /**
     * This is fixed for the adapter's lifetime, so every row uses the same layout and the same
     * kind of inner adapter.
     */
    private final String listType;

    public GenreRowAdapter(Context context, List items, String placement, String listType) {
        this.items = items;
        this.placement = placement;
        this.context = context;
        this.listType = listType;
    }

    /**
     * Opens the plain genre listing for this row. Only the second more-button calls this, and that
     * button is shown only in the bottom placement.
     */
    private void openGenre(GenreModel genreModel, View view) {
        Intent intent = new Intent(this.context, ItemMovieActivity.class);
        intent.putExtra("id", genreModel.getId());
        intent.putExtra("title", genreModel.getName());
        intent.putExtra("type", "genre");
        Bundle bundle = ActivityOptions.makeCustomAnimation(this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        this.context.startActivity(intent, bundle);
    }

    /**
     * "movies" and "series" rows open fixed listings with a set title instead of the genre's own
     * id and name. Only the genre branch forwards listType as type_load. getdescription() must be
     * non-null.
     */
    private void openGenreCategory(GenreModel genreModel, View view) {
        Intent intent = new Intent(this.context, ItemMovieActivity.class);
        // A "movies" row sends no id extra, so the receiving activity gets only a title and a
        // type.
        if (genreModel.getdescription().equals("movies")) {
            intent.putExtra("title", "جدید ترین سینمایی ها");
            intent.putExtra("type", "movie");
        } else if (genreModel.getdescription().equals("series")) {
            intent.putExtra("title", "سریال های بروز شده");
            intent.putExtra("type", "series");
            // Every "series" row sends id "1", whatever the genre's own id is.
            intent.putExtra("id", "1");
        } else {
            intent.putExtra("id", genreModel.getId());
            intent.putExtra("title", genreModel.getName());
            intent.putExtra("type", "genre");
            // type_load carries the same listType that chose this adapter's row layout.
            intent.putExtra("type_load", listType);
        }
        Bundle bundle = ActivityOptions.makeCustomAnimation(this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        this.context.startActivity(intent, bundle);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindGenre((GenreViewHolder) holder, position);
    }

    public void bindGenre(final GenreViewHolder holder, final int position) {
        // Elements must be GenreModel, because the list is raw and this cast throws
        // ClassCastException otherwise.
        final GenreModel genreModel = (GenreModel) items.get(position);

        // Music rows skip the span, cover and top-bar handling below. They touch only innerList,
        // titleView and moreButton, so the music layout must provide those ids.
        if (listType.equals("music")) {
            // A new inner adapter is created on every bind, so a recycled row drops its previous
            // inner list completely.
            MusicAdapter musicAdapter = new MusicAdapter(context, genreModel.getList(), "home");
            holder.innerList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            holder.innerList.setAdapter(musicAdapter);
            String title = genreModel.getName();
            SpannableString sb = new SpannableString(title);
            // Music titles get no colour span, so the SpannableString holds plain text.
            holder.titleView.setText(sb, TextView.BufferType.SPANNABLE);
        } else {

            String title = genreModel.getName();

            // This is the same id/title test as the cover branch below, but here it ignores the
            // description. A "movies" or "series" row with id "2" still gets the "filmnama" card
            // style while keeping its top bar.
            MovieCardAdapter movieAdapter = genreModel.getId().equals("2") && !title.equals("کمدی") ?
                    new MovieCardAdapter(this.context, genreModel.getList(), "filmnama")
                    : new MovieCardAdapter(this.context, genreModel.getList(), "main");

            holder.innerList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            holder.innerList.setAdapter(movieAdapter);
            holder.innerList.addOnScrollListener(
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (!recyclerView.canScrollVertically(1)) {
                                // Fades the image over 500 ms, then sets it GONE so it also stops
                                // taking layout space. Alpha alone would leave an empty gap.
                                holder.imageView.animate()
                                        .alpha(0f)
                                        .setDuration(500)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                holder.imageView.setVisibility(View.GONE);
                                            }
                                        });
                            }
                        }
                    }
            );

            // Holders are recycled, so the default cover and top-bar state is restored on every
            // bind before the branches below change it.
            holder.coverImage.setVisibility(View.GONE);
            holder.topBarLayout.setVisibility(View.VISIBLE);

            // The SpannableString is built before the branches so each can attach a span to it.
            // Branches that add none leave the title plain.
            Spannable sb = new SpannableString(title);

            final ForegroundColorSpan fcs;
            // Each span colours the first N characters of the title (5, 9, 10 or 6). The title
            // must be at least that long or setSpan throws IndexOutOfBoundsException. Only the
            // first matching branch applies.
            if (genreModel.getdescription().equals("movies")) {
                fcs = new ForegroundColorSpan(this.context.getResources().getColor(R.color.newyellow));
                sb.setSpan(fcs, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (genreModel.getdescription().equals("series")) {
                fcs = new ForegroundColorSpan(this.context.getResources().getColor(R.color.newyellow));
                sb.setSpan(fcs, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (genreModel.getId().equals("2") && !title.equals("کمدی")) {
                holder.topBarLayout.setVisibility(View.GONE);
                holder.coverImage.setVisibility(View.VISIBLE);
            } else if (genreModel.getId().equals("3")) {
                if (genreModel.getdescription().equals("nomore")) {
                    fcs = new ForegroundColorSpan(this.context.getResources().getColor(R.color.newyellow));
                    sb.setSpan(fcs, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (genreModel.getId().equals("5")) {
                if (genreModel.getdescription().equals("nomore")) {
                    fcs = new ForegroundColorSpan(this.context.getResources().getColor(R.color.newyellow));
                    sb.setSpan(fcs, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            holder.titleView.setText(sb, TextView.BufferType.SPANNABLE);
            // This listener is set in every placement, but only the bottom placement below makes
            // moreButton2 visible.
            holder.moreButton2.setOnClickListener(view -> openGenre(genreModel, view));

            // Runs after the branches above, so it overrides any top-bar visibility they set.
            if (placement.equals("bottom")) {
                holder.topBarLayout.setVisibility(View.GONE);
                holder.moreButton2.setVisibility(View.VISIBLE);
            }
        }

        // Keeps up to 50 off-screen inner cards bound, so scrolling back to them does not rebind.
        holder.innerList.setItemViewCacheSize(50);

        // Set both ways because the holder may come from a row with a different description.
        if (genreModel.getdescription().equals("nomore")) {
            holder.moreButton.setVisibility(View.GONE);
        } else
            holder.moreButton.setVisibility(View.VISIBLE);

        // The lambda captures the genreModel of this bind, so a recycled holder opens the row it
        // currently shows.
        holder.moreButton.setOnClickListener(view -> openGenreCategory(genreModel, view));

    }

    @Override
    public GenreRowAdapter.GenreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // The layout is chosen per adapter rather than per row, so all rows share one view type
        // and any holder can be reused for any row.
        if (listType.equals("music")) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_genre_music, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_genre_home, parent, false);
        }
        return new GenreViewHolder(itemView);
    }

    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout backgroundLayout;
        ImageView coverImage;
        ImageView imageView;
        RecyclerView innerList;
        public TextView titleView;
        RelativeLayout topBarLayout;
        TextView moreButton;
        TextView moreButton2;

        public GenreViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            innerList = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            coverImage = (ImageView) itemView.findViewById(R.id.recyclerViewbg);
            moreButton = (TextView) itemView.findViewById(R.id.btn_more);
            backgroundLayout = (LinearLayout) itemView.findViewById(R.id.backgenre);
            moreButton2 = (TextView) itemView.findViewById(R.id.btn_more2);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            topBarLayout = (RelativeLayout) itemView.findViewById(R.id.top_bar);
        }
    }
}

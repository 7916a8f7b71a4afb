/*
 * Draws one numbered chip per entry of pages and tracks which chip is selected. bindPage labels
 * each chip and marks it when its position equals selectedPage. A tap stores the new selection,
 * rebinds every chip so the old mark clears, and then calls the listener. Only the list's size is
 * used; its contents are never read.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dorteza.movie.R;

/**
 * Page chips for a long season: one chip per page of episodes, numbered from 1. Tapping a chip
 * marks it and tells the listener which page of which season was picked.
 */
public class PageAdapter extends RecyclerView.Adapter {

    public interface OnPageListener {
        void onPageSelected(int pagePosition, int episodePosition);
    }

    private List pages;
    /** Position of the season whose episodes are paged. */
    private int episodePosition;
    /**
     * 0-based index of the marked chip. A value outside 0 to size-1 leaves every chip unmarked.
     */
    private int selectedPage;
    private OnPageListener listener;

    public PageAdapter(List pages, int episodePosition, int selectedPage) {
        this.pages = pages;
        this.episodePosition = episodePosition;
        this.selectedPage = selectedPage;
    }

    public void setListener(OnPageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPage((PageViewHolder) holder, position);
    }

    public void bindPage(PageViewHolder holder, int position) {
        // Example: position 2 shows "3".
        holder.pageText.setText(String.valueOf(position + 1));
        holder.pageText.setSelected(position == selectedPage);
        holder.pageText.setOnClickListener(v -> {
            // Reads the holder's current position at tap time rather than the bound position,
            // because the holder may have moved since binding. It is -1 (NO_POSITION) while the
            // holder is being removed.
            int pagePosition = holder.getAdapterPosition();
            selectedPage = pagePosition;
            // The full rebind is what clears the mark on the previously selected chip. Refreshing
            // only the tapped chip would leave two chips marked.
            notifyDataSetChanged();
            // The selection changes even when no listener is set.
            if (listener != null) {
                listener.onPageSelected(pagePosition, episodePosition);
            }
        });
    }

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No context is stored, so the parent's context is used.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_page_item, parent, false);
        return new PageViewHolder(view);
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {
        TextView pageText;

        public PageViewHolder(View v) {
            super(v);
            pageText = v.findViewById(R.id.page_tv);
        }
    }
}

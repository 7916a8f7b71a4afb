/*
 * Shows past search titles in a RecyclerView. Tapping a row puts its title into the search screen
 * through a static setter. The delete icon removes that title from the search screen's static
 * history list, saves the list with Hawk under "last_search_list", and asks the screen to reload
 * its history. All row actions go through static members of searchActivity rather than through
 * this adapter's own list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.List;

import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.searchActivity;

public class SearchHistoryAdapter extends RecyclerView.Adapter {

    /**
     * A raw list whose entries are cast to CommonModels at bind time. A different element type
     * fails with ClassCastException there.
     */
    List items;
    Context context;
    String extra1, extra2, extra3;
    /**
     * Holds only the most recently inflated row. Each holder keeps its own view reference.
     */
    View itemView;

    public SearchHistoryAdapter(Context context, List items, String extra1, String extra2, String extra3) {
        this.context = context;
        this.items = items;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHistoryItem((SearchHistoryViewHolder) holder, position);

    }


    public void bindHistoryItem(SearchHistoryViewHolder holder, int position) {
        final CommonModels model = (CommonModels) this.items.get(position);
        // A null entry is skipped entirely, so no listeners or title are set for that position.
        if (model != null) {
            holder.cardView.setOnClickListener(view -> runSearch(model, view));
            holder.titleView.setText(model.getTitle());
            holder.deleteView.setOnClickListener(v -> removeSearchItem(model, v));
        }
    }

    @androidx.annotation.NonNull
    @Override
    public SearchHistoryViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        this.itemView = LayoutInflater.from(this.context).inflate(R.layout.search_history_iteme, parent, false);
        return new SearchHistoryViewHolder(this.itemView);
    }

    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ConstraintLayout cardView;
        ImageView deleteView;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.genre_name_tv);
            cardView = itemView.findViewById(R.id.card_view);
            deleteView = itemView.findViewById(R.id.delet_search);
        }
    }


    /**
     * Only the title is used, and the view argument is ignored.
     */
    private static void runSearch(CommonModels model, View view) {
        searchActivity.setSearchText(model.getTitle());
    }


    private static void removeSearchItem(CommonModels model, View v) {
        if (searchActivity.lastSearchList != null) {
            // List.remove(Object) drops only the first entry equal to the title. If a title
            // appears twice, one copy survives each delete.
            searchActivity.lastSearchList.remove(model.getTitle());

            // The list is saved before the reload so the stored history already matches what is
            // redisplayed.
            Hawk.put("last_search_list", searchActivity.lastSearchList);
            searchActivity.loadSearchHistory();
        }
    }
}

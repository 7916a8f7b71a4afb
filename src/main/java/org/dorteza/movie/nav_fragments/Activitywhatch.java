package org.dorteza.movie.nav_fragments;

import app.adapters.ContinueWatchingListAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import data.ContinueWatchItem;
import data.HomeViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.dorteza.movie.R;

/**
 * The continue-watching list, newest first, opened from the account screen's "conwhch" row with
 * an Intent and no extras. The entries are the ones the details screen stores on the device
 * (HomeViewModel); a card opens the title again, its delete button drops it from the list (the
 * view model emits the shorter list, which this screen shows at once).
 */
public class Activitywhatch extends AppCompatActivity {
    GridLayoutManager gridLayoutManager;
    ContinueWatchingListAdapter continueWatchingAdapter;
    /**
     * The list held by continueWatchingAdapter; every emission replaces its contents.
     */
    List items = new ArrayList<>();
    HomeViewModel viewModel;
    RecyclerView recyclerView;
    RelativeLayout emptyLayout;
    TextView emptyText;

    /**
     * The emitted list is oldest first; it is copied and reversed, so the LiveData value itself
     * is left as it is.
     */
    private void showItems(List<ContinueWatchItem> watchItems) {
        items.clear();
        if (watchItems != null) {
            items.addAll(watchItems);
            Collections.reverse(items);
        }
        continueWatchingAdapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            emptyText.setText(R.string.screens_b_nothing_found);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeDark);
        Configuration config = getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continue_watching);
        emptyLayout = findViewById(R.id.coordinator_lyt);
        emptyText = findViewById(R.id.tv_noitem);
        recyclerView = findViewById(R.id.recyclerView);
        TextView pageTitle = findViewById(R.id.notif_add_text);
        pageTitle.setText(R.string.screens_b_continue_watching);
        ImageView backButton = findViewById(R.id.des_back_iv);
        backButton.setOnClickListener(v -> onBackPressed());

        // Two cards a row, four in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter's delete button gets this activity's HomeViewModel from the card's context,
        // the one observed below.
        continueWatchingAdapter = new ContinueWatchingListAdapter(Activitywhatch.this, items);
        recyclerView.setAdapter(continueWatchingAdapter);

        // The view model's list is shared with the details screen, so a title watched from here
        // is emitted again when it is saved.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        viewModel.getContinueWatchingList().observe(this, this::showItems);
    }
}

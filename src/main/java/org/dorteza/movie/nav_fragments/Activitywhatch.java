/*
 * Shows the continue-watching entries in a grid. onCreate builds the layout manager and an adapter
 * over the inherited items list, hands both to setUpList, then observes the HomeViewModel's
 * LiveData. Each emission runs showItems, which refills items, notifies the adapter and switches
 * between the list and the empty view.
 */
package org.dorteza.movie.nav_fragments;

import app.adapters.ContinueWatchingListAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import data.ContinueWatchItem;
import data.HomeViewModel;

import java.util.Collections;
import java.util.List;

import org.dorteza.movie.ListScreenActivity;
import org.dorteza.movie.R;

/**
 * The continue-watching list, newest first, opened from the account screen's "conwhch" row with
 * an Intent and no extras. The entries are the ones the details screen stores on the device
 * (HomeViewModel); a card opens the title again, its delete button drops it from the list (the
 * view model emits the shorter list, which this screen shows at once).
 */
public class Activitywhatch extends ListScreenActivity {
    /**
     * Built in onCreate from the orientation at creation; a rotation recreates the activity and
     * picks the column count again.
     */
    GridLayoutManager gridLayoutManager;
    /**
     * Holds the shared items list; every emission replaces its contents.
     */
    ContinueWatchingListAdapter continueWatchingAdapter;
    /**
     * Obtained through ViewModelProviders, so the same instance is returned to the recreated
     * activity after a rotation.
     */
    HomeViewModel viewModel;

    /**
     * The emitted list is oldest first; it is copied and reversed, so the LiveData value itself
     * is left as it is.
     */
    private void showItems(List<ContinueWatchItem> watchItems) {
        // Clearing first means a null emission leaves the list empty and falls into the empty
        // branch below.
        items.clear();
        if (watchItems != null) {
            items.addAll(watchItems);
            // Reverses the copy in items: an emitted [A, B, C] is shown as [C, B, A].
            Collections.reverse(items);
        }
        // The adapter holds this same items list, so one notify after the rebuild redraws all
        // cards.
        continueWatchingAdapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            showEmpty(R.string.screens_b_nothing_found);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public Activitywhatch() {
        super(R.layout.activity_continue_watching, R.string.screens_b_continue_watching, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws if an activity's onCreate does not call through to super.
        super.onCreate(savedInstanceState);

        // Two cards a row, four in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        else
            gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        // The adapter's delete button gets this activity's HomeViewModel from the card's context,
        // the one observed below.
        continueWatchingAdapter = new ContinueWatchingListAdapter(Activitywhatch.this, items);
        setUpList(gridLayoutManager, continueWatchingAdapter);

        // The view model's list is shared with the details screen, so a title watched from here
        // is emitted again when it is saved.
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // observe ties delivery to this activity's lifecycle: the current list arrives once
        // started, later lists arrive while active, and the observer is dropped on destroy.
        viewModel.getContinueWatchingList().observe(this, this::showItems);
    }
}

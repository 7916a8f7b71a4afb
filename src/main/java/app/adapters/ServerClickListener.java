/*
 * Handles a tap on a server card: the listener gets the item at the stored position, non-embed
 * servers open the activity's player, the highlight moves from the previous playing row, and in
 * the server category an unseen row starts a five-minute timer that marks it watched when it
 * finishes.
 */
package app.adapters;

import android.view.View;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.models.CommonModels;

/** Click handler for server items */
class ServerClickListener implements View.OnClickListener {
    final ServerAdapter.ServerViewHolder holder;
    final int position;
    final CommonModels server;
    final ServerAdapter adapter;

    ServerClickListener(ServerAdapter adapter, int position, ServerAdapter.ServerViewHolder holder, CommonModels server) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.server = server;
    }

    @Override
    public void onClick(View view) {
        // With no listener set the tap does nothing at all.
        if (adapter.listener == null) return;

        // Default action
        adapter.listener.onServerClick(view, (CommonModels) adapter.servers.get(position), position, holder);

        // Embed servers → no player
        if (!server.getServerType().equals("embed")) {
            ((DetailsActivity) adapter.context).showPlayer();
        }

        // Reset previous holder
        adapter.resetHolder(adapter.playingHolders[0], position);
        // Reset happens before the store, so tapping the same row again cancels its running timer
        // and the code below starts a fresh one.
        adapter.playingHolders[0] = holder;

        // Update rating text
        ((DetailsActivity) adapter.context).setRatingText(server.getTitle(),"");

        // --- Movie Watch Timer ---
        if (adapter.category.equals("server") && holder.seenIcon.getVisibility() != View.VISIBLE) {

            // Cancel any running timer
            if (holder.watchTimer != null) {
                holder.watchTimer.cancel();
            }

            // Start 5-minute watch timer
            holder.watchTimer = new MovieWatchTimer(
                    this,
                    5 * 60 * 1000L,
                    1000
            );
            // 5 * 60 * 1000 = 300000 ms; the one-second ticks are unused, only onFinish acts.
            holder.watchTimer.start();
        }
    }
}

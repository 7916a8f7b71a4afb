/*
 * Counts down once and, on completion, marks a server row as watched by showing its seen icon and
 * appending the server id to the Hawk list "movie_watch".
 */
package app.adapters;

import android.os.CountDownTimer;
import android.view.View;

import com.orhanobut.hawk.Hawk;

class MovieWatchTimer extends CountDownTimer {

    private final ServerClickListener clickListener;

    MovieWatchTimer(ServerClickListener clickListener, long total, long interval) {
        super(total, interval); // Milliseconds
        this.clickListener = clickListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Not used
    }

    @Override
    public void onFinish() {
        // Mark movie as watched
        clickListener.holder.seenIcon.setVisibility(View.VISIBLE);
        ServerAdapter adapter = clickListener.adapter;

        // Read fresh from Hawk so ids saved elsewhere are kept; ServerAdapter's bind ensures the
        // list exists.
        adapter.watchedList = Hawk.get("movie_watch");
        adapter.watchedList.add(clickListener.server.getId());
        Hawk.put("movie_watch", adapter.watchedList);
    }
}

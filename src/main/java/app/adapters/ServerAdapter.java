/*
 * Lists the servers or download links of a title as cards, with behaviour chosen by category. For
 * "server", each bind shows a seen icon when the server id is in the Hawk list "movie_watch", and
 * taps go to ServerClickListener, which moves the highlight and starts a watch timer. For
 * "download", taps build an EpiModel from the server and open the activity's download dialog. For
 * "tv", the first bind of position 0 starts playback of that server. The context must be a
 * DetailsActivity.
 */
package app.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.models.CommonModels;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;

public class ServerAdapter extends RecyclerView.Adapter {

    List servers = new ArrayList<>();
    String category;
    /**
     * One-slot holder for the row last tapped; ServerClickListener resets it, cancelling its watch
     * timer, before storing the new row.
     */
    final ServerViewHolder[] playingHolders = {null};
    DetailsActivity detailsActivity;
    ServerActionListener listener;
    /**
     * Overwritten by MovieWatchTimer with the list it reads from Hawk and writes back.
     */
    List watchedList = new ArrayList<>();
    /**
     * Seed list stored in Hawk when "movie_watch" is absent; each such bind appends another "0" to
     * it.
     */
    List pendingWatched = new ArrayList<>();
    Boolean isWatched;
    /**
     * Set once by the tv auto-play and never cleared, so auto-play happens at most once per
     * adapter instance.
     */
    private ServerViewHolder selectedHolder;

    public interface ServerActionListener {
        void onServerClick(View view, CommonModels server, int position, ServerViewHolder holder);
        void onServerSelected(String url);
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public CardView cardView;
        /**
         * The MovieWatchTimer running for this row, if any; cancelling it before it finishes keeps
         * the row from being marked watched.
         */
        CountDownTimer watchTimer;
        public ImageView seenIcon;

        public ServerViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.name);
            cardView = v.findViewById(R.id.card_view_home);
            seenIcon = v.findViewById(R.id.seen);
        }
    }

    Context context;

    public ServerAdapter(Context context, List servers, String category) {
        this.servers = servers;
        this.context = context;
        this.category = category;
    }

    @Override
    public ServerAdapter.ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        detailsActivity = (DetailsActivity) context;

        View v;
        // The download category uses its own card layout; every other category shares
        // card_server_two.
        if (category.equals("download")){

            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_server_down, parent, false);

        }else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_server_two, parent, false);
        }



        return new ServerViewHolder(v);
    }

    public void setListener(ServerActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindServer((ServerAdapter.ServerViewHolder) holder, position);
    }

    /**
     * Greys the title and cancels the holder's watch timer, so leaving a server before the timer
     * ends does not mark it watched. A null holder, as on the first tap, is ignored.
     */
    public void resetHolder(ServerViewHolder holder, int index) {

        if (holder == null) return;
        holder.titleText.setTextColor(context.getResources().getColor(R.color.grey_60));

        if (holder.watchTimer != null) {
            holder.watchTimer.cancel();
        }
    }

    public void bindServer(final ServerViewHolder holder, int position) {
        final CommonModels server = (CommonModels) servers.get(position);
        holder.titleText.setText(server.getTitle());


        // For "tv", the first bind of position 0 starts playback and loads comments. Rebinds after
        // scrolling or a data refresh find selectedHolder set and leave the stream alone.
        if (position == 0) {
            if (category.equals("tv") && selectedHolder == null) {
                selectedHolder = holder;

                ((DetailsActivity) context).playLink(server.getStremURL(), server.getServerType(), context,server.getId());

                holder.titleText.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                ((DetailsActivity) context).loadComments(server.getServerType());

                if (listener != null) {
                    listener.onServerSelected(server.getStremURL());
                }

            }
        }

        if (category.equals("server")) {

            // Linear scan of all stored ids; a match anywhere sets isWatched. When the key is
            // missing, a list holding "0" is stored so later reads, including MovieWatchTimer's
            // append, find a list.
            List watched = Hawk.get("movie_watch");
            isWatched = false;

            if (watched != null) {
                int i = 0;
                while (i < watched.size()) {
                    if (((String) watched.get(i)).equals(server.getId())) {
                        isWatched = true;
                    }
                    i++;
                }
            } else {
                pendingWatched.add("0");
                Hawk.put("movie_watch", pendingWatched);
            }

            if (isWatched) {
                holder.seenIcon.setVisibility(View.VISIBLE);
            } else {
                holder.seenIcon.setVisibility(View.GONE);
            }
        }
        // Tv rows get no click handler here; only server and download rows respond to taps.
        if (category.equals("server")) {
            holder.cardView.setOnClickListener(new ServerClickListener(this, position, holder, server));
        } else if (category.equals("download")) {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens until a listener is set, even though this path calls only
                    // the activity. Embed servers show a message; others need a non-null download
                    // URL, while the stream URL is what the dialog receives.
                    if (listener != null) {
                        if (server.getServerType().equals("embed")) {
                            new MessageDialog(MyAppClass.getAppContext())
                                    .show("این فایل قابل دانلود نیست.");
                        } else if (server.getdownload_url() != null) {
                            // Builds an episode-shaped model so the shared download dialog can be
                            // used: empty season, episode "_" plus the title, download flag "1",
                            // server type "mp4". Tv name "Show" with title "720p" gives the file
                            // name "Show_720p".
                            EpiModel epi = new EpiModel();
                            epi.setSeson("");
                            epi.setEpi("_" + server.getTitle());
                            epi.setid(server.getId());
                            epi.setserial(server.getTvName());
                            epi.setdown("1");
                            epi.setStreamURL(server.getStremURL());
                            epi.setServerType("mp4");
                            epi.setImageUrl(server.getImageUrl());
                            epi.setSubtitleList(server.getListSub());
                            epi.settumbnail(server.getImageUrl());
                            epi.setghofl(server.getIsPaid());
                            epi.setdescription(server.getdescription());
                            detailsActivity.showDownloadDialog(server.getTvName() + "_" + server.getTitle(),
                                    server.getStremURL(), epi);
                        }
                    }
                }
            });
        }
    }
}

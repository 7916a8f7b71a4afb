/*
 * Binds a list of EpiModel items into episode rows and turns taps on a row, its play button,
 * download area, subtitle button and QR button into actions on the hosting DetailsActivity, which
 * the context is cast to. Row and play taps both go through checkAccessAndPlay, which weighs a
 * free-app flag in SessionPrefs, the episode's paid flag and the subscription state before
 * playEpisode notifies the listener and, for non-embed servers, points the activity's player at
 * the stream and restyles rows. The holder last styled as playing is kept in playingHolders so it
 * can be restored before another row is marked. Watched icons come from playback positions stored
 * in Hawk.
 */
package app.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.orhanobut.hawk.Hawk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.dorteza.movie.DetailsActivity;
import org.dorteza.movie.R;
import org.dorteza.movie.SubscriptionActivity;
import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.models.SubtitleModel;
import org.dorteza.movie.utils.AccessChecker;
import org.dorteza.movie.utils.CustomCaptureActivity;
import org.dorteza.movie.utils.MessageDialog;
import org.dorteza.movie.utils.MyAppClass;
import org.dorteza.movie.utils.SessionPrefs;

public class EpisodeAdapter extends RecyclerView.Adapter {

    /**
     * Called only from playEpisode, with action "embed" for embed servers and "normal" otherwise,
     * plus the tapped episode, its bind-time position, its holder and the adapter's whole episode
     * list.
     */
    public interface OnEpisodeActionListener {
        void onEpisodeAction(String action, EpiModel song, int position,
                             EpisodeViewHolder holder, List<EpiModel> songs);
    }

    /**
     * May stay null; a tap on an embed episode then does nothing, while other episodes still
     * switch the activity's player and row styling.
     */
    private OnEpisodeActionListener listener;

    Context context;

    List episodes;
    EpisodeViewHolder currentHolder;
    /**
     * Set from context in onCreateViewHolder, so it is null until the first holder exists; the
     * click handlers that use it can only fire on a created row.
     */
    DetailsActivity detailsActivity;
    int watchCount = 0;
    /**
     * Scratch value shared across binds: loaded from Hawk for the row being bound and zeroed once
     * a positive value is seen, so a row whose key is absent starts from 0 rather than the
     * previous row's value.
     */
    long savedPosition = 0;

    /**
     * Written by onDownloadClick for the episode just tapped and passed straight on to the
     * download dialog.
     */
    String streamUrl , downloadName ;

    /**
     * "movie" selects the movie key prefix and name format; only "series" enables the new badge;
     * any other value is treated like a series for keys and names.
     */
    String mediaType ;
    /**
     * The string "true" passes both the subscription check and the access check in
     * checkAccessAndPlay and onDownloadClick, whatever DetailsActivity.isSubscribed and
     * AccessChecker report.
     */
    String isSubscribed;
    /**
     * When "4", rows switch to an external-link mode: play is hidden and taps on it ignored, the
     * download area is relabelled with a cart icon and opens the stream URL in another app, and
     * the QR button is hidden.
     */
    String planType;
    /**
     * One-slot holder for the row last styled as playing; the page-index and play paths restore it
     * through resetPlayingHolder before storing a new one, while the continue-watching path
     * overwrites it directly.
     */
    final EpisodeViewHolder[] playingHolders = {null};

    private int lastClickedIndex = -1;


    public static class EpisodeViewHolder  extends RecyclerView.ViewHolder {
        public ImageView poster;
        public ImageView thumbnail;
        public RelativeLayout itemLayout, downloadLayout;
        public TextView title;
        public TextView qrButton;
        public TextView newBadge;
        public TextView statusText;

        ImageView playButton;
        public ImageView subtitleButton;
        public ProgressBar progressBar;
        public TextView downloadText;

        public ImageView seenIcon;

        public EpisodeViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.name);
            // Selecting the TextView is what lets marquee ellipsizing, if the layout sets it,
            // scroll long titles.
            title.setSelected(true);

            statusText = v.findViewById(R.id.play_status_tv);
            itemLayout = v.findViewById(R.id.lyt_parent);
            poster = v.findViewById(R.id.image);
            thumbnail = v.findViewById(R.id.image2);
            playButton = v.findViewById(R.id.play_episode);
            qrButton = v.findViewById(R.id.qr_code_send);
            seenIcon = v.findViewById(R.id.seen);
            downloadLayout = v.findViewById(R.id.episode_download);
            progressBar = v.findViewById(R.id.progress);
            newBadge = v.findViewById(R.id.is_new);
            downloadText = v.findViewById(R.id.episode_download_text);
            subtitleButton = v.findViewById(R.id.episode_download_subtitle);
        }

    }


    /**
     * Parameter order differs from field order: isPayed becomes planType and subsHawk becomes
     * isSubscribed.
     */
    public EpisodeAdapter(Context contexts, List val, String mType, String isPayed , String subsHawk) {
        context = contexts;
        episodes = val;
        mediaType = mType;
        isSubscribed = subsHawk;
        planType = isPayed;
    }
    private void onPlayEpisodeClick(EpisodeViewHolder holder, EpiModel epi,
                               int position, View view) {
        checkAccessAndPlay(holder,epi, position, view);
    }
    /**
     * Outside plan "4" the checks run in this order: embed servers cannot be downloaded; an
     * IS_DOWNLOAD_FREE value of "1" or a free episode (paid flag "0") goes straight to the
     * download dialog; a paid episode needs a subscription and then access, otherwise the user
     * gets the access-denied UI or is sent to SubscriptionActivity. A null stream URL skips the
     * dialog without a message.
     */
    private void onDownloadClick(EpiModel epi, View view) {



        if (planType.equals("4")){

            Intent myIntent;

            // The stream URL is handed to whichever app handles ACTION_VIEW; the new-task flag
            // lets startActivity work even from a non-activity context.
            myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(epi.getStreamURL()));
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = ActivityOptions.makeCustomAnimation(MyAppClass.getAppContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
            context.startActivity(myIntent,bundle);






        }else {

            streamUrl = epi.getStreamURL();
            if (mediaType.equals("movie")){
                // For a movie the name is serial_episode, so "S" and "E3" give "S_E3"; other media
                // types append the season, so season "2" gives "S_E3_2".
                downloadName =   epi.getserial()+"_"+epi.getEpi();
            }else {
                downloadName =   epi.getserial()+"_"+epi.getEpi()+"_"+epi.getSeson();
            }
            if (epi.getServerType().equals("embed")){
                new MessageDialog(MyAppClass.getAppContext()).show("این فایل قابل دانلود نیست.");
            }else {
                // Only the exact value "1" skips the paid-download checks below.
                if (!new SessionPrefs(view.getContext()).getString("IS_DOWNLOAD_FREE").equals("1")){



                    if (!epi.getghofl().equals("0")){
                        // Either the static subscription state on DetailsActivity or the
                        // constructor flag is enough to pass this gate.
                        if (DetailsActivity.isSubscribed() || isSubscribed.equals("true")){

                            if (AccessChecker.hasAccess(context) || isSubscribed.equals("true")){
                                if (streamUrl!=null){
                                    detailsActivity.showDownloadDialog(downloadName , streamUrl , epi);
                                }
                            }else {

                                AccessChecker.showAccessDenied(detailsActivity);

                            }
                        }else{
                            new MessageDialog(MyAppClass.getAppContext()).show("برای دانلود محتوا باید اشتراک خریداری کنید.");
                            detailsActivity.startActivity(new Intent(detailsActivity, SubscriptionActivity.class));
                            detailsActivity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

                        }
                    }
                    else {
                        if (streamUrl!=null){
                            detailsActivity.showDownloadDialog(downloadName , streamUrl , epi);
                        }
                    }

                }else {
                    if (streamUrl!=null){
                        detailsActivity.showDownloadDialog(downloadName , streamUrl , epi);
                    }
                }
            }

        }


    }
    /**
     * Opens only the first subtitle's URL with ACTION_VIEW. bindEpisode shows this button only
     * when the subtitle list is not empty, so a visible button has an element 0 to read.
     */
    private void onSubtitleClick(EpiModel epi, View view) {



        Intent myIntent;

        myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((SubtitleModel) epi.getSubtitleList().get(0)).getUrl()));
        detailsActivity.startActivity(myIntent);
        detailsActivity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);




    }
    /**
     * Restores the not-playing style: white title, hidden status text, visible play button.
     * disableButtons on the activity runs first, even when holder is null, so every call has that
     * side effect.
     */
    private void resetPlayingHolder(EpisodeViewHolder holder) {
        // برگرداندن ظاهر کارت قبلی به حالت عادی

        detailsActivity.disableButtons();
        if (holder == null) return;
            holder.title.setTextColor(context.getResources().getColor(R.color.white));
            holder.statusText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);

    }
    /**
     * A row tap does exactly what a play-button tap does.
     */
    private void onItemClick(EpisodeViewHolder holder, EpiModel epi,
                                       int position, View view) {

        checkAccessAndPlay(holder,epi, position, view);

    }



    /**
     * Sets every view state on each bind, since holders are recycled and may carry another row's
     * visibility, colours or listeners. Click listeners capture this episode and position as they
     * are at bind time.
     */
    public void bindEpisode(final EpisodeViewHolder holder, int position) {
        EpiModel epi = (EpiModel) episodes.get(position);
        holder.title.setText(epi.getEpi());

        Glide.with(MyAppClass.getAppContext()).load(epi.getImageUrl())
                              .into(holder.poster);

        Glide.with(MyAppClass.getAppContext()).load(epi.gettumbnail())

                .placeholder(R.drawable.poster_placeholder)
                .into(holder.thumbnail);

        watchCount =    1 ;

        if (epi.getghofl().equals("2")){
            SessionPrefs my= new SessionPrefs( context);
            if (my.getBoolean("LOGGED")){
                if (AccessChecker.hasActiveContext((Activity)context)){
                    if (AccessChecker.hasAccess(context)){
                        watchCount +=1;
                    }


                }

            }






        }if (mediaType.equals("movie")) {
            // Movie positions live under "m_" plus the id and others under "s_", so id "42" reads
            // "m_42" or "s_42"; any positive stored position marks the row as seen.
            if (Hawk.get("m_"+epi.getid())!=null){
                savedPosition=Hawk.get("m_"+epi.getid());
            }

        }else {
            if (Hawk.get("s_"+epi.getid())!=null){
                savedPosition=Hawk.get("s_"+epi.getid());
            }

        }

        if (savedPosition > 0) {
            // نمایش آیکون تماشا
            holder.seenIcon.setVisibility(View.VISIBLE);
            // ریست موقعیت داخلی
            savedPosition=0;

        } else {
            // پنهان کردن آیکون
            holder.seenIcon.setVisibility(View.GONE);
        }




        holder.itemLayout.setOnClickListener(v ->

                onItemClick(holder, epi, position, v));






        holder.playButton.setOnClickListener(v->

                        onPlayEpisodeClick(holder, epi, position, v));


        // A download flag of "0" hides the download area; the plan "4" block below runs later and
        // forces it visible again.
        if (epi.getdown().equals("0")){
            holder.downloadLayout.setVisibility(View.GONE);
        }else {

            holder.downloadLayout.setVisibility(View.VISIBLE);
        }

        holder.downloadLayout.setOnClickListener(v->
                       onDownloadClick(epi, v));
        // A page index of 0 means no episode is selected. Otherwise the row whose id matches it,
        // compared as a string ignoring case, is styled as playing. Every row starts from the
        // not-playing style, which a recycled holder may not have.
        holder.title.setTextColor(context.getResources().getColor(R.color.white));
        holder.statusText.setVisibility(View.GONE);
        holder.playButton.setVisibility(View.VISIBLE);
        int pageIndex = ((DetailsActivity)context).getPageIndex();

        if (pageIndex != 0) {
            if (epi.getid().equalsIgnoreCase(String.valueOf(pageIndex))){
                // Restoring the previous playing holder first keeps the old row from staying
                // highlighted; that call also runs disableButtons on the activity during binding.
                resetPlayingHolder(playingHolders[0]);
                holder.title.setTextColor(context.getResources().getColor(R.color.paypalColor));
                holder.statusText.setText("درحال پخش");
                holder.statusText.setVisibility(View.VISIBLE);
                playingHolders[0] = holder;


            }

        }

        // Placed after the download and page-index styling so its changes win for plan "4" rows.
        if (planType.equals("4")){
            holder.playButton.setVisibility(View.GONE);
            holder.downloadText.setText("خرید قانونی");
            holder.downloadLayout.setVisibility(View.VISIBLE);
            Drawable drawableImage = ContextCompat.getDrawable(context, R.drawable.cart_plus_shop);
           holder.downloadText.setCompoundDrawablesWithIntrinsicBounds(null,null,drawableImage,null);
        }









        // The QR button needs a non-empty stream URL, and plan "4" then hides it regardless.
        if (!epi.getStreamURL().equals("")){
            holder.qrButton.setVisibility(View.VISIBLE);
        }else {
            holder.qrButton.setVisibility(View.GONE);
        }

        if (planType.equals("4")){
            holder.qrButton.setVisibility(View.GONE);

        }
        if (!epi.getSubtitleList().isEmpty()){
            holder.subtitleButton.setVisibility(View.VISIBLE);
        }else {
            holder.subtitleButton.setVisibility(View.GONE);
        }
        holder.subtitleButton.setOnClickListener(v->

                onSubtitleClick(epi, v));



        // Handle send qr code click
        holder.qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The URL and a display name are left in Hawk for whatever handles the scan
                // result. The name puts the season before the episode, unlike the download name:
                // movie "S" with "E1" gives "S_E1", series season "2" gives "S_2_E1".
                Hawk.put("send_url_to_player", epi.getStreamURL());
                String namePrefix = "";

                if (mediaType.equals("movie")){
                    namePrefix = epi.getserial() ;
                }else {
                    namePrefix = epi.getserial()+"_"+epi.getSeson() ;

                }


                Hawk.put("send_name_to_player", namePrefix+"_"+epi.getEpi());

                // IntentIntegrator starts the scanner for a result on this activity, so the scan
                // result comes back through the activity's onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator((Activity)context);
                intentIntegrator.setPrompt("آدرس سایت: media.example\n " +
                        "لطفاً QR را اسکن کنید تا تصویر به تلویزیون شما منتقل شود.");
                intentIntegrator.setOrientationLocked(true);
                intentIntegrator.setCaptureActivity(CustomCaptureActivity.class);
                intentIntegrator.initiateScan();
            }
        });

        if (mediaType.equals("series")) {
            String dateString = epi.getadd_date();

            Date addedDate = null;
            try {
                // The add date must be day-month-year separated by dashes; any other form fails to
                // parse.
                addedDate = new SimpleDateFormat("dd-MM-yyyy").parse(dateString) ;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date now = Calendar.getInstance().getTime();

            // An add date that does not parse counts as long ago, so the badge is hidden.
            long diff = addedDate == null ? Long.MAX_VALUE : Math.abs(addedDate.getTime() - now.getTime());

            // The difference is absolute, so future dates count too. Whole days are truncated and
            // 1 is added: 1.5 days gives 1+1 = 2 and shows the badge, while 2.1 days gives 2+1 = 3
            // and hides it, so the badge lasts just under two days either side of the add date.
            long daysDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;


            if (daysDiff < 3) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        // A continue-watching episode is marked playing and becomes the activity's current episode
        // and URL at bind time, without showPlayer being called. Clearing the flag to "0" makes
        // this happen on the first bind only, not on every rebind after scrolling.
        if (epi.getcontinuewatching().equals("1")) {
            holder.statusText.setText("درحال پخش");
            holder.statusText.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            ((DetailsActivity)context).setRatingText(epi.getEpi(),epi.getSeson());
            ((DetailsActivity)context).setCurrentUrl(epi.getStreamURL());
            holder.title.setTextColor(context.getResources().getColor(R.color.paypalColor));
            playingHolders[0] = holder;
            epi.setcontinuewatching("0");
        }

    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Caches the cast activity for click handlers and resetPlayingHolder; a context that is
        // not a DetailsActivity fails here with ClassCastException.
        detailsActivity = (DetailsActivity) context;

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_episode_item, parent, false);
        return new EpisodeViewHolder(v);
    }

    /** Shows access-denied dialog OR starts episode based on subscription */

    public void checkAccessAndPlay(EpisodeViewHolder holder, EpiModel epi,
                                          int position, View startView) {

        // Plan "4" rows never play; taps are ignored.
        if (planType.equals("4")){

            return;

        }

        // An IS_APP_FREE value of exactly "1" skips the paid, subscription and access checks and
        // plays at once.
        if (!new SessionPrefs(startView.getContext()).getString("IS_APP_FREE").equals("1")) {

            if (epi.getghofl().equals("0")) {
                // Free content → play instantly
                playEpisode(holder,epi, position, startView);
                return;
            }
            // Paid content + user subscribed → allowed
            if (DetailsActivity.isSubscribed() || isSubscribed.equals("true")) {

                // A true constructor flag passes both gates; otherwise a subscribed user still
                // needs AccessChecker.hasAccess before the episode plays.
                if (AccessChecker.hasAccess(context) || isSubscribed.equals("true")) {
                    playEpisode(holder,epi, position, startView);
                }else {
                    // User not authorized → show denied UI
                    AccessChecker.showAccessDenied(detailsActivity);
                }
                return;
            }else {
                // Unsubscribed users of paid content get a message and the subscription screen;
                // nothing plays.
                new MessageDialog(MyAppClass.getAppContext()).show("برای پخش محتوا باید اشتراک خریداری کنید.");
                // User not subscribed → go to subscription page
                detailsActivity.startActivity(new Intent(detailsActivity, SubscriptionActivity.class));
                detailsActivity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);


            }

        }else {
            playEpisode(holder,epi, position, startView);
        }
    }

    public void setListener(OnEpisodeActionListener listener) {
        this.listener = listener;
    }


    /**
     * Performs no access checks itself; checkAccessAndPlay decides whether it runs.
     */
    public void playEpisode(EpisodeViewHolder holder, EpiModel epi, int position, View view) {


        // Embed episodes are left entirely to the listener: the activity's player, rating text and
        // row styling are not touched.
        if (epi.getServerType().equalsIgnoreCase("embed")) {

            if (listener != null) {
                listener.onEpisodeAction("embed",epi, position,holder, episodes);
            }



        } else{

            // The listener is told before the activity switches. saveWatchProgress runs before
            // setCurrentUrl, so it runs while the activity still holds the previous URL; the new
            // rating text and URL are then set and the player shown.
            if (listener != null) {
                listener.onEpisodeAction("normal",epi, position,holder, episodes);
            }


            ((DetailsActivity)this.context).saveWatchProgress();

            ((DetailsActivity)context).setRatingText(epi.getEpi(),epi.getSeson());
            ((DetailsActivity)context).setCurrentUrl(epi.getStreamURL());
            ((DetailsActivity)context).showPlayer();
            // The previous playing row is restored before this holder is highlighted and stored,
            // so a second tap on the same row restores and re-marks it.
            resetPlayingHolder(playingHolders[0]);
            holder.title.setTextColor(context.getResources().getColor(R.color.paypalColor));
            holder.statusText.setText("درحال پخش");
            holder.statusText.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            playingHolders[0] = holder;



        }

    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEpisode((EpisodeViewHolder)  holder, position);
    }
}

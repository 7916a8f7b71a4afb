/*
 * Exercises the inline player on DetailsActivity against the test server: which servers play and
 * through which media source, the purchase and subscription gate, resume and continue-watching
 * positions kept in Hawk, the next-episode offer, fullscreen and gesture controls, the track
 * dialogs, the ad before the content, sending to a TV, downloads, external players and watch
 * counts. Each test opens a title with DetailsTest.open on a host and drives it with host.step,
 * reading the static DetailsActivity.player and currentMediaSource. save() records every server
 * value a test changes, and restoreData puts them back once the screens are closed, so each test
 * sees the same data.
 */
package org.dorteza.movie;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.VideoView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.dorteza.movie.models.EpiModel;
import org.dorteza.movie.utils.CustomCaptureActivity;
import org.dorteza.movie.utils.FileDownloadService;
import org.dorteza.movie.utils.SessionPrefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;

import static org.dorteza.movie.DetailsTest.app;
import static org.dorteza.movie.DetailsTest.count;
import static org.dorteza.movie.DetailsTest.itemView;
import static org.dorteza.movie.DetailsTest.lastToast;
import static org.dorteza.movie.DetailsTest.open;
import static org.dorteza.movie.DetailsTest.signIn;
import static org.dorteza.movie.DetailsTest.toasted;
import static org.dorteza.movie.DetailsTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, playing: the inline player, its gate and its tools on DetailsActivity. */
public class PlayerTest extends AppTest {

    /**
     * User ids added in setUpPlayer: SUBSCRIBER gets a running plan, MEMBER none.
     */
    static final String SUBSCRIBER = "40";
    static final String MEMBER = "41";

    /**
     * Each entry is {parent object, property name, deep copy of the old value}, filled by save()
     * and handed to DetailsTest.restore after the test.
     */
    final List<Object[]> saved = new ArrayList<>();
    AppHost.Host host;

    @Before
    public void setUpPlayer() {
        DetailsTest.reset();
        host = newHost();
        // the users of these tests: one with a plan in force, one without
        save(server.data, "users");
        // Both arrays are saved before they change, so the added users and the plan are undone
        // after the test.
        save(server.data, "plans");
        for (String id : new String[]{SUBSCRIBER, MEMBER}) {
            // Clones the first user so each new row has every field a user has, then overrides its
            // id and email.
            JsonObject user = server.data.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
            user.addProperty("user_id", id);
            user.addProperty("email", "player" + id + "@example.com");
            server.data.getAsJsonArray("users").add(user);
        }
        // Expiry in epoch seconds: now/1000 plus 30 × 86400 = 2,592,000 s, so the plan is in force
        // for the whole test.
        server.setPlan(SUBSCRIBER, "اشتراک یک ماهه", System.currentTimeMillis() / 1000 + 30 * 86400L);
    }

    @After
    public void restoreData() {
        // Screens close first, then the saved values are put back.
        closeScreens();
        DetailsTest.restore(saved);
    }

    // ---- 5 play --------------------------------------------------------------------------------

    @Test
    public void oneServerPlaysAtOnce() {
        DetailsActivity a = open(host, "7", "movie");
        // Title 7 has one server: the click plays it at once with no server dialog, as a
        // progressive file source.
        host.step("click:watch_now_bt");

        assertNull(shownDialog());
        assertPlaying(ProgressiveMediaSource.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void losingTheConnectionWhilePlayingShowsTheNoInternetDialogUntilItReturns() {
        open(host, "7", "movie");
        host.step("click:watch_now_bt");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Takes the network away through the shadow and later restores the same NetworkInfo; 2000
        // ms gives the app's connectivity check time to notice each change.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.settle(2000);
        Dialog offline = shownDialog();
        // The dialog holding close_app is the no-internet dialog, and playback is paused while it
        // shows.
        assertNotNull(offline.findViewById(R.id.close_app));
        assertFalse(DetailsActivity.player.getPlayWhenReady());

        shadowOf(cm).setActiveNetworkInfo(network);
        host.settle(2000);
        assertFalse(offline.isShowing());
    }

    @Test
    public void severalServersAreChosenInTheServerDialog() {
        DetailsActivity a = open(host, "1", "movie");
        host.step("click:watch_now_bt");
        Dialog servers = shownDialog();
        // Title 1 has three servers, listed in the server dialog in that order.
        assertEquals(List.of("کیفیت 1080", "پخش آنلاین", "سرور خارجی"), texts(servers.findViewById(R.id.serverRv)));

        // Row 1 is an HLS stream; picking it closes the dialog.
        host.step("pick:serverRv=1");
        assertNull(shownDialog());
        assertPlaying(HlsMediaSource.class);
        // this server has no subtitle: the subtitle dialog finds no text track
        host.step("click:img_audio");
        assertEquals(View.GONE, trackDialog().findViewById(R.id.track_selection_dialog_view_pager).getVisibility());
        host.step("back");
        // its audio tracks are still listed
        host.step("click:video_sound");
        assertEquals(View.VISIBLE, trackDialog().findViewById(R.id.track_selection_dialog_view_pager).getVisibility());
        host.step("back");

        // the first server has a subtitle, merged into what the player prepares
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=0");
        assertPlaying(ProgressiveMediaSource.class);
        host.step("click:img_audio");
        assertEquals(View.VISIBLE, trackDialog().findViewById(R.id.track_selection_dialog_view_pager).getVisibility());
        host.step("back");

        // an embedded player opens in the web view
        host.step("click:watch_now_bt");
        // Row 2 is an embed: it leaves the player for WebViewActivity with the embed url.
        host.step("pick:serverRv=2");
        assertEquals(WebViewActivity.class, host.current().getClass());
        assertEquals("https://player.example.com/embed/1", host.current().getIntent().getStringExtra("url"));
    }

    @Test
    public void aServerPlayedFiveMinutesIsMarkedSeenWhicheverRowWasSeenBefore() {
        open(host, "1", "movie");
        // the last row of the dialog was watched before, the first not
        Hawk.put("movie_watch", new ArrayList<>(List.of("0", "13")));
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=0");
        // idleFor runs the main looper 301 s, just past the 300 s five-minute mark, after which
        // row 0's id 11 must be in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue(Hawk.<List<String>>get("movie_watch").contains("11"));
    }

    @Test
    public void vimeoAndDriveServersOpenTheWebView() {
        open(host, "5", "movie");
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=3");
        // Rows 3 and 4 of title 5 are hosted video links, each turned into its embeddable player
        // url in the web view.
        assertEquals(WebViewActivity.class, host.current().getClass());
        assertEquals("https://player.vimeo.com/video/5", host.current().getIntent().getStringExtra("url"));
        host.step("back");

        host.step("click:watch_now_bt");
        host.step("pick:serverRv=4");
        assertEquals(WebViewActivity.class, host.current().getClass());
        assertEquals("https://drive.google.com/file/d/5/preview", host.current().getIntent().getStringExtra("url"));
    }

    // ---- 6 the purchase gate -------------------------------------------------------------------

    @Test
    public void aGuestIsSentToSignInForASubscriptionTitle() {
        open(host, "2", "movie");
        host.step("click:watch_now_bt");
        // Title 2 needs a subscription: a guest gets the sign-in toast and LoginActivity, and no
        // player is ever made.
        assertTrue(toasted("برای ادامه باید وارد حساب خود شوید."));
        assertEquals(LoginActivity.class, host.current().getClass());
        assertNull(DetailsActivity.player);
    }

    @Test
    public void aMemberWithoutAPlanIsOfferedTheSubscription() {
        signIn(MEMBER);
        DetailsActivity a = open(host, "2", "movie");
        // A member without a plan sees the subscription-only notice under the page before any
        // click.
        assertEquals("تماشای این محتوا فقط با خرید اشتراک ممکن است.", text(a.findViewById(R.id.single_buy_info_text)));
        host.step("click:watch_now_bt");
        assertNull(DetailsActivity.player);
        // The click shows the subscribe dialog instead of playing; its resume button opens
        // SubscriptionActivity.
        assertEquals("برای تماشای این محتوا اشتراک تهیه کنید.", text(shownDialog().findViewById(R.id.dfjhg2)));
        shownDialog().findViewById(R.id.resume).performClick();
        host.settle(1500);
        assertEquals(SubscriptionActivity.class, host.current().getClass());
    }

    @Test
    public void aSubscriberPlaysASubscriptionTitle() {
        signIn(SUBSCRIBER);
        DetailsActivity a = open(host, "4", "movie");
        // For a subscriber the buy block is hidden and row 1 plays as HLS.
        assertEquals(View.GONE, a.findViewById(R.id.movie_buy).getVisibility());
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=1");
        assertEquals(HlsMediaSource.class, DetailsActivity.currentMediaSource.getClass());
        assertNotNull(DetailsActivity.player);
    }

    @Test
    public void anAppMadeFreeLetsMembersPlay() {
        JsonObject payment = server.data.getAsJsonObject("config").getAsJsonObject("payment_config");
        save(payment, "razorpay_key_secret");
        // Setting this payment_config field to "1" on the server is how these tests make titles
        // free for members; save() undoes it afterwards.
        payment.addProperty("razorpay_key_secret", "1");
        signIn(MEMBER);
        DetailsActivity a = open(host, "6", "movie");
        assertEquals(View.GONE, a.findViewById(R.id.movie_buy).getVisibility());
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=0");
        assertNotNull(DetailsActivity.player);
    }

    @Test
    public void aSinglePurchaseLeadsToItsPurchaseLinkUntilBought() {
        // a free title first: its state must not carry over to the next title
        open(host, "7", "movie");
        // Closing the free title first checks that its state is gone when the bought title opens.
        host.step("back");

        signIn(MEMBER);
        // A new host after signIn gives the signed-in member a new screen stack.
        host = newHost();
        DetailsActivity a = open(host, "3", "movie");
        host.step("click:watch_now_bt");
        Dialog pay = shownDialog();
        assertNotNull(pay);
        assertNull(DetailsActivity.player);
        // Title 3 is sold singly: the dialog shows the single-purchase text and a pay button.
        assertEquals("خرید تکی", text(pay.findViewById(R.id.time)));
        assertEquals("پرداخت", text(pay.findViewById(R.id.resume)));
        pay.findViewById(R.id.resume).performClick();
        host.settle(500);
        // Paying opens the buy link outside the app, built from the user id and title id;
        // lastOutside reads it from host.outside.
        assertEquals(Uri.parse("https://example.com/buy?user=" + MEMBER + "/3"), lastOutside().getData());

        // the buy button under the page takes the same link
        host.step("click:single_buy_btn");
        assertEquals(Uri.parse("https://example.com/buy?user=" + MEMBER + "/3"), lastOutside().getData());

        // user 1 bought it
        host.step("back");
        // purchases is saved before setBought records user 1's purchase of title 3, which then
        // gets the full three-server dialog.
        save(server.data, "purchases");
        server.setBought("1", "3");
        signIn("1");
        host = newHost();
        open(host, "3", "movie");
        host.step("click:watch_now_bt");
        assertEquals(3, count(shownDialog(), R.id.serverRv));
    }

    // ---- 7 resume ------------------------------------------------------------------------------

    @Test
    public void aTitleWatchedBeforeAsksWhereToStart() {
        open(host, "7", "movie");
        // m_71 holds the saved position in ms that these tests use for title 7; 125,000 ms is 2
        // min 5 s, shown as minute 2.
        Hawk.put("m_71", 125_000L);
        host.step("click:watch_now_bt");
        Dialog resume = shownDialog();
        assertEquals("قبلا این فیلم رو تا دقیقه 2 تماشا کرده اید.", text(resume.findViewById(R.id.time)));
        // start plays from the beginning: under 5 s after a 1 s settle.
        resume.findViewById(R.id.start).performClick();
        host.settle(1000);
        assertTrue(DetailsActivity.player.getCurrentPosition() < 5_000);

        // resume, and remember the choice
        host.step("click:watch_now_bt");
        resume = shownDialog();
        // check is the remember box; with it set, resume seeks to the saved position and
        // VIDEO_RESUME becomes 1.
        resume.findViewById(R.id.check).performClick();
        resume.findViewById(R.id.resume).performClick();
        host.settle(1000);
        assertTrue(DetailsActivity.player.getCurrentPosition() >= 125_000);
        assertEquals(1, new SessionPrefs(app()).getInt("VIDEO_RESUME"));

        // Once the choice is remembered no dialog shows, and a new saved position of 300,000 ms is
        // resumed at once.
        Hawk.put("m_71", 300_000L);
        host.step("click:watch_now_bt");
        assertNull(shownDialog());
        assertTrue(DetailsActivity.player.getCurrentPosition() >= 300_000);
    }

    // ---- 8 continue watching -------------------------------------------------------------------

    @Test
    public void watchingIsSavedForHomesContinueWatching() {
        open(host, "7", "movie");
        host.step("click:watch_now_bt");
        // saved every 10 seconds once at least 1% is watched (36 seconds of the hour)
        host.settle(30_000);
        // At 30 s nothing is saved yet.
        assertNull(Hawk.get("m_71"));
        host.settle(11_000);
        // By 41 s a save has run after the 36 s mark, storing at least 36,000 ms.
        assertTrue(Hawk.get("m_71", 0L) >= 36_000);

        host.step("back");
        // Back returns to Main, whose continue watching row then shows title 7 as its only item.
        MainActivity main = (MainActivity) host.current();
        host.settle(1500);
        androidx.recyclerview.widget.RecyclerView row = main.findViewById(R.id.recyclerViewContinueWatching);
        assertEquals(1, row.getAdapter().getItemCount());
        assertTrue(text(itemView(main, R.id.recyclerViewContinueWatching, 0).findViewById(R.id.name)).startsWith("کوکو"));
    }

    // ---- 9 next episode and the player's controls ----------------------------------------------

    @Test
    public void theLastMinuteOffersTheNextEpisode() {
        signIn(SUBSCRIBER);
        DetailsActivity a = open(host, "10", "tvseries");
        // The subscriber picks episode row 0 of series 10; endPreview ends the ad if one shows.
        host.step("pick:rv_server_list=0");
        endPreview(a);
        assertPlaying(ProgressiveMediaSource.class);
        assertEquals("قسمت ۱", text(a.findViewById(R.id.film_details)));
        // Episode 1 plays with the next-episode button hidden.
        assertEquals(View.GONE, a.findViewById(R.id.next_episode).getVisibility());

        // as if watched to the last minute
        DetailsActivity.player.seekTo(DetailsActivity.player.getDuration() - 50_000);
        // checked every second (of real time)
        for (int i = 0; i < 20 && a.findViewById(R.id.next_episode).getVisibility() != View.VISIBLE; i++) {
            host.settle(500);
        }
        // Polling above gives the check up to 20 × 500 ms = 10 s to show the button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.next_episode).getVisibility());
        host.step("click:next_episode");
        // The button loads episode 2 of season 1 as HLS and hides itself again.
        assertEquals("قسمت ۲", text(a.findViewById(R.id.film_details)));
        assertEquals("فصل ۱", text(a.findViewById(R.id.film_details2)));
        assertEquals(View.GONE, a.findViewById(R.id.next_episode).getVisibility());
        assertPlaying(HlsMediaSource.class);
        // the screen would stop its ticker when destroyed
        a.countTimer.cancel();
    }

    @Test
    public void fullscreenTurnsOnAndOffWithItsButtonAndBack() {
        DetailsActivity a = playing("7");
        host.step("click:bozorg");
        // bozorg turns fullscreen on: landscape by sensor, the page below hidden, and the volume,
        // brightness, aspect and ad icons shown.
        assertTrue(DetailsActivity.isFullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.swipe_layout).getVisibility());
        for (int id : new int[]{R.id.volumeLayout, R.id.brightnessLayout, R.id.aspect_ratio_iv, R.id.ad_type_image}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }

        // Back leaves fullscreen first rather than finishing the screen.
        host.step("back");
        assertFalse(a.isFinishing());
        assertFalse(DetailsActivity.isFullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.volumeLayout).getVisibility());

        // The same button turns fullscreen off again and hides the fullscreen-only tools.
        host.step("click:bozorg");
        assertTrue(DetailsActivity.isFullscreen);
        host.step("click:bozorg");
        assertFalse(DetailsActivity.isFullscreen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.aspect_ratio_iv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ad_type_image).getVisibility());
    }

    @Test
    public void speedAndPictureSizeChange() {
        DetailsActivity a = playing("7");
        host.step("click:playbackspeed");
        // playbackspeed shows or hides the speed panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.playback).getVisibility());
        // Each plus or minus step is 0.1: 1.0 to 1.1, then twice down to 0.9; the text shows one
        // decimal.
        host.step("click:playbackplus");
        assertEquals(1.1f, DetailsActivity.player.getPlaybackParameters().speed, 0.001f);
        assertEquals("1.1", text(a.findViewById(R.id.playbacktext)));
        host.step("click:playbackneg");
        host.step("click:playbackneg");
        assertEquals(0.9f, DetailsActivity.player.getPlaybackParameters().speed, 0.001f);
        host.step("click:playbackspeed");
        assertEquals(View.GONE, a.findViewById(R.id.playback).getVisibility());

        // aspect_ratio_iv switches the static playerView between fill and fit.
        host.step("click:aspect_ratio_iv");
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, DetailsActivity.playerView.getResizeMode());
        host.step("click:aspect_ratio_iv");
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, DetailsActivity.playerView.getResizeMode());
    }

    @Test
    public void barsControlsAndDoubleTapWork() {
        DetailsActivity a = playing("7");
        host.step("click:bozorg");

        // the bars, dragged to the top
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 2, so dragging to the top must raise it to the stream maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        drag(a.findViewById(R.id.volume), 0f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Half way up gives a window brightness near 0.5 on its 0 to 1 scale.
        drag(a.findViewById(R.id.brightness), 0.5f);
        float brightness = a.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.4f && brightness < 0.6f);

        // the controls hide by themselves; a tap shows them, the next hides them
        PlayerView view = a.findViewById(R.id.video_view);
        // After 5500 ms the controller has hidden itself, and img_back with it.
        host.settle(5500);
        assertFalse(view.isControllerVisible());
        assertEquals(View.GONE, a.findViewById(R.id.img_back).getVisibility());
        // A tap shows the controller and img_back, the next tap hides both.
        tap(view, 10, 10, 0);
        host.settle(400);
        assertTrue(view.isControllerVisible());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_back).getVisibility());
        tap(view, 10, 10, 0);
        host.settle(400);
        assertFalse(view.isControllerVisible());
        assertEquals(View.GONE, a.findViewById(R.id.img_back).getVisibility());

        // double tap: right half 15 seconds on, left half 15 seconds back
        long before = DetailsActivity.player.getCurrentPosition();
        // A double tap on the right half seeks 15 s on; the 17 s upper bound leaves room for play
        // during the settle.
        doubleTap(view, view.getWidth() - 10);
        long after = DetailsActivity.player.getCurrentPosition();
        assertTrue(after - before >= 15_000 && after - before < 17_000);
        // A double tap on the left half goes 15 s back, ending within 2 s of the position before.
        doubleTap(view, 10);
        assertTrue(Math.abs(DetailsActivity.player.getCurrentPosition() - before) < 2_000);
    }

    // ---- 10 subtitle and audio tracks ----------------------------------------------------------

    @Test
    public void trackDialogsListApplyAndKeepTheSubtitleStyle() {
        DetailsActivity a = open(host, "1", "movie");
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=0");
        // Row 0 of title 1 has a subtitle, so img_audio is enabled.
        assertTrue(a.findViewById(R.id.img_audio).isEnabled());

        host.step("click:img_audio");
        Dialog subtitles = trackDialog();
        // The dialog lists the server's subtitle files and, below, the player's text tracks None,
        // Auto and English.
        assertEquals(List.of("فارسی"), texts(subtitles.findViewById(R.id.recyclerView_subs)));
        TrackSelectionView tracks = subtitles.findViewById(R.id.exo_track_selection_view);
        assertEquals(List.of("None", "Auto", "English"), texts(tracks));
        row(tracks, "English").performClick();
        subtitles.findViewById(R.id.size_plus).performClick();
        subtitles.findViewById(R.id.txt_color_spinner).performClick();
        host.settle(300);
        // item:3 picks the fourth entry of the open spinner popup, the green one.
        host.step("item:3");
        assertEquals("سبز", text(subtitles.findViewById(R.id.txt_color_spinner)));
        // Choice, size and colour are applied when OK closes the dialog.
        subtitles.findViewById(R.id.track_selection_dialog_ok_button).performClick();
        host.settle(500);
        assertNull(trackDialog());
        SessionPrefs prefs = new SessionPrefs(app());
        assertEquals(21, prefs.getInt("TXT_SIZE"));
        assertEquals(Color.GREEN, prefs.getInt("TXT_COLOR"));
        // Size 21, Color.GREEN and spinner index 3 are stored in SessionPrefs.
        assertEquals(3, prefs.getInt("txt_COLOR_CODE"));

        // opened again, the dialog shows the choice applied and the style kept
        host.step("click:img_audio");
        // Reopened, English stays checked and the size shows as 21.0.
        subtitles = trackDialog();
        assertTrue(row(subtitles.findViewById(R.id.exo_track_selection_view), "English").isChecked());
        assertEquals("21.0", text(subtitles.findViewById(R.id.size_txt)));
        host.step("back");

        host.step("click:video_sound");
        Dialog audio = trackDialog();
        // The audio dialog uses the same layout with its own heading, the subtitle section hidden
        // and three rows in its track view.
        assertEquals("انتخاب صدا", text(audio.findViewById(R.id.select_sub)));
        assertEquals(View.GONE, audio.findViewById(R.id.sub_layout).getVisibility());
        assertEquals(3, ((TrackSelectionView) audio.findViewById(R.id.exo_track_selection_view)).getChildCount());
    }

    // ---- 11 the ad before the content ----------------------------------------------------------

    @Test
    public void theAdPlaysFirstCountsItsViewAndLinksToTheBrowser() {
        signIn(SUBSCRIBER);
        JsonObject ad = server.data.getAsJsonArray("ads").get(0).getAsJsonObject();
        // The first ad's views count is saved so its increment can be checked and undone.
        save(ad, "views");
        int views = ad.get("views").getAsInt();

        DetailsActivity a = open(host, "2", "movie");
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=0");
        VideoView preview = a.findViewById(R.id.preview);
        // The ad plays in the preview VideoView first; the player is prepared but paused while
        // playerlay stays hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.previewlayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.playerlay).getVisibility());
        assertEquals(server.baseUrl() + "media/2/preview.mp4", shadowOf(preview).getVideoURIString());
        assertEquals("با خرید اشتراک بدون تبلیغ تماشا کنید", text(a.findViewById(R.id.ads_detail_text_text)));
        assertEquals("خرید اشتراک", text(a.findViewById(R.id.preview_link_text)));
        assertFalse(DetailsActivity.player.getPlayWhenReady());

        // the ad ends: the content plays and the view is counted
        shadowOf(preview).getOnCompletionListener().onCompletion(null);
        // Completion was fired by hand through the shadow's listener; then the content plays.
        host.settle(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.playerlay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.previewlayout).getVisibility());
        assertTrue(DetailsActivity.player.getPlayWhenReady());
        // The finished ad is counted once on the server.
        assertEquals(views + 1, ad.get("views").getAsInt());

        // on another visit, its link opens in the browser and the content starts
        host.step("back");
        host = newHost();
        a = open(host, "2", "movie");
        host.step("click:watch_now_bt");
        host.step("pick:serverRv=0");
        // preview_link_more opens the ad link outside the app and starts the content.
        host.step("click:preview_link_more");
        assertEquals(Uri.parse("https://example.com/subscribe?ad=1"), lastOutside().getData());
        assertEquals(View.VISIBLE, a.findViewById(R.id.playerlay).getVisibility());
        assertTrue(DetailsActivity.player.getPlayWhenReady());
        // Skipping through the link adds no view: still views + 1.
        assertEquals(views + 1, ad.get("views").getAsInt());
        // in full screen, the ad icon opens the same link
        host.step("click:bozorg");
        // opened marks the size of host.outside, so the entry at that index is the one the ad icon
        // sent.
        int opened = host.outside.size();
        host.step("click:ad_type_image");
        assertEquals(Uri.parse("https://example.com/subscribe?ad=1"), host.outside.get(opened).getData());

        // a title without an ad, opened next, plays at once
        host.step("back");
        // Title 7 has no ad, so previewlayout stays hidden and playing() passes.
        host = newHost();
        a = playing("7");
        assertEquals(View.GONE, a.findViewById(R.id.previewlayout).getVisibility());
    }

    // ---- 12 send to TV --------------------------------------------------------------------------

    @Test
    public void sendToTvHandsTheStreamToTheScannedScreen() {
        DetailsActivity a = open(host, "1", "movie");
        // qr_code_send on server row 0 opens the scanner screen.
        itemView(a, R.id.rv_server_list, 0).findViewById(R.id.qr_code_send).performClick();
        host.settle(1500);
        assertEquals(CustomCaptureActivity.class, host.current().getClass());

        // Code 4321 is accepted: back on the details screen with a toast, and the stream plus a
        // title_quality label are posted to tv_sends.
        host.step("scan:{base}tv/send?code=4321");
        assertEquals(a, host.current());
        assertTrue(toasted("تصویر منتقل شد!"));
        JsonObject sent = last(server.data.getAsJsonArray("tv_sends"));
        assertEquals(server.baseUrl() + "media/1/1080.mp4", sent.get("video_url").getAsString());
        assertEquals("متری شیش و نیم_کیفیت 1080", sent.get("user_id").getAsString());

        // a code no TV shows: the screen refuses and nothing is said
        int shown = shadowOf(app()).getShownToasts().size();
        // Code 1111 is refused: no new toast and tv_sends ends with the same record.
        itemView(a, R.id.rv_server_list, 1).findViewById(R.id.qr_code_send).performClick();
        host.settle(1500);
        host.step("scan:{base}tv/send?code=1111");
        assertEquals(shown, shadowOf(app()).getShownToasts().size());
        assertEquals(sent, last(server.data.getAsJsonArray("tv_sends")));
    }

    // ---- 13 download ---------------------------------------------------------------------------

    @Test
    public void aServerDownloadsThroughTheSystemDownloader() {
        DetailsActivity a = open(host, "1", "movie");
        host.step("click:download_bt");
        // Download opens the same server dialog as play.
        assertEquals(List.of("کیفیت 1080", "پخش آنلاین", "سرور خارجی"), texts(shownDialog().findViewById(R.id.serverRv)));
        host.step("pick:serverRv=2");
        // The embed row cannot be downloaded, so only a toast shows.
        assertEquals("این فایل قابل دانلود نیست.", lastToast());

        host.step("pick:serverRv=0");
        Dialog choice = shownDialog();
        // Row 0 offers the system downloader (pish) and the adm option.
        assertEquals(View.VISIBLE, choice.findViewById(R.id.pish).getVisibility());
        assertEquals(View.VISIBLE, choice.findViewById(R.id.adm).getVisibility());
        host.step("click:pish");
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // One DownloadManager request for the file, and FileDownloadService started.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Uri.parse(server.baseUrl() + "media/1/1080.mp4"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        assertEquals(FileDownloadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("دانلود آغاز شد", lastToast());
        // The request is titled title_quality plus the file's extension, .mp4 here.
        assertEquals("متری شیش و نیم_کیفیت 1080.mp4", shadowOf(shadowOf(manager).getRequest(0)).getTitle());
        // The downloaded item is queued in my_downloads_temp, and DOWN_UPDATE is set to the string
        // true.
        List<EpiModel> downloads = Hawk.get("my_downloads_temp");
        assertEquals("11", downloads.get(0).getid());
        assertEquals("متری شیش و نیم", downloads.get(0).getserial());
        assertEquals("true", Hawk.get("DOWN_UPDATE"));
    }

    @Test
    public void aLinkWithNoFileExtensionNamesTheDownloadWithout() {
        JsonObject file = video("1").getAsJsonArray("videos").get(0).getAsJsonObject();
        save(file, "file_url");
        // With the extension cut from file_url, the title gets no suffix.
        file.addProperty("file_url", "{base}media/1/1080");
        open(host, "1", "movie");
        host.step("click:download_bt");
        host.step("pick:serverRv=0");
        host.step("click:pish");
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("متری شیش و نیم_کیفیت 1080", shadowOf(shadowOf(manager).getRequest(0)).getTitle().toString());
    }

    @Test
    public void anOlderDeviceAsksForStorageBeforeDownloading() {
        open(host, "1", "movie");
        host.step("click:download_bt");
        host.step("pick:serverRv=0");
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT faked to P so the storage permission path runs; finally puts the real level back
        // so other tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // The first click only asks; the host grants it, and no request is made until the
            // second click.
            host.step("click:pish");
            // the host allowed it
            assertEquals("اکنون میتوانید دانلود کنید", lastToast());
            assertEquals(0, shadowOf(manager).getRequestCount());
            host.step("click:pish");
            assertEquals(1, shadowOf(manager).getRequestCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void admTakesTheLinkOrShowsItsStorePage() {
        open(host, "1", "movie");
        host.step("click:download_bt");
        Dialog servers = shownDialog();
        host.step("pick:serverRv=0");
        host.step("click:adm");
        // With the adm package not installed: a toast, then its store page outside the app.
        assertTrue(toasted("اپلیکیشن ADM \u200cنصب نیست."));
        assertEquals(Uri.parse("market://details?id=com.dv.adm"), lastOutside().getData());

        // the server list is still open
        install("com.dv.adm");
        // install registers the package; the server dialog is older than the choice dialog, so
        // pick(Dialog, ...) lays its list out by hand, and row 1 sends the HLS master list to adm.
        pick(servers, R.id.serverRv, 1);
        host.step("click:adm");
        Intent adm = lastOutside();
        assertEquals("com.dv.adm", adm.getPackage());
        assertEquals(Uri.parse(server.baseUrl() + "media/1/master.m3u8"), adm.getData());
    }

    @Test
    public void downloadsKeepThePurchaseGate() {
        open(host, "2", "movie");
        host.step("click:download_bt");
        // The download button keeps the same gate as play: a guest goes to sign in.
        assertTrue(toasted("برای ادامه باید وارد حساب خود شوید."));
        assertEquals(LoginActivity.class, host.current().getClass());

        signIn(MEMBER);
        host = newHost();
        open(host, "2", "movie");
        host.step("click:download_bt");
        assertEquals("برای تماشای این محتوا اشتراک تهیه کنید.", text(shownDialog().findViewById(R.id.dfjhg2)));

        // downloads made free by the server
        JsonObject payment = server.data.getAsJsonObject("config").getAsJsonObject("payment_config");
        // This payment_config field set to "1" frees downloads, so the member gets all three
        // servers.
        save(payment, "paypal_email");
        payment.addProperty("paypal_email", "1");
        host = newHost();
        open(host, "2", "movie");
        host.step("click:download_bt");
        assertEquals(3, count(shownDialog(), R.id.serverRv));
    }

    @Test
    public void anEpisodeDownloadsFromItsRowForASubscriber() {
        DetailsActivity a = open(host, "10", "tvseries");
        itemView(a, R.id.rv_server_list, 0).findViewById(R.id.episode_download).performClick();
        host.settle(1500);
        // An episode's own download button needs a plan: a toast, then SubscriptionActivity.
        assertTrue(toasted("برای دانلود محتوا باید اشتراک خریداری کنید."));
        assertEquals(SubscriptionActivity.class, host.current().getClass());

        signIn(SUBSCRIBER);
        host = newHost();
        a = open(host, "10", "tvseries");
        itemView(a, R.id.rv_server_list, 1).findViewById(R.id.episode_download).performClick();
        host.settle(1500);
        host.step("click:pish");
        DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // For a subscriber row 1 downloads episode 2's HLS file, named series_episode_season.m3u8.
        assertEquals(Uri.parse(server.baseUrl() + "media/ep/102.m3u8"), shadowOf(shadowOf(manager).getRequest(0)).getUri());
        assertEquals("شهرزاد_قسمت ۲_فصل ۱.m3u8", shadowOf(shadowOf(manager).getRequest(0)).getTitle().toString());
    }

    // ---- 14 MX Player and VLC ------------------------------------------------------------------

    @Test
    public void externalPlayersTakeTheStreamForASubscriber() {
        signIn(SUBSCRIBER);
        playing("7");
        host.step("click:mxplayer");
        // mxplayer pauses playback and asks; the negative button resumes it.
        assertFalse(DetailsActivity.player.getPlayWhenReady());
        assertEquals("آیا می خواهید تصویر را به اپلیکیشن MX Player انتقال دهید؟", alertMessage());
        host.step("button:negative");
        assertTrue(DetailsActivity.player.getPlayWhenReady());

        host.step("click:mxplayer");
        host.step("button:positive");
        // Without the app installed, a toast and its store page.
        assertTrue(toasted("اپلیکیشن MX Player \u200cنصب نیست."));
        assertEquals(Uri.parse("market://details?id=com.mxtech.videoplayer.ad"), lastOutside().getData());

        install("com.mxtech.videoplayer.ad");
        host.step("click:mxplayer");
        host.step("button:positive");
        Intent mx = lastOutside();
        assertEquals("com.mxtech.videoplayer.ad", mx.getPackage());
        assertEquals(Uri.parse(server.baseUrl() + "media/7/1080.mp4"), mx.getData());
        assertEquals("video/*", mx.getType());
        assertEquals("کوکو", mx.getStringExtra("title"));

        install("org.videolan.vlc");
        host.step("click:vlcplayer");
        host.step("button:positive");
        // vlcplayer does the same with its own package.
        assertEquals("org.videolan.vlc", lastOutside().getPackage());
        assertEquals(Uri.parse(server.baseUrl() + "media/7/1080.mp4"), lastOutside().getData());
    }

    @Test
    public void externalPlayersNeedASubscription() {
        install("com.mxtech.videoplayer.ad");
        playing("7");
        int sent = host.outside.size();
        host.step("click:mxplayer");
        host.step("button:positive");
        // Even with the app installed, a non-subscriber gets a toast and nothing leaves the app:
        // host.outside keeps its size.
        assertTrue(toasted("این قابلیت نیازمند خرید اشتراک است."));
        assertEquals(sent, host.outside.size());
    }

    // ---- 15 watch counts -----------------------------------------------------------------------

    @Test
    public void playsAreCountedOnTheServer() {
        save(server.data, "watch_log");
        // watch_log is replaced by an empty array so only this test's entries count.
        server.data.add("watch_log", new com.google.gson.JsonArray());
        JsonObject coco = video("7");
        save(coco, "total_view");
        int views = coco.get("total_view").getAsInt();

        playing("7");
        // the two counts go out together, so they may arrive in either order
        assertEquals(List.of("71/movie admin=0", "71/movie admin=1"), sorted(watchLog("7")));
        // Sorting fixes the order, admin=0 before admin=1; total_view rises by one.
        assertEquals(views + 1, coco.get("total_view").getAsInt());

        // a server watched before (its position is kept) is counted for the admin once only
        Hawk.put("m_71", 30_000L);
        // With a kept position, the replay adds one more admin=0 entry and one view: three entries
        // and views + 2.
        host.step("click:watch_now_bt");
        host.settle(500);
        assertEquals(List.of("71/movie admin=0", "71/movie admin=0", "71/movie admin=1"), sorted(watchLog("7")));
        assertEquals(views + 2, coco.get("total_view").getAsInt());
    }

    // ---- helpers -------------------------------------------------------------------------------

    static List<String> sorted(List<String> list) {
        // Sorts a copy so the caller's list keeps its arrival order.
        List<String> copy = new ArrayList<>(list);
        java.util.Collections.sort(copy);
        return copy;
    }

    /** A title opened and playing its first (only) server. */
    DetailsActivity playing(String id) {
        DetailsActivity a = open(host, id, "movie");
        host.step("click:watch_now_bt");
        // Fails the test unless the one server plays as a progressive source.
        assertPlaying(ProgressiveMediaSource.class);
        return a;
    }

    /** The ad before the content comes to its end. */
    void endPreview(DetailsActivity a) {
        VideoView preview = a.findViewById(R.id.preview);
        // Only when the ad layout shows; a title without an ad is left as it is.
        if (a.findViewById(R.id.previewlayout).getVisibility() == View.VISIBLE) {
            shadowOf(preview).getOnCompletionListener().onCompletion(null);
            host.settle(1000);
        }
    }

    /**
     * Finds the direct child CheckedTextView whose text equals label exactly, as
     * TrackSelectionView rows are; fails with all texts listed when none matches.
     */
    static CheckedTextView row(View list, String label) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckedTextView && ((CheckedTextView) child).getText().toString().equals(label)) {
                return (CheckedTextView) child;
            }
        }
        throw new AssertionError("no row " + label + " in " + texts(list));
    }

    /** Drags a bar from its bottom to the given height fraction from its top. */
    void drag(View bar, float fromTop) {
        long t = SystemClock.uptimeMillis();
        int x = bar.getWidth() / 2;
        // Down at height − 1, the bottom; move and up at height × fromTop, so 0 is the top. For a
        // 200 px bar and 0.5: down at y = 199, up at y = 100.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() - 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, bar.getHeight() * fromTop, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() * fromTop, 0));
        host.settle(200);
    }

    static void tap(View v, float x, float y, long offset) {
        // offset shifts both events in time; the tests here pass 0 and space taps with settle.
        long t = SystemClock.uptimeMillis() + offset;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    }

    void doubleTap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // Two 30 ms taps 100 ms apart at half height; 400 ms then lets the seek take effect.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, x, y, 0));
        host.settle(400);
    }

    static JsonObject last(com.google.gson.JsonArray list) {
        // The last element as an object; throws on an empty array.
        return list.get(list.size() - 1).getAsJsonObject();
    }

    /**
     * Formats each watch_log entry for videoId as count/type admin=flag, e.g. 71/movie admin=0.
     */
    static List<String> watchLog(String videoId) {
        List<String> log = new ArrayList<>();
        for (JsonElement e : server.data.getAsJsonArray("watch_log")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("videos_id").getAsString().equals(videoId)) {
                log.add(o.get("count").getAsString() + "/" + o.get("type").getAsString() + " admin=" + o.get("admin").getAsString());
            }
        }
        return log;
    }

    static void install(String packageName) {
        // A bare package entry in the shadow package manager, enough for the app to find the
        // package installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static String alertMessage() {
        // The message of the newest showing dialog; throws if none shows.
        Dialog d = shownDialog();
        return text(d.findViewById(android.R.id.message));
    }

    /** Picks row n of a list in a dialog that is not the newest one. */
    void pick(Dialog d, int listId, int n) {
        androidx.recyclerview.widget.RecyclerView list = d.findViewById(listId);
        list.scrollToPosition(n);
        // Measures and lays the list out at 480 × 2000 by hand, since this older dialog's list is
        // not laid out otherwise and the view holder for row n would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        host.settle(1500);
    }

    void save(JsonObject parent, String name) {
        // deepCopy keeps the old value from changes made later to the same object.
        saved.add(new Object[]{parent, name, parent.get(name).deepCopy()});
    }

    static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, so a dismissed latest dialog gives null, which tests use
        // to prove none is open.
        return d != null && d.isShowing() ? d : null;
    }

    static int count(Dialog d, int id) {
        return ((androidx.recyclerview.widget.RecyclerView) d.findViewById(id)).getAdapter().getItemCount();
    }

    Intent lastOutside() {
        // null when nothing has left the app.
        return host.outside.isEmpty() ? null : host.outside.get(host.outside.size() - 1);
    }

    Dialog trackDialog() {
        // Track dialogs are DialogFragments of the current screen; the first one found is
        // returned, or null.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) host.current())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment) {
                return ((androidx.fragment.app.DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    static void assertPlaying(Class<?> source) {
        // Playing means: a player exists, is READY and set to play, and its current source is of
        // the given class.
        assertNotNull(DetailsActivity.player);
        assertEquals(Player.STATE_READY, DetailsActivity.player.getPlaybackState());
        assertTrue(DetailsActivity.player.getPlayWhenReady());
        assertEquals(source, DetailsActivity.currentMediaSource.getClass());
    }
}

/*
 * Drives the app's list screens through an AppHost.Host against the test server and checks both
 * what they show and which requests they send. Each test opens a screen with open() or reaches it
 * from Home with home(), then reads its RecyclerView with list(), touches rows with pick() and
 * scrolls with scrollDown(). Requests are checked by taking server.calls.size() as a mark before
 * an action and filtering the later entries with calls(). A screen a tap asks for is read with
 * started() and becomes current only after host.launch. server.failing is cleared after every test
 * so an injected error never reaches the next one.
 */
package org.dorteza.movie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import account.HomeFragment;
import app.adapters.ChannelListAdapter;
import app.adapters.GenreListAdapter;
import app.adapters.MusicAdapter;
import host.AppHost;
import org.dorteza.movie.nav_fragments.CountryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list screens (ItemMovieActivity, ItemTVActivity), the channel player and the screens Home opens. */
public class ListsTest extends AppTest {

    /**
     * Built by home() or lazily by the first open(); JUnit makes a new test instance per test, so
     * every test starts with no host.
     */
    AppHost.Host host;

    @After
    public void heal() {
        // A test may map a call name to a failure code, e.g. content_by_genre_id to 500; clearing
        // here keeps that code from failing the next test's requests.
        server.failing.clear();
    }

    /** Opens a screen with the extras its caller sends (name, value, ...). */
    Activity open(Class<? extends Activity> screen, String... extras) {
        // Extras come as name/value pairs: open(X, "id", "2", "title", "t") puts id=2 and title=t.
        // The array must have even length, or extras[i + 1] throws ArrayIndexOutOfBoundsException
        // on the last name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Keeps a host that home() or an earlier open() built, so screens stack on one back stack;
        // a new host is made only on the first open of a test that never called home().
        if (host == null) {
            host = newHost();
        }
        host.launch(intent);
        // Whatever screen is on top after the launch, which callers cast or search.
        return host.current();
    }

    /** From the splash to the Home tab. */
    HomeFragment home() {
        // Always a new host, so home() drops any host in use and must come before open() calls
        // meant to stack on Home.
        host = newHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // 3000 ms lets the splash hand over to MainActivity before the cast below.
        host.settle(3000);
        return TabsTest.tab((MainActivity) host.current(), HomeFragment.class);
    }

    static RecyclerView list(Activity a) {
        // Every list screen in these tests keeps its items in the view with id recyclerView.
        return a.findViewById(R.id.recyclerView);
    }

    /** A touch on item n of the list, where the item listens for it. */
    void pick(RecyclerView list, int n) {
        // Scrolling first makes row n laid out; findViewHolderForAdapterPosition gives null for a
        // row that is not laid out, and the click below would then throw.
        list.scrollToPosition(n);
        host.settle(300);
        // The click goes to the view AppHost.Host.clickable picks inside the row, because the
        // listener may sit on a child rather than on itemView itself.
        AppHost.Host.clickable(list.findViewHolderForAdapterPosition(n).itemView).performClick();
    }

    /** The next screen the app asked for, taken from the host (host.launch shows it). */
    static Intent started() {
        // Takes the oldest started intent not yet taken, so two calls give two different intents,
        // and null once none is left; the null-row test relies on that null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns, in order, the recorded calls from index mark on whose name is call followed by '?'.
     * For mark 10 and later entries "genres?x", "movies?page=1", "movies?page=2", calls(10,
     * "movies") gives the last two. The '?' keeps a name from matching a longer one that starts
     * with it.
     */
    static List<String> calls(int mark, String call) {
        List<String> out = new ArrayList<>();
        // Copies under the list's own lock so an entry added meanwhile cannot break the subList
        // view with a ConcurrentModificationException.
        synchronized (server.calls) {
            for (String c : server.calls.subList(mark, server.calls.size())) {
                if (c.startsWith(call + "?")) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    void scrollDown(RecyclerView list) {
        // A 4000 px scroll is meant to reach the end of the list and set off the next page load;
        // 1500 ms lets that request finish.
        list.smoothScrollBy(0, 4000);
        host.settle(1500);
    }

    // ---- ItemMovieActivity ---------------------------------------------------------------------

    @Test
    public void genreGridPagesOnScrollAndACardOpensDetails() {
        home();
        // The mark keeps the requests Home already made out of calls().
        int mark = server.calls.size();
        Activity a = open(ItemMovieActivity.class, "id", "2", "title", "درام", "type", "genre", "type_load", "movie");
        RecyclerView list = list(a);
        assertEquals("درام", text(a.findViewById(R.id.notif_add_text)));
        // The first page of genre 2 holds six items in three columns.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // type_load reaches the request as type, after id and page 1.
        assertTrue(calls(mark, "content_by_genre_id").get(0).contains("id=2&page=1&type=movie"));

        scrollDown(list);
        assertTrue(calls(mark, "content_by_genre_id").get(1).contains("id=2&page=2&type=movie"));
        // Page 2 was empty: no more pages.
        scrollDown(list);
        // Still only two requests after the third scroll, and the count stays 6.
        assertEquals(2, calls(mark, "content_by_genre_id").size());
        assertEquals(6, list.getAdapter().getItemCount());

        // The first card of this genre is a series: its details intent carries id 11 and vType
        // tvseries, not movie.
        pick(list, 0);
        Intent details = started();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));
        // started() only reads the intent; launching it proves DetailsActivity opens with these
        // extras.
        host.launch(details);
        assertTrue(host.current() instanceof DetailsActivity);
    }

    @Test
    public void eachTypeListsFromItsOwnCall() {
        // Each row: type extra, id extra (null when none is sent), expected call name, expected
        // end of its query. For series and movie only the page part is checked.
        String[][] cases = {
                {"country", "3", "content_by_country_id", "id=3&page=1"},
                {"series", "1", "tvseries", "page=1"},
                {"category", "2", "content_by_category_id", "id=2&page=1"},
                {"collection", "2", "content_by_collection_id", "id=2&page=1"},
                {"age_group", "1", "content_by_age_group_id", "id=1&page=1"},
                {"star", "3", "content_by_star_id", "id=3&page=1"},
                {"movie", null, "movies", "page=1"},
        };
        for (String[] c : cases) {
            int mark = server.calls.size();
            // Without an id the extra is left out entirely rather than sent empty.
            Activity a = c[1] == null ? open(ItemMovieActivity.class, "title", c[0], "type", c[0])
                    : open(ItemMovieActivity.class, "id", c[1], "title", c[0], "type", c[0]);
            // Exactly one request per open; a second would mean the screen loaded its first page
            // twice.
            assertEquals(c[0], 1, calls(mark, c[2]).size());
            assertTrue(c[0], calls(mark, c[2]).get(0).endsWith(c[3]));
            assertTrue(c[0], list(a).getAdapter().getItemCount() > 0);
            // coordinator_lyt stays hidden after a successful load; refreshAfterAnErrorAndOffline
            // shows it on failure.
            assertEquals(c[0], View.GONE, a.findViewById(R.id.coordinator_lyt).getVisibility());
        }
    }

    @Test
    public void theMovieListOpensWithoutAType() {
        int mark = server.calls.size();
        // No type extra at all: the screen still lists from the movies call.
        Activity a = open(ItemMovieActivity.class, "title", "فیلم ها");
        assertTrue(list(a).getAdapter().getItemCount() > 0);
        scrollDown(list(a));
        // get(1) is the second movies request, which must ask for page 2.
        assertTrue(calls(mark, "movies").get(1).endsWith("page=2"));
    }

    @Test
    public void seriesOpenAsSeriesAndACollectionHasOnePage() {
        Activity a = open(ItemMovieActivity.class, "id", "1", "title", "سریال های بروز شده", "type", "series");
        pick(list(a), 0);
        // With type series a card opens details as tvseries.
        assertEquals("tvseries", started().getStringExtra("vType"));

        int mark = server.calls.size();
        a = open(ItemMovieActivity.class, "id", "1", "title", "کالکشن شاهکارهای فرهادی", "type", "collection");
        // Collection 1 holds two items on one page, so the scroll below must send no second
        // request.
        assertEquals(2, list(a).getAdapter().getItemCount());
        scrollDown(list(a));
        assertEquals(1, calls(mark, "content_by_collection_id").size());
    }

    @Test
    public void musicGenreUsesTheMusicGrid() {
        int mark = server.calls.size();
        Activity a = open(ItemMovieActivity.class, "id", "8", "title", "پاپ", "type", "genre", "type_load", "music");
        RecyclerView list = list(a);
        // type_load music swaps in MusicAdapter on a two-column grid instead of the three-column
        // movie grid.
        assertTrue(list.getAdapter() instanceof MusicAdapter);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(calls(mark, "content_by_genre_id").get(0).endsWith("id=8&page=1&type=music"));
        assertTrue(texts(list).contains("ترانه بهار"));
        pick(list, 0);
        // A track's row hands its own id, 8, to the next screen.
        assertEquals("8", started().getStringExtra("id"));
    }

    @Test
    public void refreshAfterAnErrorAndOffline() {
        // Every content_by_genre_id request answers 500 until failing is cleared.
        server.failing.put("content_by_genre_id", 500);
        Activity a = open(ItemMovieActivity.class, "id", "2", "title", "درام", "type", "genre", "type_load", "movie");
        // On failure the panel shows and the adapter stays empty.
        assertEquals(View.VISIBLE, a.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(0, list(a).getAdapter().getItemCount());

        server.failing.clear();
        // pull sets off the swipe_layout refresh, which asks for page 1 again.
        AppHost.Host.pull(a.findViewById(R.id.swipe_layout));
        host.settle(1500);
        assertEquals(View.GONE, a.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(6, list(a).getAdapter().getItemCount());
        // A second refresh replaces rather than appends: the count stays 6, not 12.
        AppHost.Host.pull(a.findViewById(R.id.swipe_layout));
        host.settle(1500);
        assertEquals(6, list(a).getAdapter().getItemCount());

        // With no network the refresh sets the no-internet text and shows the panel again.
        offline();
        AppHost.Host.pull(a.findViewById(R.id.swipe_layout));
        host.settle(500);
        assertEquals("به اینترنت متصل نیستید", text(a.findViewById(R.id.tv_noitem)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    @Test
    public void aFailedLaterPageIsAskedForAgain() {
        // Each row: call name, id, type. TV opens ItemTVActivity, anything else ItemMovieActivity;
        // the same type_load goes to both.
        String[][] screens = {{"content_by_genre_id", "2", "genre"}, {"tv_channel_by_category_id", "1", "TV"}};
        // Both failure codes are tried on both screens, four rounds in all.
        for (int code : new int[]{500, 0}) {
            for (String[] s : screens) {
                int mark = server.calls.size();
                RecyclerView list = list(open(s[2].equals("TV") ? ItemTVActivity.class : ItemMovieActivity.class,
                        "id", s[1], "title", s[2], "type", s[2], "type_load", "movie"));
                int shown = list.getAdapter().getItemCount();
                // Only the second page fails; the first scroll asks for page 2 and gets the error.
                server.failing.put(s[0], code);
                scrollDown(list);
                server.failing.clear();
                // With the server answering again, the next scroll must ask for page 2 once more
                // rather than page 3 or nothing.
                scrollDown(list);
                List<String> asked = calls(mark, s[0]);
                assertTrue(code + " " + asked, asked.get(asked.size() - 1).contains("id=" + s[1] + "&page=2"));
                // The failed page added no rows.
                assertEquals(shown, list.getAdapter().getItemCount());
            }
        }
    }

    // ---- ItemTVActivity and the channel players ------------------------------------------------

    @Test
    public void channelGridPagesAndAStreamPlaysInThePlayerUntilBack() throws Exception {
        int mark = server.calls.size();
        Activity a = open(ItemTVActivity.class, "id", "1", "title", "شبکه‌های سراسری", "type", "TV");
        RecyclerView list = list(a);
        // Category 1 has three channels on its first page.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("شبکه یک"));
        scrollDown(list);
        assertTrue(calls(mark, "tv_channel_by_category_id").get(1).endsWith("id=1&page=2"));
        AppHost.Host.pull(a.findViewById(R.id.swipe_layout));
        host.settle(1500);
        // The refresh reloads the same three rather than adding to them.
        assertEquals(3, list.getAdapter().getItemCount());

        pick(list, 0);
        Intent play = started();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // A stream channel goes to PlayerActivity with stream_Type hls.
        assertEquals("hls", play.getStringExtra("stream_Type"));
        host.launch(play);
        Activity player = host.current();
        assertTrue(player instanceof PlayerActivity);
        assertEquals("شبکه یک", text(player.findViewById(R.id.title_text)));
        Player exo = ((PlayerView) player.findViewById(R.id.video_view)).getPlayer();
        // The player is prepared and set to play as soon as the screen opens.
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertTrue(exo.getPlayWhenReady());
        // The player exposes neither its source nor the source's uri, so both private fields are
        // read by reflection; the uri must be channel 1's live path on the test server.
        Field source = exo.getClass().getDeclaredField("mediaSource");
        source.setAccessible(true);
        Object hls = source.get(exo);
        assertTrue(hls instanceof HlsMediaSource);
        Field uri = HlsMediaSource.class.getDeclaredField("uri");
        uri.setAccessible(true);
        assertEquals(server.baseUrl() + "live/1/index.m3u8", uri.get(hls).toString());

        // back_iv releases the player, so PlayerView holds none, and returns to the channel list.
        player.findViewById(R.id.back_iv).performClick();
        host.settle(500);
        assertNull(((PlayerView) player.findViewById(R.id.video_view)).getPlayer());
        assertTrue(host.current() instanceof ItemTVActivity);
    }

    @Test
    public void anEmbeddedChannelOpensTheWebPlayer() {
        Activity a = open(ItemTVActivity.class, "id", "3", "title", "خبری", "type", "TV");
        // Category 3 lists two channels; row 1 is embedded and opens WebPlayActivity with its page
        // url instead of the player.
        assertEquals(2, list(a).getAdapter().getItemCount());
        pick(list(a), 1);
        Intent web = started();
        assertEquals(WebPlayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/embed/ifilm", web.getStringExtra("url"));
    }

    @Test
    public void aNullRowInAChannelOrGenreListOpensNothing() {
        Activity a = open(ItemTVActivity.class, "id", "1", "title", "شبکه‌های سراسری", "type", "TV");
        List<Object> rows = new ArrayList<>();
        // A single null row set on the real screen: tapping it must neither crash nor start a
        // screen.
        rows.add(null);
        list(a).setAdapter(new ChannelListAdapter(a, rows, "page"));
        pick(list(a), 0);
        // started() returning null proves no intent was sent.
        assertNull(started());
        assertTrue(host.current() instanceof ItemTVActivity);

        // The same null row list is then tried with the genre adapter.
        list(a).setAdapter(new GenreListAdapter(a, rows, "genre", "home2", "movie"));
        pick(list(a), 0);
        assertNull(started());
    }

    // ---- the screens Home opens ----------------------------------------------------------------

    @Test
    public void homeOpensAllGenresAndAGenreItsList() {
        // genre_more_btn on Home opens GenreActivity with seven genres.
        home().getView().findViewById(R.id.genre_more_btn).performClick();
        host.settle(1500);
        Activity a = host.current();
        assertTrue(a instanceof GenreActivity);
        assertEquals(7, list(a).getAdapter().getItemCount());
        assertTrue(texts(list(a)).contains("اکشن"));
        pick(list(a), 0);
        Intent genre = started();
        assertEquals(ItemMovieActivity.class.getName(), genre.getComponent().getClassName());
        // Genre 1 opens ItemMovieActivity as a movie genre list, which shows two titles.
        assertEquals("1", genre.getStringExtra("id"));
        assertEquals("genre", genre.getStringExtra("type"));
        assertEquals("movie", genre.getStringExtra("type_load"));
        host.launch(genre);
        assertEquals(2, list(host.current()).getAdapter().getItemCount());
    }

    @Test
    public void homeOpensLiveTvCategoriesAndACategoryItsGrid() {
        home().getView().findViewById(R.id.more_livetv).performClick();
        host.settle(1500);
        Activity a = host.current();
        assertTrue(a instanceof LiveTvActivity);
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertTrue(texts(list(a)).contains("شبکه ورزش"));
        // On LiveTvActivity the click goes to btn_more inside row 1, not the row; category 2 holds
        // one channel.
        list(a).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_more).performClick();
        Intent category = started();
        assertEquals(ItemTVActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("id"));
        host.launch(category);
        assertEquals(1, list(host.current()).getAdapter().getItemCount());
    }

    @Test
    public void homeOpensAllCountriesAndACountryItsList() {
        home().getView().findViewById(R.id.more_countrys).performClick();
        host.settle(1500);
        Activity a = host.current();
        assertTrue(a instanceof CountryFragment);
        assertEquals(4, list(a).getAdapter().getItemCount());
        // Row 2 is country 3, and its list must contain a known title.
        pick(list(a), 2);
        Intent country = started();
        assertEquals("3", country.getStringExtra("id"));
        assertEquals("country", country.getStringExtra("type"));
        host.launch(country);
        assertTrue(texts(list(host.current())).contains("انگل"));
    }

    @Test
    public void homeOpensTheCastAndAStarItsList() {
        home().getView().findViewById(R.id.more_cast).performClick();
        host.settle(1500);
        Activity a = host.current();
        assertTrue(a instanceof ActorsListActivity);
        // The cast screen sets its heading text in notif_add_text.
        assertEquals("بازیگران و سایر عوامل", text(a.findViewById(R.id.notif_add_text)));
        assertEquals(8, list(a).getAdapter().getItemCount());
        // Row 4 is star 5, whose list opens as type star.
        pick(list(a), 4);
        Intent star = started();
        assertEquals("5", star.getStringExtra("id"));
        assertEquals("star", star.getStringExtra("type"));
        host.launch(star);
        assertTrue(texts(list(host.current())).contains("تلقین"));
    }

    @Test
    public void aTrailerPlaysItsClipAndItsButtonOpensTheTitle() {
        // trailer_rv lives on the Home fragment's view; its row 1 opens the trailer screen with
        // position 1 and type home.
        RecyclerView trailers = home().getView().findViewById(R.id.trailer_rv);
        pick(trailers, 1);
        Intent trailer = started();
        assertEquals("1", trailer.getStringExtra("position"));
        assertEquals("home", trailer.getStringExtra("type"));
        host.launch(trailer);
        Activity a = host.current();
        assertTrue(a instanceof TrailerActivity);
        // Row 1 of the trailer list is the chosen trailer: its VideoView path and caption come
        // from title 10.
        View page = list(a).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(server.baseUrl() + "media/10/trailer.mp4",
                shadowOf((VideoView) page.findViewById(R.id.videoView)).getVideoPath());
        assertTrue(texts(page).contains("تریلر شهرزاد"));

        // watch_now_bt opens the details of the trailer's title, title 10, as a series.
        page.findViewById(R.id.watch_now_bt).performClick();
        Intent details = started();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("10", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));

        // close leaves the trailer screen and Main is current again.
        page.findViewById(R.id.close).performClick();
        host.settle(500);
        assertTrue(host.current() instanceof MainActivity);
    }
}

/*
 * Robolectric tests for the Home tab of MainActivity, run against the stub server's JSON data:
 * each test edits `server.data` where it needs to, launches the app from SplashScreenActivity,
 * then checks the views and the Intents that taps produce. Every edit to the server data registers
 * a restoring Runnable in `undo`, and the @After method runs these in reverse order. View lookups
 * prefer HomeFragment's own view, because other tabs reuse the same ids. Taps go through
 * `clickView`, which records the Intent the tap started before the host follows it. `host` is
 * created once by the first `start()` and reused by `restart()`.
 */
package org.dorteza.movie;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dorteza.movie.nav_fragments.CountryFragment;
import org.dorteza.movie.utils.SessionPrefs;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import account.FeedFragment;
import data.ContinueWatchItem;
import data.HomeViewModel;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab (HomeFragment) on stub-server data, reached from the splash as a user starts the app. */
public class HomeTest extends AppTest {

    /**
     * Text of the toast expected when a user without access taps a continue-watching card; it is
     * compared as is, so it must match the app's string exactly.
     */
    static final String NEEDS_SUBSCRIPTION = "این قابلیت نیازمند خرید اشتراک است.";

    /**
     * Created lazily by `start()` or `newHost()`, then kept across restarts within one test.
     */
    AppHost.Host host;
    /**
     * Restoring actions in the order they were registered; they run in reverse, so two edits of
     * the same list end with the oldest saved copy in place.
     */
    final List<Runnable> undo = new ArrayList<>();

    /**
     * Screens that other tests left running still observe the shared continue-watching list (a
     * static LiveData): only this test's Home may observe it.
     */
    @Before
    public void dropObserversOfOtherTests() throws ReflectiveOperationException {
        // A throwaway ViewModel is built only to reach the shared LiveData; the observers live on
        // that LiveData, not on the ViewModel.
        LiveData<List<ContinueWatchItem>> list = new HomeViewModel(RuntimeEnvironment.getApplication()).getContinueWatchingList();
        // `mObservers` is LiveData's private observer map and has no public accessor, so
        // reflection is the only way to list the observers.
        java.lang.reflect.Field field = LiveData.class.getDeclaredField("mObservers");
        field.setAccessible(true);
        // Keys are copied into a plain list first and removed afterwards, so `removeObserver`
        // never runs while the map is being walked.
        List<Observer<? super List<ContinueWatchItem>>> observers = new ArrayList<>();
        for (Map.Entry<Observer<? super List<ContinueWatchItem>>, ?> e
                : (SafeIterableMap<Observer<? super List<ContinueWatchItem>>, ?>) field.get(list)) {
            observers.add(e.getKey());
        }
        observers.forEach(list::removeObserver);
    }

    /**
     * Screens are closed before the data is restored, so nothing still running reloads from data
     * that is half restored.
     */
    @After
    public void undoServerChanges() {
        closeScreens();
        // Walking from the end undoes the last change first. For example,
        // `changeList("favorites")` called twice saves the original list and then the edited one;
        // reversing restores the edited copy and then the original, leaving the original.
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
    }

    // ---- the guest's home ---------------------------------------------------------------------

    @Test
    public void aGuestsHomeIsFilledFromTheServer() {
        // `before` marks where this test's requests start in the server's call log, so
        // `callsSince` ignores requests from earlier launches.
        int before = server.calls.size();
        // A guest is never logged in, so the home request carries user_id=0.
        MainActivity main = start();

        assertTrue(callsSince(before).contains("home_content_for_android?API-KEY=YOUR_API_KEY&user_id=0"));
        // Every text in the Home scroll view is collected once, and each expected server value
        // below must appear among those texts.
        List<String> shown = texts(find("scrollView"));
        JsonObject sliders = server.data.getAsJsonObject("sliders");
        for (String expected : new String[]{
                slide(sliders, "slider", 0), slide(sliders, "notification", 0), slide(sliders, "slider_second", 0),
                first("genres", g -> str(g, "type").equals("movie")).get("name").getAsString(),
                first("categories", c -> true).get("name").getAsString(),
                first("countries", c -> true).get("name").getAsString(),
                first("trailers", t -> true).get("title").getAsString(),
                first("stars", s -> str(s, "popular").equals("1")).get("name").getAsString(),
                first("channels", c -> str(c, "featured").equals("1")).get("tv_name").getAsString(),
                first("collections", c -> str(c, "featured").equals("1")).get("name").getAsString(),
                genre(6).get("name").getAsString()}) {
            assertTrue(shown + " lacks " + expected, shown.contains(expected));
        }
        // The first six featured genres are the sections, the seventh is both a title and the bottom section.
        assertEquals(6, count("recyclerView_by_genre2"));
        // Only one genre-title card is expected, since the default data has seven featured genres
        // and only the seventh is left for this row.
        assertEquals(1, count("recyclerView_by_genre_category"));
        assertEquals(1, count("recyclerView_by_genre"));
        // The trailer row is capped at ten cards, so with fifteen trailers on the server it shows
        // ten, and with four it shows four.
        assertEquals(Math.min(10, server.data.getAsJsonArray("trailers").size()), count("trailer_rv"));
        for (String id : new String[]{"slider_layout", "slider_layout2", "country_layout", "livetv_layout", "collection_layout"}) {
            assertEquals(id, View.VISIBLE, find(id).getVisibility());
        }
        for (String id : new String[]{"continueWatchingLayout", "update_layout", "movie_updates", "coordinator_lyt", "show_notif"}) {
            assertEquals(id, View.GONE, find(id).getVisibility());
        }
        // A guest's header is the app's name, and tapping it opens nothing.
        assertEquals(main.getString(R.string.app_name), text(find("subscribe_date")));
        assertNull(click("subscribe_date"));
    }

    /**
     * Each edit switches off one section in a different way: `slider_type` "disable", an empty
     * second slide list, two config flags, and no featured collection. All five containers must
     * then be GONE while the page itself stays visible.
     */
    @Test
    public void sectionsTheServerSwitchesOffStayHidden() {
        change("sliders", s -> {
            s.getAsJsonObject("slider").addProperty("slider_type", "disable");
            s.getAsJsonObject("slider_second").add("slide", new JsonArray());
        });
        change("config", c -> {
            c.getAsJsonObject("app_config").addProperty("country_visible", false);
            c.getAsJsonObject("app_config").addProperty("program_guide_enable", false);
        });
        changeList("collections", c -> c.forEach(e -> e.getAsJsonObject().addProperty("featured", "0")));
        start();

        for (String id : new String[]{"slider_layout", "slider_layout2", "country_layout", "livetv_layout", "collection_layout"}) {
            assertEquals(id, View.GONE, find(id).getVisibility());
        }
        assertEquals(View.VISIBLE, find("scrollView").getVisibility());
    }

    /**
     * Only genres whose genre_id is 3 or lower stay featured; the ids are parsed from strings.
     * With ids 1 to 3 left, exactly three sections fill.
     */
    @Test
    public void fewerThanSixFeaturedGenresFillAsManySections() {
        changeList("genres", gs -> gs.forEach(g -> {
            if (Integer.parseInt(str(g.getAsJsonObject(), "genre_id")) > 3) {
                g.getAsJsonObject().addProperty("featured", "0");
            }
        }));
        start();

        assertEquals(View.VISIBLE, find("scrollView").getVisibility());
        assertEquals(3, count("recyclerView_by_genre2"));
    }

    /**
     * `failing` makes the server answer home_content_for_android with status 500; removing the
     * entry in `undo` keeps later tests unaffected.
     */
    @Test
    public void anErrorAnswerAndAnOfflineRefreshShowTheErrorText() {
        server.failing.put("home_content_for_android", 500);
        undo.add(() -> server.failing.remove("home_content_for_android"));
        MainActivity main = start();

        assertEquals(View.VISIBLE, find("coordinator_lyt").getVisibility());
        assertEquals(View.GONE, find("scrollView").getVisibility());
        assertEquals(main.getString(R.string.something_went_text), text(find("tv_noitem")));

        // While offline, a refresh must not send the home request at all. That is checked by the
        // absence of "home_content" in the calls logged since `before`.
        offline();
        int before = server.calls.size();
        pull();

        assertEquals(main.getString(R.string.no_internet), text(find("tv_noitem")));
        assertEquals(View.VISIBLE, find("coordinator_lyt").getVisibility());
        assertFalse(callsSince(before).toString().contains("home_content"));
    }

    /**
     * Compares every row's texts, and then only the counts after a restart, because a second Home
     * in the same process must not add its items a second time to the shared lists.
     */
    @Test
    public void pullToRefreshAndAReopenedAppShowEachItemOnce() {
        start();
        List<String> first = rowTexts();
        int[] counts = counts();

        pull();
        assertEquals(first, rowTexts());
        assertEquals(java.util.Arrays.toString(counts), java.util.Arrays.toString(counts()));

        // A second Home in the same process (the app reopened, or Main restarted after a login).
        restart();
        assertEquals(java.util.Arrays.toString(counts), java.util.Arrays.toString(counts()));
    }

    // ---- what the cards and slides open -------------------------------------------------------

    @Test
    public void slidesOpenWhatTheirActionNames() {
        // The first pager's adapter must hold exactly one page per server slide; each page is then
        // found by its title and tapped.
        start();
        ViewPager pager = (ViewPager) find("c_viewPager_home");
        JsonArray slides = server.data.getAsJsonObject("sliders").getAsJsonObject("slider").getAsJsonArray("slide");
        assertEquals(slides.size(), pager.getAdapter().getCount());
        for (int i = 0; i < slides.size(); i++) {
            JsonObject slide = slides.get(i).getAsJsonObject();
            // Without a smooth scroll, the page becomes current at once, so its view can be found
            // and clicked without waiting.
            pager.setCurrentItem(i, false);
            Intent opened = clickView(childWithText(pager, str(slide, "title")));
            String type = str(slide, "action_type");
            // Each action_type maps to one kind of screen: movie/tvseries/tv open DetailsActivity;
            // genre and country open ItemMovieActivity with type_load "movie"; webview opens
            // WebViewActivity with the url. Any other type must be external_browser, which sends
            // an ACTION_VIEW Intent for action_url.
            if (type.equals("movie") || type.equals("tvseries") || type.equals("tv")) {
                assertDetails(opened, type, str(slide, "action_id"));
            } else if (type.equals("genre") || type.equals("country")) {
                assertEquals(ItemMovieActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(str(slide, "action_id"), opened.getStringExtra("id"));
                assertEquals(type, opened.getStringExtra("type"));
                assertEquals("movie", opened.getStringExtra("type_load"));
            } else if (type.equals("webview")) {
                assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(str(slide, "action_url"), opened.getStringExtra("url"));
            } else {
                assertEquals("external_browser", type);
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(Uri.parse(str(slide, "action_url")), opened.getData());
            }
        }

        // The second slider opens its slide the same way.
        JsonObject second = server.data.getAsJsonObject("sliders").getAsJsonObject("slider_second").getAsJsonArray("slide").get(0).getAsJsonObject();
        assertDetails(clickView(childWithText((ViewGroup) find("imageSlider2"), str(second, "title"))),
                str(second, "action_type"), str(second, "action_id"));

        // A notification opens a dialog whose button follows its action; the arrows step through them.
        JsonArray notes = server.data.getAsJsonObject("sliders").getAsJsonObject("notification").getAsJsonArray("slide");
        // `notificationAction` opens the current notification's dialog and presses its button. The
        // first notification's button opens the details of its action.
        assertDetails(notificationAction(), str(notes.get(0).getAsJsonObject(), "action_type"),
                str(notes.get(0).getAsJsonObject(), "action_id"));
        tap("notif_slider_right");
        // The second notification is the one with action_type "sub"; the test relies on this order
        // in the server data.
        assertEquals("sub", str(notes.get(1).getAsJsonObject(), "action_type"));
        assertTrue(texts(find("home_notif_slider")).contains(str(notes.get(1).getAsJsonObject(), "title")));
        // A guest is sent to log in first.
        assertEquals(LoginActivity.class.getName(), notificationAction().getComponent().getClassName());
        tap("notif_slider_left");
        assertTrue(texts(find("home_notif_slider")).contains(str(notes.get(0).getAsJsonObject(), "title")));
    }

    /**
     * Copying genre index 2 under a new name gives eight featured genres. The genre-title row then
     * holds indexes 6 and 7, and its second card stands for `genre(7)`.
     */
    @Test
    public void rowCardsOpenTheirListsAndTitles() {
        // An eighth featured genre, so the genre-title row has a second title to pick.
        changeList("genres", g -> {
            JsonObject extra = g.get(2).getAsJsonObject().deepCopy();
            extra.addProperty("name", "کمدی برگزیده");
            g.add(extra);
        });
        start();

        assertList(clickItem("recyclerView_show_genre", 0), "genre", first("genres", g -> true));
        // `lastOpened` still holds the Intent from the genre card just clicked, so its extra can
        // be read without another tap.
        assertEquals("movie", lastOpened.getStringExtra("type_load"));
        assertList(clickItem("category_rv", 0), "category", first("categories", c -> true));
        assertList(clickItem("country_rv", 0), "country", first("countries", c -> true));
        Intent star = clickItem("cast_rv", 0);
        assertEquals(ItemMovieActivity.class.getName(), star.getComponent().getClassName());
        assertEquals("star", star.getStringExtra("type"));
        assertEquals(str(first("stars", s -> str(s, "popular").equals("1")), "star_id"), star.getStringExtra("id"));

        Intent channel = clickItem("livetv_text_rv", 0);
        JsonObject tv = first("channels", c -> str(c, "featured").equals("1"));
        assertEquals(PlayerActivity.class.getName(), channel.getComponent().getClassName());
        // Stream URLs in the server data contain a `{base}` token; the app receives them with the
        // server's address already in place, so the expected value is rebuilt the same way.
        assertEquals(str(tv, "stream_url").replace("{base}", server.baseUrl()), channel.getStringExtra("stream_url"));
        assertEquals(str(tv, "tv_name"), channel.getStringExtra("stream_title"));

        Intent trailer = clickItem("trailer_rv", 1);
        assertEquals(TrailerActivity.class.getName(), trailer.getComponent().getClassName());
        // The trailer's position travels as a String extra, so card 1 gives "1".
        assertEquals("1", trailer.getStringExtra("position"));
        assertEquals("home", trailer.getStringExtra("type"));

        JsonObject collection = first("collections", c -> str(c, "featured").equals("1"));
        String firstVideo = collection.getAsJsonArray("videos").get(0).getAsString();
        // A collection card opens the details of the collection's first video id as a movie.
        assertDetails(clickItem("recyclerView_collection", 0), "movie", firstVideo);

        // A featured genre section: its "more" opens the genre list, its card the details.
        RecyclerView section = (RecyclerView) holder("recyclerView_by_genre2", 0).findViewById(R.id.recyclerView);
        assertList(clickView(holder("recyclerView_by_genre2", 0).findViewById(R.id.btn_more)), "genre", genre(0));
        JsonObject video = first("videos", v -> str(v, "videos_id").equals(
                str(genre(0).getAsJsonArray("videos").get(0).getAsJsonObject(), "videos_id")));
        // The section's inner RecyclerView has no laid-out children until it is measured and laid
        // out by hand, and only then can its first card be found.
        layout(section);
        // The expected details type follows the video's is_tvseries flag: "0" means movie,
        // anything else tvseries.
        assertDetails(clickView(clickable(section.findViewHolderForAdapterPosition(0).itemView)),
                str(video, "is_tvseries").equals("0") ? "movie" : "tvseries", str(video, "videos_id"));

        // A genre title replaces the bottom section with that genre.
        assertEquals(2, count("recyclerView_by_genre_category"));
        String bottomBefore = texts(find("recyclerView_by_genre")).toString();
        clickItem("recyclerView_by_genre_category", 1);
        // The bottom section reloads after the title tap, so the host is given time before its
        // texts are read; it must still show one block, now holding `genre(7)`'s first video.
        host.settle(300);
        List<String> bottom = texts(find("recyclerView_by_genre"));
        JsonObject picked = genre(7);
        assertTrue(bottom + " was " + bottomBefore, bottom.contains(str(picked.getAsJsonArray("videos").get(0).getAsJsonObject(), "title")));
        assertEquals(1, count("recyclerView_by_genre"));
    }

    // ---- continue watching ---------------------------------------------------------------------

    @Test
    public void continueWatchingShowsTheTwentyNewestAndItsDeleteRemovesOne() {
        // Twenty-five entries are saved, with "title 25" as the last saved. The row shows only
        // twenty, newest first, so position 0 is "title 25" and position 19 is "title 6" (25 −
        // 19).
        List<ContinueWatchItem> saved = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            saved.add(new ContinueWatchItem(String.valueOf(i), "title " + i, "", 40, 60000, "", "movie", "mp4"));
        }
        saveContinueWatching(saved);
        start();

        assertEquals(View.VISIBLE, find("continueWatchingLayout").getVisibility());
        assertEquals(20, count("recyclerViewContinueWatching"));
        assertEquals("title 25", continueTitle(0));
        assertEquals("title 6", continueTitle(19));

        // A guest has no access: the card says so and opens nothing.
        assertNull(clickView(holder("recyclerViewContinueWatching", 0).findViewById(R.id.lyt_parent)));
        assertEquals(NEEDS_SUBSCRIPTION, ShadowToast.getTextOfLatestToast());

        // Deleting the newest leaves 24 saved entries, which still fills twenty cards; the first
        // is now "title 24".
        clickView(holder("recyclerViewContinueWatching", 0).findViewById(R.id.delete));
        host.settle(300);
        assertEquals(20, count("recyclerViewContinueWatching"));
        assertEquals("title 24", continueTitle(0));

        // The device turns: the rebuilt Home is handed the same list and still shows the newest first.
        host.current().recreate();
        host.settle(1500);
        assertEquals("title 24", continueTitle(0));
    }

    // ---- a logged-in user: updates, header, subscription ---------------------------------------

    @Test
    public void followedTitlesUpdatesShowTheBadgeAndThePanel() {
        // The app must first run as a guest and then be restarted after `logIn`, because the
        // logged-in user id is read when Main starts.
        start();
        logIn("1");
        int before = server.calls.size();
        MainActivity main = restart();

        List<String> calls = callsSince(before);
        assertTrue(calls.toString(), calls.contains("home_content_for_android?API-KEY=YOUR_API_KEY&user_id=1"));
        assertTrue(calls.toString(), calls.contains("followed_list_dates?API-KEY=YOUR_API_KEY&user_id=1"));
        // The expected badge number is the count of user 1's favorites of type "list", that is,
        // the followed titles.
        long followed = count(server.data.getAsJsonArray("favorites"), f -> str(f, "user_id").equals("1") && str(f, "type").equals("list"));
        assertEquals(View.VISIBLE, find("movie_updates").getVisibility());
        assertEquals(View.VISIBLE, find("unread_messages").getVisibility());
        assertEquals(String.valueOf(followed), text(find("unread_messages")));

        tap("movie_updates_btn");
        assertEquals(View.VISIBLE, find("show_notif").getVisibility());
        tap("close_notif");
        assertEquals(View.GONE, find("show_notif").getVisibility());
        tap("movie_updates_btn");
        tap("see_updates");
        assertEquals(View.GONE, find("show_notif").getVisibility());
        // "See updates" closes the panel and moves the main pager to item 2 and the feed's own
        // pager to item 1.
        assertEquals(2, ((ViewPager) find("vp_horizontal_ntb")).getCurrentItem());
        assertEquals(1, feedPager(main).getCurrentItem());

        // Reloaded with nothing new since: no badge, and the updates button opens no panel.
        pull();
        assertEquals(View.GONE, find("unread_messages").getVisibility());
        tap("movie_updates_btn");
        assertEquals(View.GONE, find("show_notif").getVisibility());

        // A followed title missing from one answer is still known: back with a newer date, it counts.
        JsonObject title = first("favorites", f -> str(f, "user_id").equals("1") && str(f, "type").equals("list"));
        // The followed title is swapped for a copy pointing at video "1", so one answer lacks it.
        // After it is restored with its video moved to a far later date_time, it counts again as
        // one update.
        JsonObject other = title.deepCopy();
        other.addProperty("videos_id", "1");
        changeList("favorites", f -> {
            f.remove(title);
            f.add(other);
        });
        pull();
        assertEquals(View.GONE, find("unread_messages").getVisibility());
        changeList("favorites", f -> f.add(title));
        changeList("videos", v -> first("videos", x -> str(x, "videos_id").equals(str(title, "videos_id")))
                .addProperty("date_time", "2099-01-01 00:00:00"));
        pull();
        assertEquals(View.VISIBLE, find("unread_messages").getVisibility());
        assertEquals("1", text(find("unread_messages")));

        // A logged-in user's "sub" notification opens the subscription screen.
        ((ViewPager) find("vp_horizontal_ntb")).setCurrentItem(4, false);
        tap("notif_slider_right");
        assertEquals(SubscriptionActivity.class.getName(), notificationAction().getComponent().getClassName());
    }

    /**
     * The single saved entry carries a stream URL and a position of 90000. Only a subscriber's tap
     * resumes it, handing DetailsActivity the id, URL, position and the `continue_watching_bool`
     * flag.
     */
    @Test
    public void theHeaderTellsTheSubscriptionAndOnlySubscribersResume() {
        saveContinueWatching(List.of(new ContinueWatchItem("4", "تلقین", "", 30, 90000, "http://stream/4.mp4", "movie", "mp4")));
        start();
        logIn("1");
        restart();

        assertEquals("بدون اشتراک", text(find("subscribe_date")));
        assertEquals(SubscriptionActivity.class.getName(), click("subscribe_date").getComponent().getClassName());
        assertNull(clickView(holder("recyclerViewContinueWatching", 0).findViewById(R.id.lyt_parent)));

        // Expiry is a Unix time in seconds. Ten days ahead (now + 864000) gives the header that
        // counts 10 days, and 2000 days ahead gives the header with no day count.
        long now = System.currentTimeMillis() / 1000;
        plan("1", now + 10 * 86400);
        restart();
        assertEquals("اشتراک : 10 روز", text(find("subscribe_date")));
        Intent resume = clickView(holder("recyclerViewContinueWatching", 0).findViewById(R.id.lyt_parent));
        assertEquals(DetailsActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals("4", resume.getStringExtra("content_id"));
        assertEquals("http://stream/4.mp4", resume.getStringExtra("stream_url"));
        assertEquals(90000, resume.getLongExtra("position", 0));
        assertTrue(resume.getBooleanExtra("continue_watching_bool", false));
        // Its delete removes the only entry, and the row hides.
        clickView(holder("recyclerViewContinueWatching", 0).findViewById(R.id.delete));
        host.settle(300);
        assertEquals(View.GONE, find("continueWatchingLayout").getVisibility());

        plan("1", now + 2000L * 86400);
        restart();
        assertEquals("اشتراک نامحدود", text(find("subscribe_date")));
    }

    // ---- update banner and buttons -------------------------------------------------------------

    @Test
    public void theUpdateBannerShowsForANewerVersionAndOpensItsLink() {
        // With the server's version_code raised to "2", the banner's button is expected to open
        // apk_url.
        change("config", c -> c.getAsJsonObject("apk_version_info").addProperty("version_code", "2"));
        // The app is launched by hand instead of through `start()`, because here the splash needs
        // its goinapp control tapped before it moves on.
        host = newHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        host.settle(1500);
        host.step("click:goinapp");
        settleToMain();

        assertEquals(View.VISIBLE, find("update_layout").getVisibility());
        Intent update = click("update_btn");
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(str(server.data.getAsJsonObject("config").getAsJsonObject("apk_version_info"), "apk_url"),
                update.getDataString());
    }

    @Test
    public void theButtonsOpenTheirScreens() {
        MainActivity main = start();

        assertOpens(searchActivity.class, click("search_btn"));
        assertOpens(GenreActivity.class, click("genre_more_btn"));
        assertOpens(LiveTvActivity.class, click("more_livetv"));
        // The country "more" button is expected to start an Intent whose component is
        // CountryFragment's class name, exactly as written.
        assertOpens(CountryFragment.class, click("more_countrys"));
        assertOpens(ActorsListActivity.class, click("more_cast"));

        Intent telegram = click("telegram_btn");
        assertEquals("tg://resolve?domain=demo_channel", telegram.getDataString());
        Intent instagram = click("instagram_btn");
        assertEquals("http://instagram.com/_u/demo_channel", instagram.getDataString());
        assertEquals("com.instagram.android", instagram.getPackage());

        JsonObject collection = first("collections", c -> str(c, "featured").equals("1"));
        Intent one = click("see_collection");
        assertOpens(ItemMovieActivity.class, one);
        assertEquals("collection", one.getStringExtra("type"));
        assertEquals(str(collection, "collection_id"), one.getStringExtra("id"));
        assertEquals("کالکشن " + str(collection, "name"), one.getStringExtra("title"));

        // "All collections" switches the main pager to item 2 and the feed's pager to item 2.
        tap("all_collection");
        assertEquals(2, ((ViewPager) find("vp_horizontal_ntb")).getCurrentItem());
        assertEquals(2, feedPager(main).getCurrentItem());
    }

    @Test
    public void telegramAndInstagramFallBackToTheWebWithoutTheirApps() {
        start();
        // With activity checking on, Robolectric refuses to start an Intent that nothing resolves.
        // Only the two web URLs are given a browser, so the app-specific Intents fail and the app
        // must fall back to them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            browserFor("https://t.me/demo_channel");
            browserFor("http://instagram.com/_u/demo_channel");

            assertEquals("https://t.me/demo_channel", click("telegram_btn").getDataString());
            Intent instagram = click("instagram_btn");
            assertEquals("http://instagram.com/_u/demo_channel", instagram.getDataString());
            assertNull(instagram.getPackage());
        } finally {
            // Checking is switched off again even if an assertion fails, since it is set on the
            // shared application.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    // ---- helpers --------------------------------------------------------------------------------

    Intent lastOpened;

    /** Starts the app from the splash, as the launcher does, and waits for the main screen. */
    MainActivity start() {
        // A host made earlier in the test is reused, so `restart` and a second `start` share its
        // state.
        if (host == null) {
            host = newHost();
        }
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        return settleToMain();
    }

    /**
     * Polls up to twenty times at 500 ms for the splash to hand over, then settles one second more
     * for Home to load. If Main never appears, the cast throws.
     */
    MainActivity settleToMain() {
        for (int i = 0; i < 20 && !(host.current() instanceof MainActivity); i++) {
            host.settle(500);
        }
        host.settle(1000);
        return (MainActivity) host.current();
    }

    /** The user leaves the app and starts it again. */
    MainActivity restart() {
        // Finishing the current screen first means the relaunch builds a fresh MainActivity, not a
        // second one on top.
        host.current().finish();
        host.settle(100);
        return start();
    }

    /** What LoginActivity stores for a user of the stub server. */
    static void logIn(String userId) {
        // The last user with a matching user_id is used; the id is expected to be in the server's
        // users list.
        JsonObject user = null;
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) {
                user = e.getAsJsonObject();
            }
        }
        SessionPrefs prefs = new SessionPrefs(RuntimeEnvironment.getApplication());
        prefs.putString("USER_COLUMN_NAME", str(user, "name"));
        prefs.putString("USER_COLUMN_EMAIL", str(user, "email"));
        prefs.putString("USER_COLUMN_STATUS", str(user, "status"));
        prefs.putString("USER_COLUMN_PROFILE_IMAGE_URL", str(user, "image_url"));
        prefs.putString("USER_COLUMN_USER_ID", userId);
        prefs.putBoolean("LOGGED", true);
        // Besides the session values, a separate "login_status" preference file is flagged as
        // well; both are written for a logged-in state.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_status", Context.MODE_PRIVATE).edit()
                .putBoolean("login_status", true).apply();
    }

    /** A plan for the user on the stub server, dropped again after the test. */
    void plan(String userId, long expire) {
        // `setPlan` returns the new plan's subscription_id. The undo action removes every plan
        // with that id, walking backwards so removals don't shift entries not yet checked.
        String id = server.setPlan(userId, "ماهانه", expire);
        undo.add(() -> {
            JsonArray plans = server.data.getAsJsonArray("plans");
            for (int i = plans.size() - 1; i >= 0; i--) {
                if (str(plans.get(i).getAsJsonObject(), "subscription_id").equals(id)) {
                    plans.remove(i);
                }
            }
        });
    }

    /** Changes a part of the server's data for this test only. */
    void change(String name, java.util.function.Consumer<JsonObject> edit) {
        // A deep copy is taken before editing, so the restore puts back the untouched original
        // object rather than the edited one.
        JsonElement saved = server.data.get(name).deepCopy();
        undo.add(() -> server.data.add(name, saved));
        edit.accept(server.data.getAsJsonObject(name));
    }

    /**
     * Same as `change`, but for top-level entries that are JSON arrays.
     */
    void changeList(String name, java.util.function.Consumer<JsonArray> edit) {
        JsonElement saved = server.data.get(name).deepCopy();
        undo.add(() -> server.data.add(name, saved));
        edit.accept(server.data.getAsJsonArray(name));
    }

    /**
     * Stores the list as one Gson JSON string under "items", in the order given, for Home to read
     * on its next load.
     */
    static void saveContinueWatching(List<ContinueWatchItem> items) {
        RuntimeEnvironment.getApplication().getSharedPreferences("continue_watching", Context.MODE_PRIVATE).edit()
                .putString("items", new Gson().toJson(items)).apply();
    }

    /**
     * Returns a copy, taken while holding the log's lock, so the result stays fixed while later
     * requests are added.
     */
    List<String> callsSince(int index) {
        synchronized (server.calls) {
            return new ArrayList<>(server.calls.subList(index, server.calls.size()));
        }
    }

    /**
     * Missing keys and JSON nulls both read as "", so comparisons on absent fields simply fail to
     * match, without an exception.
     */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Returns the first matching entry in server order; finding none fails the test with the
     * list's name.
     */
    static JsonObject first(String list, Predicate<JsonObject> test) {
        for (JsonElement e : server.data.getAsJsonArray(list)) {
            if (test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no such entry in " + list);
    }

    /**
     * Counts the entries that pass the test; an empty array gives 0.
     */
    static long count(JsonArray list, Predicate<JsonObject> test) {
        long n = 0;
        for (JsonElement e : list) {
            n += test.test(e.getAsJsonObject()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Title of slide i in the named slider, read through `str`, so a missing title gives "".
     */
    static String slide(JsonObject sliders, String slider, int i) {
        return str(sliders.getAsJsonObject(slider).getAsJsonArray("slide").get(i).getAsJsonObject(), "title");
    }

    /** Featured movie genre n as the server sends it (with its videos). */
    JsonObject genre(int n) {
        // The genre is read from a live home request as a guest, because the entry in this
        // response includes its videos, which the raw genres list lacks.
        return com.google.gson.JsonParser.parseString(get("home_content_for_android?user_id=0")).getAsJsonObject()
                .getAsJsonArray("features_genre_and_movie").get(n).getAsJsonObject();
    }

    /**
     * Requests go to the server's base URL plus the rest-api/v130/ path, and the body is read as
     * UTF-8. An IOException becomes unchecked so helpers can call this without a throws clause.
     */
    static String get(String call) {
        try (java.io.InputStream in = new java.net.URL(server.baseUrl() + "rest-api/v130/" + call).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Counts the adapter's items, not the laid-out children, so off-screen cards are included.
     */
    int count(String recycler) {
        return ((RecyclerView) find(recycler)).getAdapter().getItemCount();
    }

    /**
     * The same ten rows as `rowTexts`, so the two describe one snapshot of Home.
     */
    int[] counts() {
        String[] ids = {"recyclerView_show_genre", "category_rv", "country_rv", "trailer_rv", "cast_rv", "livetv_text_rv",
                "recyclerView_by_genre_category", "recyclerView_by_genre", "recyclerView_by_genre2", "recyclerView_collection"};
        int[] n = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            n[i] = count(ids[i]);
        }
        return n;
    }

    /**
     * Each entry is prefixed with its row id, so a failed equality shows which row changed.
     */
    List<String> rowTexts() {
        List<String> all = new ArrayList<>();
        for (String id : new String[]{"recyclerView_show_genre", "category_rv", "country_rv", "trailer_rv", "cast_rv",
                "livetv_text_rv", "recyclerView_by_genre_category", "recyclerView_by_genre", "recyclerView_by_genre2",
                "recyclerView_collection"}) {
            all.add(id + texts(find(id)));
        }
        return all;
    }

    /**
     * Measures at an exact width of 480 and at most 4000 high, then lays out at the measured
     * height. This binds enough holders for the positions the tests ask for.
     */
    static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
    }

    /**
     * If the holder for the position isn't bound yet, the list is scrolled there and laid out
     * once. If it is still missing afterwards, the final call throws.
     */
    View holder(String recycler, int position) {
        RecyclerView rv = (RecyclerView) find(recycler);
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.scrollToPosition(position);
            layout(rv);
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    String continueTitle(int position) {
        return text(holder("recyclerViewContinueWatching", position).findViewById(R.id.name));
    }

    /** The first view from v down that reacts to a tap. */
    static View clickable(View v) {
        // Depth-first: the view itself wins, then its children in order. Returns null when nothing
        // in the subtree has a click listener.
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View childWithText(ViewGroup group, String text) {
        // Only direct children are checked, but each child's whole subtree of texts is searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("nothing shows " + text + " in " + texts(group));
    }

    /** Taps a view and returns the screen it asked for (null if none), before the host follows it. */
    Intent clickView(View v) {
        // Intents already started but not yet taken are drained first, so the one returned belongs
        // to this tap alone.
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the host has not followed yet
        }
        v.performClick();
        // Null means the tap started no screen, which is what the guest assertions check.
        lastOpened = shadowOf(app).getNextStartedActivity();
        return lastOpened;
    }

    Intent click(String id) {
        return clickView(find(id));
    }

    /** A tap the host then follows. */
    void tap(String id) {
        // Unlike `click`, this doesn't drain or read started Intents; it waits 1.5 s so the host
        // can act on whatever the tap did.
        find(id).performClick();
        host.settle(1500);
    }

    /** Pulls the Home list down to refresh it. */
    void pull() {
        // The swipe layout is pulled through the host helper, then 1.5 s lets the reload request
        // answer and the rows rebind.
        AppHost.Host.pull(find("swipe_layout"));
        host.settle(1500);
    }

    /** A view of the Home tab (other tabs use some of the same ids), else of the dialog or screen showing. */
    View find(String name) {
        // The Home fragment is searched only while Main is showing and no dialog is open;
        // otherwise the id comes from the dialog or current screen through `host.find`.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
        if (host.current() instanceof MainActivity && ShadowDialog.getLatestDialog() == null
                || host.current() instanceof MainActivity && !ShadowDialog.getLatestDialog().isShowing()) {
            for (androidx.fragment.app.Fragment f : ((MainActivity) host.current()).getSupportFragmentManager().getFragments()) {
                if (f instanceof account.HomeFragment && f.getView() != null && f.getView().findViewById(id) != null) {
                    return f.getView().findViewById(id);
                }
            }
        }
        return host.find(name);
    }

    Intent clickItem(String recycler, int position) {
        return clickView(clickable(holder(recycler, position)));
    }

    /** Opens the notification showing and presses its dialog's button. */
    Intent notificationAction() {
        // The card's tap opens a dialog. While that dialog shows, `find` looks inside it, which is
        // how goinapp is found there. The dialog is dismissed afterwards so later lookups return
        // to Home.
        clickView(find("home_notif_slider").findViewById(R.id.lyt_parent));
        Intent opened = click("goinapp");
        ShadowDialog.getLatestDialog().dismiss();
        return opened;
    }

    /**
     * The feed's inner pager is found among Main's fragments; without a FeedFragment the test
     * fails.
     */
    static ViewPager feedPager(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) {
                return f.getView().findViewById(R.id.viewpager);
            }
        }
        throw new AssertionError("no feed page");
    }

    /**
     * Registers an activity for ACTION_VIEW on exactly this URL, so only that Intent resolves
     * while activity checking is on.
     */
    static void browserFor(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.browser";
        info.activityInfo.name = "com.example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    static void assertOpens(Class<?> screen, Intent opened) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
    }

    static void assertDetails(Intent opened, String type, String id) {
        assertOpens(DetailsActivity.class, opened);
        assertEquals(type, opened.getStringExtra("vType"));
        assertEquals(id, opened.getStringExtra("id"));
    }

    static void assertList(Intent opened, String type, JsonObject entry) {
        assertOpens(ItemMovieActivity.class, opened);
        assertEquals(type, opened.getStringExtra("type"));
        // The id key is picked by which field the entry has: genre_id, then category_id, else
        // country_id. A category entry, lacking genre_id, is checked by its category_id.
        String id = str(entry, entry.has("genre_id") ? "genre_id" : entry.has("category_id") ? "category_id" : "country_id");
        assertEquals(id, opened.getStringExtra("id"));
        assertEquals(str(entry, "name"), opened.getStringExtra("title"));
    }
}

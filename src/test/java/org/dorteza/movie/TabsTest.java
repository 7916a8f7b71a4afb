/*
 * Exercises the Genres, Live TV and Feed tabs of MainActivity, each test reaching them as a user
 * does, by launching the splash through a host in start. tab digs a tab's fragment out of the
 * activity, count reads a list's adapter size, and callsSince reads the requests the stub recorded
 * after a mark taken from server.calls.size(). Tests make routes fail through server.failing,
 * which heal clears, and USER with its favorites and plans is added to server.data and removed by
 * heal; other data a test changes is put back in its own finally block.
 */
package org.dorteza.movie;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.islamkhsh.CardSliderViewPager;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account.FavouriteFragment;
import account.FavouritesFragment;
import account.FeedFragment;
import account.HomeFragment;
import account.LiveTvFragment;
import account.MusicFragment;
import account.TrailersFragment;
import host.AppHost;
import org.dorteza.movie.utils.SessionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Genres, Live TV and Feed tabs of MainActivity. */
public class TabsTest extends AppTest {

    /** This file's own user, added to the server's data for a test and removed after it. */
    static final String USER = "91";

    AppHost.Host host;

    @After
    public void heal() {
        // A route left failing would break the next test's start.
        server.failing.clear();
        synchronized (server) {
            // USER's rows go from all three arrays: loggedIn adds to users and favorites, and a
            // plan given to USER lives in plans.
            remove("users", "user_id", USER);
            remove("favorites", "user_id", USER);
            remove("plans", "user_id", USER);
        }
    }

    static void remove(String list, String field, String value) {
        // asList is Gson's live view of the array, so removeIf edits server.data itself; every
        // element must be an object holding the field, or this throws.
        server.data.getAsJsonArray(list).asList().removeIf(e -> e.getAsJsonObject().get(field).getAsString().equals(value));
    }

    /** From the splash to MainActivity, as a user starts the app. */
    MainActivity start() {
        // A new host per call, so a second start goes through the splash again and reads what the
        // server now holds.
        host = newHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        host.settle(3000);
        // The cast fails if the splash stopped anywhere but MainActivity, for example at a dialog.
        return (MainActivity) host.current();
    }

    /** USER, who logged in on an earlier run of the app and follows the given titles. */
    static void loggedIn(String... followed) {
        JsonObject user = new JsonObject();
        for (String[] kv : new String[][]{{"user_id", USER}, {"name", "کاربر فید"}, {"email", "feed@example.com"},
                {"phone", "09120000091"}, {"password", "feedpass1"}, {"image_url", ""}, {"status", "1"}, {"is_admin", "0"}}) {
            user.addProperty(kv[0], kv[1]);
        }
        synchronized (server) {
            server.data.getAsJsonArray("users").add(user);
            // Each followed id becomes a favorites row of type "list" whose added time rises with
            // its position, so argument order is the order the titles were followed.
            for (int i = 0; i < followed.length; i++) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", USER);
                f.addProperty("videos_id", followed[i]);
                f.addProperty("type", "list");
                f.addProperty("added", "2024-05-0" + (i + 1) + " 10:00:00");
                server.data.getAsJsonArray("favorites").add(f);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // Clears the first-run flag so the splash treats this as a later run of the app.
        app.getSharedPreferences("SplashScreenActivity", Context.MODE_PRIVATE).edit().putBoolean("firstTimee", false).commit();
        SessionPrefs prefs = new SessionPrefs(app);
        // The session the splash finds: USER's id and name, logged in.
        prefs.putString("USER_COLUMN_USER_ID", USER);
        prefs.putString("USER_COLUMN_NAME", "کاربر فید");
        prefs.putBoolean("LOGGED", true);
    }

    /**
     * Looks at the activity's fragments and one level of their children, returning the first of
     * the type; deeper fragments are not found, and finding none fails the test.
     */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment inner : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(inner)) {
                    return type.cast(inner);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static int count(View list) {
        // Counts adapter items, not laid-out rows, so items off screen are included; the view must
        // be a RecyclerView.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** The calls the server received since the mark, whose path starts with the call's name. */
    static List<String> callsSince(int mark, String call) {
        // Entries are request paths with their query; matching on the name followed by "?" keeps
        // "favorite" from also matching a longer route name that starts with it. The list is read
        // under its lock because subList is a view and the stub may append meanwhile.
        List<String> out = new ArrayList<>();
        synchronized (server.calls) {
            for (String c : server.calls.subList(mark, server.calls.size())) {
                if (c.startsWith(call + "?")) {
                    out.add(c);
                }
            }
        }
        return out;
    }

    /** A fling to the end of the list, as a user scrolls down to its bottom. */
    void scrollDown(View list) {
        ((RecyclerView) list).smoothScrollBy(0, 4000);
        // A 4000 px smooth scroll reaches the end of these lists, and 1.5 s of settling lets the
        // list ask for its next page and show the answer.
        host.settle(1500);
    }

    // ---- Genres tab ----------------------------------------------------------------------------

    @Test
    public void genresTabShowsTheMusicSliderGenresAndSections() {
        MainActivity main = start();
        // Steps name views by id; clapperboard opens the Genres tab, page 3 of the main pager.
        host.step("click:clapperboard");
        View v = tab(main, MusicFragment.class).getView();

        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
        assertEquals(View.VISIBLE, v.findViewById(R.id.slider_layout).getVisibility());
        // Two slides, two genres and two genre sections come from the stub's data.
        assertEquals(2, ((CardSliderViewPager) v.findViewById(R.id.c_viewPager)).getAdapter().getCount());
        assertEquals(2, count(v.findViewById(R.id.genre_rv)));
        assertEquals(2, count(v.findViewById(R.id.recyclerView_by_genre)));
        // The shimmer placeholder is gone once content shows.
        assertEquals(View.GONE, v.findViewById(R.id.shimmer).getVisibility());
        List<String> shown = texts(v);
        assertTrue(shown.toString(), shown.contains("پاپ") && shown.contains("ترانه بهار"));
    }

    @Test
    public void genresTabRefreshHidesADisabledSliderAndSkipsEmptySections() {
        MainActivity main = start();
        // The view is taken before the server changes, and the refresh updates this same view.
        View v = tab(main, MusicFragment.class).getView();
        JsonObject slider = server.data.getAsJsonObject("sliders").getAsJsonObject("music_slider");
        JsonObject empty = new JsonObject();
        // A featured genre, id 99, that joins the genre list but gets no section.
        for (String[] kv : new String[][]{{"genre_id", "99"}, {"name", "ژانر خالی"}, {"description", ""}, {"image_url", ""},
                {"type", "music"}, {"featured", "1"}}) {
            empty.addProperty(kv[0], kv[1]);
        }
        // Both changes are made under the server's lock so no request sees only one of them.
        synchronized (server) {
            slider.addProperty("slider_type", "DISABLE");
            server.data.getAsJsonArray("genres").add(empty);
        }
        try {
            // pull makes the swipe layout start a refresh, as a user pulling down would.
            AppHost.Host.pull(v.findViewById(R.id.swipe_layout));
            host.settle(2000);
        } finally {
            // Put back in a finally block, before the asserts, so a failed refresh still leaves
            // server.data as other tests expect.
            synchronized (server) {
                slider.addProperty("slider_type", "image");
                remove("genres", "genre_id", "99");
            }
        }
        // DISABLE hides the slider; the genre list grows to three while the sections stay at two,
        // so the new genre got no section.
        assertEquals(View.GONE, v.findViewById(R.id.slider_layout).getVisibility());
        assertEquals(3, count(v.findViewById(R.id.genre_rv)));
        assertEquals(2, count(v.findViewById(R.id.recyclerView_by_genre)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void genresTabErrorAndOfflineShowTheEmptyLayout() {
        // 500 on the content route from the start: the tab shows its empty layout and hides the
        // scroll view.
        server.failing.put("music_content_for_android", 500);
        MainActivity main = start();
        View v = tab(main, MusicFragment.class).getView();
        assertEquals(View.GONE, v.findViewById(R.id.shimmer).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.scrollView).getVisibility());

        // Offline, a pull fills tv_noitem with the connection message and stops the refresh
        // spinner.
        offline();
        AppHost.Host.pull(v.findViewById(R.id.swipe_layout));
        host.settle(1000);
        assertEquals("لطفا اتصال اینترنت خود را بررسی کنید", text(v.findViewById(R.id.tv_noitem)));
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) v.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    @Test
    public void genresTabFailedCallShowsTheEmptyLayout() {
        // The route set to 0 instead of 500 also ends in the empty layout.
        server.failing.put("music_content_for_android", 0);
        View v = tab(start(), MusicFragment.class).getView();
        assertEquals(View.GONE, v.findViewById(R.id.shimmer).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    // ---- Live TV tab ---------------------------------------------------------------------------

    @Test
    public void liveTvTabLoadsCategoriesWithTheirChannelsWhenFirstShown() {
        MainActivity main = start();
        View v = tab(main, LiveTvFragment.class).getView();
        // The Live TV list is still empty after start, so the tab loads only once it is shown.
        assertEquals(0, count(v.findViewById(R.id.recyclerView)));
        // Calls are counted from here, after the start's own requests.
        int mark = server.calls.size();

        host.step("click:search_nav");
        // search_nav opens the Live TV tab, page 1 of the main pager.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
        assertEquals(3, count(v.findViewById(R.id.recyclerView)));
        List<String> shown = texts(v);
        assertTrue(shown.toString(), shown.contains("شبکه‌های سراسری") && shown.contains("شبکه یک") && shown.contains("ورزشی"));
        // A guest's header shows the app name in place of a subscription.
        assertEquals(main.getString(R.string.app_name), text(v.findViewById(R.id.subscribe_date)));
        assertEquals(1, callsSince(mark, "all_tv_channel_by_category").size());
        // The one channel request is made with user_id 0, since no one is logged in.
        assertTrue(callsSince(mark, "all_tv_channel_by_category").get(0).contains("user_id=0"));

        // Showing the tab again loads nothing more.
        host.step("click:home_nav");
        host.step("click:search_nav");
        assertEquals(1, callsSince(mark, "all_tv_channel_by_category").size());
    }

    @Test
    public void liveTvTabErrorRefreshAndOffline() {
        server.failing.put("all_tv_channel_by_category", 500);
        MainActivity main = start();
        View v = tab(main, LiveTvFragment.class).getView();
        host.step("click:search_nav");
        // A 500 shows the something_went_text message, the empty layout and a toast.
        assertEquals(main.getString(R.string.something_went_text), text(v.findViewById(R.id.tv_noitem)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals("مشکلی پیش آمد", ShadowToast.getTextOfLatestToast());

        // Healed, a pull reloads the three categories and hides the empty layout.
        server.failing.clear();
        AppHost.Host.pull(v.findViewById(R.id.swipe_layout));
        host.settle(1500);
        assertEquals(View.GONE, v.findViewById(R.id.coordinator_lyt).getVisibility());
        assertEquals(3, count(v.findViewById(R.id.recyclerView)));

        // Offline, a pull clears the list and shows no_internet.
        offline();
        AppHost.Host.pull(v.findViewById(R.id.swipe_layout));
        host.settle(500);
        assertEquals(0, count(v.findViewById(R.id.recyclerView)));
        assertEquals(main.getString(R.string.no_internet), text(v.findViewById(R.id.tv_noitem)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    @Test
    public void liveTvTabErrorAnsweredAfterTheDeviceTurnedCrashesNothing() {
        MainActivity main = start();
        View v = tab(main, LiveTvFragment.class).getView();
        host.step("click:search_nav");
        // Kept so the categories can be restored after the test.
        com.google.gson.JsonElement categories = server.data.get("live_tv_categories");
        // The server answers, with an error, only after the screen was rebuilt.
        synchronized (server) {
            AppHost.Host.pull(v.findViewById(R.id.swipe_layout));
            main.recreate();
            server.data.addProperty("live_tv_categories", "unreadable");
        }
        try {
            host.settle(1500);
        } finally {
            synchronized (server) {
                server.data.add("live_tv_categories", categories);
            }
        }
        // Passing needs only a new MainActivity to be current, so the late error reaching the old
        // screen must not crash the app.
        assertTrue(host.current() instanceof MainActivity && host.current() != main);
    }

    @Test
    public void liveTvTabSearchAndSupportButtons() {
        MainActivity main = start();
        View v = tab(main, LiveTvFragment.class).getView();
        host.step("click:search_nav");

        // The config's support type "telegram" hands the link to another app.
        v.findViewById(R.id.support_btn).performClick();
        // With the config's support type the button starts an ACTION_VIEW of the support link,
        // recorded by the application's shadow.
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://t.me/example_support", out.getDataString());

        // SUPPORT_TYPE "inapp" in Hawk makes the same button open WebViewActivity, with the link
        // as the url extra.
        Hawk.put("SUPPORT_TYPE", "inapp");
        v.findViewById(R.id.support_btn).performClick();
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("https://t.me/example_support", in.getStringExtra("url"));

        v.findViewById(R.id.search_btn).performClick();
        // The search button opens searchActivity, which settling brings up in the host.
        host.settle(1500);
        assertTrue(host.current() instanceof searchActivity);
    }

    @Test
    public void liveTvTabHeaderTellsAUsersSubscription() {
        // USER logged in without a plan: the header shows the no-subscription text.
        loggedIn();
        MainActivity main = start();
        View v = tab(main, LiveTvFragment.class).getView();
        assertEquals("بدون اشتراک", text(v.findViewById(R.id.subscribe_date)));

        // A plan ending ten days from now in epoch seconds; a new start is needed for the tab to
        // read it, and the header then counts 10 days.
        server.setPlan(USER, "طلایی", System.currentTimeMillis() / 1000 + 10 * 24 * 3600);
        main = start();
        v = tab(main, LiveTvFragment.class).getView();
        assertEquals("اشتراک : 10 روز", text(v.findViewById(R.id.subscribe_date)));
        // Tapping the header opens SubscriptionActivity.
        v.findViewById(R.id.subscribe_date).performClick();
        host.settle(1500);
        assertTrue(host.current() instanceof SubscriptionActivity);
    }

    // ---- Feed tab ------------------------------------------------------------------------------

    @Test
    public void feedTabAsGuestShowsTrailersAndAsksToLogIn() {
        // A static FeedFragment choice made before start, so it is in place when the Feed tab is
        // built.
        FeedFragment.showTabOne();
        MainActivity main = start();
        // playlist2 opens the Feed tab, page 2 of the main pager, whose own pager has three pages.
        host.step("click:playlist2");
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
        ViewPager pages = tab(main, FeedFragment.class).getView().findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(main.getString(R.string.screens_b_tab_followed), pages.getAdapter().getPageTitle(1));
        assertEquals(main.getString(R.string.screens_b_tab_collections), pages.getAdapter().getPageTitle(2));

        // As a guest both the followed page and the collections page show the please-login
        // message.
        String login = main.getString(R.string.please_login_first_to_see_favorite_list);
        assertEquals(login, text(tab(main, FavouritesFragment.class).getView().findViewById(R.id.tv_noitem)));
        assertEquals(login, text(tab(main, FavouriteFragment.class).getView().findViewById(R.id.tv_noitem)));
        RecyclerView trailers = tab(main, TrailersFragment.class).getView().findViewById(R.id.recyclerView);
        // The stub's four trailers, with a date text among the shown texts.
        assertEquals(4, count(trailers));
        assertTrue(texts(trailers).contains("2024-03-12"));

        // The trailer tab's list plays in TrailerActivity too.
        AppHost.Host.clickable(trailers.findViewHolderForAdapterPosition(0).itemView).performClick();
        host.settle(1500);
        RecyclerView clips = host.current().findViewById(R.id.recyclerView);
        assertTrue(host.current() instanceof TrailerActivity);
        // TrailerActivity's first clip is given the trailer's media path under the stub's base
        // URL.
        assertEquals(server.baseUrl() + "media/4/trailer.mp4",
                shadowOf((VideoView) clips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void feedTabOneListsTheFollowedTitlesPagedAndRefreshed() {
        // USER follows videos 10 and 11.
        loggedIn("10", "11");
        FeedFragment.showTabTwo();
        // The mark is taken before start, so the first favorite request is counted.
        int mark = server.calls.size();
        MainActivity main = start();
        // see_updates on the home tab jumps to the Feed tab's followed page, page 1 of its pager.
        tab(main, HomeFragment.class).getView().findViewById(R.id.see_updates).performClick();
        host.settle(1000);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_horizontal_ntb)).getCurrentItem());
        assertEquals(1, ((ViewPager) tab(main, FeedFragment.class).getView().findViewById(R.id.viewpager)).getCurrentItem());

        View v = tab(main, FavouritesFragment.class).getView();
        View list = v.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        List<String> shown = texts(v);
        assertTrue(shown.toString(), shown.contains("بریکینگ بد") && shown.contains("شهرزاد"));
        // The first request asks for page 1 of USER's list-type favorites.
        assertTrue(callsSince(mark, "favorite").toString(), callsSince(mark, "favorite").get(0).contains("user_id=" + USER + "&page=1&type=list"));

        // Scrolling to the end asks for page 2, which adds nothing, as both followed titles came
        // on page 1.
        scrollDown(list);
        assertTrue(callsSince(mark, "favorite").toString(), callsSince(mark, "favorite").get(1).contains("page=2"));
        assertEquals(2, count(list));

        // The next page refused, then not reached: each later scroll asks for that same page again.
        int failed = server.calls.size();
        server.failing.put("favorite", 500);
        scrollDown(list);
        // After a refused page the row progress bar is hidden again.
        assertEquals(View.GONE, v.findViewById(R.id.item_progress_bar).getVisibility());
        server.failing.put("favorite", 0);
        scrollDown(list);
        server.failing.clear();
        // refused counts the requests made while the route failed; at least two are expected.
        int refused = callsSince(failed, "favorite").size();
        scrollDown(list);
        List<String> later = callsSince(failed, "favorite");
        // Keeps the refused requests plus the first after healing, which must all ask for one
        // page; it is cut from the first, so "favorite?user_id=91&page=3&type=list" gives
        // "page=3", and the "&" checked after it keeps page=3 from matching page=30.
        later = later.subList(0, Math.min(refused + 1, later.size()));
        String page = later.get(0).replaceAll(".*(page=\\d+).*", "$1");
        assertTrue(later.toString(), refused >= 2 && later.stream().allMatch(c -> c.contains(page + "&")));

        // Unfollowed elsewhere: a refresh starts again at page 1 and finds nothing.
        synchronized (server) {
            // USER's favorites removed on the server; a pull then starts over at page 1 and finds
            // nothing.
            remove("favorites", "user_id", USER);
        }
        AppHost.Host.pull(v.findViewById(R.id.swipe_layout));
        host.settle(1500);
        assertEquals(0, count(list));
        assertEquals(" چیزی پیدا نشد", text(v.findViewById(R.id.tv_noitem)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.coordinator_lyt).getVisibility());
    }

    @Test
    public void feedTabTrailersAskAFailedPageAgainAndARebuiltListStartsAtPageOne() {
        // The original trailers, restored in the finally block.
        com.google.gson.JsonArray saved = server.data.getAsJsonArray("trailers").deepCopy();
        synchronized (server) {
            // Twelve copies with ids 900 to 9011 cycle through the originals; with the stub's four
            // trailers that makes 16, so page 1 shows 15 and page 2 the last one.
            for (int i = 0; i < 12; i++) {
                JsonObject t = saved.get(i % saved.size()).getAsJsonObject().deepCopy();
                t.addProperty("id", "90" + i);
                server.data.getAsJsonArray("trailers").add(t);
            }
        }
        try {
            MainActivity main = start();
            host.step("click:playlist2");
            ((ViewPager) tab(main, FeedFragment.class).getView().findViewById(R.id.viewpager)).setCurrentItem(0, false);
            TrailersFragment trailers = tab(main, TrailersFragment.class);
            RecyclerView list = trailers.getView().findViewById(R.id.recyclerView);
            assertEquals(15, count(list));
            // Calls are counted from after the first page.
            int mark = server.calls.size();

            server.failing.put("trailers", 500);
            // Jumps to the last loaded row so the following scroll reaches the end.
            list.scrollToPosition(14);
            scrollDown(list);
            server.failing.put("trailers", 0);
            scrollDown(list);
            server.failing.clear();
            scrollDown(list);
            // Three or more requests, every one for page 2: neither the 500 nor the 0 moved the
            // page on, and the healed try then adds the 16th trailer.
            assertTrue(callsSince(mark, "trailers").toString(), callsSince(mark, "trailers").size() >= 3
                    && callsSince(mark, "trailers").stream().allMatch(c -> c.endsWith("page=2")));
            assertEquals(16, count(list));

            // The page's view dropped and built again, as a pager does: the list starts again at page 1.
            trailers.getParentFragmentManager().beginTransaction().detach(trailers).commitNow();
            trailers.getParentFragmentManager().beginTransaction().attach(trailers).commitNow();
            host.settle(1500);
            list = trailers.getView().findViewById(R.id.recyclerView);
            assertEquals(15, count(list));
            assertEquals(View.VISIBLE, list.getVisibility());
        } finally {
            // Restores the original trailers even if an assertion failed.
            synchronized (server) {
                server.data.add("trailers", saved);
            }
        }
    }

    @Test
    public void feedTabTwoErrorsEndTheLoadingAndAFailedPageIsAskedAgain() {
        loggedIn();
        // A 500 from the first load: the shimmer and the row progress bar both end hidden.
        server.failing.put("collection_list", 500);
        View v = tab(start(), FavouriteFragment.class).getView();
        View list = v.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, v.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.item_progress_bar).getVisibility());

        // 21 collections: a full first page, then a second page that can't be reached at first.
        com.google.gson.JsonArray saved = server.data.getAsJsonArray("collections").deepCopy();
        synchronized (server) {
            for (int i = 0; i < 19; i++) {
                JsonObject c = saved.get(0).getAsJsonObject().deepCopy();
                c.addProperty("collection_id", "90" + i);
                c.addProperty("featured", "0");
                server.data.getAsJsonArray("collections").add(c);
            }
        }
        try {
            server.failing.clear();
            // Healed, a pull loads the full first page.
            AppHost.Host.pull(v.findViewById(R.id.swipe_layout));
            host.settle(1500);
            assertEquals(20, count(list));
            int mark = server.calls.size();
            // The second page is refused with 0 while the list is scrolled to its last row and
            // past it.
            server.failing.put("collection_list", 0);
            ((RecyclerView) list).scrollToPosition(19);
            scrollDown(list);
            server.failing.clear();
            int refused = callsSince(mark, "collection_list").size();
            scrollDown(list);
            List<String> asked = callsSince(mark, "collection_list");
            asked = asked.subList(0, Math.min(refused + 1, asked.size()));
            // Every request from the mark, the refused ones and the first after healing, is for
            // page 2, and that retry brought the 21st collection.
            assertTrue(asked.toString(), refused >= 1 && asked.size() == refused + 1
                    && asked.stream().allMatch(c -> c.contains("page=2")));
            assertEquals(21, count(list));
        } finally {
            synchronized (server) {
                server.data.add("collections", saved);
            }
        }
    }

    @Test
    public void feedTabTwoListsTheCollectionsOnOnePage() {
        loggedIn();
        FeedFragment.showTabOne();
        int mark = server.calls.size();
        MainActivity main = start();
        // all_collection on the home tab opens the Feed tab's collections page, page 2 of its
        // pager.
        tab(main, HomeFragment.class).getView().findViewById(R.id.all_collection).performClick();
        host.settle(1000);
        assertEquals(2, ((ViewPager) tab(main, FeedFragment.class).getView().findViewById(R.id.viewpager)).getCurrentItem());

        View v = tab(main, FavouriteFragment.class).getView();
        View list = v.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        assertTrue(texts(v).toString(), texts(v).contains("شاهکارهای فرهادی"));
        // Fewer than 20 collections: the first page was the last.
        scrollDown(list);
        // Only the page 1 request for USER was sent, even after scrolling to the end.
        assertEquals(1, callsSince(mark, "collection_list").size());
        assertTrue(callsSince(mark, "collection_list").get(0).contains("user_id=" + USER + "&page=1"));
    }
}

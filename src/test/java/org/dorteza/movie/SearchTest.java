/*
 * Tests the search screen by driving it through the app host against the fake server, then reading
 * back the requests it sent, the lists it filled and the history chips. A test opens the screen
 * either directly with open() or through the splash and Home's search button with fromHome(); the
 * splash route also stores the configuration the filter spinners need. Both set mark to the size
 * of the server's call log, so searches() returns only requests made after that point, with the
 * API key prefix stripped, to compare against strings built from q() and DEFAULTS. Route failures
 * set in server.failing are cleared after every test by heal().
 */
package org.dorteza.movie;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen (searchActivity): the query, its filters, paging, the results and the history. */
public class SearchTest extends AppTest {

    /** What every search sends with the filters untouched: years 1950-2026, ratings 1-10, no ids. */
    static final String DEFAULTS = "type=all&range_to=2026&range_from=1950&tv_category_id=0&genre_id=0&country_id=0"
            + "&rating_to=10&rating_from=1";

    /**
     * Set by open() or fromHome() and read by the helpers below, so those helpers are valid only
     * after one of the two has run.
     */
    AppHost.Host host;
    searchActivity screen;
    int mark;

    @After
    public void heal() {
        // Runs even when a test fails before clearing its forced failures, so a failing search
        // route never carries into the next test.
        server.failing.clear();
    }

    /** The search screen as the Home tab's search button opens it (no extras). */
    searchActivity open() {
        host = newHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), searchActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        screen = (searchActivity) host.current();
        // Calls made while the screen was opening fall before the mark and are never counted.
        mark = server.calls.size();
        return screen;
    }

    /** The search screen reached as a user does: the splash (which stores the configuration), then Home's search button. */
    searchActivity fromHome() {
        return fromHome(null);
    }

    /** The same, with the history that earlier searches left (Hawk last_search_list, oldest first). */
    searchActivity fromHome(List<String> history) {
        host = newHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        host.settle(3000);
        // The history is written after the splash and before search opens, so the screen finds it
        // when it starts.
        if (history != null) {
            Hawk.put("last_search_list", history);
        }
        host.step("click:search_btn");
        screen = (searchActivity) host.current();
        mark = server.calls.size();
        return screen;
    }

    /** The search calls the server received since the mark, each without its API key. */
    List<String> searches() {
        List<String> out = new ArrayList<>();
        // Holds the list's lock, since the server appends to it from its own thread and a subList
        // view breaks on concurrent change.
        synchronized (server.calls) {
            for (String c : server.calls.subList(mark, server.calls.size())) {
                if (c.startsWith("search?")) {
                    // Strips only this exact prefix, so expected strings start at q=.
                    out.add(c.replace("search?API-KEY=YOUR_API_KEY&", ""));
                }
            }
        }
        return out;
    }

    static String q(String text) {
        // Encodes the text as a form value in UTF-8, so "a b" becomes q=a+b and Persian letters
        // become percent escapes.
        return "q=" + java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8);
    }

    List<String> shown() {
        return texts(screen.getWindow().getDecorView());
    }

    int count(int listId) {
        return ((RecyclerView) screen.findViewById(listId)).getAdapter().getItemCount();
    }

    int visibility(int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** The titles on the history row's chips, in the order shown (the row laid out wide enough for all). */
    List<String> chips() {
        RecyclerView row = screen.findViewById(R.id.search_history);
        // Lays the row out 4000 pixels wide so the RecyclerView binds every chip, not only those
        // that fit a phone screen.
        row.measure(0, 0);
        row.layout(0, 0, 4000, 100);
        List<String> out = new ArrayList<>();
        for (String t : texts(row)) {
            // Drops the delete label each chip carries, leaving only the query texts in on-screen
            // order.
            if (!t.equals(screen.getString(R.string.adapters_delete))) {
                out.add(t);
            }
        }
        return out;
    }

    static List<String> dialogItems() {
        // Reads the entries of the most recent dialog, which must be an AppCompat dialog with a
        // list, as a spinner's is.
        android.widget.ListAdapter items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            out.add(items.getItem(i).toString());
        }
        return out;
    }

    static List<String> names(String list) {
        List<String> out = new ArrayList<>();
        // Returns the names in the fake server's order, which is the order the spinner dialogs
        // list them in.
        for (JsonElement e : server.data.getAsJsonArray(list)) {
            out.add(e.getAsJsonObject().get("name").getAsString());
        }
        return out;
    }

    // ---- the query --------------------------------------------------------------------------

    @Test
    public void typingSearchesTitlesSeriesAndChannelsAndAnEmptyQueryShowsThePlaceholder() {
        open();
        host.step("type:search_text=ش");
        // One letter is enough to send one request for page 1 with every filter at its default.
        assertEquals(Arrays.asList(q("ش") + "&page=1&" + DEFAULTS), searches());
        List<String> shown = shown();
        for (String title : new String[]{"شوالیه تاریکی", "شهرزاد", "شبکه یک", "شبکه ها", "فیلم و سریال"}) {
            assertTrue(shown + " lacks " + title, shown.contains(title));
        }
        assertEquals(View.GONE, visibility(R.id.nosearch));

        // Emptying the query sends nothing, hides every list and the clear button, and brings back
        // the placeholder.
        host.step("type:search_text=");
        assertEquals(1, searches().size());
        assertEquals(View.VISIBLE, visibility(R.id.nosearch));
        for (int id : new int[]{R.id.movie_rv, R.id.series_movie, R.id.tv_rv, R.id.channels, R.id.clear}) {
            assertEquals(View.GONE, visibility(id));
        }
    }

    @Test
    public void clearEmptiesTheQuery() {
        open();
        host.step("type:search_text=ش");
        assertEquals(View.VISIBLE, visibility(R.id.clear));
        host.step("click:clear");
        assertEquals("", text(screen.findViewById(R.id.search_text)));
        assertEquals(View.GONE, visibility(R.id.clear));
        assertEquals(View.VISIBLE, visibility(R.id.nosearch));
        assertEquals(View.GONE, visibility(R.id.movie_rv));
    }

    @Test
    public void anErrorAnswerHidesTheSpinnerAndShowsNoTitles() {
        open();
        // The search route answers 500 until the failing map is cleared.
        server.failing.put("search", 500);
        host.step("type:search_text=شوالیه");
        assertEquals(1, searches().size());
        assertEquals(View.GONE, visibility(R.id.item_progress_bar));
        assertEquals(0, count(R.id.movie_rv));

        server.failing.clear();
        // After the route recovers, the next change to the query searches normally again.
        host.step("type:search_text=شوالیه ت");
        assertTrue(shown().contains("شوالیه تاریکی"));
    }

    // ---- the search button, the filter card and load more -----------------------------------

    @Test
    public void searchButtonHidesTheFilterCardClearsTheListsAndLoadsPageOne() {
        open();
        host.step("click:filters");
        host.step("click:search_btn");
        assertEquals(View.GONE, visibility(R.id.myfilters));
        // An empty query searches everything: the first page of the titles.
        assertEquals(6, count(R.id.movie_rv));
        // Scrolling to the end loads page 2: five more titles, eleven in all.
        host.step("scroll:movie_rv");
        assertEquals(11, count(R.id.movie_rv));

        host.step("click:filters");
        // A second press starts over at page 1 and replaces the list instead of appending, so it
        // holds six again.
        host.step("click:search_btn");
        assertEquals(6, count(R.id.movie_rv));
        assertEquals(Arrays.asList("q=&page=1&" + DEFAULTS, "q=&page=2&" + DEFAULTS, "q=&page=1&" + DEFAULTS), searches());
    }

    @Test
    public void offlineTheSearchButtonShowsNoInternetAndTypingFetchesNothing() {
        open();
        // The button checks the connection first and only raises the no-internet toast.
        offline();
        host.step("click:search_btn");
        assertEquals(screen.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        host.step("type:search_text=ش");
        // Typing still shows the clear button but sends no request, so the placeholder stays.
        assertEquals(View.VISIBLE, visibility(R.id.clear));
        assertEquals(View.VISIBLE, visibility(R.id.nosearch));
        assertEquals(0, searches().size());
    }

    @Test
    public void filterCardSlidesDownAndBackUp() {
        open();
        View card = screen.findViewById(R.id.myfilters);
        screen.findViewById(R.id.filters).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        // downfast
        assertEquals(200, card.getAnimation().getDuration());
        host.settle(500);
        // After the slide down, the card rests at translation 0.
        assertEquals(0f, card.getTranslationY(), 0f);

        screen.findViewById(R.id.filters).performClick();
        // It stays until its slide up has ended.
        assertEquals(View.VISIBLE, card.getVisibility());
        host.settle(500);
        assertEquals(View.GONE, card.getVisibility());
        // The slide up ends with the card moved up by its own height and gone.
        assertEquals(-card.getHeight(), card.getTranslationY(), 0f);

        host.step("click:filters");
        assertEquals(View.VISIBLE, card.getVisibility());
        // goup closes an open card, and pressing it with the card closed changes nothing.
        host.step("click:goup");
        assertEquals(View.GONE, card.getVisibility());
        host.step("click:goup");
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilAnEmptyOne() {
        open();
        host.step("click:search_btn");
        host.step("scroll:movie_rv");
        assertEquals(11, count(R.id.movie_rv));
        // Page 3 comes back empty, so the count stays at eleven and the next scroll asks for no
        // further page.
        host.step("scroll:movie_rv");
        host.step("scroll:movie_rv");
        assertEquals(11, count(R.id.movie_rv));
        assertEquals(Arrays.asList("q=&page=1&" + DEFAULTS, "q=&page=2&" + DEFAULTS, "q=&page=3&" + DEFAULTS), searches());

        // a new query pages again from its first page
        host.step("type:search_text=ه");
        // After a new query the next page asked for is 2 again, not 4.
        host.step("scroll:movie_rv");
        assertEquals(q("ه") + "&page=2&" + DEFAULTS, searches().get(searches().size() - 1));
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        open();
        host.step("click:search_btn");
        // Each swipe asks for page 2 while the route fails with one of the codes; a failed page
        // must not advance the counter, so the final swipe still asks for page 2.
        for (int code : new int[]{500, 0}) {
            server.failing.put("search", code);
            host.step("swipe:movie_rv");
            server.failing.clear();
        }
        host.step("swipe:movie_rv");
        assertEquals(11, count(R.id.movie_rv));
        assertEquals("q=&page=2&" + DEFAULTS, searches().get(searches().size() - 1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEmptyAnswerToTheNextPageKeepsTheTitles() throws ReflectiveOperationException {
        open();
        host.step("click:search_btn");
        // Swaps the server's search route by reflection for one answering null; finally restores
        // it so later tests get the real route.
        java.lang.reflect.Field field = server.getClass().getDeclaredField("routes");
        field.setAccessible(true);
        java.util.Map<String, Object> routes = (java.util.Map<String, Object>) field.get(server);
        Object search = routes.put("GET /rest-api/v130/search", (java.util.function.Function<Object, Object>) q -> "null");
        try {
            host.step("scroll:movie_rv");
        } finally {
            routes.put("GET /rest-api/v130/search", search);
        }
        // A null body for the next page keeps the six titles already shown and stops the spinner.
        assertEquals(6, count(R.id.movie_rv));
        assertEquals(View.GONE, visibility(R.id.item_progress_bar));
    }

    // ---- the filters ------------------------------------------------------------------------

    @Test
    public void genreCountryAndTvCategoryChoicesFromTheConfigurationReachTheSearch() {
        // The spinners are filled from the configuration the splash stores, so this test comes
        // from Home.
        fromHome();
        host.step("click:filters");

        host.step("click:genre_spinner");
        // Each spinner dialog lists an "all" entry first, then the configuration's entries in
        // server order.
        List<String> genres = new ArrayList<>(Arrays.asList("همه ژانر ها"));
        genres.addAll(names("genres"));
        assertEquals(genres, dialogItems());
        host.step("item:2");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("درام", text(screen.findViewById(R.id.genre_spinner)));

        host.step("click:country_spinner");
        List<String> countries = new ArrayList<>(Arrays.asList("همه کشور ها"));
        countries.addAll(names("countries"));
        assertEquals(countries, dialogItems());
        host.step("item:1");
        assertEquals("ایران", text(screen.findViewById(R.id.country_spinner)));

        host.step("click:tv_category_spinner");
        List<String> categories = new ArrayList<>(Arrays.asList("All Categories"));
        for (JsonElement e : server.data.getAsJsonArray("live_tv_categories")) {
            categories.add(e.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(categories, dialogItems());
        host.step("item:2");
        assertEquals(categories.get(2), text(screen.findViewById(R.id.tv_category_spinner)));

        host.step("click:search_btn");
        // The picked positions arrive as ids: genre item 2 sends genre_id=2, country item 1 sends
        // country_id=1, category item 2 sends tv_category_id=2.
        assertEquals("q=&page=1&" + DEFAULTS.replace("tv_category_id=0&genre_id=0&country_id=0",
                "tv_category_id=2&genre_id=2&country_id=1"), searches().get(0));
        assertEquals(Arrays.asList("فیلم و سریال", "شهرزاد", "جدایی نادر از سیمین", "قهرمان", "متری شیش و نیم"), shown());

        host.step("click:filters");
        host.step("click:genre_spinner");
        // Item 0 puts genre back to 0, while the country and category picks are kept.
        host.step("item:0");
        assertEquals("همه ژانر ها", text(screen.findViewById(R.id.genre_spinner)));
        host.step("click:search_btn");
        assertEquals("q=&page=1&" + DEFAULTS.replace("tv_category_id=0&genre_id=0&country_id=0",
                "tv_category_id=2&genre_id=0&country_id=1"), searches().get(1));
    }

    @Test
    public void yearAndRatingRangesAreSentAsTheBarsShowThem() {
        open();
        host.step("click:filters");
        // Moves a thumb (0 low, 1 high) to a fraction of its bar. Low year to 0.5 of 1950–2026
        // shows 1950 + 0.5 × 76 = 1988; high rating to 0.8 of 1–10 shows 1 + 0.8 × 9 = 8.2, shown
        // as 8.
        host.step("drag:range_seek_bar=0,0.5");
        host.step("drag:range_seek_bar1=1,0.8");
        assertEquals("1988", text(screen.findViewById(R.id.year_min)));
        assertEquals("2026", text(screen.findViewById(R.id.year_max)));
        assertEquals("1", text(screen.findViewById(R.id.year_min1)));
        assertEquals("8", text(screen.findViewById(R.id.year_max1)));

        host.step("click:search_btn");
        assertEquals(Arrays.asList("q=&page=1&type=all&range_to=2026&range_from=1988&tv_category_id=0&genre_id=0"
                + "&country_id=0&rating_to=8&rating_from=1"), searches());
        // from 1988 on, rated at most 8
        assertEquals(Arrays.asList("فیلم و سریال", "ترانه بهار", "قهرمان"), shown());
    }

    // ---- voice search -----------------------------------------------------------------------

    @Test
    public void voiceSearchAsksForPersianSpeechAndSearchesWhatWasHeard() {
        open();
        host.step("click:searchic");
        // Peeks at the recognizer request without consuming it and checks its action, its fa-IR
        // language and request code 129.
        ShadowActivity.IntentForResult asked = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals("fa-IR", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(129, asked.requestCode);

        // Delivers the heard text as the recognizer's result; the screen puts it in the box and
        // searches it.
        host.step("speak:شوالیه");
        assertEquals("شوالیه", text(screen.findViewById(R.id.search_text)));
        assertEquals(Arrays.asList(q("شوالیه") + "&page=1&" + DEFAULTS), searches());
        assertTrue(shown().contains("شوالیه تاریکی"));
    }

    @Test
    public void voiceSearchWithoutARecognizerShowsTheFailureText() {
        open();
        // With activity checking on, an intent no app handles throws, as on a device with no
        // recognizer; finally turns checking off again.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            host.step("click:searchic");
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertEquals("عملیات با خطا مواجه شد.", ShadowToast.getTextOfLatestToast());
    }

    // ---- results and history ----------------------------------------------------------------

    @Test
    public void openingATitleSavesTheQueryAndOpensItsDetails() {
        fromHome();
        host.step("type:search_text=بریکینگ");
        // Picking a result saves the typed query to history, then opens details with that item's
        // type and id.
        host.step("pick:movie_rv=0");
        Intent details = host.current().getIntent();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("tvseries", details.getStringExtra("vType"));
        assertEquals("11", details.getStringExtra("id"));
        assertEquals(Arrays.asList("بریکینگ"), Hawk.get("last_search_list"));

        host.step("back");
        host.step("type:search_text=تلقین");
        host.step("pick:movie_rv=0");
        assertEquals("movie", host.current().getIntent().getStringExtra("vType"));
        assertEquals("4", host.current().getIntent().getStringExtra("id"));
        host.step("back");
        // Chips show the newest query first, the reverse of the stored order.
        assertEquals(Arrays.asList("تلقین", "بریکینگ"), chips());
    }

    @Test
    public void aChannelResultOpensItsPlayer() {
        open();
        host.step("type:search_text=شبکه ورزش");
        host.step("pick:tv_rv=0");
        Intent player = host.current().getIntent();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("hls", player.getStringExtra("stream_Type"));
        assertEquals(server.baseUrl() + "live/4/index.m3u8", player.getStringExtra("stream_url"));
        assertEquals("شبکه ورزش", player.getStringExtra("stream_title"));
    }

    @Test
    public void historyKeepsTwentyQueriesNewestFirstWithoutDuplicates() {
        List<String> stored = new ArrayList<>();
        for (int i = 1; i <= 19; i++) {
            stored.add("قدیمی " + i);
        }
        stored.add("تلقین");
        // Twenty stored queries, oldest first, so the last one, تلقین, is the newest.
        fromHome(stored);
        assertEquals(20, chips().size());

        host.step("type:search_text=تلقین");
        host.step("pick:movie_rv=0");
        host.step("back");
        // Searching the newest query again adds no duplicate and leaves the stored list unchanged.
        assertEquals(stored, Hawk.get("last_search_list"));

        host.step("type:search_text=شوالیه");
        host.step("pick:movie_rv=0");
        host.step("back");
        List<String> now = Hawk.get("last_search_list");
        // A new query pushes out the oldest, so the list stays at twenty: the second oldest now
        // leads and the new query is last.
        assertEquals(20, now.size());
        assertEquals("قدیمی 2", now.get(0));
        assertEquals("شوالیه", now.get(19));
        List<String> chips = chips();
        assertEquals(20, chips.size());
        assertEquals(Arrays.asList("شوالیه", "تلقین", "قدیمی 19"), chips.subList(0, 3));
    }

    @Test
    public void aHistoryChipRunsItsSearchAndItsRemoveDropsIt() {
        // Stored oldest first, so the chips must show these two reversed.
        Hawk.put("last_search_list", new ArrayList<>(Arrays.asList("کوکو", "انگل")));
        open();
        assertEquals(Arrays.asList("انگل", "کوکو"), chips());

        // Chip 1 is the older query; tapping it fills the box and searches it.
        host.step("pick:search_history=1");
        assertEquals("کوکو", text(screen.findViewById(R.id.search_text)));
        assertEquals(Arrays.asList(q("کوکو") + "&page=1&" + DEFAULTS), searches());
        assertTrue(shown().contains("کوکو"));

        RecyclerView row = screen.findViewById(R.id.search_history);
        // The delete control on chip 0 removes the newest query from storage and from the row.
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delet_search).performClick();
        host.settle(500);
        assertEquals(Arrays.asList("کوکو"), Hawk.get("last_search_list"));
        assertEquals(Arrays.asList("کوکو"), chips());

        // Removing the last chip hides the whole history section.
        host.step("click:delet_search");
        assertEquals(View.GONE, visibility(R.id.searchs));
    }
}

/*
 * Robolectric tests for DetailsActivity, run against the stub server's data. Each test opens a
 * title through the splash as a shared link does, then checks the texts, visibility, navigation
 * and toasts that follow. A test that edits server.data first records the original with save;
 * after the screens close, restoreData puts the originals back. The static helpers at the end are
 * package-visible so that other tests in the package can open titles, sign in, lay out lists and
 * read toasts the same way.
 */
package org.dorteza.movie;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dorteza.movie.utils.SessionPrefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, the page: DetailsActivity opened on a movie or a series from the stub server. */
public class DetailsTest extends AppTest {

    /** server.data lists a test changes, restored after it: {parent, name, copy}. */
    final List<Object[]> saved = new ArrayList<>();
    /**
     * A fresh host for each test, made in setUpDetails; tests that need a second launch create
     * another with newHost().
     */
    AppHost.Host host;

    @Before
    public void setUpDetails() {
        // The statics are reset before the host exists, so the first screen opened sees a fresh
        // process's state.
        reset();
        host = newHost();
    }

    @After
    public void restoreData() {
        // Screens are closed before the data is restored, so no open screen is still working with
        // the edited data during the restore.
        closeScreens();
        restore(saved);
    }

    // ---- 1 a movie -----------------------------------------------------------------------------

    @Test
    public void movieShowsWhatTheServerSays() {
        DetailsActivity a = open(host, "1", "movie");

        assertEquals("متری شیش و نیم", text(a.findViewById(R.id.filmname)));
        assertTrue(text(a.findViewById(R.id.tv_details)).startsWith("ماجرای پلیس مبارزه با مواد مخدر"));
        // The view count shows with digit grouping here, while the toast below gives the same
        // 15400 without it.
        assertEquals("15,400", text(a.findViewById(R.id.textView19)));
        assertEquals("131 دقیقه", text(a.findViewById(R.id.qualityvideo)));
        assertEquals("2019", text(a.findViewById(R.id.releasdate)));
        assertEquals("8.2", text(a.findViewById(R.id.imdbrating)));
        assertEquals("کارگردان : پیمان معادی", text(a.findViewById(R.id.director_name)));
        assertEquals(List.of("جنایی", "درام"), texts(laidOut(a, R.id.recycle_view_activity_movie_genres)));
        assertEquals(List.of("ایران"), texts(laidOut(a, R.id.recycle_view_activity_movie_company)));
        assertEquals(List.of("پیمان معادی", "نوید محمدزاده"), texts(laidOut(a, R.id.cast_rv)));
        assertEquals("رده سنی: +18", text(a.findViewById(R.id.age_group_name)));
        assertEquals("مناسب بالای ۱۸ سال", text(a.findViewById(R.id.age_group_desc)));
        // The related list only needs rows; which ones depend on the server data.
        assertTrue(count(a, R.id.rv_related) > 0);
        // a free title, a guest: no purchase bar, and the free banner
        assertEquals(View.GONE, a.findViewById(R.id.movie_buy).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.topdub).getVisibility());

        // the long description opens and closes
        TextView description = a.findViewById(R.id.tv_details);
        // The description starts collapsed to 3 lines; one control expands it to 100 and the other
        // collapses it again, each showing the other.
        assertEquals(3, description.getMaxLines());
        host.step("click:tv_detai45ls");
        assertEquals(100, description.getMaxLines());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_detai45ls2).getVisibility());
        host.step("click:tv_detai45ls2");
        assertEquals(3, description.getMaxLines());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_detai45ls).getVisibility());

        host.step("click:seen_count");
        assertEquals("این فیلم 15400 بار تماشا شده", lastToast());
    }

    @Test
    public void genresAgeGroupAndRelatedTitlesOpenTheirPages() {
        DetailsActivity a = open(host, "1", "movie");

        // The second genre row is clicked, and the genre page that opens must carry id "2".
        itemView(a, R.id.recycle_view_activity_movie_genres, 1).findViewById(R.id.text_view_item_genre_title).performClick();
        // The wait gives the click time to start the new activity.
        host.settle(1500);
        Intent genre = host.current().getIntent();
        assertEquals(ItemMovieActivity.class, host.current().getClass());
        assertEquals("2", genre.getStringExtra("id"));
        assertEquals("genre", genre.getStringExtra("type"));
        host.step("back");

        // Going back returns to the same DetailsActivity instance, not a new one.
        assertSame(a, host.current());
        host.step("click:age_group");
        Intent age = host.current().getIntent();
        assertEquals(ItemMovieActivity.class, host.current().getClass());
        assertEquals("2", age.getStringExtra("id"));
        assertEquals("age_group", age.getStringExtra("type"));
        assertEquals("رده سنی: +18", age.getStringExtra("title"));
        host.step("back");

        // The related title's id is read from its intent and checked against that video's own
        // server record.
        host.step("pick:rv_related=0");
        DetailsActivity related = (DetailsActivity) host.current();
        String relatedId = related.getIntent().getStringExtra("id");
        assertEquals("movie", related.getIntent().getStringExtra("vType"));
        JsonObject video = video(relatedId);
        assertEquals(video.get("title").getAsString(), text(related.findViewById(R.id.filmname)));
    }

    @Test
    public void singlePurchaseShowsItsPriceUntilBought() {
        DetailsActivity a = open(host, "3", "movie");
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_buy).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.single_pay).getVisibility());
        assertEquals("قیمت خرید: 25,000 تومان", text(a.findViewById(R.id.single_buy_text)));
        assertEquals("تماشای این محتوا فقط با خرید تکی ممکن است.", text(a.findViewById(R.id.single_buy_info_text)));
        // not free: no banner
        assertEquals(View.GONE, a.findViewById(R.id.topdub).getVisibility());

        // user 1 bought it
        host.step("back");
        save(server.data, "purchases");
        server.setBought("1", "3");
        signIn("1");
        // A new host sends the splash through the signed-in path, which checks the subscription
        // and the purchase.
        a = open(newHost(), "3", "movie");
        assertEquals(View.GONE, a.findViewById(R.id.movie_buy).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.single_pay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.single_buy_info_text).getVisibility());
    }

    @Test
    public void subscriptionTitleAsksAGuestToSignIn() {
        DetailsActivity a = open(host, "2", "movie");
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_buy).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.single_pay).getVisibility());
        assertEquals("برای تماشا ابتدا وارد حساب خود شوید.", text(a.findViewById(R.id.neveshte1)));
        assertEquals("ورود به حساب", text(a.findViewById(R.id.gologin1)));

        host.step("click:gologin1");
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void missingTitleShowsTheErrorView() {
        // An id absent from the data brings up the not-found view while the shimmer placeholder
        // stays visible.
        DetailsActivity a = open(host, "999", "movie");
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_not_found).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.shimmerlayout).getVisibility());
    }

    @Test
    public void detailsThatDoNotArriveSayTheyCouldNotBeFetched() {
        // The try/finally removes this entry even when an assertion fails, so later tests get
        // normal answers.
        server.failing.put("single_details", 0);
        try {
            open(host, "1", "movie");
            assertEquals(app().getString(R.string.fetch_error), lastToast());
            // The toasts are cleared so that the series check cannot pass on the movie's toast.
            ShadowToast.reset();
            open(newHost(), "11", "tvseries");
            assertEquals(app().getString(R.string.fetch_error), lastToast());
        } finally {
            server.failing.remove("single_details");
        }
    }

    // ---- 2 a series ----------------------------------------------------------------------------

    @Test
    public void seriesListsSeasonsAndEpisodesInPagesOfFifty() {
        // a second season of 120 episodes for series 11
        JsonObject series = video("11");
        // The series object is the live one in server.data, so edits reach the app; save keeps a
        // copy for restoreData.
        save(series, "seasons");
        JsonObject season = new JsonObject();
        season.addProperty("seasons_name", "فصل ۲");
        JsonArray episodes = new JsonArray();
        for (int i = 1; i <= 120; i++) {
            // Season 1's first episode is the template, deep-copied so that the original is never
            // changed.
            JsonObject e = series.getAsJsonArray("seasons").get(0).getAsJsonObject().getAsJsonArray("episodes").get(0)
                    .getAsJsonObject().deepCopy();
            // The new ids run from 11201 to 11320.
            e.addProperty("episodes_id", String.valueOf(11200 + i));
            e.addProperty("episodes_name", "قسمت " + i);
            // the newest was added today
            e.addProperty("add_date", i == 120 ? new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()) : "01-02-2024");
            episodes.add(e);
        }
        season.add("episodes", episodes);
        series.getAsJsonArray("seasons").add(season);

        DetailsActivity a = open(host, "11", "tvseries");
        assertEquals("بریکینگ بد", text(a.findViewById(R.id.filmname)));
        Spinner seasons = a.findViewById(R.id.season_spinner);
        // Season 1 has 2 episodes, less than one page of 50, so the page strip stays hidden.
        assertEquals(2, seasons.getAdapter().getCount());
        assertEquals("فصل ۱", seasons.getAdapter().getItem(0));
        assertEquals(2, count(a, R.id.rv_server_list));
        assertEquals(View.GONE, a.findViewById(R.id.rv_server_list_number).getVisibility());
        assertEquals(List.of("قسمت ۱"), texts(itemView(a, R.id.rv_server_list, 0).findViewById(R.id.name)));

        // 120 episodes split into 50, 50 and 20, giving 3 page buttons; the first page shows 50
        // rows.
        host.step("pick:season_spinner=1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rv_server_list_number).getVisibility());
        assertEquals(3, count(a, R.id.rv_server_list_number));
        assertEquals(50, count(a, R.id.rv_server_list));
        assertEquals("قسمت 1", text(itemView(a, R.id.rv_server_list, 0).findViewById(R.id.name)));

        // The third button, index 2, shows episodes 101 to 120: 20 rows, the last being episode
        // 120, the one dated today.
        itemView(a, R.id.rv_server_list_number, 2).findViewById(R.id.page_tv).performClick();
        host.settle(500);
        assertEquals(20, count(a, R.id.rv_server_list));
        assertEquals("قسمت 101", text(itemView(a, R.id.rv_server_list, 0).findViewById(R.id.name)));
        assertEquals("قسمت 120", text(itemView(a, R.id.rv_server_list, 19).findViewById(R.id.name)));
        assertEquals(View.VISIBLE, itemView(a, R.id.rv_server_list, 19).findViewById(R.id.is_new).getVisibility());
        assertEquals(View.GONE, itemView(a, R.id.rv_server_list, 18).findViewById(R.id.is_new).getVisibility());

        // Going back to a season with fewer than 50 episodes hides the page strip again.
        host.step("pick:season_spinner=0");
        assertEquals(View.GONE, a.findViewById(R.id.rv_server_list_number).getVisibility());
        assertEquals(2, count(a, R.id.rv_server_list));
    }

    @Test
    public void anEpisodeWhoseAddDateDoesNotReadShowsWithoutTheNewBadge() {
        JsonObject series = video("11");
        save(series, "seasons");
        JsonArray episodes = series.getAsJsonArray("seasons").get(0).getAsJsonObject().getAsJsonArray("episodes");
        // Neither an empty date nor a slash-separated date reads as dd-MM-yyyy; the rows must
        // still show, with no badge.
        episodes.get(0).getAsJsonObject().addProperty("add_date", "");
        episodes.get(1).getAsJsonObject().addProperty("add_date", "2024/02/01");

        DetailsActivity a = open(host, "11", "tvseries");
        assertEquals(2, count(a, R.id.rv_server_list));
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, itemView(a, R.id.rv_server_list, i).findViewById(R.id.is_new).getVisibility());
        }
    }

    // ---- 3 tabs and back -----------------------------------------------------------------------

    @Test
    public void tabsSwitchTheLowerSections() {
        DetailsActivity a = open(host, "1", "movie");
        // The four arrays pair by index: tab t must show only section t and colour only label t in
        // colorAccent. Label ids tab4 and tab3 are swapped on purpose.
        int[] tabs = {R.id.play_movie_series, R.id.actors_cast, R.id.movie_series_comments, R.id.related_suggest};
        int[] sections = {R.id.spinner_container, R.id.llbottom, R.id.related_tab3, R.id.related_tab4};
        int[] labels = {R.id.tab1, R.id.tab2, R.id.tab4, R.id.tab3};
        for (int t = tabs.length - 1; t >= 0; t--) {
            a.findViewById(tabs[t]).performClick();
            for (int s = 0; s < sections.length; s++) {
                assertEquals("tab " + (t + 1) + ", section " + (s + 1), s == t ? View.VISIBLE : View.GONE,
                        a.findViewById(sections[s]).getVisibility());
                assertEquals(a.getResources().getColor(s == t ? R.color.colorAccent : R.color.white),
                        ((TextView) a.findViewById(labels[s])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void backGoesToHomeWhenOpenedFromTheSplash() {
        // Opened from the splash with extras, the screen finishes on back and MainActivity takes
        // its place.
        DetailsActivity a = open(host, "1", "movie");
        host.step("back");
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class, host.current().getClass());
    }

    @Test
    public void backFromAHomeCardReturnsToThatHome() {
        // Without extras, the splash goes on to MainActivity once the 3000 ms wait has passed.
        host.launch(new Intent(app(), SplashScreenActivity.class));
        host.settle(3000);
        MainActivity main = (MainActivity) host.current();
        host.launch(new Intent(main, DetailsActivity.class).putExtra("vType", "movie").putExtra("id", "7"));
        DetailsActivity a = (DetailsActivity) host.current();
        assertEquals("کوکو", text(a.findViewById(R.id.filmname)));
        host.step("click:watch_now_bt");
        // The player is a static on DetailsActivity, and going back must set it to null again.
        assertNotNull(DetailsActivity.player);

        host.step("back");
        assertTrue(a.isFinishing());
        assertSame(main, host.current());
        assertNull(DetailsActivity.player);
    }

    // ---- 4 offline -----------------------------------------------------------------------------

    @Test
    public void openingOfflineSaysThereIsNoInternet() {
        host.launch(new Intent(app(), SplashScreenActivity.class));
        host.settle(3000);
        MainActivity main = (MainActivity) host.current();
        // The network is cut only after MainActivity is up, so only DetailsActivity sees it
        // missing. toasted() searches all toasts, since the message need not be the latest.
        offline();
        host.launch(new Intent(main, DetailsActivity.class).putExtra("vType", "movie").putExtra("id", "7"));
        assertTrue(toasted("اتصال اینترنت برقرار نیست"));
    }

    // ---- helpers shared with PlayerTest --------------------------------------------------------

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The statics the screen keeps between tests, as a fresh process has them. */
    static void reset() {
        // The server list holds only the stub's URL, in a new mutable list.
        AppState.servers = new ArrayList<>(List.of(server.baseUrl()));
        AppState.isSubscribed = false;
        DetailsActivity.isFullscreen = false;
        DetailsActivity.player = null;
    }

    /** Opens a title the way a shared link does: the splash, then DetailsActivity with id and vType. */
    static DetailsActivity open(AppHost.Host host, String id, String type) {
        // The 2500 ms wait covers the splash; if another screen is still current, the cast fails.
        host.launch(new Intent(app(), SplashScreenActivity.class).putExtra("id", id).putExtra("vType", type));
        host.settle(2500);
        return (DetailsActivity) host.current();
    }

    /** A returning user, signed in as userId (the splash then checks the subscription). */
    static void signIn(String userId) {
        // commit() writes at once, so the splash that follows reads the returning-user flag.
        app().getSharedPreferences("SplashScreenActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimee", false).commit();
        SessionPrefs prefs = new SessionPrefs(app());
        prefs.putString("USER_COLUMN_USER_ID", userId);
        prefs.putBoolean("LOGGED", true);
    }

    /**
     * Linear search of the live records; an unknown id throws IllegalArgumentException carrying
     * the id.
     */
    static JsonObject video(String id) {
        for (JsonElement e : server.data.getAsJsonArray("videos")) {
            if (e.getAsJsonObject().get("videos_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    void save(JsonObject parent, String name) {
        // The parent is kept by reference and the value deep-copied at save time, so later edits
        // do not reach the copy.
        saved.add(new Object[]{parent, name, parent.get(name).deepCopy()});
    }

    static void restore(List<Object[]> saved) {
        // Restoring in reverse means that, when the same key was saved twice, the earliest copy is
        // written last and wins.
        for (int i = saved.size() - 1; i >= 0; i--) {
            Object[] s = saved.get(i);
            synchronized (server) {
                ((JsonObject) s[0]).add((String) s[1], (JsonElement) s[2]);
            }
        }
        saved.clear();
    }

    /** The list, laid out so that its rows exist. */
    static RecyclerView laidOut(android.app.Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // An exact 2000 by 4000 size makes the RecyclerView bind the rows that fit. Without a
        // size, no view holders would exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 4000);
        return list;
    }

    static View itemView(android.app.Activity a, int id, int position) {
        RecyclerView list = a.findViewById(id);
        // Scrolling first makes the row at position be laid out; a position that still gets no
        // holder throws NullPointerException.
        list.scrollToPosition(position);
        laidOut(a, id);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int count(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // RecyclerViews count their adapter's items; any other view is treated as an AdapterView
        // such as the Spinner.
        if (v instanceof RecyclerView) {
            return ((RecyclerView) v).getAdapter().getItemCount();
        }
        ListAdapter adapter = (ListAdapter) ((android.widget.AdapterView<?>) v).getAdapter();
        return adapter.getCount();
    }

    /** The text of the newest toast, plain or coloured (MessageDialog). */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A coloured toast carries a TextView as its view, so the text comes from it; a plain
        // toast's text comes from the shadow.
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** Whether a toast, plain or coloured (MessageDialog), said message. */
    static boolean toasted(String message) {
        // showedToast finds plain toasts; the loop then checks toasts whose view is a TextView.
        if (ShadowToast.showedToast(message)) {
            return true;
        }
        for (Toast t : shadowOf(app()).getShownToasts()) {
            if (t.getView() instanceof TextView && ((TextView) t.getView()).getText().toString().equals(message)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Drives SplashScreenActivity under Robolectric against the stub server, one group of tests for
 * each stage the splash passes through: server probe, region check, configuration, update offer,
 * subscription and login check, choice of the next screen, first-run setup and the Telegram
 * button. Each test edits server.data through set or addUser, which record the old value in saved
 * so tearDown can put it back, and the static AppState fields are reset around every test. start
 * builds a splash with the notification permission granted and keeps it in last, run advances the
 * main looper until that splash reaches an end state, and next then reads the screen it opened.
 */
package org.dorteza.movie;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.dorteza.movie.network.model.TvCategory;
import org.dorteza.movie.utils.SessionPrefs;
import org.dorteza.movie.utils.VideoRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: every job of SplashScreenActivity against the stub server. */
public class SplashTest extends AppTest {

    /**
     * Texts of the R.id.serverlog status line, compared exactly: CONNECTING shows before any probe
     * has run, CONNECTED after a server answered, and SERVER_ERROR when every server failed and
     * Try again is offered.
     */
    static final String CONNECTING = "در حال اتصال به سرور";
    static final String CONNECTED = "متصل به سرور";
    static final String SERVER_ERROR = "خطا در اتصال به سرور";

    /**
     * The Robolectric application, used for preferences, intents and the shadow that records
     * started activities.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wraps the app's preferences; tests read what the splash stored and write the state it should
     * find.
     */
    SessionPrefs prefs;
    /** A loopback address where nothing listens. */
    String closed;
    /** server.data fields a test changes, restored after it: {parent, name, old copy or null}. */
    final List<Object[]> saved = new ArrayList<>();
    /**
     * Splash built most recently by start; shownDialog() with no argument accepts only dialogs
     * owned by it, so a dialog left over from an earlier splash in the same test is not taken for
     * the current one.
     */
    SplashScreenActivity last;

    @Before
    public void setUp() throws Exception {
        prefs = new SessionPrefs(app);
        // Binding port 0 lets the system pick a free port, and the try block closes the socket
        // before the address is used, so calls to closed find nothing listening and fail at once.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
        // Each test starts with only the stub server in the probe list; a test that needs a
        // failing entry replaces the list.
        AppState.servers = new ArrayList<>(List.of(server.baseUrl()));
        // The subscription check sets this static flag, so it is cleared before and after every
        // test to keep one test's plan from leaking into the next.
        AppState.isSubscribed = false;
        // The device's id, sent with the subscription check.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "splash-test-device");
    }

    @After
    public void tearDown() {
        AppState.servers = new ArrayList<>(List.of(server.baseUrl()));
        AppState.isSubscribed = false;
        // Holds the server's lock, as addUser does, so these edits of server.data do not
        // interleave with other code locking the server.
        synchronized (server) {
            // Restores in reverse so a field saved more than once ends at its first value: in the
            // Try-again test test_status is saved as its original and then as "false", and putting
            // "false" back first lets the original win.
            for (int i = saved.size() - 1; i >= 0; i--) {
                JsonObject parent = (JsonObject) saved.get(i)[0];
                String name = (String) saved.get(i)[1];
                JsonElement copy = (JsonElement) saved.get(i)[2];
                // A null copy means the field did not exist before the test, so removing it is the
                // restore.
                if (copy == null) {
                    parent.remove(name);
                } else {
                    parent.add(name, copy);
                }
            }
        }
    }

    // ---- 1 server probe ------------------------------------------------------------------------

    @Test
    public void probeStoresTheServerThatAnswersAndGoesOnToHome() {
        // The refused address comes first, so the probe has to move past it and settle on the
        // second one.
        AppState.servers = new ArrayList<>(List.of(closed, server.baseUrl()));
        // The host follows the splash into the screens it opens, so waitFor settles the host
        // instead of only idling the looper.
        AppHost.Host host = newHost();
        host.launch(new Intent(app, SplashScreenActivity.class));
        waitFor(() -> host.current() instanceof MainActivity, host);

        assertTrue(host.current() instanceof MainActivity);
        // SERVER_URL holds the server that answered, not the first one in the list.
        assertEquals(server.baseUrl(), prefs.getString("SERVER_URL"));
    }

    @Test
    public void everyServerFailingOffersTryAgainWhichProbesAgain() {
        // one server refuses the connection, the other answers status "false"
        set(server.data.getAsJsonObject("settings"), "test_status", "false");
        // Both entries now fail, in different ways: one refuses the connection, the stub answers
        // status "false".
        AppState.servers = new ArrayList<>(List.of(closed, server.baseUrl()));
        SplashScreenActivity splash = start(new Intent(app, SplashScreenActivity.class));
        run(splash);

        View tryAgain = splash.findViewById(R.id.tryagain);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        assertEquals(SERVER_ERROR, text(splash.findViewById(R.id.serverlog)));
        // With no server answering nothing is stored.
        assertNull(prefs.getString("SERVER_URL"));

        set(server.data.getAsJsonObject("settings"), "test_status", "success");
        tryAgain.performClick();
        // The click hides Try again right away, before the new probe has answered.
        assertEquals(View.GONE, tryAgain.getVisibility());
        run(splash);

        assertEquals(CONNECTED, text(splash.findViewById(R.id.serverlog)));
        assertEquals(server.baseUrl(), prefs.getString("SERVER_URL"));
        // next() consumes the recorded start, so MainActivity is returned only once.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- 2 region check ------------------------------------------------------------------------

    @Test
    public void ipLimitLooksUpTheCountryAndOnlyIranGoesOn() {
        set(server.data.getAsJsonObject("settings"), "ip_limit", "true");
        // With ip_limit "true" the splash looks up the country of the loopback address, and the
        // stub's default answer for it lets the splash go on to MainActivity.
        SplashScreenActivity splash = run(start(new Intent(app, SplashScreenActivity.class)));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // another country: the IP-limit dialog, whose button closes the app
        set(server.data.getAsJsonObject("ip_countries"), "127.0.0.1", "US");
        splash = run(start(new Intent(app, SplashScreenActivity.class)));
        AlertDialog dialog = (AlertDialog) shownDialog();
        // The text is gathered from the dialog's whole view tree and only has to contain the
        // phrase, not equal it.
        assertTrue(texts(dialog.getWindow().getDecorView()).toString().contains("ip ایران"));
        // The dialog waits for the user: the splash is not finishing until its positive button is
        // pressed.
        assertFalse(splash.isFinishing());
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // One 100 ms step of the main looper lets the click's work run before isFinishing is read.
        idle(100);
        assertTrue(splash.isFinishing());
        // No screen was started: the button only closes the splash.
        assertNull(next());

        // no answer for the address (status "fail"): the same dialog
        server.data.getAsJsonObject("ip_countries").remove("127.0.0.1");
        // No saved entry is needed for this remove, since the earlier set already recorded the
        // address's first state, which tearDown restores.
        splash = run(start(new Intent(app, SplashScreenActivity.class)));
        // An address the stub has no country for leads to the same dialog and again to no next
        // screen.
        assertTrue(shownDialog(splash) instanceof AlertDialog);
        assertNull(next());
    }

    @Test
    public void ipLimitOtherThanTrueSkipsTheLookup() {
        set(server.data.getAsJsonObject("ip_countries"), "127.0.0.1", "US");
        set(server.data.getAsJsonObject("settings"), "ip_limit", "false");
        run(start(new Intent(app, SplashScreenActivity.class)));
        // With ip_limit "false" the US mapping is never consulted: no dialog, and MainActivity
        // follows.
        assertNull(shownDialog());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- 3 configuration -----------------------------------------------------------------------

    @Test
    public void configurationIsStoredForTheScreens() {
        // The registry is static and may hold categories from an earlier test, so it is cleared to
        // prove the splash filled it.
        VideoRegistry.tvCategories = null;
        run(start(new Intent(app, SplashScreenActivity.class)));

        JsonObject cfg = server.data.getAsJsonObject("config");
        // Only sizes are compared for the country and genre lists; the live TV categories are
        // checked by their first title.
        assertEquals(server.data.getAsJsonArray("countries").size(), ((List<?>) Hawk.get("COUNTRY_LIST")).size());
        assertEquals(server.data.getAsJsonArray("genres").size(), ((List<?>) Hawk.get("GENRE_LIST")).size());
        String firstCategory = server.data.getAsJsonArray("live_tv_categories").get(0).getAsJsonObject().get("title").getAsString();
        assertEquals(firstCategory, ((TvCategory) VideoRegistry.tvCategories.get(0)).getLiveTvCategory());
        assertFalse(prefs.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN"));
        // LOGIN_CHECK is filled from payment_config's razorpay_exchange_rate and SUB_LINK from
        // offline_payment_title, so changing those config fields changes what later screens read.
        assertEquals(str(cfg, "payment_config", "razorpay_exchange_rate"), prefs.getString("LOGIN_CHECK"));
        assertEquals(str(cfg, "payment_config", "offline_payment_title"), prefs.getString("SUB_LINK"));
        // The stub's config keeps a {base} placeholder in app_logo; Hawk must hold the address
        // with the stub's base URL in its place.
        assertEquals(str(cfg, "app_config", "app_logo").replace("{base}", server.baseUrl()), Hawk.get("app_logo"));
        // Stored as the string "true", not a Boolean.
        assertEquals("true", Hawk.get("COUNTRY_VISIBLE"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void configurationErrorOffersTryAgainWhichThenSucceeds() {
        JsonObject cfg = server.data.getAsJsonObject("config");
        // Removing the whole config object bypasses set, so its copy is recorded by hand for
        // tearDown.
        saved.add(new Object[]{server.data, "config", cfg.deepCopy()});
        server.data.remove("config");   // the config route then answers 500
        SplashScreenActivity splash = run(start(new Intent(app, SplashScreenActivity.class)));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tryagain).getVisibility());
        assertEquals(SERVER_ERROR, text(splash.findViewById(R.id.serverlog)));
        // No screen starts while the configuration is missing.
        assertNull(next());

        // The same object goes back before the retry; tearDown later replaces it with the saved
        // deep copy, which has equal content.
        server.data.add("config", cfg);
        splash.findViewById(R.id.tryagain).performClick();
        // run waits for the retried start to reach its end state, here finishing into
        // MainActivity.
        run(splash);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- 4 update offer ------------------------------------------------------------------------

    @Test
    public void updateOpensTheApkAddressAndClosesTheSplash() {
        // apk_version_info is edited in place through set, so tearDown restores version_code and
        // version_name.
        JsonObject apk = server.data.getAsJsonObject("config").getAsJsonObject("apk_version_info");
        set(apk, "version_code", "999");
        set(apk, "version_name", "9.9");
        // With version_code 999 the splash stops at the update dialog instead of going on.
        SplashScreenActivity splash = run(start(new Intent(app, SplashScreenActivity.class)));

        Dialog dialog = shownDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        // The list of shown texts is the failure message, so a mismatch prints what the dialog
        // held.
        assertTrue(shown.toString(), shown.contains("9.9") && shown.contains(apk.get("whats_new").getAsString()));
        dialog.findViewById(R.id.updateapp).performClick();
        // The update button starts an ACTION_VIEW of apk_url and finishes the splash.
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk.get("apk_url").getAsString(), view.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipIsHiddenForARequiredUpdateAndOtherwiseGoesOn() {
        JsonObject apk = server.data.getAsJsonObject("config").getAsJsonObject("apk_version_info");
        set(apk, "version_code", "999");
        set(apk, "is_skipable", false);
        run(start(new Intent(app, SplashScreenActivity.class)));
        // The Boolean false stored by set hides the skip button, leaving only the update path.
        assertEquals(View.GONE, shownDialog().findViewById(R.id.goinapp).getVisibility());

        // Changed without set, because the first set already saved the original for tearDown.
        apk.addProperty("is_skipable", true);
        // A second splash; shownDialog() now checks against it, so the first splash's dialog is
        // not the one read.
        run(start(new Intent(app, SplashScreenActivity.class)));
        View skip = shownDialog().findViewById(R.id.goinapp);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Skipping an optional update continues to MainActivity.
        skip.performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- 5 subscription and login check --------------------------------------------------------

    @Test
    public void planEndingSoonIsStoredAndRemindedOncePerDayCount() {
        // addUser also saves the plans array, which server.setPlan changes next.
        String userId = addUser("9301", "1");
        // ends on the third day from today: 2 whole days left to its date
        long expire = LocalDate.now().plusDays(3).atStartOfDay(ZoneId.systemDefault()).plusHours(1).toEpochSecond();
        server.setPlan(userId, "طلایی", expire);
        // Marks the first run as done and logs the user in, so the splash runs the subscription
        // check for this user.
        returningUser(userId);

        run(start(new Intent(app, SplashScreenActivity.class)));
        assertEquals("active", prefs.getString("SUBS_COLUMN_STATUS"));
        assertEquals("طلایی", prefs.getString("SUBS_COLUMN_PACKAGE_TITLE"));
        assertEquals(String.valueOf(expire), prefs.getString("SUBS_COLUMN_EXPIRE_TIME_ST"));
        // The int copy keeps only the first nine digits of the seconds value: an expiry of
        // 1717200000 is stored as 171720000.
        assertEquals(Integer.parseInt(String.valueOf(expire).substring(0, 9)), prefs.getInt("SUBS_COLUMN_EXPIRE_TIME_INT"));
        // isSubscribed was cleared in setUp, so this true comes from this run's check.
        assertTrue(AppState.isSubscribed);
        Dialog dialog = shownDialog();
        assertEquals("3 روز تا پایان اشتراک شما باقی مانده", text(dialog.findViewById(R.id.dialog_desc)));
        dialog.findViewById(R.id.goinapp).performClick();   // Later
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // the same day count: no reminder again
        run(start(new Intent(app, SplashScreenActivity.class)));
        // The day count already reminded of is remembered, so the same count brings no dialog on
        // the next start.
        assertNull(shownDialog());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // a new count reminds again; Pay opens the subscription screen
        prefs.putInt("DIALOG_TIME_SHOW", 4);
        SplashScreenActivity splash = run(start(new Intent(app, SplashScreenActivity.class)));
        // Pay opens SubscriptionActivity with from "splash" and finishes the splash instead of
        // going to MainActivity.
        shownDialog().findViewById(R.id.payment).performClick();
        Intent pay = next();
        assertEquals(SubscriptionActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("splash", pay.getStringExtra("from"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void userNoLongerValidIsLoggedOutAndAskedToLogInAgain() {
        String userId = addUser("9302", "0");   // a disabled account
        // Logged in with the disabled account, so the splash's validity check runs on it.
        returningUser(userId);
        run(start(new Intent(app, SplashScreenActivity.class)));

        // The failed check clears the stored user id and LOGGED.
        assertNull(prefs.getString("USER_COLUMN_USER_ID"));
        assertFalse(prefs.getBoolean("LOGGED"));
        // getBoolean would return the default true if the key were absent, so false proves the
        // splash wrote it.
        assertFalse(app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", true));
        shownDialog().findViewById(R.id.goinapp).performClick();   // Continue
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        // The logout cleared the session, so it is set up again for the second start.
        returningUser(userId);
        run(start(new Intent(app, SplashScreenActivity.class)));
        // The dialog's login button sends the user to LoginActivity instead.
        shownDialog().findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // without the configured LOGIN_CHECK "1" there is no validity check
        set(server.data.getAsJsonObject("config").getAsJsonObject("payment_config"), "razorpay_exchange_rate", "0");
        // Because LOGIN_CHECK comes from razorpay_exchange_rate, setting that to "0" turns the
        // validity check off for this start.
        returningUser(userId);
        run(start(new Intent(app, SplashScreenActivity.class)));
        assertNull(shownDialog());
        // With the check off the disabled user's id survives.
        assertEquals(userId, prefs.getString("USER_COLUMN_USER_ID"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- 6 next screen -------------------------------------------------------------------------

    @Test
    public void linksAndExtrasOpenDetailsFromTheSplash() {
        // The id is taken from the number before ".html" and the type from the path segment before
        // it.
        Intent movie = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/share/movie/12.html"));
        // setClass makes the view intent explicit so Robolectric builds the splash with it.
        movie.setClass(app, SplashScreenActivity.class);
        run(start(movie));
        assertDetails(next(), "12", "movie");

        Intent series = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/share/series/34.html"));
        series.setClass(app, SplashScreenActivity.class);
        run(start(series));
        // A series link reaches DetailsActivity with vType "tvseries", not "series".
        assertDetails(next(), "34", "tvseries");

        // The id and vType extras are passed through unchanged to DetailsActivity.
        Intent notification = new Intent(app, SplashScreenActivity.class).putExtra("id", "56").putExtra("vType", "movie");
        run(start(notification));
        assertDetails(next(), "56", "movie");
    }

    @Test
    public void mandatoryLoginSendsOnlyGuestsToLogin() {
        set(server.data.getAsJsonObject("config").getAsJsonObject("app_config"), "mandatory_login", true);
        // With mandatory_login true a guest is sent to LoginActivity.
        run(start(new Intent(app, SplashScreenActivity.class)));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        // Setting LOGGED alone is enough for the splash to treat the user as logged in.
        prefs.putBoolean("LOGGED", true);
        run(start(new Intent(app, SplashScreenActivity.class)));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- 7 first run ---------------------------------------------------------------------------

    @Test
    public void firstRunAsksForNotificationsBeforeProbingAndWritesDefaultsOnce() {
        // Built without start, so the permission is not granted and the splash has to ask for it.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(app, SplashScreenActivity.class)).setup().get();
        // POST_NOTIFICATIONS is the only permission asked for.
        assertEquals(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));
        // A second of looper time passes with the request unanswered: no probe has run, SERVER_URL
        // is unset and the status line still shows CONNECTING.
        idle(1000);
        assertNull(prefs.getString("SERVER_URL"));
        assertEquals(CONNECTING, text(splash.findViewById(R.id.serverlog)));

        // the user refuses: the probe starts all the same
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Even after a denial the probe runs and stores the server.
        run(splash);
        assertEquals(server.baseUrl(), prefs.getString("SERVER_URL"));

        // Subtitle and session defaults written on the first run: text size 20, white text on a
        // transparent background, colour codes 1 and 0, logged out.
        assertEquals(20, prefs.getInt("TXT_SIZE"));
        assertEquals(Color.WHITE, prefs.getInt("TXT_COLOR"));
        assertEquals(Color.TRANSPARENT, prefs.getInt("BG_COLOR"));
        assertEquals(1, prefs.getInt("txt_COLOR_CODE"));
        assertEquals(0, prefs.getInt("BG_COLOR_CODE"));
        assertFalse(prefs.getBoolean("LOGGED"));
        // getBoolean's default is false, so true here was written by the splash.
        assertTrue(app.getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("status", false));

        // the user's own subtitle style outlives the next start
        prefs.putInt("TXT_SIZE", 30);
        prefs.putInt("txt_COLOR_CODE", 3);
        // A second start does not write the defaults again, so the user's changed values survive.
        run(start(new Intent(app, SplashScreenActivity.class)));
        assertEquals(30, prefs.getInt("TXT_SIZE"));
        assertEquals(3, prefs.getInt("txt_COLOR_CODE"));
    }

    // ---- 8 Telegram button ---------------------------------------------------------------------

    @Test
    public void telegramButtonOpensTheTgLinkElseTheWebAddress() {
        SplashScreenActivity splash = start(new Intent(app, SplashScreenActivity.class));
        // Robolectric records the start without looking for a handler, so the first choice, the tg
        // link, is what comes out.
        splash.findViewById(R.id.telegram_btn).performClick();
        assertEquals("tg://resolve?domain=examplechannel", next().getDataString());

        // no Telegram app: only a browser takes the https address
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starts that no activity resolves fail; only this https view
        // intent is given a handler, so the splash's fallback to the web address is what gets
        // recorded.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/examplechannel"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        splash.findViewById(R.id.telegram_btn).performClick();
        assertEquals("https://t.me/examplechannel", next().getDataString());
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Starts the splash as the launcher would, with the notification permission already held. */
    SplashScreenActivity start(Intent intent) {
        // With the permission held the splash skips the request and begins probing at once.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // setup() runs the splash through create, start and resume before returning it.
        last = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
        return last;
    }

    /** Lets the splash work until it moves on, shows a dialog or offers Try again. */
    SplashScreenActivity run(SplashScreenActivity splash) {
        // The three end states of a splash: it finished into another screen, a dialog of its own
        // is showing, or Try again is visible.
        waitFor(() -> splash.isFinishing() || shownDialog(splash) != null
                || splash.findViewById(R.id.tryagain).getVisibility() == View.VISIBLE, null);
        return splash;
    }

    /**
     * Polls done, moving 100 ms of looper time between checks, and fails after 300 steps, 30
     * seconds of looper time; given a host it settles the host instead, so screens the splash
     * starts are brought up as well.
     */
    static void waitFor(BooleanSupplier done, AppHost.Host host) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("the splash got stuck", i < 300);
            if (host != null) {
                host.settle(100);
            } else {
                idle(100);
            }
        }
    }

    /**
     * Advances the main looper in 100 ms steps, so ms is rounded up to a multiple of 100:
     * idle(150) makes two steps and idle(0) none. The 25 ms real sleep per step gives work on
     * other threads, such as the stub server answering, time to move on between advances.
     */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The dialog the last started splash shows, or null. */
    Dialog shownDialog() {
        return shownDialog(last);
    }

    /**
     * Only the latest dialog is examined; if it is hidden or belongs to another activity the
     * result is null, even if an older dialog of this splash is still showing.
     */
    static Dialog shownDialog(Activity splash) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        Context c = d.getContext();
        // A dialog's context is often a wrapper around the activity, so wrappers are peeled off
        // until an Activity or an unwrapped context is reached.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // Compared by identity with the given splash.
        return c == splash ? d : null;
    }

    /** The next screen the app started (permission requests left out), or null. */
    Intent next() {
        Intent i;
        // Each read consumes one recorded start, so two calls return successive screens;
        // permission requests are recorded as started activities with the REQUEST_PERMISSIONS
        // action and are skipped.
        do {
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()));
        return i;
    }

    /**
     * Every details screen opened from the splash must carry the id, the video type and from
     * "splash".
     */
    static void assertDetails(Intent intent, String id, String type) {
        assertNotNull(intent);
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals(type, intent.getStringExtra("vType"));
        assertEquals("splash", intent.getStringExtra("from"));
    }

    /** A user who has run the app before and is logged in. */
    void returningUser(String userId) {
        // Clears the splash's first-run flags so its first-run work is skipped; commit writes
        // synchronously, so the flags are in place before the splash reads them.
        app.getSharedPreferences("SplashScreenActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTimee", false).putBoolean("firstTimeinthisversion", false)
                .putBoolean("firstTimeinthisversion2", false).putBoolean("firstTimeinthisversion3", false).commit();
        prefs.putString("USER_COLUMN_USER_ID", userId);
        prefs.putBoolean("LOGGED", true);
    }

    /** Adds a user of this test to the server's data (removed after the test). */
    String addUser(String userId, String status) {
        // Both arrays are saved before the change: users because the user is added here, plans
        // because tests then give the user a plan through server.setPlan. A second call saves them
        // again, and tearDown's reverse order restores the earliest copies.
        saved.add(new Object[]{server.data, "users", server.data.getAsJsonArray("users").deepCopy()});
        saved.add(new Object[]{server.data, "plans", server.data.getAsJsonArray("plans").deepCopy()});
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("name", "splash " + userId);
        user.addProperty("email", userId + "@splash.example");
        // The status is stored as a string, "1" or "0" in these tests.
        user.addProperty("status", status);
        synchronized (server) {
            server.data.getAsJsonArray("users").add(user);
        }
        return userId;
    }

    /** Sets a field of server.data for this test; the old value comes back after it. */
    void set(JsonObject parent, String name, Object value) {
        // The old value is recorded before the change, as a deep copy, or null if the field was
        // absent.
        saved.add(new Object[]{parent, name, parent.has(name) ? parent.get(name).deepCopy() : null});
        if (value instanceof Boolean) {
            parent.addProperty(name, (Boolean) value);
        } else {
            // Any value that is not a Boolean is cast to String, so passing an Integer throws
            // ClassCastException after the saved entry was already added.
            parent.addProperty(name, (String) value);
        }
    }

    static String str(JsonObject cfg, String part, String name) {
        // Throws NullPointerException if part or name is missing from cfg.
        return cfg.getAsJsonObject(part).get(name).getAsString();
    }
}

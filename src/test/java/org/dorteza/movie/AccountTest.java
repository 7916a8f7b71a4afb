/*
 * Robolectric tests of the account flows, run end to end. Each test seeds the shared test server's
 * JSON data and the app's preferences, then launches screens through an AppHost.Host. It acts
 * through views, host.step commands and clicks, and asserts on started intents, shown toasts,
 * dialogs, list sizes and stored preferences. The helpers at the bottom read that state, and every
 * read of server.data is synchronized on server, the same lock the server holds while it answers.
 * Times are Unix seconds, and settle and idle give pending requests time to reply.
 */
package org.dorteza.movie;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dorteza.movie.utils.SessionPrefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.AccountFragment;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: logging in, the Account tab, subscription, payments and reports. */
public class AccountTest extends AppTest {

    /**
     * One day in seconds, the unit now() returns. Plans are set to expire at now() plus a multiple
     * of this.
     */
    static final long DAY = 86400;

    @Test
    public void aGuestIsSentToLogInAndLogsInFromTheAccountTab() {
        AppHost.Host host = newHost();
        View account = accountView(startApp(host));
        // For a guest the sign-out row offers to log in instead, and the rows meant for members
        // are gone.
        assertEquals("ورود / ثبت نام", text(account.findViewById(R.id.sign_out)));
        assertEquals(View.GONE, account.findViewById(R.id.layoutnams).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.profile).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.subscr).getVisibility());
        // The subscription rows are hidden for a guest; a tap that still reaches one asks to log in.
        account.findViewById(R.id.subscr).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(toasts().toString(), toasts().contains("ابتدا وارد حساب کاربری خود شوید"));

        // From here the real login path runs: the row opens LoginActivity, the fields are typed
        // and signin is clicked, then the test waits for the reply.
        account.findViewById(R.id.sign_out).performClick();
        host.settle(1500);
        assertTrue(host.current() instanceof LoginActivity);
        host.step("type:email=negar@example.com");
        host.step("type:password=negar-pass1");
        host.step("click:signin");
        host.settle(1500);

        assertTrue(host.current() + "", host.current() instanceof MainActivity);
        SessionPrefs prefs = prefs();
        // A login writes its result both to SessionPrefs and to a separate login_status
        // preferences file, so both flags are checked.
        assertTrue(prefs.getBoolean("LOGGED"));
        assertEquals("10", prefs.getString("USER_COLUMN_USER_ID"));
        assertEquals("negar@example.com", prefs.getString("USER_COLUMN_EMAIL"));
        assertTrue(app().getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", false));
        assertEquals("Free", prefs.getString("SUBS_COLUMN_PACKAGE_TITLE"));
        assertNotNull("the login registers this device", device("10", AppHost.Host.ANDROID_ID));
        account = accountView((MainActivity) host.current());
        List<String> shown = texts(account);
        assertTrue(shown.toString(), shown.contains("نگار احمدی") && shown.contains("خروج از حساب")
                && shown.contains("پروفایل") && shown.contains("خرید اشتراک"));
        // The days-left row and the subscriber row stay hidden for a member without a paid plan.
        assertEquals(View.GONE, account.findViewById(R.id.email).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.subscriber).getVisibility());

        // Straight after the login the subscription screen knows the (empty) plan.
        account.findViewById(R.id.subscr).performClick();
        host.settle(1500);
        assertTrue(host.current() + "", host.current() instanceof SubscriptionActivity);
        assertEquals("بدون اشتراک", text(host.current().findViewById(R.id.active_active_plan)));
        assertEquals("-", text(host.current().findViewById(R.id.active_active_plan_days)));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStoresNothing() {
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), LoginActivity.class));
        // Each click meets the next check in turn: empty email, then empty password, then wrong
        // password, each with its own toast.
        host.step("click:signin");
        assertTrue(toasts().toString(), toasts().contains("لطفا ایمیل خود را وارد کنید"));
        host.step("type:email=negar@example.com");
        host.step("click:signin");
        assertTrue(toasts().toString(), toasts().contains("لطفا رمز عبور را وارد کنید"));
        host.step("type:password=wrong-pass");
        host.step("click:signin");
        assertTrue(toasts().toString(), toasts().contains("رمز عبور اشتباه است."));

        assertTrue(host.current() instanceof LoginActivity);
        // None of the failed tries writes a session: LOGGED stays false, there is no user id, and
        // login_status is read with a default of false.
        assertFalse(prefs().getBoolean("LOGGED"));
        assertNull(prefs().getString("USER_COLUMN_USER_ID"));
        assertFalse(app().getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", false));
    }

    @Test
    public void aLoginStoresTheNewUsersOwnPlan() {
        // Left by a subscriber who logged out on this device (the logouts keep these keys).
        SessionPrefs prefs = prefs();
        prefs.putString("SUBS_COLUMN_STATUS", "active");
        prefs.putString("SUBS_COLUMN_EXPIRE_DATE", "01-01-2099");
        prefs.putString("SUBS_COLUMN_PACKAGE_TITLE", "اشتراک سالانه");
        // The login must overwrite the stale plan with the new user's free plan, so AccessChecker
        // then denies access.
        logIn("negar@example.com", "negar-pass1");
        assertTrue(prefs.getBoolean("LOGGED"));
        assertEquals("Free", prefs.getString("SUBS_COLUMN_PACKAGE_TITLE"));
        assertFalse(org.dorteza.movie.utils.AccessChecker.hasAccess(app()));

        // By phone when the login type is "phone"; a subscriber's plan counts at once.
        com.orhanobut.hawk.Hawk.put("LOGIN_TYPE", "phone");
        server.setPlan("18", "اشتراک ماهانه", now() + 10 * DAY);
        logIn("09120000018", "parastoo-pass1");
        assertEquals("18", prefs.getString("USER_COLUMN_USER_ID"));
        assertEquals("active", prefs.getString("SUBS_COLUMN_STATUS"));
        assertTrue(org.dorteza.movie.utils.AccessChecker.hasAccess(app()));
        // logIn only idles the looper, so the MainActivity start the login asked for is still
        // queued and nextStarted reads it.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theAccountTabShowsTheMemberAndTheDaysLeftOrUnlimited() {
        // With ten days left the tab shows a day count. The plan set 2000 days out below is shown
        // as unlimited instead.
        server.setPlan("11", "اشتراک ماهانه", now() + 10 * DAY);
        signedIn("11");
        AppHost.Host host = newHost();
        View account = accountView(startApp(host));
        assertEquals("رضا کریمی", text(account.findViewById(R.id.title)));
        assertEquals("reza@example.com", text(account.findViewById(R.id.email2)));
        assertEquals("تمدید اشتراک", text(account.findViewById(R.id.subscr)));
        assertEquals("اشتراک باقی مانده : 10 روز", text(account.findViewById(R.id.email)));
        assertEquals(View.VISIBLE, account.findViewById(R.id.subscriber).getVisibility());
        assertEquals("خروج از حساب", text(account.findViewById(R.id.sign_out)));

        server.setPlan("12", "اشتراک ویژه", now() + 2000 * DAY);
        // signedIn overwrites the same preferences with another user, and startApp relaunches the
        // splash on the same host so the tab reloads for that user.
        signedIn("12");
        account = accountView(startApp(host));
        assertEquals("اشتراک نامحدود", text(account.findViewById(R.id.email)));
        account.findViewById(R.id.subscr).performClick();
        host.settle(1500);
        assertEquals("نامحدود", text(host.current().findViewById(R.id.active_active_plan_days)));
    }

    @Test
    public void accountRowsOpenTheirScreensAndLinks() {
        signedIn("11");
        AppHost.Host host = newHost();
        View account = accountView(startApp(host));
        // Drains every intent queued during start-up, so each nextStarted below sees only the
        // start caused by the click just made.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what the start left
        }
        // Each pair is a row id and the screen class its click must start, checked in order.
        Object[][] rows = {
                {R.id.profile, ProfileActivity.class}, {R.id.go_edite_profile, ProfileActivity.class},
                {R.id.payments, PaymentsActivity.class}, {R.id.reports, ReportsActivity.class},
                {R.id.invite, InviteActivity.class}, {R.id.dls, DownloadsActivity.class},
                {R.id.settings, SettingsActivity.class},
                {R.id.fav, org.dorteza.movie.nav_fragments.FavoriteFragment.class},
                {R.id.conwhch, org.dorteza.movie.nav_fragments.Activitywhatch.class},
                {R.id.subscr, SubscriptionActivity.class},
        };
        for (Object[] row : rows) {
            account.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), nextStarted().getComponent().getClassName());
        }

        // Support: the configured link (a Telegram one) in the browser, or in the app for "inapp".
        account.findViewById(R.id.support).performClick();
        assertEquals("https://t.me/example_support", nextStarted().getDataString());
        com.orhanobut.hawk.Hawk.put("SUPPORT_TYPE", "inapp");
        account.findViewById(R.id.support).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://t.me/example_support", web.getStringExtra("url"));

        account.findViewById(R.id.download_app).performClick();
        assertEquals("https://download.example/app/", nextStarted().getDataString());

        // Instagram: the web page, in the Instagram app when one is installed.
        account.findViewById(R.id.insta).performClick();
        Intent insta = nextStarted();
        assertEquals("https://www.instagram.com/", insta.getDataString());
        // While nothing can handle the pinned intent, the link is left without a package.
        assertNull(insta.getPackage());
        Intent pinned = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.instagram.com/"))
                .setPackage("com.instagram.android");
        // Registering a handler for the pinned intent makes the other app look installed, so the
        // next click sets its package on the intent.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(pinned, resolveInfo("com.instagram.android"));
        account.findViewById(R.id.insta).performClick();
        assertEquals("com.instagram.android", nextStarted().getPackage());

        // Rate: the store app's link; without a store app, the web store's.
        account.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=org.dorteza.movie", nextStarted().getDataString());
        String store = "https://play.google.com/store/apps/details?id=org.dorteza.movie";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(store)), resolveInfo("com.android.browser"));
        // checkActivities(true) makes starting an intent that nothing resolves throw. The
        // store-app link therefore fails, and the web store link, the only one registered, is
        // started in its place.
        shadowOf(app()).checkActivities(true);
        account.findViewById(R.id.rate).performClick();
        assertEquals(store, nextStarted().getDataString());
    }

    @Test
    public void favoritesAndContinueWatchingListMine() {
        signedIn("17");
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), org.dorteza.movie.nav_fragments.FavoriteFragment.class));
        List<String> shown = texts(host.current().findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains("قهرمان") && shown.contains("انگل"));
        // Two favourites are expected for this user in the server data.
        assertEquals(2, listSize(host.current(), R.id.recyclerView));

        // What the details screen saves while a title plays.
        data.HomeViewModel watched = new data.HomeViewModel(app());
        // Saving through a new HomeViewModel puts the items in the same store that the list screen
        // reads.
        watched.saveItem(new data.ContinueWatchItem("3", "جدایی نادر از سیمین", null, 0.4f, 60000, "s.mp4", "movie", "mp4"));
        watched.saveItem(new data.ContinueWatchItem("7", "کوکو", null, 0.7f, 90000, "k.mp4", "movie", "mp4"));
        host.launch(new Intent(app(), org.dorteza.movie.nav_fragments.Activitywhatch.class));
        android.app.Activity list = host.current();
        shown = texts(list.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains("کوکو") && shown.contains("جدایی نادر از سیمین"));
        // (The order is not checked: other tests' Home tabs, still observing, reverse the shared list.)
        String gone = text(row(list, R.id.recyclerView, 0).findViewById(R.id.name));
        row(list, R.id.recyclerView, 0).findViewById(R.id.delete).performClick();
        host.settle(500);
        assertEquals(1, listSize(list, R.id.recyclerView));
        assertFalse(texts(list.findViewById(R.id.recyclerView)).contains(gone));
    }

    @Test
    public void downloadsSettingsAndInviteDoTheirPart() {
        // What the details screen's download job records.
        List<org.dorteza.movie.models.EpiModel> saved = new ArrayList<>();
        for (String[] e : new String[][]{{"31", "شهرزاد", "فصل 1 قسمت 1"}, {"32", "شهرزاد", "فصل 1 قسمت 2"}}) {
            org.dorteza.movie.models.EpiModel epi = new org.dorteza.movie.models.EpiModel();
            epi.setid(e[0]);
            epi.setserial(e[1]);
            epi.setEpi(e[2]);
            epi.setStreamURL(server.baseUrl() + "media/" + e[0] + ".mp4");
            saved.add(epi);
        }
        // The downloads screen reads its list from Hawk under my_downloads_temp, so the list is
        // seeded there before launch.
        com.orhanobut.hawk.Hawk.put("my_downloads_temp", saved);
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), DownloadsActivity.class));
        android.app.Activity downloads = host.current();
        assertEquals(2, listSize(downloads, R.id.recyclerView));
        assertEquals("newest first", "فصل 1 قسمت 2", text(row(downloads, R.id.recyclerView, 0).findViewById(R.id.name1)));
        row(downloads, R.id.recyclerView, 0).findViewById(R.id.lyt_parent).performClick();
        // The files were never fetched, so opening one shows the not-finished toast instead of
        // playing it.
        assertTrue(toasts().toString(), toasts().contains("دانلود این فایل هنوز تمام نشده است."));
        row(downloads, R.id.recyclerView, 0).findViewById(R.id.delete).performClick();
        host.settle(500);
        assertEquals(1, listSize(downloads, R.id.recyclerView));
        // Deleting a row also removes it from the stored Hawk list, not only from the adapter.
        assertEquals(1, ((List<?>) com.orhanobut.hawk.Hawk.get("my_downloads_temp")).size());

        // The push on/off switch writes what the push service reads.
        host.launch(new Intent(app(), SettingsActivity.class));
        host.step("click:push_switch");
        // One click writes false under status in the push file. The default of true makes an
        // unwritten value fail the check.
        assertFalse(app().getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("status", true));

        com.orhanobut.hawk.Hawk.put("LANDING_PAGE", "https://example.com/app");
        host.launch(new Intent(app(), InviteActivity.class));
        host.current().findViewById(R.id.invite_bt).performClick();
        // The invite button starts a chooser. The share intent sits in its EXTRA_INTENT, and its
        // text must end with the LANDING_PAGE value.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://example.com/app"));
    }

    @Test
    public void theMovieRequestNeedsEveryFieldAndTellsHowItWent() {
        AppHost.Host host = newHost();
        View account = accountView(startApp(host));
        account.findViewById(R.id.shareapp).performClick();
        host.settle(500);
        Dialog form = dialog();
        assertNotNull(form);
        ((TextView) form.findViewById(R.id.nameEditText)).setText("مینا");
        ((TextView) form.findViewById(R.id.emailEditText)).setText("mina@example.com");
        ((TextView) form.findViewById(R.id.movieNameEditText)).setText("سینما پارادیزو");
        ((TextView) form.findViewById(R.id.messageEditText)).setText("   ");
        int before = requests();
        form.findViewById(R.id.sendButton).performClick();
        host.settle(1500);
        // A message of only spaces counts as blank: no request is stored, and the form stays open
        // with its buttons shown.
        assertEquals("a blank field sends nothing", before, requests());
        assertTrue(form.isShowing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.buttns).getVisibility());

        ((TextView) form.findViewById(R.id.messageEditText)).setText("لطفا با زیرنویس");
        form.findViewById(R.id.sendButton).performClick();
        host.settle(1500);
        assertEquals(before + 1, requests());
        assertTrue(toasts().toString(), toasts().contains("درخواست ارسال شد."));
        assertFalse(form.isShowing());

        // The server can't be reached: the failure message, and the form closes.
        account.findViewById(R.id.shareapp).performClick();
        host.settle(500);
        form = dialog();
        for (int id : new int[]{R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText}) {
            ((TextView) form.findViewById(id)).setText("x");
        }
        // Pointing SERVER_URL at an address with no server makes the send fail, so the request
        // count does not change.
        prefs().putString("SERVER_URL", "http://127.0.0.1:1/");
        form.findViewById(R.id.sendButton).performClick();
        host.settle(1500);
        assertEquals(before + 1, requests());
        assertTrue(toasts().toString(), toasts().contains("مشکلی پیش آمد"));
        assertFalse(form.isShowing());
    }

    @Test
    public void aMovieRequestAnsweredAfterTheDeviceTurnedIsSentAndCrashesNothing() {
        AppHost.Host host = newHost();
        MainActivity main = startApp(host);
        accountView(main).findViewById(R.id.shareapp).performClick();
        host.settle(500);
        Dialog form = dialog();
        for (int id : new int[]{R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText}) {
            ((TextView) form.findViewById(id)).setText("x");
        }
        int before = requests();
        // The server answers only after the screen was rebuilt.
        synchronized (server) {
            // Because the server answers only while holding this lock, the reply to the click
            // waits until recreate has replaced the activity.
            form.findViewById(R.id.sendButton).performClick();
            main.recreate();
        }
        host.settle(1500);
        assertEquals(before + 1, requests());
        // The request is stored once, and the rebuilt MainActivity is current, so the late reply
        // did not crash the new screen.
        assertTrue(host.current() + "", host.current() instanceof MainActivity && host.current() != main);
    }

    @Test
    public void signingOutAsksThenTellsTheServerAndRestartsAtTheSplash() {
        signedIn("19");
        AppHost.Host host = newHost();
        MainActivity main = startApp(host);
        View account = accountView(main);
        account.findViewById(R.id.sign_out).performClick();
        host.settle(500);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("آیا می خواهید از حسابتان خارج شوید؟"));
        host.step("button:negative");
        assertNull(dialog());
        assertTrue(prefs().getBoolean("LOGGED"));
        assertTrue(host.current() == main);

        account.findViewById(R.id.sign_out).performClick();
        host.settle(500);
        host.step("button:positive");
        // Three seconds cover the logout request and the splash before MainActivity comes back.
        host.settle(3000);
        assertFalse(prefs().getBoolean("LOGGED"));
        assertNull(prefs().getString("USER_COLUMN_USER_ID"));
        // Read with a default of true, so this passes only when false was written, not merely when
        // the key is gone.
        assertFalse(app().getSharedPreferences("login_status", Context.MODE_PRIVATE).getBoolean("login_status", true));
        assertNull("the server logged this device out", device("19", AppHost.Host.ANDROID_ID));
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertTrue(host.current() + "", host.current() instanceof MainActivity && host.current() != main);
        assertEquals("ورود / ثبت نام", text(accountView((MainActivity) host.current()).findViewById(R.id.sign_out)));
    }

    @Test
    public void signingOutAnsweredWithAnErrorStillRestartsAtTheSplash() {
        signedIn("19");
        AppHost.Host host = newHost();
        MainActivity main = startApp(host);
        // failing maps a server action to the error code it answers with. The finally removes the
        // entry so later tests get normal answers.
        server.failing.put("logout_user", 500);
        try {
            accountView(main).findViewById(R.id.sign_out).performClick();
            host.settle(500);
            host.step("button:positive");
            host.settle(3000);
        } finally {
            server.failing.remove("logout_user");
        }
        // Even after the server's error, the local session is cleared and the app restarts.
        assertFalse(prefs().getBoolean("LOGGED"));
        assertTrue(host.current() + "", host.current() instanceof MainActivity && host.current() != main);
    }

    @Test
    public void theSubscriptionScreenShowsThePlanAndHistoryBuysAndRefreshes() {
        // Two plans for one user, one active for ten more days and one that ended five days ago,
        // are expected in the active and inactive lists.
        server.setPlan("13", "اشتراک ماهانه", now() + 10 * DAY);
        server.setPlan("13", "اشتراک هفتگی", now() - 5 * DAY);
        signedIn("13");
        AppHost.Host host = newHost();
        accountView(startApp(host)).findViewById(R.id.subscr).performClick();
        host.settle(1500);
        SubscriptionActivity screen = (SubscriptionActivity) host.current();
        assertEquals("اشتراک ماهانه", text(screen.findViewById(R.id.active_active_plan)));
        assertEquals("10 روز", text(screen.findViewById(R.id.active_active_plan_days)));
        assertEquals("تمدید اشتراک", text(screen.findViewById(R.id.upgrade_bt)));
        host.step("click:active_active_plan_info");
        List<String> history = texts(screen.findViewById(R.id.show_sub_history));
        assertTrue(history.toString(), history.contains("اشتراک ماهانه") && history.contains("اشتراک هفتگی"));
        assertEquals(1, listSize(screen, R.id.inactive_sub_rv_active));
        assertEquals(1, listSize(screen, R.id.inactive_sub_rv));

        screen.findViewById(R.id.upgrade_bt).performClick();
        Intent buy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // The buy link carries the user's id.
        assertEquals("https://example.com/buy?user=13", buy.getDataString());

        server.setPlan("13", "اشتراک هدیه", now() + 30 * DAY);
        host.step("pull:swipe_layout");
        // After a pull to refresh, the active list also holds the plan added on the server.
        assertEquals(2, listSize(screen, R.id.inactive_sub_rv_active));
    }

    @Test
    public void aPlanIsCancelledOnlyAfterItsConfirmAndBackFromTheSplashOpensMain() {
        // A plan ending within three days: the splash offers to renew it.
        String plan = server.setPlan("20", "اشتراک ماهانه", now() + DAY + DAY / 2);
        signedIn("20");
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), SplashScreenActivity.class));
        host.settle(3000);
        host.step("click:payment");
        SubscriptionActivity screen = (SubscriptionActivity) host.current();
        // The splash passes from=splash, and back from this screen then opens MainActivity.
        assertEquals("splash", screen.getIntent().getStringExtra("from"));

        host.step("click:active_active_plan_info");
        View cancel = row(screen, R.id.inactive_sub_rv_active, 0).findViewById(R.id.action_bt);
        cancel.performClick();
        host.settle(300);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("آیا می خواهید این اشتراک را لغو کنید؟"));
        host.step("button:negative");
        assertEquals("active", planStatus(plan));

        cancel.performClick();
        host.settle(300);
        host.step("button:positive");
        assertEquals("cancelled", planStatus(plan));
        assertTrue(toasts().toString(), toasts().contains("اشتراک با موفقیت لغو شد"));

        host.step("back");
        assertTrue(host.current() + "", host.current() instanceof MainActivity);
    }

    @Test
    public void paymentsComePageByPageAndRefreshFromTheFirst() {
        signedIn("17");
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), PaymentsActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        PaymentsActivity screen = (PaymentsActivity) host.current();
        // The first page holds 20 payments. A scroll loads the next three, and a further scroll
        // gets an empty page that stops the paging.
        assertEquals(20, listSize(screen, R.id.recyclerView));
        assertTrue(texts(screen.findViewById(R.id.recyclerView)).contains("اشتراک سه ماهه"));

        host.step("scroll:recyclerView");
        assertEquals(23, listSize(screen, R.id.recyclerView));
        host.step("scroll:recyclerView");
        assertEquals("the empty page after the last ends the list", 23, listSize(screen, R.id.recyclerView));
        assertEquals(View.GONE, screen.findViewById(R.id.coordinator_lyt).getVisibility());

        host.step("pull:swipe_layout");
        // Refreshing reloads from page one, so the 23 rows shrink back to the first 20.
        assertEquals(20, listSize(screen, R.id.recyclerView));
    }

    @Test
    public void anErrorAnswerEndsTheLoadingAndAFailedPaymentsPageIsAskedForAgain() {
        signedIn("17");
        AppHost.Host host = newHost();
        // Runs once with 500 and once with 0 as the failing answer. Each time the failed page must
        // hide the progress bar and be fetched again by the later swipe.
        for (int code : new int[]{500, 0}) {
            host.launch(new Intent(app(), PaymentsActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
            PaymentsActivity screen = (PaymentsActivity) host.current();
            server.failing.put("user_payments", code);
            try {
                host.step("scroll:recyclerView");
            } finally {
                // Cleared right after the scroll, so the retry from the swipe gets normal answers.
                server.failing.clear();
            }
            assertEquals(View.GONE, screen.findViewById(R.id.item_progress_bar).getVisibility());
            host.step("swipe:recyclerView");
            assertEquals(code + "", 23, listSize(screen, R.id.recyclerView));
        }

        server.failing.put("user_reports", 500);
        try {
            host.launch(new Intent(app(), ReportsActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        } finally {
            server.failing.clear();
        }
        // A failed first load of reports must still stop the shimmer and the refresh spinner.
        assertEquals(View.GONE, host.current().findViewById(R.id.shimmer_view_container).getVisibility());
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) host.current().findViewById(R.id.swipe_layout)).isRefreshing());
    }

    @Test
    public void reportsListMineAndRefresh() {
        signedIn("17");
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), ReportsActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        ReportsActivity screen = (ReportsActivity) host.current();
        List<String> shown = texts(screen.findViewById(R.id.recyclerView));
        assertTrue(shown.toString(), shown.contains("تلقین") && shown.contains("صدا قطع و وصل می‌شود")
                && shown.contains("زیرنویس جدید بارگذاری شد."));
        int count = listSize(screen, R.id.recyclerView);

        // A report appended straight into the server data, under its lock, must show up after a
        // pull to refresh.
        JsonObject r = new JsonObject();
        r.addProperty("report_id", "900");
        r.addProperty("user_id", "17");
        r.addProperty("videos_id", "6");
        r.addProperty("message", "تصویر سیاه است");
        r.addProperty("answer", "");
        r.addProperty("date", "2024-04-01 12:00:00");
        r.addProperty("status", "در حال بررسی");
        synchronized (server) {
            server.data.getAsJsonArray("reports").add(r);
        }
        host.step("pull:swipe_layout");
        assertEquals(count + 1, listSize(screen, R.id.recyclerView));
        assertTrue(texts(screen.findViewById(R.id.recyclerView)).contains("تصویر سیاه است"));
    }

    @Test
    public void aGuestSeesLoginFirstOnPaymentsAndReports() {
        AppHost.Host host = newHost();
        for (Class<?> type : new Class<?>[]{PaymentsActivity.class, ReportsActivity.class}) {
            host.launch(new Intent(app(), type));
            assertEquals(View.VISIBLE, host.current().findViewById(R.id.coordinator_lyt).getVisibility());
            assertEquals("برای دیدن لیست علاقه‌مندی‌ها ابتدا وارد حساب خود شوید", text(host.current().findViewById(R.id.tv_noitem)));
            assertEquals(0, listSize(host.current(), R.id.recyclerView));
        }
    }

    // ---- helpers --------------------------------------------------------------------------

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SessionPrefs prefs() {
        return new SessionPrefs(app());
    }

    /**
     * Unix time in seconds, the unit of DAY and of the expiry passed to setPlan.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The stub server's user with this id. */
    static JsonObject user(String id) {
        // Scans the users array under the server lock. A missing id fails the test instead of
        // returning null.
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("users")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no user " + id);
    }

    /**
     * Returns the server's device row for this user and device id, or null. The login and logout
     * tests check whether it exists.
     */
    static JsonObject device(String userId, String deviceId) {
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("devices")) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("user_id").getAsString().equals(userId) && d.get("device_id").getAsString().equals(deviceId)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * A device (the host's ANDROID_ID) where this user of the stub data logged in before: what
     * LoginActivity stores, and the splash's first-run step (which sets LOGGED false) already done.
     */
    static void signedIn(String userId) {
        // Writes the keys a login writes, straight into the preferences, and puts the host's
        // ANDROID_ID into secure settings so the app reads the device id that device() looks up.
        JsonObject u = user(userId);
        SessionPrefs prefs = prefs();
        prefs.putString("USER_COLUMN_NAME", u.get("name").getAsString());
        prefs.putString("USER_COLUMN_EMAIL", u.get("email").getAsString());
        prefs.putString("USER_COLUMN_STATUS", "success");
        // The image URLs in the server data carry a {base} placeholder, which is filled with the
        // server's base URL.
        prefs.putString("USER_COLUMN_PROFILE_IMAGE_URL", u.get("image_url").getAsString().replace("{base}", server.baseUrl()));
        prefs.putString("USER_COLUMN_USER_ID", userId);
        prefs.putBoolean("LOGGED", true);
        // commit writes synchronously, so the value is on disk before the test goes on.
        app().getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", true).commit();
        // firstTimee false skips the splash's first-run step, so LOGGED is not reset.
        app().getSharedPreferences("SplashScreenActivity", Context.MODE_PRIVATE).edit().putBoolean("firstTimee", false).commit();
        android.provider.Settings.Secure.putString(app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                AppHost.Host.ANDROID_ID);
    }

    /** Logs in on LoginActivity, opened as the account tab opens it. */
    static void logIn(String user, String password) {
        // Built directly with Robolectric rather than through the host, so nothing settles on its
        // own; idle waits for the reply.
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.signin).performClick();
        idle(1500);
    }

    /** Starts the app at the splash and returns the MainActivity it leads to. */
    static MainActivity startApp(AppHost.Host host) {
        host.launch(new Intent(app(), SplashScreenActivity.class));
        // 3000 ms covers the splash before it hands over to MainActivity. Otherwise the assertion
        // fails and prints the current activity.
        host.settle(3000);
        assertTrue(host.current() + "", host.current() instanceof MainActivity);
        return (MainActivity) host.current();
    }

    static View accountView(MainActivity main) {
        // Finds the tab among MainActivity's fragments. The view returned is null if the fragment
        // has not built one yet.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no account tab");
    }

    /** Runs the main looper for a while, letting requests answer, without starting anything asked for. */
    static void idle(long ms) {
        // Advances the looper clock in 100 ms steps and sleeps 40 ms of real time between steps,
        // so replies from other threads can arrive and be posted. A wait of 1500 gives 15 steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    static Intent nextStarted() {
        // Pops the oldest started intent not yet read. Each call consumes one, so the calls must
        // follow the order of the starts.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** The texts of the toasts shown so far (MessageDialog's coloured ones and plain ones). */
    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(app()).getShownToasts()) {
            // MessageDialog's coloured toasts carry a TextView as their view. Plain toasts do not,
            // so their text is read by reflection from the shadow's text field.
            if (t.getView() instanceof TextView) {
                out.add(text(t.getView()));
            } else {
                out.add(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(shadowOf(t), "text")));
            }
        }
        return out;
    }

    static int listSize(android.app.Activity screen, int id) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(id);
        // A list whose adapter is not set yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View row(android.app.Activity screen, int id, int n) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(id);
        // The row must be laid out; otherwise there is no view holder and reading itemView fails.
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    static String planStatus(String subscriptionId) {
        synchronized (server) {
            for (JsonElement e : server.data.getAsJsonArray("plans")) {
                if (e.getAsJsonObject().get("subscription_id").getAsString().equals(subscriptionId)) {
                    return e.getAsJsonObject().get("status").getAsString();
                }
            }
        }
        return null;
    }

    static int requests() {
        synchronized (server) {
            // The number of movie requests the server has stored, counted under its lock.
            return server.data.getAsJsonArray("requests").size();
        }
    }

    static android.content.pm.ResolveInfo resolveInfo(String packageName) {
        // Carries only a package and an activity name, enough for the shadow package manager to
        // treat the intent as handled.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, so a dismissed dialog reads as null.
        return d != null && d.isShowing() ? d : null;
    }
}

/*
 * Boots the app from SplashScreenActivity to MainActivity with start() and checks the main screen:
 * its ViewPager and bottom bar stay in step both ways, back raises an exit dialog whose buttons
 * stay or leave, the more link opens the web view, and the push topics for a guest and then a
 * signed-in user. host.step drives clicks, page picks and back by view id name.
 */
package org.dorteza.movie;

import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity: its pages and bottom bar, the exit dialog, the "more" link and the push topics. */
public class MainTest extends AppTest {

    AppHost.Host host;

    MainActivity start() {
        host = newHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // Polls at most 20 times 500 ms, 10 s in all, for the splash to hand over; if Main never
        // shows, the cast below throws ClassCastException.
        for (int i = 0; i < 20 && !(host.current() instanceof MainActivity); i++) {
            host.settle(500);
        }
        return (MainActivity) host.current();
    }

    @Test
    public void thePagesAndTheBottomBarFollowEachOther() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.vp_horizontal_ntb);
        BottomNavigationView bar = main.findViewById(R.id.bottomify_nav);
        // Main opens on page 4 of 5, the home page, with home_nav checked.
        assertEquals(4, pager.getCurrentItem());
        assertEquals(R.id.home_nav, bar.getSelectedItemId());

        String[] titles = {"حساب", "جستجو", "فید", "ژانر ها", "خانه"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }

        host.step("click:acc_nav");
        // Bar clicks move the pager: acc_nav to page 0, clapperboard to page 3.
        assertEquals(0, pager.getCurrentItem());
        host.step("click:clapperboard");
        assertEquals(3, pager.getCurrentItem());
        // A swipe to a page checks its item.
        host.step("pick:vp_horizontal_ntb=1");
        assertEquals(R.id.search_nav, bar.getSelectedItemId());
        host.step("pick:vp_horizontal_ntb=2");
        assertEquals(R.id.playlist2, bar.getSelectedItemId());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = start();

        // Each back opens the exit dialog again; goinapp and touch close it and keep Main.
        host.step("back");
        host.step("click:goinapp");
        assertFalse(exitDialog().isShowing());
        assertFalse(main.isFinishing());

        host.step("back");
        host.step("click:touch");
        assertFalse(exitDialog().isShowing());
        assertFalse(main.isFinishing());

        host.step("back");
        assertTrue(exitDialog().isShowing());
        host.step("click:updateapp");
        // Either flag will do: by the time of the check the screen may already be destroyed, not
        // just finishing.
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    @Test
    public void moreOpensTheWebPage() {
        start();
        host.find("more").performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The more link sends an empty url extra.
        assertEquals("", web.getStringExtra("url"));
    }

    @Test
    public void aGuestGetsTheAppsTopicsAndAUserAlsoTheirOwn() {
        // Topics left from earlier tests would let the contains checks pass by accident.
        forgetTopics();
        // Set to true first, so the false at the end proves the user's access check ran and wrote
        // it.
        AppState.isSubscribed = true;
        start();
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("filmapp"));
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("filmbaz"));
        assertFalse(FirebaseMessaging.getSubscribedTopics().toString().contains("u_"));
        // The access check runs for users only.
        assertTrue(AppState.isSubscribed);

        // A login opens a new main screen, as LoginActivity does.
        HomeTest.logIn("2");
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        // A signed-in user also gets a topic made of u_ and their id.
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("u_2"));
        // No subscription is stored for this user: the check records no access.
        assertFalse(AppState.isSubscribed);
    }

    static void forgetTopics() {
        for (String topic : FirebaseMessaging.getSubscribedTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    static Dialog exitDialog() {
        // The latest dialog Robolectric recorded, even one already dismissed, so callers check
        // isShowing.
        return ShadowDialog.getLatestDialog();
    }
}

/*
 * Feeds simulated push messages through the app host and checks the notifications Android would
 * show: their channel, texts, picture, and the intent a tap sends, plus the topics the app
 * subscribes to. A host.step("push:...") carries URL-encoded fields. Messages with a title and
 * body use one channel and reopen the app. Messages with an open key use a custom view on another
 * channel and lead through the splash to details, home or a web address. Notifications are read
 * from the shadow NotificationManager, and host.step("notification") replays a tap.
 */
package org.dorteza.movie;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the notifications they become, where tapping them leads, and the topics. */
public class PushTest extends AppTest {

    /**
     * An image on the fake server, written with the {base} marker that the push steps accept in
     * place of the server address.
     */
    static final String ICON = "{base}img/push/icon.png";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static List<Notification> posted() {
        // Reads every notification posted so far from the shadow NotificationManager, so counts
        // grow across steps within one test.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static Intent tapIntent(Notification n) {
        // Reads the intent saved in the PendingIntent's shadow without firing it.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    static String title(String videoId) {
        // Looks the id up in the fake server's catalogue; an unknown id throws instead of
        // returning null.
        for (JsonElement e : server.data.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("videos_id").getAsString().equals(videoId)) {
                return v.get("title").getAsString();
            }
        }
        throw new IllegalArgumentException(videoId);
    }

    @Test
    public void aMessageWithTitleBodyAndPictureBecomesANotificationThatOpensTheApp() {
        AppHost.Host host = newHost();
        // Pushes reach an app that has run before (its topics are subscribed from the main screen).
        host.launch(new Intent(app(), SplashScreenActivity.class));
        host.settle(3000);
        MainActivity first = (MainActivity) host.current();
        // A plus sign in a step stands for a space, as the title and text assertions show.
        host.step("push:title=فیلم+تازه&body=تلقین+منتشر+شد&picture_url=" + ICON);

        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        assertEquals("channel_id", n.getChannelId());
        assertEquals("فیلم تازه", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("تلقین منتشر شد", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The picture was fetched and decoded: the icon is 16 pixels wide.
        assertEquals(16, picture.getWidth());
        // Without a mutability flag an app targeting API 31+ throws instead of posting.
        assertTrue(shadowOf(n.contentIntent).isImmutable());

        // A tap starts a new MainActivity rather than bringing back the first one.
        host.step("notification");
        assertTrue(host.current() + "", host.current() instanceof MainActivity && host.current() != first);
    }

    @Test
    public void aFailedPictureStillLeavesTheNotificationAndADataOnlyMessageIsDropped() {
        AppHost.Host host = newHost();
        // The picture address leads nowhere, yet the notification still posts, only with no
        // EXTRA_PICTURE.
        host.step("push:title=فیلم+تازه&body=متن&picture_url={base}img/push/missing.png");
        assertEquals(1, posted().size());
        assertEquals("متن", posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(posted().get(0).extras.get(Notification.EXTRA_PICTURE));

        // No "open" and no notification part: nothing to show, and no crash (the step would fail).
        host.step("push:headings=x&contents=y");
        assertEquals(1, posted().size());
    }

    @Test
    public void theSettingsSwitchTurnsPushNotificationsOffAndOn() {
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
        host.step("click:push_switch");
        // The switch stores status false under the push preferences; true is only the default for
        // when the key is absent.
        assertFalse(app().getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("status", true));
        host.step("push:title=a&body=b");
        host.step("push:open=movie&id=1&vtype=movie&headings=a&small_icon=" + ICON);
        // While the switch is off, neither kind of message posts.
        assertEquals(0, posted().size());

        host.step("click:push_switch");
        host.step("push:title=a&body=b");
        assertEquals(1, posted().size());
    }

    @Test
    public void tappingAContentNotificationOpensItsDetailsThroughTheSplash() {
        AppHost.Host host = newHost();
        host.step("push:open=movie&id=1&vtype=movie&headings=فیلم+امشب&contents=هم+اکنون+ببینید&small_icon=" + ICON);

        assertEquals(1, posted().size());
        Notification n = posted().get(0);
        // Content messages use their own channel and a custom content view, so their texts are
        // read by applying that view.
        assertEquals("my_channel_01", n.getChannelId());
        View shown = n.contentView.apply(app(), null);
        assertEquals("[فیلم امشب, هم اکنون ببینید]", texts(shown).toString());
        assertTrue(((ImageView) shown.findViewById(R.id.image_movie)).getDrawable() != null);

        host.step("notification");
        host.settle(3000);
        assertTrue(host.current() + "", host.current() instanceof DetailsActivity);
        // The splash passes id and vType through to the details screen.
        assertEquals("1", host.current().getIntent().getStringExtra("id"));
        assertEquals("movie", host.current().getIntent().getStringExtra("vType"));
        List<String> texts = texts(host.current().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(title("1")));
    }

    @Test
    public void homeAndWebNotificationsOpenTheHomeScreenAndTheAddress() {
        AppHost.Host host = newHost();
        host.step("push:open=home&id=3&vtype=movie&headings=خانه&small_icon=" + ICON);
        Intent home = tapIntent(posted().get(0));
        assertEquals(SplashScreenActivity.class.getName(), home.getComponent().getClassName());
        // A home message sends the splash no id, so the app lands on the main screen.
        assertFalse(home.hasExtra("id"));
        host.step("notification");
        host.settle(3000);
        assertTrue(host.current() + "", host.current() instanceof MainActivity);

        host.step("push:open=web&url=https%3A%2F%2Fexample.com%2Fnews&headings=خبر&small_icon=" + ICON);
        // One notification is expected, so the home one is no longer posted by the time the web
        // one arrives.
        assertEquals(1, posted().size());
        Intent web = tapIntent(posted().get(0));
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The url field is URL-decoded before it becomes the VIEW intent's data.
        assertEquals("https://example.com/news", web.getDataString());
    }

    @Test
    public void topicsReachThePushServiceAndAFollowAddsAndRemovesItsTopic() {
        // Clears topics left by earlier tests so the list below holds only what this launch
        // subscribes.
        for (String t : FirebaseMessaging.getSubscribedTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(t);
        }
        AppHost.Host host = newHost();
        host.launch(new Intent(app(), SplashScreenActivity.class));
        host.settle(3000);
        // The main screen subscribes exactly these two general topics on launch.
        assertEquals("[filmapp, filmbaz]", FirebaseMessaging.getSubscribedTopics().toString());

        host.step("click:acc_nav");
        host.step("click:sign_out");
        host.step("type:email=sara@example.com");
        host.step("type:password=sara2024pass");
        host.step("click:signin");
        assertTrue(host.current() + "", host.current() instanceof MainActivity);
        // Signing in adds the per-user topic u_2.
        assertTrue(FirebaseMessaging.getSubscribedTopics().toString(), FirebaseMessaging.getSubscribedTopics().contains("u_2"));

        host.launch(new Intent(app(), DetailsActivity.class).putExtra("vType", "movie").putExtra("id", "6"));
        host.settle(1500);
        // The follow button toggles topic v6 for video 6: the first click subscribes and the
        // second unsubscribes.
        host.step("click:notif_add");
        assertTrue(FirebaseMessaging.getSubscribedTopics().toString(), FirebaseMessaging.getSubscribedTopics().contains("v6"));
        host.step("click:notif_add");
        assertFalse(FirebaseMessaging.getSubscribedTopics().toString(), FirebaseMessaging.getSubscribedTopics().contains("v6"));
    }
}

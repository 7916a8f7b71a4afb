/*
 * Stand-in for the Android device that hosts the app: not part of the app. It starts the stub server
 * (stubs/server), launches SplashScreenActivity under Robolectric and does the host's part: it starts
 * each activity the app asks for, runs the main looper, and for every screen and dialog reached prints
 * its class and visible texts and writes a PNG of it (Robolectric's native graphics).
 *
 * Steps stand for a user's touches, one argument each:
 *   click:ID          click the view with that id name (in the topmost dialog showing, else the screen)
 *   type:ID=TEXT      type TEXT into that view
 *   pick:ID=N         pick item N of that list (RecyclerView, ListView, Spinner, ViewPager page)
 *   item:N            pick item N of the list in the dialog showing
 *   button:positive   press a button of the dialog showing (positive, negative, neutral)
 *   back              press back (closes the dialog showing, else the screen's back)
 *   wait:MS           let MS milliseconds pass
 *   show              print and draw the screen (and the dialog showing) again, as it is now
 *   scroll:ID         swipe that list (RecyclerView) to its end
 *   drag:ID=F1,F2     drag a finger across that view, from F1 to F2 of its width (0..1), at mid height
 *   swipe:ID          swipe a finger up across that view (its content moves toward the end), then lift it
 *   speak:TEXT        answer the speech recognizer the screen asked for, as if TEXT was heard
 *   pull:ID           pull that SwipeRefreshLayout down to refresh (its spinner shows and its refresh
 *                     listener runs, as at the end of a pull gesture)
 *   tap:ID            tap what that view shows: the page a pager or slider shows now (pick one first
 *                     with pick:ID=N or its arrows), else the first thing in it that takes a tap
 *   push:K=V&K=V      hand a push message to the app's messaging service, as FCM would: title and body
 *                     make its notification part, every other key is data (values URL-encoded,
 *                     {base} = the stub server)
 *   notification      tap the newest notification (notification:N taps the Nth one posted)
 *   open:LINK         open the app again: from its icon (open:), or a link to it (open:https://x/share/movie/1.html)
 *   scan:TEXT         the barcode scanner showing reads TEXT ({base} = the stub server), e.g. scan:{base}tv/send?code=4321
 *   offline / online  the device loses its network / has it again
 *
 * Toasts print as they show ("-- toast: ..."), and intents to other apps whole (action, data, type,
 * package, component, extras).
 *
 * -Dmovie.servers=URL,URL (with -Dstub.port=N to know the stub's) gives the servers the splash probes.
 */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppHost {

    static List<String> steps = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        if (System.getProperty("movie.servers") == null) {
            System.setProperty("movie.servers", server.baseUrl());
        }
        System.out.println("stub server: " + server.baseUrl());
        steps = Arrays.asList(args);
        // The test runs in Robolectric's sandbox class loader, with its own copy of this class's statics.
        System.setProperty("host.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host(new File(System.getProperty("host.out", "target/screens")));
        host.launch(new Intent(RuntimeEnvironment.getApplication(),
                Class.forName("org.dorteza.movie.SplashScreenActivity")));
        String given = System.getProperty("host.steps", "");
        for (String step : given.isEmpty() ? steps : Arrays.asList(given.split("\n"))) {
            System.out.println("== step " + step);
            host.step(step);
        }
    }

    /** The host's part: the activity stack, the looper, and what the screen shows. */
    public static class Host {
        final File out;
        final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        final Map<Object, Boolean> shown = new IdentityHashMap<>();
        final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
        /** This device's Settings.Secure.ANDROID_ID. */
        public static final String ANDROID_ID = "5f3c2a1b9d8e7f60";
        /** The intents the app sent outside itself (browser, store, other apps), oldest first. */
        public final List<Intent> outside = new ArrayList<>();
        /** Tests set this: nothing is printed or drawn. */
        public boolean quiet;
        int shots;
        int toastsSeen;
        /** The network the device had at the start, which the online step gives back. */
        final NetworkInfo network = connectivity().getActiveNetworkInfo();

        public Host(File out) {
            this.out = out;
            out.mkdirs();
            // A device has an ANDROID_ID (Robolectric's is null); the app sends it as device_id.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, ANDROID_ID);
        }

        public Activity current() {
            return stack.isEmpty() ? null : stack.peek().get();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void launch(Intent intent) {
            try {
                Class<? extends Activity> type = (Class) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> below = stack.peek();
                if (below != null) {
                    below.pause();
                }
                stack.push(Robolectric.buildActivity(type, intent).setup());
                if (below != null) {
                    below.stop();
                    stopped.add(below);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle(1500);
        }

        /** Runs the main looper for a while, letting background requests answer, then follows the app. */
        public void settle(long ms) {
            for (long t = 0; t < ms; t += 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (current() != null) {
                    scrolls(current().getWindow().getDecorView());
                }
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return;
                }
                follow();
            }
            show();
        }

        /**
         * Moves on the views that scroll by frames (a pager's smooth page change, a scroll view's
         * fling), as the frame drawing a device does after each tick would.
         */
        static void scrolls(View v) {
            v.computeScroll();
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    scrolls(((ViewGroup) v).getChildAt(i));
                }
            }
        }

        /**
         * Answers the permission the screen asked for, as a user who allows it, then starts the
         * activities the app asked for and drops the finished ones.
         */
        void follow() {
            showToasts();
            Activity a = current();
            ShadowActivity.PermissionsRequest asked = a == null ? null : shadowOf(a).getLastRequestedPermission();
            if (asked != null && !shown.containsKey(asked)) {
                shown.put(asked, true);
                System.out.println("-- permission allowed: " + Arrays.toString(asked.requestedPermissions));
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    show();
                    launch(next);
                } else {
                    outside.add(next);
                    if (!quiet) {
                        System.out.println("-- intent to outside the app: " + describe(next));
                    }
                }
            }
            Activity top = current();
            stack.removeIf(c -> {
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    if (!c.get().isDestroyed()) {
                        (stopped.remove(c) ? c : c.pause().stop()).destroy();
                    }
                    return true;
                }
                return false;
            });
            if (current() != null && current() != top) {
                stopped.remove(stack.peek());
                stack.peek().restart().resume();
            }
        }

        /** Prints and draws the screen, and the dialog showing, the first time each is seen. */
        void show() {
            Activity a = current();
            if (a != null && !shown.containsKey(a)) {
                shown.put(a, true);
                report(a.getClass().getName(), a.getWindow().getDecorView());
            }
            Dialog d = dialog();
            if (d != null && !shown.containsKey(d)) {
                shown.put(d, true);
                report("dialog " + d.getClass().getName(), d.getWindow().getDecorView());
            }
            showPush();
        }

        /** Prints the toasts shown since the last look, in the order shown. */
        void showToasts() {
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                Toast t = toasts.get(toastsSeen);
                if (!quiet) {
                    // A toast of the app's own view (MessageDialog) shows its text view; a plain one its text.
                    System.out.println("-- toast: " + (t.getView() instanceof TextView ? ((TextView) t.getView()).getText()
                            : ReflectionHelpers.getField(shadowOf(t), "text")));
                }
            }
        }

        /** An intent whole: action, data, type, package, component and extras (an intent in an extra, whole too). */
        static String describe(Intent i) {
            StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
            if (i.getDataString() != null) {
                b.append(" data=").append(i.getDataString());
            }
            if (i.getType() != null) {
                b.append(" type=").append(i.getType());
            }
            if (i.getPackage() != null) {
                b.append(" package=").append(i.getPackage());
            }
            if (i.getComponent() != null) {
                b.append(" component=").append(i.getComponent().flattenToShortString());
            }
            if (i.getExtras() != null) {
                for (String key : i.getExtras().keySet()) {
                    Object v = i.getExtras().get(key);
                    b.append(" ").append(key).append('=').append(v instanceof Intent ? "[" + describe((Intent) v) + "]"
                            : v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
                }
            }
            return b.toString();
        }

        static ConnectivityManager connectivity() {
            return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        /** The notifications posted (in the order first seen), for the notification step. */
        final List<android.app.Notification> notes = new ArrayList<>();
        String topics = "[]";

        /** Prints each new notification (with its custom view drawn) and the push topics when they change. */
        void showPush() {
            android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment
                    .getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
                if (shown.containsKey(n)) {
                    continue;
                }
                shown.put(n, true);
                notes.add(n);
                String title = "notification " + notes.size() + " on " + n.getChannelId();
                if (!quiet) {
                    System.out.println("-- " + title + ": " + n.extras.getCharSequence("android.title") + " / "
                            + n.extras.getCharSequence("android.text") + (n.contentView != null ? " (custom view)" : ""));
                }
                if (n.contentView != null) {
                    report(title, n.contentView.apply(RuntimeEnvironment.getApplication(), null));
                }
            }
            String now = com.google.firebase.messaging.FirebaseMessaging.getSubscribedTopics().toString();
            if (!now.equals(topics) && !quiet) {
                System.out.println("-- push topics: " + now);
            }
            topics = now;
        }

        /**
         * Hands a message to the service the manifest registers for com.google.firebase.MESSAGING_EVENT,
         * on a worker thread as FCM does; what the service throws fails the step, as a crash would.
         */
        public void push(String arg) {
            String base = System.getProperty("movie.servers", "").split(",")[0];
            com.google.firebase.messaging.RemoteMessage.Builder message = new com.google.firebase.messaging.RemoteMessage.Builder();
            String title = null;
            String body = null;
            for (String pair : arg.split("&")) {
                String k = pair.substring(0, pair.indexOf('='));
                String v = java.net.URLDecoder.decode(pair.substring(pair.indexOf('=') + 1),
                        java.nio.charset.StandardCharsets.UTF_8).replace("{base}", base);
                if (k.equals("title")) {
                    title = v;
                } else if (k.equals("body")) {
                    body = v;
                } else {
                    message.addData(k, v);
                }
            }
            if (title != null || body != null) {
                message.setNotification(title, body);
            }
            android.app.Application app = RuntimeEnvironment.getApplication();
            String name = app.getPackageManager().queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT")
                    .setPackage(app.getPackageName()), 0).get(0).serviceInfo.name;
            Throwable[] thrown = new Throwable[1];
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
                com.google.firebase.messaging.FirebaseMessagingService service =
                        (com.google.firebase.messaging.FirebaseMessagingService) Robolectric.buildService(type).create().get();
                Thread worker = new Thread(() -> {
                    try {
                        com.google.firebase.messaging.FirebaseMessaging.deliver(service, message.build());
                    } catch (Throwable t) {
                        thrown[0] = t;
                    }
                });
                worker.start();
                worker.join(10000);
            } catch (ClassNotFoundException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (thrown[0] != null) {
                throw new IllegalStateException("the messaging service failed", thrown[0]);
            }
        }

        public void report(String title, View root) {
            if (quiet) {
                return;
            }
            System.out.println("[" + title + "]");
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            texts.forEach(t -> System.out.println("  " + t));
            String name = String.format("%02d-%s.png", ++shots, title.replaceAll(".*\\.", ""));
            try (FileOutputStream f = new FileOutputStream(new File(out, name))) {
                int w = root.getWidth() > 0 ? root.getWidth() : 480;
                int h = root.getHeight() > 0 ? root.getHeight() : 800;
                if (root.getWidth() == 0) {
                    root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                    root.layout(0, 0, w, h);
                }
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
                System.out.println("  (" + new File(out, name) + ")");
            } catch (Exception e) {
                System.out.println("  (no picture: " + e + ")");
            }
        }

        public static void texts(View v, List<String> into) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                into.add(((TextView) v).getText().toString().replace('\n', ' '));
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    texts(((ViewGroup) v).getChildAt(i), into);
                }
            }
        }

        /** The topmost dialog still showing over the current screen (one opened from it may have closed). */
        Dialog dialog() {
            List<Dialog> all = ShadowDialog.getShownDialogs();
            for (int i = all.size() - 1; i >= 0; i--) {
                Dialog d = all.get(i);
                Context c = d.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (d.isShowing() && (!(c instanceof Activity) || c == current())) {
                    return d;
                }
            }
            return null;
        }

        public View find(String idName) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
            View v = null;
            if (dialog() != null && id != 0) {
                v = dialog().findViewById(id);
            }
            if (v == null && id != 0) {
                // Where several views share the id (the pages of a pager), the one on screen.
                v = onScreen(current().getWindow().getDecorView(), id);
            }
            if (v == null && id != 0) {
                v = current().findViewById(id);
            }
            if (v == null) {
                throw new IllegalArgumentException("no view " + idName + " on " + current());
            }
            return v;
        }

        static View onScreen(View v, int id) {
            if (v.getId() == id && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = onScreen(((ViewGroup) v).getChildAt(i), id);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        public void step(String step) {
            String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            switch (verb) {
                case "click":
                    find(key).performClick();
                    break;
                case "type":
                    ((TextView) find(key)).setText(value);
                    break;
                case "pick":
                    pick(find(key), Integer.parseInt(value));
                    break;
                case "item":
                    ListView list = dialog() instanceof androidx.appcompat.app.AlertDialog
                            ? ((androidx.appcompat.app.AlertDialog) dialog()).getListView()
                            : ((AlertDialog) dialog()).getListView();
                    int n = Integer.parseInt(arg);
                    list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
                    break;
                case "button":
                    int which = arg.equals("negative") ? Dialog.BUTTON_NEGATIVE
                            : arg.equals("neutral") ? Dialog.BUTTON_NEUTRAL : Dialog.BUTTON_POSITIVE;
                    Dialog d = dialog();
                    if (d instanceof androidx.appcompat.app.AlertDialog) {
                        ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
                    } else {
                        ((AlertDialog) d).getButton(which).performClick();
                    }
                    break;
                case "back":
                    if (dialog() != null) {
                        dialog().cancel();
                    } else {
                        current().onBackPressed();
                    }
                    break;
                case "push":
                    push(arg);
                    break;
                case "notification":
                    try {
                        notes.get(arg.isEmpty() ? notes.size() - 1 : Integer.parseInt(arg) - 1).contentIntent.send();
                    } catch (android.app.PendingIntent.CanceledException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                case "pull":
                    pull(find(key));
                    break;
                case "tap":
                    tap(find(key));
                    break;
                case "scroll":
                    RecyclerView list1 = (RecyclerView) find(key);
                    list1.smoothScrollToPosition(list1.getAdapter().getItemCount() - 1);
                    break;
                case "swipe":
                    swipe(find(key));
                    break;
                case "drag":
                    drag(find(key), Float.parseFloat(value.split(",")[0]), Float.parseFloat(value.split(",")[1]));
                    break;
                case "speak":
                    speak(arg);
                    break;
                case "scan":
                    scan(arg);
                    break;
                case "offline":
                    shadowOf(connectivity()).setActiveNetworkInfo(null);
                    break;
                case "online":
                    shadowOf(connectivity()).setActiveNetworkInfo(network);
                    break;
                case "show":
                    // prints and draws the screen (and the dialog showing) again, as it is now
                    shown.remove(current());
                    shown.remove(dialog());
                    show();
                    return;
                case "wait":
                    settle(Long.parseLong(arg));
                    return;
                case "open":
                    Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), "org.dorteza.movie.SplashScreenActivity");
                    if (!arg.isEmpty()) {
                        open.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(arg));
                    }
                    show();
                    launch(open);
                    return;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            settle(1500);
        }

        /**
         * Answers the barcode scanner showing (an activity the app started for a result), as if its
         * camera read text ({base} = the stub server): the scanner closes with the result.
         */
        public void scan(String text) {
            String base = System.getProperty("movie.servers", "").split(",")[0];
            Intent result = new Intent("com.google.zxing.client.android.SCAN")
                    .putExtra("SCAN_RESULT", text.replace("{base}", base)).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
            Activity scanner = current();
            Activity caller = stack.size() > 1 ? new ArrayList<>(stack).get(1).get() : null;
            scanner.setResult(Activity.RESULT_OK, result);
            scanner.finish();
            shadowOf(caller).receiveResult(scanner.getIntent(), Activity.RESULT_OK, result);
        }

        /** Taps the page a pager shows (the child at its scroll position), or the first view in v that takes a tap. */
        static void tap(View v) {
            if (v instanceof ViewPager) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View page = ((ViewGroup) v).getChildAt(i);
                    if (page.getLeft() == v.getScrollX()) {
                        v = page;
                        break;
                    }
                }
            }
            View target = tappable(v);
            if (target == null) {
                throw new IllegalArgumentException("nothing to tap in " + v);
            }
            target.performClick();
        }

        static View tappable(View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            if (v.hasOnClickListeners()) {
                return v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = tappable(((ViewGroup) v).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** What a finished pull gesture on a SwipeRefreshLayout does: its spinner shows and its listener runs. */
        public static void pull(View v) {
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) v;
            try {
                java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                layout.setRefreshing(true);
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The view a touch on a list item reaches: the item, or else its first part that listens for clicks. */
        public static View clickable(View item) {
            if (item.hasOnClickListeners() || !(item instanceof ViewGroup)) {
                return item;
            }
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                View inner = clickable(((ViewGroup) item).getChildAt(i));
                if (inner.hasOnClickListeners()) {
                    return inner;
                }
            }
            return item;
        }

        /** A finger put down at `from` of the view's width, moved in steps to `to`, and lifted. */
        public static void drag(View v, float from, float to) {
            long t = android.os.SystemClock.uptimeMillis();
            float y = v.getHeight() / 2f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from * v.getWidth(), y, 0));
            for (int i = 1; i <= 10; i++) {
                float x = (from + (to - from) * i / 10f) * v.getWidth();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, to * v.getWidth(), y, 0));
        }

        /**
         * A finger put down at 3/4 of the view's height, moved up in steps to 1/4, held there a moment
         * (so the list does not fling on) and lifted.
         */
        public static void swipe(View v) {
            long t = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f, from = v.getHeight() * 0.75f, to = v.getHeight() * 0.25f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 10; i++) {
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
            }
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_UP, x, to, 0));
        }

        /** The recognizer's answer to the screen's latest ACTION_RECOGNIZE_SPEECH request: TEXT heard. */
        public void speak(String text) {
            ShadowActivity screen = shadowOf(current());
            ShadowActivity.IntentForResult asked;
            while ((asked = screen.getNextStartedActivityForResult()) != null
                    && !android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.intent.getAction())) {
            }
            if (asked == null) {
                throw new IllegalStateException("no speech recognizer was asked for");
            }
            ArrayList<String> heard = new ArrayList<>(Arrays.asList(text));
            screen.receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, heard));
        }

        static void pick(View v, int n) {
            if (v instanceof RecyclerView) {
                RecyclerView r = (RecyclerView) v;
                r.scrollToPosition(n);
                r.measure(0, 0);
                r.layout(0, 0, 480, 4000);
                clickable(r.findViewHolderForAdapterPosition(n).itemView).performClick();
            } else if (v instanceof AdapterView) {
                AdapterView<?> a = (AdapterView<?>) v;
                a.setSelection(n);
                a.performItemClick(a.getAdapter().getView(n, null, a), n, a.getAdapter().getItemId(n));
            } else if (v instanceof ViewPager) {
                ((ViewPager) v).setCurrentItem(n);
            }
        }
    }
}

/*
 * Stand-in for the Android device that hosts the app: not part of the app. It starts the stub server
 * (stubs/server), launches SplashScreenActivity under Robolectric and does the host's part: it starts
 * each activity the app asks for, runs the main looper, and for every screen and dialog reached prints
 * its class and visible texts and writes a PNG of it (Robolectric's native graphics).
 *
 * Steps stand for a user's touches, one argument each:
 *   click:ID          click the view with that id name (in the dialog showing, else the screen)
 *   type:ID=TEXT      type TEXT into that view
 *   pick:ID=N         pick item N of that list (RecyclerView, ListView, Spinner, ViewPager page)
 *   item:N            pick item N of the list in the dialog showing
 *   button:positive   press a button of the dialog showing (positive, negative, neutral)
 *   back              press back (closes the dialog showing, else the screen's back)
 *   wait:MS           let MS milliseconds pass
 */
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
        System.setProperty("movie.servers", server.baseUrl());
        System.out.println("stub server: " + server.baseUrl());
        steps = Arrays.asList(args);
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
        for (String step : steps) {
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
        /** Tests set this: nothing is printed or drawn. */
        public boolean quiet;
        int shots;

        public Host(File out) {
            this.out = out;
            out.mkdirs();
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
         * Answers the permission the screen asked for, as a user who allows it, then starts the
         * activities the app asked for and drops the finished ones.
         */
        void follow() {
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
                    System.out.println("-- intent to outside the app: " + next);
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
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && !shown.containsKey(d)) {
                shown.put(d, true);
                report("dialog " + d.getClass().getName(), d.getWindow().getDecorView());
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

        Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }

        public View find(String idName) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
            View v = null;
            if (dialog() != null && id != 0) {
                v = dialog().findViewById(id);
            }
            if (v == null && id != 0) {
                v = current().findViewById(id);
            }
            if (v == null) {
                throw new IllegalArgumentException("no view " + idName + " on " + current());
            }
            return v;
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
                    ListView list = ((AlertDialog) dialog()).getListView();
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
                case "wait":
                    settle(Long.parseLong(arg));
                    return;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            settle(1500);
        }

        static void pick(View v, int n) {
            if (v instanceof RecyclerView) {
                RecyclerView r = (RecyclerView) v;
                r.scrollToPosition(n);
                r.measure(0, 0);
                r.layout(0, 0, 480, 4000);
                r.findViewHolderForAdapterPosition(n).itemView.performClick();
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

/*
 * Base class for the app's Robolectric tests. It starts one stub server for the whole JVM and
 * passes its address to the app through the "movie.servers" system property. Before each test it
 * clears the lifecycle factory's static. It records every host it hands out so that, after the
 * test, it can finish the screens still open on them. The static helpers read view texts and take
 * the network away.
 */
package org.dorteza.movie;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: one stub server for the run, and the host that drives the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The field is static and checked for null, so every subclass's @BeforeClass shares one
        // server instead of starting one per class.
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port; baseUrl() then carries the real one.
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The property is set only when the server starts, before any test opens a screen that
            // reads it.
            System.setProperty("movie.servers", server.baseUrl());
        }
    }

    /**
     * A device process has one Application, a Robolectric run a new one per test; lifecycle's
     * AndroidViewModelFactory keeps the first in a static (and view models would read the first
     * test's preferences), so it is dropped before each test.
     */
    @Before
    public void freshViewModelFactory() throws ReflectiveOperationException {
        // Setting the private static to null makes the next use build a new factory bound to the
        // current test's Application.
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private final List<AppHost.Host> hosts = new ArrayList<>();

    protected AppHost.Host newHost() {
        AppHost.Host host = new AppHost.Host(new File("target/test-screens"));
        host.quiet = true;
        hosts.add(host);
        return host;
    }

    /** Closes the screens the test left, so that their timers and observers stop before the next test. */
    @After
    public void closeScreens() {
        for (AppHost.Host host : hosts) {
            // A host gets at most 20 finish-and-settle rounds, so a screen that keeps opening
            // another cannot stall the run.
            for (int i = 0; host.current() != null && i < 20; i++) {
                host.current().finish();
                host.settle(100);
            }
        }
        // DetailsTest calls this from its own @After, and JUnit runs it again afterwards; clearing
        // makes the second call do nothing.
        hosts.clear();
    }

    /** The visible texts under a view. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.Host.texts(root, texts);
        return texts;
    }

    /** No network from now on (Robolectric gives each test a connected one again). */
    protected static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity check sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }
}

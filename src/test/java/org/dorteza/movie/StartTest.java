/*
 * Runs the whole start of the app once: the splash is launched through a host that follows it into
 * MainActivity, then the home tab is checked for its five-item bottom bar and for the first video
 * title the stub serves.
 */
package org.dorteza.movie;

import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void splashReachesTheHomeTabFilledFromTheServer() {
        AppHost.Host host = newHost();
        host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // Three seconds of settling cover the splash's server calls and the home tab's own
        // loading.
        host.settle(3000);

        MainActivity main = (MainActivity) host.current();
        BottomNavigationView bar = main.findViewById(R.id.bottomify_nav);
        assertEquals(5, bar.getMenu().size());
        assertEquals(R.id.home_nav, bar.getSelectedItemId());
        String title = server.data.getAsJsonArray("videos").get(0).getAsJsonObject().get("title").getAsString();
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown + " lacks " + title, shown.contains(title));
    }
}

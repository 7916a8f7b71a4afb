/*
 * Checks the app's two web screens under Robolectric through AppHost.Host. Each test launches the
 * activity with a url taken from the stub server's data. It then reaches the activity's WebView
 * through Robolectric's ShadowWebView and either calls the WebChromeClient's callbacks directly or
 * presses back with host.step. WebViewActivity is checked for loading its url and walking back
 * through its history. WebPlayActivity is checked for its loading bar, its full-screen video
 * container and its pop-up child window. Each test gets its own host from newHost().
 */
package org.dorteza.movie;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.dorteza.movie.utils.CustomWebChromeClient;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app web page (WebViewActivity) and the web player (WebPlayActivity). */
public class WebTest extends AppTest {

    /**
     * The Robolectric application, used as the context of every launch Intent here.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Casts to WebView, so a view of another class throws ClassCastException.
     */
    static ShadowWebView web(View v) {
        return shadowOf((WebView) v);
    }

    /** The web player for the stub data's embed channel, opened as ChannelListAdapter opens it. */
    static WebPlayActivity openEmbedChannel(AppHost.Host host, String[] url) {
        // Keeps the last channel whose stream_from is "embed". If there is none, url[0] keeps what
        // the caller put there, and that value goes into the Intent. The caller gets the url back
        // through the array, alongside the returned activity.
        for (JsonElement e : server.data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("stream_from").getAsString().equals("embed")) {
                url[0] = c.get("stream_url").getAsString();
            }
        }
        host.launch(new Intent(app(), WebPlayActivity.class).putExtra("url", url[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // launch has already run the looper for 1500 ms, so the cast holds only while nothing the
        // player started since then sits above it.
        return (WebPlayActivity) host.current();
    }

    @Test
    public void aWebPageShowsItsUrlAndBackWalksItsHistoryThenLeaves() {
        String url = null;
        // As in openEmbedChannel, the last matching slide wins, and url stays null if no slide has
        // action_type "webview".
        for (JsonElement e : server.data.getAsJsonObject("sliders").getAsJsonObject("slider").getAsJsonArray("slide")) {
            if (e.getAsJsonObject().get("action_type").getAsString().equals("webview")) {
                url = e.getAsJsonObject().get("action_url").getAsString();
            }
        }
        AppHost.Host host = newHost();
        // As the Home slider opens a "webview" slide.
        host.launch(new Intent(app(), WebViewActivity.class).putExtra("url", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        WebViewActivity page = (WebViewActivity) host.current();
        ShadowWebView view = web(page.findViewById(R.id.web_view));
        assertEquals(url, view.getLastLoadedUrl());
        assertNotNull(view.getWebViewClient());

        // The shadow's setCanGoBack fixes what canGoBack answers. The first back should therefore
        // call goBack once and leave the page on top, because host.step settles and follow() only
        // drops finishing activities.
        view.setCanGoBack(true);
        host.step("back");
        assertEquals(1, view.getGoBackInvocations());
        assertSame(page, host.current());
        // With no history, back must end the activity. isDestroyed is accepted too, because
        // follow() destroys the finishing activities it drops from the stack.
        view.setCanGoBack(false);
        host.step("back");
        assertTrue(page.isFinishing() || page.isDestroyed());
    }

    @Test
    public void anEmbedStreamPlaysInTheWebPlayerWithItsLoadingProgress() {
        String[] url = new String[1];
        WebPlayActivity player = openEmbedChannel(newHost(), url);
        WebView page = player.findViewById(R.id.web_view);
        assertEquals(url[0], web(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        WebChromeClient client = web(page).getWebChromeClient();
        assertTrue(client instanceof CustomWebChromeClient);

        ProgressBar bar = player.findViewById(R.id.progress_bar);
        // Called directly, as the WebView would during a load. Below 100 the bar shows that number
        // (40 here), and at 100 it is GONE.
        client.onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        client.onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void fullScreenVideoShowsOverThePageUntilThePageOrBackEndsIt() {
        AppHost.Host host = newHost();
        WebPlayActivity player = openEmbedChannel(host, new String[1]);
        WebChromeClient client = web(player.findViewById(R.id.web_view)).getWebChromeClient();
        FrameLayout container = player.findViewById(R.id.full_screen_container);
        List<String> hidden = new ArrayList<>();

        // A plain View stands in for the page's video. Each callback records who ended the full
        // screen: "page" when the page hides it, "back" when back does.
        View video = new View(player);
        client.onShowCustomView(video, () -> hidden.add("page"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(video, container.getChildAt(0));
        // The window's FLAG_FULLSCREEN bit must be set while the video shows and cleared once it
        // is hidden, as checked below.
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        client.onHideCustomView();
        assertEquals("[page]", hidden.toString());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A second video, then back: back ends the video instead of leaving, so its callback runs
        // and the player stays current. Only the next back finishes the player.
        client.onShowCustomView(new View(player), () -> hidden.add("back"));
        host.step("back");
        assertEquals("[page, back]", hidden.toString());
        assertEquals(View.GONE, container.getVisibility());
        assertSame(player, host.current());
        host.step("back");
        assertTrue(player.isFinishing() || player.isDestroyed());
    }

    @Test
    public void aPopUpWindowOpensInTheChildViewAndBackClosesIt() {
        AppHost.Host host = newHost();
        WebPlayActivity player = openEmbedChannel(host, new String[1]);
        WebView page = player.findViewById(R.id.web_view);
        WebView child = player.findViewById(R.id.child_web_view);
        WebChromeClient client = web(page).getWebChromeClient();

        List<WebView> opened = new ArrayList<>();
        // WebViewTransport is an inner class of WebView. The Message targets a main-looper handler
        // whose callback records the WebView the transport carries when the message is delivered.
        WebView.WebViewTransport transport = page.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper(),
                m -> opened.add(((WebView.WebViewTransport) m.obj).getWebView())), 0, transport);
        // true means the client takes the new window. settle(100) runs the main looper so the
        // message it sends can be delivered.
        assertTrue(client.onCreateWindow(page, false, true, message));
        host.settle(100);
        // The list's text equals "[" + child + "]" only when exactly the child view was handed to
        // the page.
        assertEquals("[" + child + "]", opened.toString());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, child.getVisibility());
        assertTrue(child.getSettings().getJavaScriptEnabled());
        // The child shares the page's client, so the child's own window callbacks reach the same
        // client.
        assertSame(client, web(child).getWebChromeClient());

        // Back while the child shows closes the child and brings the page back, without leaving
        // the player.
        host.step("back");
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertSame(player, host.current());

        // The page closing its window ends it the same way.
        client.onCreateWindow(page, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, page.new WebViewTransport()));
        // Called without settling, so the assertions that follow see only what onCloseWindow
        // changed at once.
        client.onCloseWindow(child);
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertFalse(player.isFinishing());
    }
}

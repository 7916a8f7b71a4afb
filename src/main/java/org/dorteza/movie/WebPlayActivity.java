/*
 * Hosts a web player page in one WebView and routes two kinds of extra views around it: pop-up
 * windows in childWebView and full-screen video in fullScreenContainer. PlayChromeClient holds the
 * full-screen state: customView is non-null exactly while a page's video fills the container.
 * childWebView's visibility tells whether a pop-up is open. Back unwinds full screen, then the
 * pop-up, then the screen, and the lifecycle methods pass pause, resume and destroy on to the web
 * views.
 */
package org.dorteza.movie;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import im.delight.android.webview.AdvancedWebView;

import org.dorteza.movie.utils.CustomWebChromeClient;

/**
 * Plays an "embed" link (a live channel or a movie server) in a web player page, given in the
 * "url" extra. CustomWebChromeClient shows the loading progress and moves pop-up windows into
 * childWebView; this screen hands it that view and shows a page's full-screen video over
 * everything until the page or back ends it.
 */
public class WebPlayActivity extends AppCompatActivity {

    private AdvancedWebView webView;
    private WebView childWebView;
    private FrameLayout fullScreenContainer;
    /**
     * Kept so onBackPressed can read its customView and call its hide and close methods directly.
     */
    private PlayChromeClient chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_play);

        webView = findViewById(R.id.web_view);
        childWebView = findViewById(R.id.child_web_view);
        fullScreenContainer = findViewById(R.id.full_screen_container);
        ProgressBar progressBar = findViewById(R.id.progress_bar);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Media may start without a tap, so an embedded stream can begin playing as soon as the
        // page loads.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pop-ups reach onCreateWindow only when the page may open windows.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Plain clients keep link navigation inside these two views instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        childWebView.setWebViewClient(new WebViewClient());

        chromeClient = new PlayChromeClient(webView, progressBar);
        webView.setWebChromeClient(chromeClient);

        String url = getIntent().getStringExtra("url");
        // A missing extra leaves a blank page, and back still closes the screen.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Back first leaves full-screen video, then closes an open pop-up window, then the screen.
     */
    @Override
    public void onBackPressed() {
        if (chromeClient.customView != null) {
            chromeClient.onHideCustomView();
        } else if (childWebView.getVisibility() == View.VISIBLE) {
            chromeClient.onCloseWindow(childWebView);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The pop-up view belongs to this layout and may still hold a loaded page, so it is
        // destroyed along with the main view before super.onDestroy.
        childWebView.destroy();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * CustomWebChromeClient with what it needs from this screen: the pop-up view and the
     * full-screen container (its own onShowCustomView shows nothing).
     */
    private class PlayChromeClient extends CustomWebChromeClient {

        /**
         * Non-null exactly while a page's full-screen view sits in fullScreenContainer.
         * onBackPressed reads it to decide what back does.
         */
        View customView;

        PlayChromeClient(AdvancedWebView parentWebView, ProgressBar progressBar) {
            super(parentWebView, progressBar);
            // Points the parent class's pop-up field at this screen's view, so the windows it
            // opens land there.
            this.childWebView = WebPlayActivity.this.childWebView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one is shown is refused, as WebView expects.
            if (customView != null) {
                // Answering with the callback at once tells the page its new view is not shown,
                // and the current full-screen view stays in place.
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            // Kept in the inherited field for the later hide.
            customViewCallback = callback;
            fullScreenContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            fullScreenContainer.setVisibility(View.VISIBLE);
            // FLAG_FULLSCREEN hides the status bar while the video fills the container.
            // onHideCustomView clears it again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        @Override
        public void onHideCustomView() {
            // The page and back can both end full screen; only the first one does anything.
            if (customView == null) {
                return;
            }
            // The view is removed and the flag cleared before the parent's hide runs, so the page
            // layout is back in place when the parent takes over.
            fullScreenContainer.removeView(customView);
            fullScreenContainer.setVisibility(View.GONE);
            customView = null;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onHideCustomView();
        }
    }
}

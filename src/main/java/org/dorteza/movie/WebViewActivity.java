/*
 * Loads one page in a WebView with JavaScript and DOM storage on, and keeps every navigation
 * inside that view. Back steps through the view's own history and finishes the screen only when
 * there is nothing left to go back to.
 */
package org.dorteza.movie;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page of the "url" extra inside the app (support pages, slider links, embed servers).
 * Links open in the same view; back walks the page history first, then leaves.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Without a client a clicked link would leave the app for the browser.
        webView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra("url");
        // A missing extra leaves an empty view.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources when the screen ends, before the activity itself is torn
        // down.
        webView.destroy();
        super.onDestroy();
    }
}

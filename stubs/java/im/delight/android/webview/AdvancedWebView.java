/*
 * Stand-in for delight-im's AdvancedWebView (im.delight.android:android-advancedwebview), written for
 * this project because the library isn't served here.
 * What it does: a plain android.webkit.WebView under the library's name, usable from layouts and code.
 * What it does not do: none of the library's extras (Listener callbacks, file uploads, download
 * handling, hostname allow-lists, mixed-content and cookie helpers, onActivityResult plumbing).
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    /**
     * Leaves WebView defaults (JavaScript off), unlike the library, whose constructors enable
     * JavaScript.
     */
    public AdvancedWebView(Context context) {
        super(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

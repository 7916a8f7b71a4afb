/*
 * Chrome callbacks for an AdvancedWebView. When a page opens a new window, childWebView is shown
 * and the parent is hidden, and closing that window reverses the swap. Load progress drives the
 * progress bar, and JavaScript alerts and permission requests become dialogs. The parent view and
 * progress bar come from the constructor. childWebView must refer to a WebView before
 * onCreateWindow or onCloseWindow runs, and onHideCustomView needs the callback saved by
 * onShowCustomView.
 */
package org.dorteza.movie.utils;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import im.delight.android.webview.AdvancedWebView;

public class CustomWebChromeClient extends WebChromeClient
{

    protected WebView childWebView;
    protected AdvancedWebView parentWebView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ProgressBar progressBar;

    public CustomWebChromeClient(AdvancedWebView parentWebView , ProgressBar progressBar)
    {

        this.parentWebView = parentWebView;
        this.progressBar = progressBar;

    }

    @Override
    public Bitmap getDefaultVideoPoster()
    {
        return null;
    }

    @Override
    public void onCloseWindow(WebView view)
    {

        this.childWebView.setVisibility(WebView.GONE);

        this.parentWebView.setVisibility(WebView.VISIBLE);

    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {

        // The parent stays hidden until onCloseWindow shows it again, and the child shows in its
        // place.
        this.parentWebView.setVisibility(WebView.GONE);
        this.childWebView.setVisibility(WebView.VISIBLE);

        this.childWebView.getSettings().setJavaScriptEnabled(true);
        // Giving the child this same client routes its close request back here, so onCloseWindow
        // can swap the parent back in.
        this.childWebView.setWebChromeClient(this);
        this.childWebView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ((WebView.WebViewTransport) resultMsg.obj).setWebView(this.childWebView);

        // Sending the message hands the transport back, so the new window loads into childWebView;
        // returning true reports that a window was created.
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public void onHideCustomView() {

        // onShowCustomView stored customViewCallback. It is cleared after use.
        this.customViewCallback.onCustomViewHidden();
        this.customViewCallback = null;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {

        new AlertDialog.Builder(view.getContext()).setMessage(message).setPositiveButton("باشه", (dialog, which) -> {})
                .create().show();
        // The result is confirmed at once, not when the dialog closes, so the page's script
        // resumes without waiting; returning true stops the WebView from showing its own alert.
        result.confirm();

        return true;

    }


    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The dialog lists the origin and each requested resource on its own line; allowing grants
        // every requested resource, while refusing or cancelling denies the request.
        new android.app.AlertDialog.Builder(this.parentWebView.getContext())
                .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()))
                .setPositiveButton("اجازه", (dialog, which) -> request.grant(request.getResources()))
                .setNegativeButton("رد", (dialog, which) -> request.deny())
                .setOnCancelListener(dialog -> request.deny())
                .show();
    }

    @Override
    public void onProgressChanged(WebView view, int progress)
    {

        // The progress meter will automatically disappear when we reach 100%

        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        progressBar.setProgress(progress);

        // Only 100 passes this test, so the bar hides at a full load; any lower value, such as 99,
        // leaves it showing.
        if (progress > 99)
        progressBar.setVisibility(View.GONE);

    }


    @Override
    public void onReceivedTitle(WebView view, String title) {}

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        this.customViewCallback = callback;
    }


}

package com.b.a.web;

import android.os.Build;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Handles JavaScript <code>window.open</code> requests. Below API 19 the new
 * window is opened in a fresh WebView with JavaScript enabled; from API 19 on
 * the request is left to the default handling.
 */
final class NewWindowChromeClient extends WebChromeClient {
    final DialogOwner owner;

    /**
     * Creates a new NewWindowChromeClient object.
     * @param owner The owner of the dialog.
     */
    NewWindowChromeClient(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onCreateWindow(WebView view,
                                        boolean isDialog,
                                        boolean isUserGesture,
                                        Message transport) {
        boolean returnValue = false;

        if (Build.VERSION.SDK_INT >= 19) {
            // Let Android handle it.
        } else {
            // Force it into a WebView.
            WebView inner = new WebView(view.getContext());
            inner.getSettings().setJavaScriptEnabled(true);
            // Reusing this client means windows opened from the inner view are handled the same
            // way.
            inner.setWebChromeClient(this);

            // The message carries a WebViewTransport. Sending it hands the new view back to the
            // opener.
            WebView.WebViewTransport webViewTransport =
                    (WebView.WebViewTransport)transport.obj;
            webViewTransport.setWebView(inner);

            transport.sendToTarget();
            // Tells the WebView that a window was supplied. From API 19 on, false is returned.
            returnValue = true;
        }

        return returnValue;
    }
}

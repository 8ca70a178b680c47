/*
 * Shows a module's HTML in a WebView inside an AlertDialog on the owning activity and passes the
 * dialog's life cycle to a DialogCallback. show builds the view and the dialog and keeps the
 * dialog, which dismiss later closes. dismiss does nothing before show has run. The callback hears
 * onShow right after the dialog appears, and onDismiss from the dismiss listener.
 */
package com.b.a.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.b.a.callback.DialogCallback;

/**
 * The owner of the dialog that shows a module's HTML on the activity.
 */
public final class DialogOwner {
    final Activity activity;
    final DialogCallback callback;
    Dialog dialog;

    public DialogOwner(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Shows the html, then tells the callback onShow; it hears onDismiss when the dialog closes.
     */
    public final void show(String html) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new NewWindowChromeClient(this));
        // With a null base URL and a null history URL, the HTML loads as a UTF-8 text/html
        // document that has no base for relative links.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        dialog = new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton("Close", new DismissClickListener(this))
                .setOnKeyListener(new DismissKeyListener(this))
                .create();
        // This listener is set on the created dialog, so any dismissal reaches callback.onDismiss,
        // including the one started by the owner's dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onDismiss();
            }
        });
        dialog.show();
        // onShow follows dialog.show(), so the callback hears of the dialog only once it is on
        // screen.
        callback.onShow();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

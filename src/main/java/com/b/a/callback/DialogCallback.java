package com.b.a.callback;

/**
 * Receives events reported by a dialog.
 */
public interface DialogCallback {
    /**
     * No detail is passed, so implementations cannot tell one error from another.
     */
    public void onError();

    public void onShow();

    public void onDismiss();

    public void onComplete();
}

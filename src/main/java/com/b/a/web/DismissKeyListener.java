package com.b.a.web;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dismisses the dialog on any key event and consumes the event.
 */
final class DismissKeyListener implements DialogInterface.OnKeyListener {
    final DialogOwner owner;

    /**
     * Creates a new DismissKeyListener object.
     * @param owner The owner of the dialog.
     */
    DismissKeyListener(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog,
                               int keyCode,
                               KeyEvent event) {
        // Every key, including key-up and keys other than back, dismisses the dialog.
        dialog.dismiss();
        // Consumed, so no other handler sees the key.
        return true;
    }
}

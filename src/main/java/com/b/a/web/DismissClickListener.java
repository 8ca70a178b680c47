package com.b.a.web;

import android.content.DialogInterface;

/**
 * Dismisses the owner's dialog when clicked.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final DialogOwner owner;

    /**
     * Creates a new DismissClickListener object.
     * @param owner The owner of the dialog that will be dismissed on click.
     */
    DismissClickListener(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses the owner's dialog, not the one passed in. The button that was clicked is
        // ignored.
        owner.dialog.dismiss();
    }
}

/*
 * Runs when the contacts permission dialog is cancelled without a button, and drops the parked
 * contact result just like the cancel button.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;

final class ContactsDialogCancelListener implements DialogInterface.OnCancelListener {
    private BaseTickeosFragment fragment;

    ContactsDialogCancelListener(BaseTickeosFragment currentFragment) {
        fragment = currentFragment;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        fragment.mContactsResult = null;
    }
}

/*
 * Negative button of the contacts permission dialog; it clears the fragment's parked contact
 * result, so no later retry processes it.
 */
package de.rendavia.mticket;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private BaseTickeosFragment fragment;

    CancelClickListener(BaseTickeosFragment currentFragment) {
        fragment = currentFragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        fragment.mContactsResult = null;
    }
}

/*
 * Opens the ticket list from a dialog button. It first tries an intent registered under a key
 * built from the active backend's id. If there is no such intent, or starting it fails, it pops
 * back to a ticket list that opened this screen, or else shows a new one.
 */
package app.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment2;
import de.rendavia.mticket.resourceloader.LibraryManager;

final class TicketListClickListener implements DialogInterface.OnClickListener {

    private ProductFragment fragment;

    TicketListClickListener(ProductFragment productFragment) {
        fragment = productFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The key is a fixed prefix plus the active backend's id, so each backend can have its own
        // ticket list intent.
        Intent intentByKey = LibraryManager.getIntentByKey("de.rendavia.mticket.TickeosLibrary.TICKETLIST." + BackendManager.getActiveBackend().getId());

        if (intentByKey != null) {
            // Returns only when startIntentActivity reports success; otherwise the fragment
            // fallback below runs.
            if (fragment.startIntentActivity(intentByKey)) {
                return;
            }
        }

        // When this screen was opened from a ticket list, going back avoids stacking a second one.
        if (fragment.getTargetFragment() instanceof TicketListFragment2) {
            fragment.getEosFragmentManager().popBack();
        } else {
            fragment.getEosFragmentManager().show(new TicketListFragment2(), new Bundle(), TicketListFragment2.SIMPLE_NAME);
        }
    }
}

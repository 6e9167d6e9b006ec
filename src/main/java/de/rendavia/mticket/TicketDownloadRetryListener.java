/*
 * Dialog button handler that restarts the download of one ticket: on click it passes a one-element
 * list holding the stored purchase id to the library manager's ticket download.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.resourceloader.LibraryManager;

import java.util.ArrayList;

final class TicketDownloadRetryListener implements DialogInterface.OnClickListener {
    private Context context;
    private String ticketId;

    TicketDownloadRetryListener(Context context, String ticketId) {
        this.context = context;
        this.ticketId = ticketId;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Context context = this.context;
        String[] purchaseIds = new String[]{this.ticketId};
        ArrayList<String> tempPurchaseIds = new ArrayList<>(1);
        int i = 0;

        // Copies the single purchase id into the list; with size fixed at 1, the loop runs exactly
        // once.
        for(int size = 1; i < size; ++i) {
            tempPurchaseIds.add(purchaseIds[i]);
        }

        LibraryManager.startTicketDownload(context, tempPurchaseIds);
    }
}

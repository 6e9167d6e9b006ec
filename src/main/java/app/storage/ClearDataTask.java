/*
 * Wipes locally stored ticket data for the current user. onPreExecute resets the session cookies
 * on the UI thread. doInBackground then stops the ticket sync and download services and clears the
 * tickets, the personal top sellers, and the credits of the active backend, all through the shared
 * TicketDatabase instance.
 */
package app.storage;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;

import java.lang.ref.WeakReference;

public class ClearDataTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> contextRef;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reset cookies.
        SessionCookieManager
                .getInstance()
                .resetCookies(contextRef.get());
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The services are stopped before the tables are cleared.
        TicketSyncService.stop(contextRef.get());
        TicketDownloadService.stop(contextRef.get());

        TicketDatabase ticketDatabase = TicketDatabase.getInstance(contextRef.get());
        TicketTable ticketTable = new TicketTable(contextRef.get(), ticketDatabase);
        ticketTable.clearAll();

        PersonalTopSellerDao personalTopSellerDao = new PersonalTopSellerDao(contextRef.get(), ticketDatabase);
        personalTopSellerDao.clearAll();

        // Credits are scoped by the active backend's id, so only that backend's credits are
        // deleted.
        CreditTable creditDao = new CreditTable(contextRef.get(), ticketDatabase, BackendManager.getActiveBackend().getId());
        creditDao.deleteAll(null, true);

        BackendManager.getActiveBackend();

        return null;
    }

    public ClearDataTask(Context context) {
        // Only the application context is kept, held weakly; get() returns null once it has been
        // collected.
        contextRef = new WeakReference<Context>(context.getApplicationContext());
    }
}

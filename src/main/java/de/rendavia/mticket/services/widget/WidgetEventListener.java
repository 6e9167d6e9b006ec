/*
 * Turns library events into widget refreshes. Login, logout, finished purchases and finished
 * ticket downloads call TicketsAppWidgetProvider.updateTickets. Login, logout, failed product
 * syncs and interrupted purchases run checkBackend. checkBackend remembers the last active backend
 * id and, when it sees a different one, rebuilds the views of every placed product and ticket
 * widget. The other callbacks do nothing.
 */
package de.rendavia.mticket.services.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import de.rendavia.mticket.ProductSyncListener;
import de.rendavia.mticket.PurchaseListener;
import de.rendavia.mticket.TicketDownloadListener;
import de.rendavia.mticket.TicketMetaListener;
import de.rendavia.mticket.RefreshScheduler;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.List;

final class WidgetEventListener implements ProductSyncListener, PurchaseListener, TicketDownloadListener,
        TicketMetaListener, RefreshScheduler {

    private Context mContext;

    /**
     * Null until the first checkBackend call, which only records the id.
     */
    private String mLastBackendKey = null;

    public WidgetEventListener(Context context) {
        mContext = context;
    }

    @Override
    public final void onUserLoggedIn() {
        TicketsAppWidgetProvider.updateTickets(mContext);
        checkBackend();
    }

    @Override
    public final void onUserLoggedOut() {
        TicketsAppWidgetProvider.updateTickets(mContext);
        checkBackend();
    }

    @Override
    public final void onProductSyncFinished() {
    }

    @Override
    public final void onProductSyncFailed(int reason) {
        checkBackend();
    }

    @Override
    public final void onPurchaseFinished() {
        TicketsAppWidgetProvider.updateTickets(mContext);
    }

    @Override
    public final void onPurchaseInterrupted() {
        checkBackend();
    }

    @Override
    public final void onTicketSyncFinished(boolean changed) {
    }

    @Override
    public final void onTicketSyncFailed(HttpResponseStatus status) {
    }

    @Override
    public final void onTicketMetaDownloadStarted(int count) {
    }

    @Override
    public final void onTicketMetaDownloadFinished(List<String> ticketIdList) {
        TicketsAppWidgetProvider.updateTickets(mContext);
    }

    @Override
    public final void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> ticketIdList) {
    }

    @Override
    public final void onTicketMetaDownloadStopped() {
    }

    @Override
    public final void onTicketDownloadStarted(String ticketId) {
    }

    @Override
    public final void onTicketDownloadFinished(String ticketId) {
        TicketsAppWidgetProvider.updateTickets(mContext);
    }

    @Override
    public final void onTicketDownloadFailed(String ticketId, int reason) {
    }

    @Override
    public final void onAllTicketDownloadsFinished() {
    }

    /**
     * Checks the active backend and update the AppWidget states.
     */
    private void checkBackend() {
        String currentBackendKey = BackendManager.getActiveBackend().getId();
        // The first call sees null and skips the rebuild. A later switch, say from "a" to "b",
        // rebuilds.
        if (mLastBackendKey == null || mLastBackendKey.equals(currentBackendKey)) {
            // no change
        } else {
            AppWidgetManager manager = AppWidgetManager.getInstance(mContext);

            int[] productWidgetIds = BaseAppWidgetProvider.getWidgetIds(mContext, ProductsAppWidgetProvider.class);
            if (productWidgetIds != null) {
                // A new provider instance has no peer of its own yet and creates one on first use.
                new ProductsAppWidgetProvider().update(mContext, manager, productWidgetIds);
            }

            int[] ticketWidgetIds = BaseAppWidgetProvider.getWidgetIds(mContext, TicketsAppWidgetProvider.class);
            if (ticketWidgetIds != null) {
                new TicketsAppWidgetProvider().update(mContext, manager, ticketWidgetIds);
            }
        }
        // Recorded on both paths, so each call compares against the backend id seen on the call
        // before.
        mLastBackendKey = currentBackendKey;
    }
}

/*
 * Turns manifest-sync results from ManifestSyncService into callbacks on LibraryManager's static
 * listener sets, and LibraryManager.startManifestSync creates one per sync with a Handler, the
 * caller's context and its silent flag. A success notifies product sync listeners. An error code
 * may show an error dialog and then passes the HTTP status code to those same listeners. The
 * message-download results set LibraryManager.syncFailed or drive the shop listeners' onAccept.
 */
package de.rendavia.mticket.resourceloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import de.rendavia.mticket.DialogResultListener;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.ProductSyncListener;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;

@SuppressLint("ParcelCreator")
final class ManifestSyncReceiver extends BaseResultReceiver {

    private Context context;
    private boolean silent;

    ManifestSyncReceiver(Handler handler, Context context, boolean silent) {
        super(handler);
        this.context = context;
        this.silent = silent;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        HttpResponseStatus status;
        // Success and the three message-download results have their own cases. Any other code
        // reaches default, since case order in a switch does not matter and every branch ends in
        // break.
        switch (resultCode) {
            case ManifestSyncService.RESULT_OK:
                // notify all registered sync listeners that the sync finished
                for (ProductSyncListener syncListener : LibraryManager.productSyncListeners) {
                    syncListener.onProductSyncFinished();
                }
                break;
            default:
                // The status is derived from resultData, and its status code is what each product
                // sync listener receives.
                status = convertResultDataToHttpResponseStatus(resultData);
                if (!silent) {
                    // A dialog needs a running Activity, so an application context or a finishing
                    // Activity gets no dialog, while the listeners below are notified in every
                    // case.
                    if (context != null && context instanceof Activity
                            && !((Activity) context).isFinishing()) {
                        android.app.AlertDialog.Builder dialog = ErrorDialog.createForStatus(context,
                                status);
                        dialog.show();
                    }
                }

                // notify all registered sync listeners that an error occures
                for (ProductSyncListener syncListener : LibraryManager.productSyncListeners) {
                    syncListener.onProductSyncFailed(status.getStatusCode());
                }
                break;

            case ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_SUCCESSFUL:
                LibraryManager.syncFailed = true;
                // A Handler made here uses the looper of the thread running this callback, and
                // after 100 ms ShopRefreshRunnable calls onAccept on each shop listener.
                Handler h = new Handler();
                h.postDelayed(new ShopRefreshRunnable(), 100);

                break;
            case ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_NO_CHANGES:
                LibraryManager.syncFailed = true;
                // Unlike a successful download, shop listeners get onAccept at once, without the
                // delayed runnable.
                for (DialogResultListener shopListener : LibraryManager.shopListeners) {
                    shopListener.onAccept();
                }
                break;
            case ManifestSyncService.RESULT_MESSAGE_DOWNLOAD_FAILED:
                for (DialogResultListener shopListener : LibraryManager.shopListeners) {
                    // nothing to do here
                }
                break;
        }
    }
}

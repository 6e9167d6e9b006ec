/*
 * Calls onAccept on every shop listener, and ManifestSyncReceiver posts it 100 ms after a
 * successful message download.
 */
package de.rendavia.mticket.resourceloader;

import de.rendavia.mticket.DialogResultListener;

final class ShopRefreshRunnable implements Runnable {

    @Override
    public final void run() {
        // notify all registered shop listeners
        for (DialogResultListener shopListener : LibraryManager.shopListeners) {
            shopListener.onAccept();
        }
    }

}

/*
 * Relays session login and logout events to every RefreshScheduler in
 * LibraryManager.sessionListeners, and LibraryManager.init registers one instance with
 * MobileShopSession. Iterating a CopyOnWriteArraySet lets listeners be added or removed during a
 * callback.
 */
package de.rendavia.mticket.resourceloader;

import de.rendavia.mticket.RefreshScheduler;
import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;

final class SessionEventDispatcher implements OnSessionChangedListener {

    @Override
    public final void onUserLoggedOut() {
        for (RefreshScheduler sh : LibraryManager.sessionListeners) {
            sh.onUserLoggedOut();
        }
    }

    @Override
    public final void onUserLoggedIn() {
        for (RefreshScheduler handler : LibraryManager.sessionListeners) {
            handler.onUserLoggedIn();
        }
    }

}

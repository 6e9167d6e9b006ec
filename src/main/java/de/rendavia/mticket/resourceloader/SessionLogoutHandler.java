/*
 * Session listener added by LibraryManager.init with the application context. On logout it resets
 * the stored purchase confirmation and sets the confirm-purchase checkbox preference to false, so
 * a later session starts unconfirmed, and on login it does nothing.
 */
package de.rendavia.mticket.resourceloader;

import android.content.Context;

import de.rendavia.mticket.RefreshScheduler;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

final class SessionLogoutHandler implements RefreshScheduler {

    private final Context context;

    SessionLogoutHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onUserLoggedIn() {
        // nothing to do here
    }

    @Override
    public final void onUserLoggedOut() {
        MobileShopSession.resetPurchaseConfirmed(context, true);
        // reset the purchase confirmation checkbox
        MobileShopPrefs.putBoolean(context, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false);
    }

}

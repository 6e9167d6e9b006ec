/*
 * Reacts to local favorite-change broadcasts by refreshing the product widgets. When
 * updateProducts returns false, the stored widget update uptime is also cleared.
 */
package de.rendavia.mticket.services.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

import app.storage.FavoriteDao;

class LocalBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (FavoriteDao.changeAction.equals(intent.getAction())) {
            if (!ProductsAppWidgetProvider.updateProducts(context, false)) {
                // reset the stored update uptime
                MobileShopPrefs.remove(context, MobileShopPrefKey.WIDGET_UPDATE_UPTIME);
            }
        }
    }
}

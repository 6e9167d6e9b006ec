/*
 * Option list entry that opens the permissions screen for connected services. It is visible under
 * the same two auth types as the payment entry and also requires a TickeosActivity host.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

import app.storage.StringResources;
import app.storage.TConnectPermissionsFragment;

public class TConnectOptionItem extends BaseOptionItem {

    public TConnectOptionItem(Context context) {
        super(context, context.getString(StringResources.tickeos_option_tconnect_permissions), null);
    }

    @Override
    public boolean isVisible(MobileShopAuthType authType) {
        return (authType == MobileShopAuthType.USER_PASSWORD) || (authType == MobileShopAuthType.AUTHORIZATION);
    }

    @Override
    public void onAction(BaseOptionFragment fragment) {
        // Any other host activity throws, since the navigator is only available there.
        if (!(fragment.getActivity() instanceof TickeosActivity)) {
            throw new IllegalStateException("couldn't perform action without TickeosActivity");
        }

        TickeosActivity tickeosActivity = (TickeosActivity) fragment.getActivity();
        // Added to the back stack without a tag, unlike the payment entry.
        tickeosActivity.getFragmentNavigator().replaceWithBackStack(new TConnectPermissionsFragment(), null);
    }
}

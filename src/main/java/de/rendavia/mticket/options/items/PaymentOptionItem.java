/*
 * Option list entry for payment methods, shown only for username/password or authorization
 * sessions. Clicking it opens the payment list screen on the back stack of the hosting activity.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

import app.storage.StringResources;

public class PaymentOptionItem extends BaseOptionItem {

    public PaymentOptionItem(Context context) {
        super(context, context.getString(StringResources.tickeos_option_payment_methods), null);
    }

    @Override
    public boolean isVisible(MobileShopAuthType authType) {
        return (authType == MobileShopAuthType.USER_PASSWORD) || (authType == MobileShopAuthType.AUTHORIZATION);
    }

    @Override
    public void onAction(BaseOptionFragment fragment) {
        // The navigator is only reachable through TickeosActivity, so any other host fails loudly
        // instead of silently ignoring the click.
        if (!(fragment.getActivity() instanceof TickeosActivity)) {
            throw new IllegalStateException("couldn't perform action without TickeosActivity!");
        }

        TickeosActivity tickeosActivity = (TickeosActivity) fragment.getActivity();
        // Pushed with the list fragment's TAG so the user can return to the options with Back.
        tickeosActivity.getFragmentNavigator().replaceWithBackStack(new PaymentListFragment(tickeosActivity.getContextFragment(), true), PaymentListFragment.TAG);
    }
}

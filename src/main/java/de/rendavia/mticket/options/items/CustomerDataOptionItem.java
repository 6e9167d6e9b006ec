/*
 * Option item that opens the customer data screen for users signed in by user and password or by
 * authorization. A click pushes a CustomerDataFragment with the option fragment as target and
 * request code 1. It goes through replaceAndKeepBackStack rather than the replaceFragment call
 * used by the credential and credit items.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

import app.storage.CustomerDataFragment;
import app.storage.StringResources;

public class CustomerDataOptionItem extends BaseOptionItem {

    public static final int REQUEST_CODE_INFO_CHILD = 1;

    public CustomerDataOptionItem(final Context context) {
        super(context, context.getString(StringResources.tickeos_option_customer_data), null);
    }

    @Override
    public boolean isVisible(final MobileShopAuthType authenticationType) {
        // Other types, including null, hide the item.
        return authenticationType == MobileShopAuthType.USER_PASSWORD
                || authenticationType == MobileShopAuthType.AUTHORIZATION;
    }

    /**
     * * This is called on item click.
     *
     * @param baseOptionFragment BaseOptionFragment
     */
    @Override
    public void onAction(final BaseOptionFragment baseOptionFragment) {
        // Throws IllegalStateException when the host is not a TickeosActivity, since navigation
        // goes through its fragment navigator.
        if (!(baseOptionFragment.getActivity() instanceof TickeosActivity)) {
            throw new IllegalStateException("couldn't perform Action without TickeosActivity");
        }

        final TickeosActivity activity = (TickeosActivity) baseOptionFragment.getActivity();
        final CustomerDataFragment customerDataFragment = new CustomerDataFragment();
        customerDataFragment.setTargetFragment(baseOptionFragment, REQUEST_CODE_INFO_CHILD);
        activity.getFragmentNavigator().replaceAndKeepBackStack(customerDataFragment, CustomerDataFragment.TAG);
    }
}

/*
 * Option item that opens the customer credit screen. Its visibility depends on the stored session
 * alone. A click pushes a CustomerCreditFragment targeted at the option fragment with request code
 * 2.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.CustomerCreditFragment;
import app.storage.StringResources;

public class CustomerCreditOptionItem extends BaseOptionItem {

    public static final int REQUEST_CODE_INFO_CHILD = 2;

    public CustomerCreditOptionItem(final Context context) {
        super(context, context.getString(StringResources.tickeos_option_customer_credit), null);
    }

    @Override
    public boolean isVisible(final MobileShopAuthType authenticationType) {
        // The authenticationType argument is ignored; the item shows whenever MobileShopSession
        // reports an authenticated user for this context.
        return MobileShopSession.isUserAuthenticated(this.getContext());
    }

    /**
     * * This is called on item click.
     *
     * @param baseOptionFragment BaseOptionFragment
     */
    @Override
    public void onAction(final BaseOptionFragment baseOptionFragment) {
        // Without a TickeosActivity there is no fragment navigator to use, so this throws
        // IllegalStateException.
        if (!(baseOptionFragment.getActivity() instanceof TickeosActivity)) {
            throw new IllegalStateException("couldn't perform Action without TickeosActivity");
        }
        final TickeosActivity activity = (TickeosActivity) baseOptionFragment.getActivity();
        final CustomerCreditFragment customerCreditFragment = new CustomerCreditFragment();
        // The target lets the credit screen deliver its result to the option fragment under code
        // 2.
        customerCreditFragment.setTargetFragment(baseOptionFragment, REQUEST_CODE_INFO_CHILD);
        activity.getFragmentNavigator().replaceFragment(customerCreditFragment, null, true, CustomerCreditFragment.TAG);
    }
}

/*
 * Option item that opens the password change screen. It is shown only to users signed in by user
 * and password or by authorization. A click pushes a PasswordChangeFragment whose target is the
 * option fragment, so its result comes back there under request code 2.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;

import app.storage.PasswordChangeFragment;
import app.storage.StringResources;

public class CredentialsChangeOptionItem extends BaseOptionItem {
    public static final int REQUEST_CODE_INFO_CHILD = 2;

    public CredentialsChangeOptionItem(final Context context) {
        super(context, context.getString(StringResources.tickeos_option_credentials), null);
    }

    @Override
    public boolean isVisible(final MobileShopAuthType authenticationType) {
        // Any other type, including null, hides the item.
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
        // Navigation needs a TickeosActivity host for its fragment navigator; otherwise this
        // throws IllegalStateException.
        if (!(baseOptionFragment.getActivity() instanceof TickeosActivity)) {
            throw new IllegalStateException("couldn't perform Action without TickeosActivity");
        }

        final TickeosActivity activity = (TickeosActivity) baseOptionFragment.getActivity();
        final PasswordChangeFragment passwordChangeFragment = new PasswordChangeFragment();
        passwordChangeFragment.setTargetFragment(baseOptionFragment, REQUEST_CODE_INFO_CHILD);
        activity.getFragmentNavigator().replaceFragment(passwordChangeFragment, null, true, PasswordChangeFragment.TAG);
    }
}

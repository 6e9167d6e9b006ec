/*
 * Checkbox option for fingerprint confirmation, backed by the CHECKBOX_FINGERPRINT_CONFIRMATION
 * preference, which reads as true when unset. Clicking a checked box stores false and refreshes
 * the list. Clicking an unchecked one hands over to the fragment given at construction to enable
 * fingerprint.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.mticket.options.BaseOptionFragment;
import de.rendavia.mticket.sharedprefs.MobileShopAuthType;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

import app.storage.StringResources;

public class FingerprintOptionItem extends BaseOptionItem {

    private boolean mChecked;
    private final BaseOptionFragment mFragment;

    public FingerprintOptionItem(final Context context, final BaseOptionFragment fragment) {
        super(context, context.getString(StringResources.tickeos_option_fingerprint),
                context.getString(StringResources.tickeos_option_fingerprint_description));
        // With no stored value the box starts checked.
        mChecked = MobileShopPrefs.getBoolean(context, MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
        mFragment = fragment;
    }

    @Override
    public boolean isVisible(final MobileShopAuthType authenticationType) {
        // Shown only while logged in and signed in by user and password or by authorization.
        return MobileShopSession.isLoggedIn(getContext())
                && (authenticationType == MobileShopAuthType.USER_PASSWORD
                || authenticationType == MobileShopAuthType.AUTHORIZATION);
    }

    @Override
    public void onAction(final BaseOptionFragment baseOptionFragment) {
        // mChecked holds the value last read by the constructor or getCheckboxState, so a click
        // acts on what the list showed most recently.
        if (mChecked) {
            MobileShopPrefs.putBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, false);
            baseOptionFragment.refreshList();
        } else {
            //enable Fingerprint
            mFragment.enableFingerprint();
        }
    }

    @Override
    public int getCheckboxState() {
        // re-read the stored setting on every call
        mChecked = MobileShopPrefs.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
        if (mChecked) {
            return BaseOptionItem.CHECK_CHECKED;
        }
        return BaseOptionItem.CHECK_UNCHECKED;
    }

}

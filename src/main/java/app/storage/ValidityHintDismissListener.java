/*
 * Dialog button handler that stores false for the SHOW_VALIDITY_HINT preference in the application
 * context, turning the validity hint off.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

final class ValidityHintDismissListener implements DialogInterface.OnClickListener {

	private ProductFragment fragment;

	ValidityHintDismissListener(ProductFragment productFragment) {
		this.fragment = productFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		AppPrefs.putBoolean(fragment.getActivity().getApplicationContext(), MobileShopPrefKey.SHOW_VALIDITY_HINT, Boolean.valueOf(false));
	}
}

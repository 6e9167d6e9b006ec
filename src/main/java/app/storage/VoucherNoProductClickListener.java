/*
 * OK handler for the no-product voucher dialog: closes the dialog, then pops the voucher screen
 * off the navigator.
 */
package app.storage;

import android.content.DialogInterface;

final class VoucherNoProductClickListener implements DialogInterface.OnClickListener {

	private ProductVoucherFragment fragment;

	VoucherNoProductClickListener(ProductVoucherFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.mActivity.getFragmentNavigator().popBack();
	}
}

/*
 * Makes the keyboard's Done action act like a click on the voucher screen's proceed button.
 */
package app.storage;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class VoucherEditorActionListener implements TextView.OnEditorActionListener {

	private ProductVoucherFragment voucherFragment;

	VoucherEditorActionListener(ProductVoucherFragment fragment) {
		super();
		this.voucherFragment = fragment;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
		// Done is consumed even when the button is missing; other actions return false and keep
		// their default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (voucherFragment.proceedButton != null) {
				voucherFragment.proceedButton.performClick();
			}
			return true;
		}
		return false;
	}
}

/*
 * Pricing request for the voucher screen. A success is forwarded to the fragment's
 * handleCartPriceResponse, and a reset clears the fragment's task handle and progress dialog.
 */
package app.storage;

import android.content.Context;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.cart.TransactionResult;

final class VoucherCartPriceTask extends ServiceRequestTask<TransactionResult> {

	private ProductVoucherFragment voucherFragment;

	VoucherCartPriceTask(ProductVoucherFragment fragment, Context context, ActionListener actionListener, ResponseStatusListener responseStatusListener) {
		super(context, actionListener, responseStatusListener);
		this.voucherFragment = fragment;
	}

	@Override
	protected final void onSuccess(TransactionResult cartResponse) {
		voucherFragment.handleCartPriceResponse(cartResponse);
	}

	@Override
	protected final void onReset() {
		// reset internal handles to this task
		if (voucherFragment.cartPriceTask == this) {
			voucherFragment.cartPriceTask = null;
			if (voucherFragment.progressDialog != null) {
				voucherFragment.progressDialog.dismiss();
			}
		}
		super.onReset();
	}
}

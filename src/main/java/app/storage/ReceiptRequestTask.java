/*
 * Request task for ReceiptFragment. On success it casts the response to Receipts and passes it to
 * showReceipt; on reset it dismisses the progress dialog the fragment handed in.
 */
package app.storage;

import android.app.ProgressDialog;
import android.content.Context;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.mticket.model.order.Receipts;

final class ReceiptRequestTask extends ServiceRequestTask {

	private ReceiptFragment fragment;
	private ProgressDialog dialog;

	ReceiptRequestTask(ReceiptFragment fragment, Context context, ActionListener
			actionListener, ResponseStatusListener statusListener, ProgressDialog dialog) {
		super(context, actionListener, statusListener);
		this.fragment = fragment;
		this.dialog = dialog;
	}
	@Override
	protected final void onSuccess(Object response) {
		Receipts receipts = (Receipts) response;
		this.fragment.showReceipt(receipts);
	}

	@Override
	protected final void onReset() {
		this.dialog.dismiss();
	}
}

/*
 * Handles a tap in the product chooser dialog. It looks up the chosen ProductRef by position,
 * opens its detail screen if the local product store still has it, and otherwise shows a not-found
 * error.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.model.cart.ProductRef;

import java.util.List;

final class ProductChoiceClickListener implements DialogInterface.OnClickListener {
	private ProductVoucherFragment fragment;
	private List products;

	ProductChoiceClickListener(ProductVoucherFragment fragment, List products) {
		super();
		this.fragment = fragment;
		this.products = products;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is an index into the list built alongside the dialog's names, so both lists must
		// stay in the same order.
		if (fragment.isProductAvailable((ProductRef) products.get(which))) {
			fragment.openProductDetail(((ProductRef) products.get(which)).getProductId());
		} else {
			String errorMessage = fragment.getContext().getResources().getString(StringResources.text_product_voucher_product_not_found_error_message);
			//error product not available
			fragment.showErrorDialog(fragment.getContext().getResources().getString(StringResources.text_product_voucher_dialog_error_title), errorMessage);
		}
		// The chooser is closed whichever branch ran.
		dialog.dismiss();
	}
}

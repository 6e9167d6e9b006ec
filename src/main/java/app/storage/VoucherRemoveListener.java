/*
 * A confirm-button handler for the voucher dialog. It removes the voucher named by the owning
 * field from the captured transaction's cart, then notifies the field view's listeners.
 */
package app.storage;

import android.content.DialogInterface;

import de.rendavia.mticket.model.cart.Transaction;

final class VoucherRemoveListener implements DialogInterface.OnClickListener {

    private VoucherField owner;
    private Transaction voucher;

    VoucherRemoveListener(VoucherField owner, Transaction voucher) {
        this.owner = owner;
        this.voucher = voucher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        voucher.getCart().removeVoucher(owner.getFieldView().getFieldModel().getName());
        owner.getFieldView().notifyListeners();
    }
}

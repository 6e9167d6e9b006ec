/*
 * A summary field for an applied voucher. When the field is changeable, a long click asks for
 * confirmation and then removes the voucher through VoucherRemoveListener. When it is not
 * changeable, the long click is left unconsumed.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.AlertDialog;
import android.view.View;

import de.rendavia.mticket.BuyFlowFragment;
import de.rendavia.mticket.view.LayoutFieldView;
import de.rendavia.mticket.model.cart.Transaction;

public class VoucherField extends TicketField {

    private final static String LOG_TAG = VoucherField.class.getSimpleName();

    public VoucherField(LayoutFieldView fieldView) {
        super(fieldView);
    }

    @Override
    public boolean onLongClick(View view) {
        if (isChangeable()) {
            // The cart price request body is captured when the dialog opens and handed to the
            // listener, which removes the voucher from that transaction's cart.
            Transaction voucher = ((BuyFlowFragment) getFieldView().getBlock().getConfig()).getConFragment()
                    .getCartContext()
                    .getCartPriceRequestBody();

            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.dialog_cart_remove_voucher_title)
                    .setMessage(getContext().getResources().getString(R.string.dialog_cart_remove_voucher))
                    .setPositiveButton(R.string.dialog_set, new VoucherRemoveListener(this, voucher))
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .show();

            // The click is consumed so no other long-click handling runs after the dialog opens.
            return true;
        }

        return false;
    }
}

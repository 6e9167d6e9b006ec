/*
 * Request task for setting the default payment method. On success it passes the server's
 * SelectedPaymentMethodList to showSetDefaultMessage, which confirms the new default or shows
 * nothing when the result or its method is null.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import app.storage.ActionListener;
import app.storage.ResponseStatusListener;

import de.rendavia.mticket.model.items.SelectedPaymentMethodList;

final class PaymentSetDefaultRequest extends BasePaymentRequest<SelectedPaymentMethodList> {

    private BasePaymentFragment owner;

    PaymentSetDefaultRequest(BasePaymentFragment owner, Context context,
                                    ActionListener actionListener, ResponseStatusListener statusListener) {
        super(owner, context, actionListener, statusListener);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(final SelectedPaymentMethodList result) {
        owner.showSetDefaultMessage(result);
    }
}

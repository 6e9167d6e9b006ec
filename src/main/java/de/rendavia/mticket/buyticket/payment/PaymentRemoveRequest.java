/*
 * Request task for removing a payment method. On success it passes the server's
 * SelectedPaymentMethodOptions to showRemovedMessage, which confirms the removal or shows nothing
 * when the result or its method is null.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import app.storage.ActionListener;
import app.storage.ResponseStatusListener;

import de.rendavia.mticket.model.items.SelectedPaymentMethodOptions;

final class PaymentRemoveRequest extends BasePaymentRequest<SelectedPaymentMethodOptions> {

    private BasePaymentFragment owner;

    PaymentRemoveRequest(BasePaymentFragment owner, Context context,
                                ActionListener actionListener, ResponseStatusListener statusListener) {
        super(owner, context, actionListener, statusListener);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(final SelectedPaymentMethodOptions result) {
        owner.showRemovedMessage(result);
    }
}

/*
 * Request task for adding a payment method. It keeps the body it was sent with and, on success,
 * passes that body with the server's PaymentOptions to handleAddResult, which either confirms the
 * addition or starts a redirect that later sends the same body again.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import app.storage.ActionListener;
import app.storage.ResponseStatusListener;

import de.rendavia.mticket.model.items.PaymentRedirect;
import de.rendavia.mticket.model.items.PaymentOptions;

final class PaymentAddRequest extends BasePaymentRequest<PaymentOptions> {

    private BasePaymentFragment owner;
    private PaymentRedirect body;

    PaymentAddRequest(BasePaymentFragment owner, Context context,
                             ActionListener actionListener, ResponseStatusListener statusListener, PaymentRedirect body) {
        super(owner, context, actionListener, statusListener);
        this.owner = owner;
        this.body = body;
    }

    @Override
    protected final void onSuccess(final PaymentOptions result) {
        owner.handleAddResult(body, result);
    }
}

/*
 * Receives the result of the payment-list request that the fragment's loading view starts; on
 * success the response object is cast to a methods payload and handed to the fragment, which
 * groups and renders it.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import app.storage.ActionListener;
import app.storage.ResponseStatusListener;

import de.rendavia.mticket.model.items.MethodsPayload;

final class PaymentListCallback extends BasePaymentRequest {

    private PaymentListFragment fragment;

    PaymentListCallback(final PaymentListFragment f, Context context, ActionListener actionListener, ResponseStatusListener responseStatusListener) {
        super(f, context, actionListener, responseStatusListener);
        this.fragment = f;
    }

    @Override
    protected final void onSuccess(Object data) {
        final MethodsPayload paymentOptions = (MethodsPayload) data;
        fragment.onPaymentsLoaded(paymentOptions);
    }

}

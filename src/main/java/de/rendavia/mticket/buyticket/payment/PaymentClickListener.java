/*
 * Handles a tap on one payment row: it asks the fragment's availability checker about the method's
 * needed features and, only when that returns zero error flags, passes the method to the
 * fragment's selectPayment.
 */
package de.rendavia.mticket.buyticket.payment;

import android.view.View;

import app.storage.BackendConfigRegistry;

import de.rendavia.mticket.model.items.PaymentMethod;

final class PaymentClickListener implements View.OnClickListener {

    private PaymentListFragment fragment;
    private PaymentMethod payment;

    PaymentClickListener(final PaymentListFragment f, final PaymentMethod pm) {
        this.fragment = f;
        this.payment = pm;
    }

    @Override
    public final void onClick(View view) {
        int errorFlags = fragment.paymentHelper.checkAvailability(payment.getNeededFeatures());
        if (errorFlags == 0) {
            BackendConfigRegistry.getBackendConfig();
            fragment.selectPayment(payment);
        }
    }

}

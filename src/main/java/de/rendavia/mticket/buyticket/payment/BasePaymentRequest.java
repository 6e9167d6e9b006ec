/*
 * Base task for payment requests that keeps the fragment that started it. When the task resets, it
 * checks whether it is still that fragment's pending request and, if so, clears the field and
 * hides the progress.
 */
package de.rendavia.mticket.buyticket.payment;

import android.content.Context;

import app.storage.ActionListener;
import app.storage.ResponseStatusListener;

import de.rendavia.mticket.ServiceRequestTask;

public abstract class BasePaymentRequest<T> extends ServiceRequestTask<T> {

    private BasePaymentFragment owner;

    protected BasePaymentRequest(BasePaymentFragment owner, Context context,
                                 ActionListener actionListener,
                                 ResponseStatusListener statusListener) {
        super(context, actionListener, statusListener);
        this.owner = owner;
    }

    @Override
    protected void onReset() {
        super.onReset();
        // A task already replaced by a newer one leaves the newer task's progress dialog up.
        if (this == owner.pendingRequest) {
            owner.pendingRequest = null;
            owner.hideProgress();
        }
    }
}

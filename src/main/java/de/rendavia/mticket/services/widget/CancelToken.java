/*
 * Cancel flag for a single refresh. cancel synchronizes on the token, so blocks locked on it
 * exclude a concurrent cancel.
 */
package de.rendavia.mticket.services.widget;

import de.rendavia.mticket.Cancellable;

class CancelToken implements Cancellable {
    private boolean mCancelled = false;

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    public synchronized void cancel() {
        mCancelled = true;
    }
}

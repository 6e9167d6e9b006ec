/*
 * Records which fragment waits for a browser result, with its request code and extra data; the
 * fragment is held weakly, so a discarded fragment can be collected.
 */
package de.rendavia.mticket;

import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

public final class PendingRequest {
    final WeakReference<Fragment>  fragmentRef;
    final int requestCode;
    final Parcelable data;

    public PendingRequest(Fragment fragment, int requestCode, Parcelable data) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.requestCode = requestCode;
        this.data = data;
    }
}

/*
 * Worker-thread entry point of a refresh. It records the start time that bounds the location
 * waits, then finishes at once unless the update is still waiting for a location.
 */
package de.rendavia.mticket.services.widget;

import android.os.SystemClock;

class StartTask implements Runnable {
    final ProductsUpdate productsUpdate;

    StartTask(ProductsUpdate task) {
        super();
        productsUpdate = task;
    }

    @Override
    public void run() {
        productsUpdate.mStartTime = SystemClock.elapsedRealtime();
        if (!productsUpdate.performProductsUpdate()) {
            productsUpdate.finish();
        }
    }

}

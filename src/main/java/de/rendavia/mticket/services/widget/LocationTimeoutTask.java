/*
 * Runs on the worker thread when a location wait of ProductsUpdate expires. After the first wait
 * it prices the location items without a location and starts a second, longer wait. After that
 * second wait it gives up, leaves the items without a station and finishes.
 */
package de.rendavia.mticket.services.widget;

import app.storage.LogUtils;

class LocationTimeoutTask implements Runnable {
    final ProductsUpdate productsUpdate;

    LocationTimeoutTask(ProductsUpdate task) {
        super();
        productsUpdate = task;
    }

    @Override
    public void run() {
        switch (productsUpdate.mLocationState) {
            case 1: // location requested
                if (!productsUpdate.updateLocationItems()) {
                    productsUpdate.finish();
                }
                break;
            case 2: // last resort
                productsUpdate.updateLocationItemLocations(null);
                productsUpdate.finish();
                break;
            default:
                LogUtils.logErrorMessage(AppWidgetUpdateService.TAG, "run: invalid state: " + productsUpdate.mLocationState);
        }
    }
}

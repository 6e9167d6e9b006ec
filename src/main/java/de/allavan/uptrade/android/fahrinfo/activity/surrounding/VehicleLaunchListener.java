/*
 * Handles actions from the taxi drawer view: for action id 2 it opens the vehicle provider's
 * external app, or prompts to install it, from the controller's activity. SurroundingController's
 * constructor registers it on the TaxiView.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import app.storage.ExternalApp;
import app.storage.Product;

import java.util.List;

final class VehicleLaunchListener implements VehicleActionListener {
    private SurroundingController controller;

    VehicleLaunchListener(SurroundingController controller) {
        this.controller = controller;
    }

    @Override
    public final void onVehicleAction(kmVehicle vehicle, kmPoint position, int actionId) {
        switch (actionId) {
            case 2:
                final Product product = vehicle.getProvider();
                // A missing provider or an empty app list leaves the action without effect, and
                // other action ids are ignored.
                if (product != null) {
                    final List<ExternalApp> externalApps = product.getExternalApps();
                    // only the first app is opened
                    for (ExternalApp externalApp : externalApps) {
                        externalApp.openOrPromptInstall(controller.activity);
                        break;
                    }
                }
                break;
        }
    }

}

/*
 * Handles actions from the carsharing vehicle drawer view. For action id 2 it looks up the
 * vehicle's provider and opens that provider's first external app, or prompts to install it, from
 * the controller's activity. SurroundingController's constructor registers it on the
 * CarsharingVehicleView, and other action ids do nothing.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.app.Activity;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingVehicle;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

import app.storage.ExternalApp;
import app.storage.Maintenance;
import app.storage.Product;

import java.util.List;

final class CarsharingVehicleListener implements VehicleActionListener {
    private SurroundingController controller;

    CarsharingVehicleListener(SurroundingController controller) {
        this.controller = controller;
    }

    @Override
    public final void onVehicleAction(kmVehicle vehicle, kmPoint position, int actionId) {
        switch (actionId) {
            case 2:
                final Product provider = vehicle.getProvider();
                // A vehicle without a provider produces no action at all.
                if (provider != null) {
                    final List<ExternalApp> apps = provider.getExternalApps();
                    // When the provider's name matches this fixed string, Maintenance.refresh()
                    // runs before any app is opened, whether or not the provider lists an app.
                    if (provider.getName().equals("drivenow")) {
                        Maintenance.refresh();
                    }
                    // An empty app list means nothing is opened; otherwise only the first entry is
                    // used.
                    if (apps.size() > 0) {
                        final ExternalApp app = apps.get(0);
                        // Carsharing vehicles and other vehicles both end in openOrPromptInstall
                        // with the same controller activity.
                        if (vehicle instanceof kmCarsharingVehicle) {
                            final kmCarsharingVehicle vehicle2 =
                                    (kmCarsharingVehicle) vehicle;
                            final Activity activity = controller.activity;
                            final String vehicleId = vehicle2.getVehicleId();
                            final String encodedCenter = position.getLatitude() + "," + position.getLongitude();
                            final Object formatArgs[] = new Object[] {
                                    vehicleId, encodedCenter };
                            app.openOrPromptInstall(activity);
                        } else
                            app.openOrPromptInstall(controller.activity);
                    }
                }
                break;
        }
    }

}

/*
 * Positive-button callback of the bike rent dialog: whatever button value arrives, it passes the
 * vehicle chosen when the dialog was built to BikeAdapter.confirmRent.
 */
package app.storage;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmBikeVehicle;

final class RentConfirmListener implements DialogInterface.OnClickListener {
    private kmBikeVehicle vehicle;
    private BikeAdapter adapter;

    RentConfirmListener(BikeAdapter adapter, kmBikeVehicle vehicle) {
        this.adapter = adapter;
        this.vehicle = vehicle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        adapter.confirmRent(vehicle);
    }
}

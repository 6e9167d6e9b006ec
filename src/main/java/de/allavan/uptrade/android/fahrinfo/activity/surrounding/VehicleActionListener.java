/*
 * Callback through which drawer vehicle views report a chosen action for a vehicle at a point.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

public interface VehicleActionListener {
    void onVehicleAction(final kmVehicle vehicle, final kmPoint point, final int action);
}

package app.storage;

import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmCarsharingStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.kmVehicle;

/**
 * Listener for events in the carsharing station popup.
 */
public interface CarstationListener {

   /**
    * A vehicle of the car sharing station was selected for booking.
    */
   void bookVehicle(kmCarsharingStationPoint carsharingstation, kmVehicle vehicle);

   /**
    * Rent button clicked for this car sharing station
    */
   void bookStation(kmCarsharingStationPoint carsharingstation);
}

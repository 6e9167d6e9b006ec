package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.CarsharingTripMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;

/**
 * Surroundings of a car-sharing leg: the vehicle to take and the walk to it.
 */
public class Car2goSurroundingTab extends SurroundingTab {

    @Override
    protected final void addMapItems(final SurroundingSettings settings, final fiTrip trip) {
        settings.addMapItemAndSelect(new CarsharingTripMapItem(trip), true);
    }
}

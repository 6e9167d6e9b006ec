/*
 * Fills the map settings of the surroundings view for a trip. When the first component is a foot
 * route with at least one position, its walk is drawn as a coloured path. A marker at the start of
 * the first valid component is then added and selected.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PathMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PointMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

/**
 * Surroundings of a leg whose pick-up point is reached on foot (taxi): the walk and the pick-up
 * point.
 */
public class FootSurroundingTab extends SurroundingTab {

    @Override
    protected final void addMapItems(final SurroundingSettings settings, final fiTrip trip) {
        // Only component 0 is checked for a walk, so the trip must have at least one component.
        final fiTripComponent first = trip.getTripComponent(0);
        if (first.isFootRoute() && first.getRoute().getGeoPath().getPositions().size() > 0) {
            settings.addMapItem(new PathMapItem(first.getRoute().getGeoPath(), first.getRoute().getDefaultColor()));
        }
        // The marker is added whether or not a path was drawn.
        settings.addMapItemAndSelect(new PointMapItem(trip.getFirstValidComponent().getStart().getPoint()), true);
    }
}

/*
 * Draws one path item as two stacked polylines: an inner line in a colour from
 * GoogleSurroundingMap.derivePathColor, and a wider geodesic ring in the item's own colour beneath
 * it. Both are kept in one array, so remove deletes them together and equality compares them
 * element by element. The overlay registers itself with the controller's overlay manager only
 * after both lines are on the map.
 */
package app.storage;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPathMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

import java.util.Arrays;
import java.util.List;

public final class PolylineMapItem extends MapOverlayItem {

    private Polyline[] polylines;

    public PolylineMapItem(final IPathMapItem item, final GoogleSurroundingMap mapController) {
        final PolylineOptions options = new PolylineOptions();

        final List<fiGeoPosition> items = item.getGeoPath().getPositions();
        final int itemCount = items.size();
        for (int x = 0; x < itemCount; x++) {
            final fiGeoPosition pos = items.get(x);
            // Null or invalid positions are dropped, so the line joins the remaining points
            // directly; the ring reuses this filtered point list.
            if ((pos == null) || !pos.isValid()) {
                continue;
            }
            final LatLng latLng = CoordinateConverter.toLatLng(pos);
            options.add(latLng);
        }

        final int color = GoogleSurroundingMap.derivePathColor(item.getColor());
        options.color(color);
        final float width = (float) item.getLineWidth();
        options.width(width);

        final GoogleMap googleMap = mapController.getGoogleMap();
        final Polyline polyline = googleMap.addPolyline(options);

        // Ring
        final PolylineOptions ringOptions = new PolylineOptions().geodesic(true);
        ringOptions.addAll(options.getPoints());
        // The ring is 1.4 times the inner width, so a 10 px inner line gets a 14 px ring that
        // shows as an outline on both sides.
        final float outerWidth = width * 1.4F;
        ringOptions.color(item.getColor());
        ringOptions.width(outerWidth);
        // One z-index below the inner line, so the ring is drawn underneath it.
        ringOptions.zIndex(polyline.getZIndex() - 1F);
        final Polyline ring = googleMap.addPolyline(ringOptions);

        // Index 0 is the inner line and index 1 the ring; equals and hashCode depend on this
        // order.
        this.polylines = new Polyline[]{polyline, ring};

        final SurroundingController controller = mapController.getController();
        controller.getOverlayManager().bindItem(this, item);
    }

    @Override
    public final void remove() {
        for (final Polyline obj : this.polylines) {
            obj.remove();
        }
    }

    @Override
    public final void setVisible(final boolean markerSelected) {
        // unused
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof PolylineMapItem)) {
            return false;
        }

        final PolylineMapItem other = (PolylineMapItem) obj;

        if (!Arrays.equals(this.polylines, other.polylines)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        final int result = 31;
        return result + Arrays.hashCode(this.polylines);
    }
}

package app.storage;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPathMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

import java.util.Arrays;
import java.util.List;

/**
 * Draws a path as two polylines, removed together: a line in the derived colour and a wider ring
 * in the item's own colour.
 */
public final class PolylineMapItem extends MapOverlayItem {

    private com.google.android.gms.maps.model.e[] polylines;

    public PolylineMapItem(final IPathMapItem item, final GoogleSurroundingMap mapController) {
        final PolylineOptions options = new PolylineOptions();

        final List<fiGeoPosition> items = item.getGeoPath().getPositions();
        final int itemCount = items.size();
        for (int x = 0; x < itemCount; x++) {
            final fiGeoPosition pos = items.get(x);
            // Null and invalid positions are dropped, so the line may have fewer points than the
            // path, or none.
            if ((pos == null) || !pos.isValid()) {
                continue;
            }
            final LatLng latLng = CoordinateConverter.toLatLng(pos);
            options.a(latLng);
        }

        final int color = GoogleSurroundingMap.derivePathColor(item.getColor());
        options.a(color);
        final float width = (float) item.getLineWidth();
        options.a(width);

        final com.google.android.gms.maps.c googleMap = mapController.getGoogleMap();
        final com.google.android.gms.maps.model.e polyline = googleMap.a(options);

        // Ring
        final PolylineOptions ringOptions = new PolylineOptions().b();
        ringOptions.a(options.c());
        final float outerWidth = width * 1.4F;
        ringOptions.a(item.getColor());
        ringOptions.a(outerWidth);
        final com.google.android.gms.maps.model.e ring = googleMap.a(ringOptions);

        // Line first, ring second; equals and hashCode depend on this order.
        this.polylines = new com.google.android.gms.maps.model.e[]{polyline, ring};

        final SurroundingController controller = mapController.getController();
        controller.getOverlayManager().bindItem(this, item);
    }

    @Override
    public final void remove() {
        for (final com.google.android.gms.maps.model.e obj : this.polylines) {
            obj.a();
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

/*
 * Wraps one Google Maps marker drawn for an IIconMapItem. The full constructor builds the icon
 * through the controller's shared IconRenderer, adds the marker to the map and registers itself
 * with the overlay manager. The marker-only constructor makes a lookup key with no item or
 * controller, which GoogleSurroundingMap uses to find the overlay for a tapped marker. Equality
 * and hash depend only on the marker, which is what lets that lookup match.
 */
package app.storage;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IIconMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.eoslib.geo.GeoPoint;

public class MarkerMapItem extends MapOverlayItem {

    private final Marker marker;
    private GoogleSurroundingMap mapController;

    public MarkerMapItem(final Marker mapMarker) {
        this.marker = mapMarker;
    }

    public MarkerMapItem(final IIconMapItem item, final GoogleSurroundingMap mapController) {
        // This must come before buildIcon, which reads the item through getItem; mapController
        // must also be set first, because buildIcon takes the renderer and marker size from it.
        this.setItem(item);
        this.mapController = mapController;

        final MarkerOptions options = new MarkerOptions();
        options.anchor(item.getAnchorX(), item.getAnchorY());
        options.position(CoordinateConverter.toLatLng(item.getPosition()));
        options.icon(this.buildIcon(false));

        final Marker marker = mapController.getGoogleMap().addMarker(options);
        this.marker = marker;
        final SurroundingController controller = mapController.getController();
        // Registration happens only after the marker exists, so the manager receives an overlay
        // whose marker is already on the map.
        controller.getOverlayManager().bindItem(this, item);
    }

    @Override
    public final void setItem(final IMapItem item) {
        // A null item also fails this check, because instanceof is false for null.
        if (!(item instanceof IIconMapItem)) {
            throw new IllegalArgumentException("item is not a " + IIconMapItem.class.getSimpleName() + ": " + item);
        }

        super.setItem(item);
    }

    private BitmapDescriptor buildIcon(final boolean active) {
        // Active icons are 1.2 times the marker size, truncated to an int: a size of 48 px gives
        // 57 px.
        final float scale = active ? 1.2F : 1.0F;
        final IconRenderer iconRenderer = this.mapController.getIconRenderer();
        ((PointIconFactory) iconRenderer.getFactory()).reset();
        MapIconStyler.applyIconStyle(((PointIconFactory) iconRenderer.getFactory()), 2);
        ((PointIconFactory) iconRenderer.getFactory()).setSize((int) (scale * this.mapController.getMarkerSize()));
        final IIconMapItem item = (IIconMapItem) super.getItem();
        item.fillDetails(((PointIconFactory) iconRenderer.getFactory()));
        return iconRenderer.build();
    }

    @Override
    public final void remove() {
        marker.remove();
    }

    @Override
    public final void bindItem(final IMapItem item) {
        final IIconMapItem iconItem = (IIconMapItem) item;
        final GeoPoint geoPoint = iconItem.getPosition();
        final LatLng prevPos = this.marker.getPosition();

        // only move the marker when its position changed
        final boolean sameLat = prevPos.latitude == geoPoint.getLatitude();
        final boolean sameLon = prevPos.longitude == geoPoint.getLongitude();
        // The marker is moved only when latitude or longitude differs exactly; in either case the
        // new item is stored afterwards.
        if (!sameLat || !sameLon) {
            final LatLng position = CoordinateConverter.toLatLng(geoPoint);
            this.marker.setPosition(position);
        }

        super.bindItem(iconItem);
    }

    @Override
    public final void setVisible(final boolean markerSelected) {
        // The icon is rebuilt at scale 1.2 when selected and 1.0 otherwise, and the anchor is set
        // again from the item.
        final BitmapDescriptor icon = this.buildIcon(markerSelected);
        this.marker.setIcon(icon);

        this.marker.setAnchor(((IIconMapItem) super.getItem()).getAnchorX(), ((IIconMapItem) super.getItem()).getAnchorY());
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MarkerMapItem)) {
            return false;
        }

        final MarkerMapItem other = (MarkerMapItem) obj;
        if (!ObjectUtils.equal(this.marker, other.marker)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 31;
        result += this.marker.hashCode();
        return result;
    }
}

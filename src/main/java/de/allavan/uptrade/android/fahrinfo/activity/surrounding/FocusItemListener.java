/*
 * Waits for the overlay to bind one particular map item, then brings it into view once.
 * SurroundingController installs it with the saved selected child; when that item is bound, the
 * map animates to it if it has a position, the drawer shows it, and the listener unregisters
 * itself.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.ILocationMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;

import app.storage.ItemBindingListener;
import app.storage.MapOverlayItem;

final class FocusItemListener implements ItemBindingListener {
    private SurroundingController controller;

    private IMapItem item;

    FocusItemListener(final SurroundingController controller, final IMapItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public final void onItemBound(MapOverlayItem handle, IMapItem data) {
        // The comparison is by identity, so only the exact instance passed to the constructor
        // triggers it, not an equal copy.
        if (data == this.item) {
            if (data instanceof ILocationMapItem) {
                final ILocationMapItem locItem = (ILocationMapItem) data;
                final fiGeoPosition pos = locItem.getPosition();
                controller.mapController.animateTo(pos, -1F, 1);
            }
            controller.showItem(handle, data);
            controller.overlayManager.setItemListener(null);
        }
    }

}

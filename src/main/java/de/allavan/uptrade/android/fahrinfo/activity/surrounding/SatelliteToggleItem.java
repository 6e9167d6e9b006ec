/*
 * Binds the menu entry that switches the map between satellite and normal layers and keeps its
 * icon in step. The entry is hidden while no map controller is set, and in that case
 * SurroundingController.isSatelliteLayerEnabled reports false.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemBinding;

final class SatelliteToggleItem extends MenuItemBinding {
    private SurroundingController controller;

    SatelliteToggleItem(final SurroundingController controller) {
        super(R.id.surrounding_satellite_toggle);
        this.controller = controller;
    }

    @Override
    protected final void bindMenuItem(MenuItem item) {
        super.bindMenuItem(item);
        this.setSatelliteIcon(controller.isSatelliteLayerEnabled());
        final MapController mapController = controller.mapController;
        boolean visible = false;
        if (mapController != null) {
            mapController.toggleSatelliteLayer();
            visible = true;
        }
        this.setVisible(visible);
    }

    @Override
    public final boolean performAction() {
        super.performAction();
        // The new mode inverts the current one; the icon then shows the map symbol while satellite
        // is on and the satellite symbol otherwise.
        final boolean mapSatelliteMode = !controller.isSatelliteLayerEnabled();
        this.controller.mapController.setSatelliteLayerEnabled(mapSatelliteMode);
        this.setSatelliteIcon(mapSatelliteMode);
        return true;
    }

    private void setSatelliteIcon(final boolean mapSatelliteMode) {
        final int iconResId = mapSatelliteMode ? R.drawable.ic_action_map
                : R.drawable.ic_action_satellite;
        this.setIconResId(iconResId);
    }

}

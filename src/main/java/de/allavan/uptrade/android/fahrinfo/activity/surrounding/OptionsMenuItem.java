/*
 * Binds the surrounding options menu entry. It is shown only when the provider registry holds an
 * incomplete product line and enabled bit 128 is set in the controller's settings, and selecting
 * it asks the controller to create its views.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import android.view.MenuItem;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemBinding;

final class OptionsMenuItem extends MenuItemBinding {
    private SurroundingController controller;

    private boolean needCarsharing;

    OptionsMenuItem(final SurroundingController controller, final boolean needCarsharing) {
        super(R.id.surrounding_options);
        this.controller = controller;
        this.needCarsharing = needCarsharing;
    }

    @Override
    protected final void bindMenuItem(MenuItem item) {
        super.bindMenuItem(item);
        final boolean visible = this.needCarsharing
                && controller.settings.isEnabled(128);
        this.setVisible(visible);
    }

    @Override
    public final boolean performAction() {
        this.controller.createViews();
        // Always reports the selection as handled.
        return true;
    }

}

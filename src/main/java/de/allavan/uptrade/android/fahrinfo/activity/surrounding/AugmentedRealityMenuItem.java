/*
 * Binds the augmented-reality menu id to the surrounding controller, so selecting that entry opens
 * the augmented-reality view.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemBinding;

/**
 * Menu entry that calls openAugmentedReality on the controller.
 */
final class AugmentedRealityMenuItem extends MenuItemBinding {
    private SurroundingController controller;

    AugmentedRealityMenuItem(final SurroundingController controller) {
        super(R.id.surrounding_augmented_reality);
        this.controller = controller;
    }

    @Override
    public final boolean performAction() {
        this.controller.openAugmentedReality();
        // Returning true marks the selection as handled.
        return true;
    }

}

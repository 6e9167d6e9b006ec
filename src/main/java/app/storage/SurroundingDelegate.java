package app.storage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;

/**
 * Forwards controller callbacks to the fragment. Labels become the fragment title, createViews
 * opens the options screen and openAugmentedReality the station finder.
 */
final class SurroundingDelegate extends SurroundingController {

    private SurroundingMapFragment owner;

    SurroundingDelegate(SurroundingMapFragment owner, Activity ctx, Bundle args, View view, Bundle savedState) {
        super(ctx, args, view, savedState);
        this.owner = owner;
    }

    @Override
    protected final void applyLabel(String label) {
        this.owner.setTabTitle(label);
    }

    @Override
    public final void createViews() {
        this.owner.openOptions();
    }

    @Override
    public final void openAugmentedReality() {
        this.owner.openAugmentedReality();
    }
}

/*
 * Drives the bottom drawer from the item currently shown. Whenever a host view is attached it
 * fills the title line and decides whether the drawer expands or collapses, and it writes the
 * shown item back into SurroundingController.selectedItem.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.ITitleMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandViewHost;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandViewManager;

final class DrawerItemHandler extends ExpandViewManager<IMapItem> {
    private SurroundingController controller;

    DrawerItemHandler(SurroundingController controller) {
        this.controller = controller;
    }

    @Override
    protected final void onAttached(final ExpandViewHost host) {
        super.onAttached(host);
        final IMapItem item = this.getCurrentData();
        final boolean isSectionTitle = item instanceof ITitleMapItem;
        // Only title items supply a title and subtitle; every other item sets both to empty
        // strings, so text from an earlier item is replaced.
        if (isSectionTitle) {
            final ITitleMapItem title = (ITitleMapItem) item;
            host.setTitle(title.getTitle());
            host.setSubTitle(title.getSubtitle());
        } else {
            host.setTitle("");
            host.setSubTitle("");
        }
        final boolean hasProvider = this.getActiveProvider() != null;
        // The drawer opens when the item has a title or getActiveProvider finds a provider for it,
        // and selectedItem is updated only in that case.
        if (isSectionTitle || hasProvider) {
            controller.drawerLayout.expand();
            controller.selectedItem = item;
        } else {
            controller.drawerLayout.collapse();
        }
    }


    @Override
    public final void onHidden() {
        super.onHidden();
        controller.drawerLayout.expand();
    }

}

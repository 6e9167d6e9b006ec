/*
 * Base for map layers that hold a list of map items and report changes to a single ItemManager
 * listener. Subclasses fill the list through setItems and then call notifyDataChanged so the
 * listener refreshes this source, or notifyVisibility to switch it on or off. computeLevel,
 * onAttached, onDetached and apply are hooks for subclasses.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingCallback;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractMapItemLayer implements SurroundingCallback {

    private ItemManager listener;
    private final ArrayList<IMapItem> items = new ArrayList<>();

    public void setListener(final ItemManager listener) {
        this.listener = listener;
    }

    public void removeListener(final ItemManager listener) {
        // The check is by identity, so a manager that a later setListener call has replaced cannot
        // clear the newer one.
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    public void onAttached() {

    }

    public void onDetached() {

    }

    public abstract int computeLevel(final MapState state);

    /**
     * Returns the live list, so later setItems or clearItems calls show through it.
     */
    public final List<IMapItem> getItems() {
        return this.items;
    }

    @Override
    public void apply(final SurroundingController surroundingController, final MapController mapController) {

    }

    protected void notifyVisibility(final boolean active) {
        this.listener.setSourceActive(this, active);
    }

    protected final void notifyDataChanged() {
        if (this.listener != null) {
            this.listener.refreshSource(this);
        }
    }

    /**
     * Refills the same list object instead of swapping it, which keeps lists already returned by
     * getItems current.
     */
    protected final void setItems(final Collection<? extends IMapItem> items) {
        final List<IMapItem> target = this.items;
        target.clear();
        target.addAll(items);
    }

    public final void clearItems() {
        this.items.clear();
    }
}

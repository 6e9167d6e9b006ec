package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;

/**
 * An item source, which only holds a single item.
 */
public final class SingleItemSource extends AbstractMapItemLayer implements LocatedSource {

    /** The item associated with this source. */
    private IMapItem item;

    /**
     * A singular source, which is bound to a specific item.
     * The source doesn't listen to any kind of updates.
     *
     * @param singleItem The only item of this source.
     */
    public SingleItemSource(final IMapItem singleItem) {
        if (singleItem == null) {
            // A null item is rejected because getLocation reads it without a check.
            throw new IllegalArgumentException();
        }
        item = singleItem;
        // The single item is added once, and this class never changes the list afterwards.
        getItems().add(singleItem);
    }

    /**
     * Notifies of the data change.
     */
    @Override
    public final void setListener(final ItemManager manager) {
        super.setListener(manager);
        // There is no loading step, so the item is announced as soon as the source is bound.
        notifyDataChanged();
    }

    /**
     * Returns the location property of the underlying item.
     *
     * @return The location object, or null.
     */
    @Override
    public final MapLocation getLocation() {
        return item.getLocation();
    }

    /**
     * Returns 2.
     *
     * @param state Unused.
     * @return Always returns 2.
     */
    @Override
    public final int computeLevel(final MapState state) {
        // This matches the "all selected" level of FilterSource.computeLevel.
        return 2;
    }
}

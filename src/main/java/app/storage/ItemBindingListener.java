package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;

/**
 * Passes updates to map item bindings.
 */
public interface ItemBindingListener {

    /**
     * Called after an item has been bound to a handle.
     * @param handle The overlay {@link MapOverlayItem} that represents the item on the map.
     * @param item The {@link IMapItem} data item.
     */
    void onItemBound(MapOverlayItem handle, IMapItem item);

}

/*
 * Base for a drawn map object tied to one IMapItem: bindItem attaches a new item, which subclasses
 * may use to update the drawing first, remove deletes the drawing, and setVisible passes on the
 * selection state.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;

public abstract class MapOverlayItem {

    private IMapItem item = null;

    public abstract void remove();

    public void bindItem(final IMapItem item) {
        this.setItem(item);
    }

    public void setItem(final IMapItem item) {
        this.item = item;
    }

    public IMapItem getItem() {
        return this.item;
    }

    public abstract void setVisible(final boolean selected);
}

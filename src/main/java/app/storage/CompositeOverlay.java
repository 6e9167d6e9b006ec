/*
 * Groups several overlay items so they can be removed or shown as one: remove and setVisible go to
 * each child in the order it was added. Equality and hash depend only on the child list, so two
 * composites holding equal children in the same order are equal.
 */
package app.storage;

import java.util.ArrayList;
import java.util.List;

public final class CompositeOverlay extends MapOverlayItem {

    private final List<MapOverlayItem> items = new ArrayList<>();

    public final void addItem(final MapOverlayItem mapOverlayItem) {
        this.items.add(mapOverlayItem);
    }

    @Override
    public final void remove() {
        final List<MapOverlayItem> items = this.items;
        final int itemCount = items.size();
        for (int x = 0; x < itemCount; x++) {
            items.get(x).remove();
        }
    }

    @Override
    public final void setVisible(final boolean markerSelected) {
        final List<MapOverlayItem> items = this.items;
        final int itemCount = items.size();
        for (int x = 0; x < itemCount; x++) {
            items.get(x).setVisible(markerSelected);
        }
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CompositeOverlay)) {
            return false;
        }

        final CompositeOverlay other = (CompositeOverlay) obj;
        if (!ObjectUtils.equal(this.items, other.items)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        final int result = 31;
        // The hash is 31 plus the list hash; an empty composite hashes to 31 + 1 = 32, since an
        // empty list's hash is 1.
        return result + this.items.hashCode();
    }
}

package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PointMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmAdjustmentDomain;
import de.allavan.uptrade.android.fahrinfo.foundation.trip.KmSearchRequest;

import java.util.Collection;
import java.util.List;

/**
 * Source which is used to fetch points as surrounding results.
 */
public class PointSource extends FilterSource {

    /** The name of the {@code PointSource} class. */
    private static final String LOG_TAG = PointSource.class.getSimpleName();

    /** Domains of all active providers at the moment. */
    private KmAdjustmentDomain[] domains;

    /**
     * Creates a new item source in the specified tab.
     *
     * @param tab     The associated host of the source.
     * @param options The surrounding options responsible for showing the items for this source.
     */
    public PointSource(final SurroundingController tab, final SurroundingOptions options) {
        super(tab, options);
    }

    // region DATA

    @Override
    protected final List<Product> collectEntries(Collection<String> names, final List<Product> collection) {
        final List<Product> entries = ProviderRegistry.getInstance().getProviders();
        final int size = entries.size();
        for (int i = 0; i < size; ++i) {
            final Product prod = entries.get(i);
            final RequestOptions group = prod.getGroup();
            // Only type 1 groups are used (StationSource takes type 2). Groups that are null are
            // skipped.
            if (group != null && group.getType() == 1 && names.contains(prod.getName())) {
                collection.add(prod);
            }
        }
        return collection;
    }

    /**
     * Starts an {@link AsyncTask} in order to load {@link PointMapItem} objects,
     * based on the current screen position.
     *
     * @param state The state of the map.
     */
    @Override
    protected final AsyncTask<?, ?, ?> startLoad(final MapState state) {
        // The query uses the domains from the last applyEntries call.
        return AsyncTaskExecutor.executeTask(new PointQueryTask(this, domains, state.getVisibleSpan()), new Void[0]);
    }

    /**
     * Stores the {@link KmAdjustmentDomain}s of the current filter settings,
     * and removes the items, which are not covered by them.
     * @param matchingEntries The entries that follow into the loading stage.
     */
    @Override
    protected final void applyEntries(final List<Product> matchingEntries) {
        // The domains are replaced before filtering, so the existing items and the next query use
        // the same set.
        domains = ProviderRegistry.toDomains(matchingEntries);
        final List<IMapItem> items = getItems();
        final KmAdjustmentDomain[] currentDomains = domains;
        // Iterating backwards lets items be removed without skipping the next index.
        for (int i = items.size() - 1; i >= 0; --i) {
            final IMapItem item = items.get(i);
            if (item instanceof PointMapItem) {
                final fiPoint point = ((PointMapItem) item).getPoint();
                final int primary = point.getPrimaryId();
                // Points with a primary id of -1 are always kept. All other points stay only if a
                // current domain has their provider code.
                if (primary != -1 && !KmAdjustmentDomain.hasProviderCode(currentDomains, primary, point.getSecondaryId())) {
                    items.remove(i);
                }
            }
        }
    }

    /**
     * Replaces the items with at most 128 points of the result.
     * @param request The finished request.
     */
    final void onResult(final KmSearchRequest request) {
        final List<fiPoint> points = request.getSurroundingPoints();
        final List<IMapItem> items = getItems();
        // The list is cleared first, so a result without points leaves no items.
        items.clear();
        int size = points.size();
        // At most 128 points are shown. With 300 results, the first 128 in result order are kept.
        if (size > 128) {
            size = 128;
        }
        for (int i = 0; i < size; ++i) {
            final fiPoint point = points.get(i);
            items.add(new PointMapItem(point));
        }
        notifyDataChanged();
    }

    // endregion
}

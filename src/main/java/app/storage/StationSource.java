package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

import java.util.Collection;
import java.util.List;

/**
 * Item source, which loads and filters available station points.
 */
public class StationSource extends FilterSource {

    /** Tag which holds the simplified name of this class. */
    private static  final String LOG_TAG = StationSource.class.getSimpleName();
    /**
     * StationQueryTask reads this instance from its background thread.
     */
    final PointDatabase stationDb = PointDatabase.getInstance();
    // map flags, against which the current ones are compared
    private int lastMapFlags = -1;
    // names of currently selected content providers
    private String[] selectedNames;

    /**
     * Creates a new item source in the specified tab.
     *
     * @param tab     The associated host of the source.
     * @param options The surrounding options responsible for showing the items for this source.
     */
    public StationSource(final SurroundingController tab, final SurroundingOptions options) {
        super(tab, options);
    }

    @Override
    protected final List<Product> collectEntries(Collection<String> names, final List<Product> collection) {
        // This runs from the FilterSource constructor, before this class's fields exist, so it
        // uses only locals and the registry.
        final List<Product> entries = ProviderRegistry.getInstance().getProviders();
        final int size = entries.size();
        for (int i = 0; i < size; ++i) {
            final Product prod = entries.get(i);
            final RequestOptions group = prod.getGroup();
            // Only type 2 groups are used (PointSource takes type 1). Groups that are null are
            // skipped, and a product's name must be among the enabled keys.
            if (group != null && group.getType() == 2 && names.contains(prod.getName())) {
                collection.add(prod);
            }
        }
        return collection;
    }

    /**
     * Whether an update must be performed, even if the displayed area did not change.
     *
     * @param state The state of the map.
     * @return {@code true}, if the items need to be reloaded.
     */
    @Override
    protected final boolean needsReload(final MapState state) {
        // Any difference between the current map flags and lastMapFlags forces a reload, even if
        // the visible span is unchanged.
        return state.getMapFlags() != lastMapFlags
                || super.needsReload(state);
    }

    /**
     * Starts an {@link AsyncTask} in order to load {@link de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PointMapItem}
     * objects, based on the current screen position.
     *
     * @param state The state of the map.
     */
    @Override
    protected final AsyncTask<?, ?, ?> startLoad(final MapState state) {
        AsyncTask<?, ?, ?> task = null;
        final LocationSpan span = state.getVisibleSpan();
        // Without a span no task starts, and beginFetch then reports the source as not visible.
        if (span != null) {
            // Map flags of 1 or less restrict the query to the nearest stations.
            final boolean nearestOnly = state.getMapFlags() <= 1;
            // applyEntries always creates a new array, so a running task keeps the names it
            // started with.
            task = AsyncTaskExecutor.executeTask(new StationQueryTask(this, span, nearestOnly, selectedNames), new Void[0]);
            lastMapFlags = state.getMapFlags();
        }
        return task;
    }

    /**
     * Collects the group names of all {@link Product}s into an array.
     * @param matchingEntries The entries that follow into the loading stage.
     */
    @Override
    protected final void applyEntries(final List<Product> matchingEntries) {
        // There is one group name per matching entry, in list order. An empty selection gives an
        // empty array.
        final String[] data = new String[matchingEntries.size()];
        for (int i = 0; i < matchingEntries.size(); ++i) {
            data[i] = matchingEntries.get(i).getGroup().getName();
        }
        selectedNames = data;
    }

    /**
     * Shows the progress spinner, if loading.
     * @param val Whether loading or not.
     */
    @Override
    protected final void notifyVisibility(final boolean val) {
        super.notifyVisibility(val);
    }
}

package app.storage;

import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.OptionsListener;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.options.SurroundingOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A delayed item source, which filters its entries by the surrounding options and the zoom level.
 * Handling of selection and enabled flags is done within this class.
 *
 * At least {@link #collectEntries(Collection, List)}, {@link #applyEntries(List)}
 * and {@link #startLoad(MapState)} must be implemented by subclasses.
 */
public abstract class FilterSource extends DelayedSource implements OptionsListener {

    /** Internal list of entries, which can be queried from an item source. */
    private final List<Product> entries = new ArrayList<>();
    /** Temporary entries, used internally to collect and select the entries. */
    private final List<Product> resultEntries = new ArrayList<>();
    /** Internal list of currently active/selected products for this item source. */
    private final List<Product> selectedEntries = new ArrayList<>();
    /** Async request task, to allow cancellation of requests. */
    private AsyncTask<?, ?, ?> loadTask;
    /** The options, which define the enabled entries of this source. */
    private SurroundingOptions options;
    /** Needs reloading, because the selected entries have changed. */
    private boolean changed = false;

    /**
     * Creates the source and collects its enabled entries.
     * The source listens to option changes, after it has been bound
     * by using {@link #setListener(ItemManager)}.
     *
     * @param tab     The associated host of the source.
     * @param options The surrounding options responsible for showing the items for this source.
     */
    public FilterSource(final SurroundingController tab, final SurroundingOptions options) {
        super(tab);
        this.options = options;

        // collect the enabled entries
        final List<Product> entries = this.entries;
        entries.clear();
        // This runs inside the superclass constructor, before any subclass field is initialised.
        // collectEntries implementations must not rely on their own instance fields.
        collectEntries(options.getEnabledKeys(), entries);
    }

    @Override
    public final void setListener(final ItemManager src) {
        super.setListener(src);
        // The options listener is added after binding and, in removeListener, removed before
        // unbinding, so option changes only arrive while bound.
        options.addListener(this);
    }

    @Override
    public final void removeListener(final ItemManager src) {
        options.removeListener(this);
        super.removeListener(src);
    }

    @Override
    protected final void resetSource() {
        super.resetSource();
        AsyncTask<?, ?, ?> task = loadTask;
        if (task != null) {
            // The pending load is cancelled after the items are cleared. The query tasks drop the
            // results of cancelled runs, so a late result cannot bring the items back.
            task.cancel(true);
            loadTask = null;
        }
    }

    // region OPTIONS

    /**
     * Invoked when the surrounding options change.
     * @param opt The changed options.
     */
    @Override
    public final void onOptionsChanged(final SurroundingOptions opt) {
        final List<Product> entries = this.entries;
        entries.clear();
        collectEntries(opt.getEnabledKeys(), entries);
        // The entries are rebuilt from the new options. updateFromState then applies the zoom
        // filter and schedules loading.
        updateFromState();
    }

    // endregion

    // region UPDATES

    /**
     * Checks, which entries of the {@link #entries} list should be collected.
     * Modifies the internal {@link #selectedEntries}, and possibly {@link #changed}.
     * @param state The current {@link MapState}.
     */
    @Override
    protected final void updateState(final MapState state) {
        final List<Product> entries = this.entries;
        final List<Product> collect = this.resultEntries;
        final List<Product> selected = selectedEntries;

        // only collect entries for the current state
        collect.clear();
        final int size = entries.size();
        for (int i = 0; i < size; ++i) {
            final Product prod = entries.get(i);
            // An entry is kept when the zoom level is at least its group's radius. For example, a
            // radius of 14 is shown from zoom 14 upward.
            if (state.getZoomLevel() >= prod.getGroup().getRadius()) {
                collect.add(prod);
            }
        }

        // only notify, if the selected items have changed
        boolean diff = collect.size() != selected.size() || !collect.containsAll(selected);
        if (diff) {
            // The flag forces needsReload until the next beginFetch clears it.
            changed = true;
            selected.clear();
            selected.addAll(collect);
            applyEntries(selected);
            notifyDataChanged();

            // compute the smallest delay
            int delay = 0;
            final int collectSize = selected.size();
            for (int i = 0; i < collectSize; ++i) {
                final RequestOptions group = selected.get(i).getGroup();
                final int timeout = group.getTimeoutMillis();
                // Only positive timeouts count. For 30000, 0 and 10000 the delay is 10000. If none
                // is positive the delay stays 0, which disables the periodic reload.
                if (timeout > 0 && (delay <= 0 || timeout < delay)) {
                    delay = timeout;
                }
            }
            setRetryDelay(delay);
        }
    }

    @Override
    protected boolean needsReload(final MapState state) {
        return changed || super.needsReload(state);
    }

    @Override
    protected final boolean shouldLoad(final MapState state) {
        final List<Product> selectedEntries = this.selectedEntries;
        // Loading needs a visible span, map flags above 0 and at least one selected entry.
        return super.shouldLoad(state)
                && state.getMapFlags() > 0
                && selectedEntries.size() > 0;
    }

    @Override
    public final void beginFetch(final MapState state) {
        // The flag is cleared before loading, and the previous task is cancelled, so only one load
        // task is active. Visibility is reported as true only when a task actually started.
        changed = false;
        AsyncTask<?, ?, ?> loadTask = this.loadTask;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        this.loadTask = loadTask = startLoad(state);
        notifyVisibility(loadTask != null);
    }

    /**
     * Computes the level of this source: -1 without entries, 0 if no entry is selected,
     * 1 if some entries are selected and 2 if all are.
     *
     * @param state The current state of the maps.
     * @return The level of the {@link #entries}.
     */
    public final int computeLevel(final MapState state) {
        int level = -1;
        final List<Product> entries = this.entries;
        if (entries.size() != 0) {
            // Levels: -1 means no entries. When flags are below 2, any enabled selected group
            // lowers 2 to 1. Then fewer selected than available gives 0 for none selected, else 1.
            // For example, 3 entries with 3 selected and flags 2 give 2, and 3 entries with 0
            // selected give 0.
            level = 2;
            if (state.getMapFlags() < 2) {
                final List<Product> selectedEntries = this.selectedEntries;
                for (Product entry : selectedEntries) {
                    final RequestOptions group = entry.getGroup();
                    if (group.isEnabled()) {
                        level = 1;
                        break;
                    }
                }
            }
            if (selectedEntries.size() < entries.size()) {
                level = selectedEntries.size() == 0 ? 0 : 1;
            }
        }
        return level;
    }

    // endregion

    /**
     * Called so the source can collect its entries.
     * @param keys A collection of string keys, to filter the provided entries.
     * @param collection The list, to which the matching entries are added.
     * @return The given list.
     */
    protected abstract List<Product> collectEntries(Collection<String> keys, List<Product> collection);

    /**
     * Called after the range filter has been applied.
     * @param matchingEntries The items that follow into the loading stage.
     */
    protected abstract void applyEntries(final List<Product> matchingEntries);

    /**
     * Starts loading the items for the given state.
     * @param state The current state of the maps.
     * @return The started task, or null.
     */
    protected abstract AsyncTask<?, ?, ?> startLoad(final MapState state);
}

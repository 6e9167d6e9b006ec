package app.storage;

import android.os.Handler;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapState;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.eoslib.geo.LocationSpan;

/**
 * An item source, which delays loading a little bit.
 * A delayed source supports both a debounced fetch and a periodic reload.
 */
public abstract class DelayedSource extends AbstractMapItemLayer {

    /** Last bounding box, for which items were fetched. */
    private LocationSpan lastSpan;
    /** The host, which provides the map state. */
    private SurroundingController host;
    /** Delay in milliseconds, which this source waits before it fetches new items for the map. */
    private int debounceDelay = 300;
    /** Delay in milliseconds between periodic reloads. */
    private int retryDelay = 0;
    /** Whether the source wants to fetch new items. */
    private boolean pending = false;
    /** While set, state changes do not schedule any loading. */
    private boolean running = false;

    /**
     * Creates a {@link DelayedSource}, bound to a particular {@link SurroundingController}.
     *
     * @param host The parent, which displays all resources.
     */
    public DelayedSource(final SurroundingController host) {
        this.host = host;
        // Registering makes the host call apply(), which feeds state changes into updateFromState.
        host.addListener(this);
    }

    // region UTILS

    /** The handler used to perform delayed fetches and reloads. */
    private Handler handler = new Handler();
    /** Runnable, which reloads the items. */
    private Runnable runUpdate = new OwnerReloadRunnable(this);
    /** Runnable, which fetches new items. */
    private Runnable runRefresh = new OwnerRefreshRunnable(this);

    /**
     * Sets the delay between periodic reloads of this item source.
     *
     * @param ms    The time in milliseconds; 0 or less disables the reload.
     */
    public final void setRetryDelay(final int ms) {
        retryDelay = ms;
    }

    /**
     * Cancels pending runs and schedules a new one.
     *
     * @param level 0: cancel only, 1: fetch after the debounce delay, 2: reload after the retry delay
     */
    private void scheduleRun(final int level) {
        final Handler handler = this.handler;
        // Both runnables are removed first, so at most one of them is ever pending and each call
        // replaces the previous schedule.
        handler.removeCallbacks(runUpdate);
        handler.removeCallbacks(runRefresh);

        switch (level) {
            case 0:
                break;
            case 1:
                handler.postDelayed(runRefresh, debounceDelay);
                break;
            case 2:
                // A retry delay of 0 or less leaves nothing scheduled.
                if (retryDelay > 0) {
                    handler.postDelayed(runUpdate, retryDelay);
                }
                break;
            default:
                throw new UnsupportedOperationException();
        }
    }

    // endregion

    /**
     * Allows scheduling again and reloads the items.
     */
    @Override
    public final void onDetached() {
        super.onDetached();

        // Scheduling is allowed again before reloading, and reload fetches at once instead of
        // waiting for the debounce delay.
        running = false;
        reload();
    }

    /**
     * Cancels all scheduled runs and stops scheduling new ones.
     */
    @Override
    public final void onAttached() {
        // The flag is set before cancelling, so nothing can be rescheduled in between.
        running = true;
        scheduleRun(0);
        super.onAttached();
    }

    /**
     * Updates the source from the current map state.
     *
     * @param control The source's parent.
     * @param tab     A {@link MapController}, or null.
     */
    @Override
    public final void apply(final SurroundingController control, final MapController tab) {
        updateFromState();
    }

    /**
     * Reloads the item source, or clears the items if nothing should be loaded.
     * @see #fetch()
     */
    public final void reload() {
        // Clearing the span makes needsReload true until fetch records a new one.
        lastSpan = null;

        MapState state = host.getMapState();
        if (shouldLoad(state)) {
            fetch();
        } else {
            // nothing to load, clear the items
            clearItems();
            notifyDataChanged();
        }
    }

    /**
     * Updates the state, and schedules a fetch if loading is required.
     * @see #beginFetch(MapState)
     */
    protected final void updateFromState() {
        MapState state = host.getMapState();
        // The state is updated even while scheduling is blocked. Only the scheduling below is
        // skipped.
        updateState(state);

        if (!running) {
            if (shouldLoad(state)) {
                pending = true;
                if (needsReload(state)) {
                    // Each state change reposts the refresh, so while the map keeps moving, the
                    // fetch happens 300 ms after the last change.
                    scheduleRun(1);
                } else {
                    // When nothing relevant changed, only the periodic reload is rescheduled.
                    scheduleRun(2);
                }
            } else if (pending) {
                // Once a load had been requested but loading is no longer possible, the old items
                // are cleared.
                lastSpan = null;
                resetSource();
            }
        }
    }

    /** Resets the items that were loaded up to this moment. */
    protected void resetSource() {
        clearItems();
        notifyDataChanged();
        notifyVisibility(false);
    }

    /**
     * Schedules the next reload, remembers the visible span and starts fetching.
     */
    final void fetch() {
        // Scheduling the next periodic reload first also drops any pending debounced fetch.
        scheduleRun(2);

        final MapState state = host.getMapState();
        // The span is recorded before loading starts, so later needsReload checks compare against
        // the area that was requested.
        lastSpan = state.getVisibleSpan();
        beginFetch(state);
    }

    /**
     * Subclasses should always call back this method!
     */
    protected boolean shouldLoad(final MapState state) {
        return state.getVisibleSpan() != null;
    }

    /**
     * Checks if a reload is actually required, based on the current span.
     * @param state The current map state.
     * @return Whether the items need to be reloaded.
     */
    protected boolean needsReload(final MapState state) {
        // A reload is needed when nothing has been fetched yet, or when host.showSpan returns
        // false for the last span.
        return lastSpan == null || !host.showSpan(lastSpan);
    }

    /**
     * Updates the source's state from the current map state.
     *
     * @param state The current state of the maps.
     */
    protected abstract void updateState(final MapState state);

    /**
     * Triggers a update on the item source.
     * The source should start loading its items.
     *
     * @param state The current state of the maps.
     */
    protected abstract void beginFetch(final MapState state);
}

package app.storage;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.MapController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingCallback;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IMapItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manages the {@link AbstractMapItemLayer} sources of a map and the overlays bound to their items.
 * This manager also handles the selection of an item.
 */
public class ItemManager implements SurroundingCallback {

    private static final String LOG_TAG = ItemManager.class.getSimpleName();

    /** The host, on which this {@link ItemManager} shows its items. */
    private MapController surroundingHost;
    /** Maps a source to its current overlays. */
    private final HashMap<AbstractMapItemLayer, Set<MapOverlayItem>> sourceLayers = new HashMap<>();
    /** All {@link LocatedSource} of this group. */
    private final List<LocatedSource> locatedSources = new ArrayList<>();
    /** Binding of handle and item. */
    private final HashMap<MapOverlayItem, IMapItem> handleToItem = new HashMap<>();
    /** Inverse binding of the handle and the item. */
    private final HashMap<IMapItem, MapOverlayItem> itemToHandle = new HashMap<>();
    /** Transient overlays, which were created for the selected item. */
    private final HashMap<IMapItem, MapOverlayItem> itemToRelated = new HashMap<>();
    /** Binding between item and source. */
    private final HashMap<IMapItem, AbstractMapItemLayer> itemToSource = new HashMap<>();
    /** The overlay of the currently selected item. */
    private MapOverlayItem selectedHandle = null;
    /** Listens to the binding of map items. */
    private ItemBindingListener itemListener = null;
    /** Contains the sources, which are currently loading. */
    private List<AbstractMapItemLayer> activeSources = new ArrayList<>();
    /** All {@link AbstractMapItemLayer}s, which are currently registered to this group. */
    private List<AbstractMapItemLayer> sources = new ArrayList<>();
    /** Callback which handles the loading spinner. */
    private SurroundingController loadingCallback;

    /**
     * Creates an ItemManager and registers it with the given controller.
     *
     * @param loadingCallback The controller, which also shows the loading spinner.
     */
    public ItemManager(final SurroundingController loadingCallback) {
        this.loadingCallback = loadingCallback;
        // Registration happens once, here, so the controller calls apply() on this manager for its
        // whole lifetime. Nothing in this class removes the registration.
        loadingCallback.addListener(this);
    }

    /**
     * Sets the host. Registers all sources with this manager, if a host is given,
     * or unregisters them, if the host is removed.
     *
     * @param tab The host, which uses this {@link ItemManager}, or null.
     */
    public final void setHost(final MapController tab) {
        // With a host, every source gets this manager as listener, even if a host was already set.
        // With null and no current host, the call does nothing.
        final List<AbstractMapItemLayer> sources = this.sources;
        final int size = sources.size();
        if (tab != null) {
            surroundingHost = tab;
            for (int i = 0; i < size; ++i) {
                final AbstractMapItemLayer src = sources.get(i);
                src.setListener(this);
            }
        } else if (surroundingHost != null) {
            for (int i = 0; i < size; ++i) {
                final AbstractMapItemLayer src = sources.get(i);
                src.removeListener(this);
            }
            // The host is cleared only after all sources have dropped their listener.
            surroundingHost = tab;
        }
    }

    /**
     * Adds a new {@link AbstractMapItemLayer} to this group.
     *
     * @param src An object which generates items.
     */
    public final void addSource(final AbstractMapItemLayer src) {
        // Adding the same source twice does nothing. The null value means no overlays exist yet,
        // which refreshSource treats as an empty set.
        if (!sourceLayers.containsKey(src)) {
            sourceLayers.put(src, null);
            sources.add(src);

            if (src instanceof LocatedSource) {
                locatedSources.add((LocatedSource) src);
            }

            // Sources added before a host exists get their listener later, in setHost.
            if (surroundingHost != null) {
                src.setListener(this);
            }
        }
    }

    @Override
    public final void apply(final SurroundingController control, final MapController tab) {
        final List<AbstractMapItemLayer> sources = this.sources;
        final int size = sources.size();
        for (int i = 0; i < size; ++i) {
            sources.get(i).apply(control, tab);
        }
    }

    /**
     * Returns the list of sources registered to this manager.
     *
     * @return All item sources of this manager.
     */
    public final List<AbstractMapItemLayer> getSources() {
        // This is the live registration list, so changes made through it affect this manager.
        return sources;
    }

    /**
     * Returns the list of sources, which have a reference location.
     *
     * @return All sources, that implement the {@link LocatedSource} interface.
     */
    public final List<LocatedSource> getLocatedSources() {
        return locatedSources;
    }

    /**
     * Clears the previous selection and selects the item associated with the provided handle.
     *
     * @param handle The handle, which displays the item.
     * @param item   The item to select.
     */
    public final void selectItem(final MapOverlayItem handle, final IMapItem item) {
        // The old selection is cleared first, so its transient overlay is removed before the new
        // item creates one.
        clearSelection();
        selectedHandle = handle;
        handle.setItem(item);
        handle.setVisible(true);

        final MapOverlayItem transientItem = item.createTransientOverlay(surroundingHost);
        if (transientItem != null) {
            // The transient overlay is keyed by item. clearSelection finds it again through
            // handleToItem, so it is only removed if the handle was bound with bindItem.
            itemToRelated.put(item, transientItem);
        }
    }

    /**
     * Clears the previous selection, if one exists.
     */
    public final void clearSelection() {
        final MapOverlayItem lastHandle = selectedHandle;
        if (lastHandle != null) {
            final IMapItem last = handleToItem.get(lastHandle);
            lastHandle.setVisible(false);

            final MapOverlayItem handle = itemToRelated.remove(last);
            if (handle != null) {
                handle.remove();
            }
            selectedHandle = null;
        }
    }

    /**
     * Returns the handle of the selected item.
     *
     * @return The current selected map handle. Might be null.
     */
    public final MapOverlayItem getSelectedHandle() {
        return selectedHandle;
    }

    /**
     * Returns the item associated with a particular overlay.
     *
     * @param handle The overlay for which to query the associated item.
     * @return The {@link IMapItem} for the provided overlay, or {@code null}.
     */
    public final IMapItem getItem(final MapOverlayItem handle) {
        return handleToItem.get(handle);
    }

    /**
     * Returns the handle of a created map item.
     *
     * @param item The item for which to query the handle.
     * @return The visual overlay for the provided item. Might be null.
     */
    public final MapOverlayItem getHandle(final IMapItem item) {
        return itemToHandle.get(item);
    }

    /**
     * Adds a binding between {@link MapOverlayItem} and {@link IMapItem}.
     *
     * @param handle The created map overlay.
     * @param item   The data item associated with this overlay.
     */
    public final void bindItem(final MapOverlayItem handle, final IMapItem item) {
        // Both maps are written together, so getItem and getHandle stay each other's lookup for
        // the same pair.
        handleToItem.put(handle, item);
        itemToHandle.put(item, handle);

        if (itemListener != null) {
            itemListener.onItemBound(handle, item);
        }
    }

    /**
     * Synchronises the overlays of a source with its current items.
     * Overlays of items, which are no longer part of the source, are removed.
     *
     * @param src A source with currently attached items.
     */
    public final void refreshSource(final AbstractMapItemLayer src) {
        final List<IMapItem> items = src.getItems();
        final int size = items.size();
        // A source that was added but never refreshed has a null entry, which counts as having no
        // overlays.
        Set<MapOverlayItem> handles = sourceLayers.get(src);
        if (handles == null) {
            handles = Collections.emptySet();
        }

        // The capacity is about 1.5 times the item count, using integer division: 10 items give
        // 15.
        final Set<MapOverlayItem> added = new HashSet<>(items.size() / 2 * 3);
        final HashMap<IMapItem, MapOverlayItem> itemToHandle = this.itemToHandle;
        for (int i = 0; i < size; ++i) {
            final IMapItem item = items.get(i);
            MapOverlayItem handle = itemToHandle.get(item);

            // createOverlay may return null. The item then stays unbound and is tried again on the
            // next refresh.
            if (handle == null) {
                handle = item.createOverlay(surroundingHost);
                if (handle != null) {
                    bindItem(handle, item);
                    added.add(handle);
                }
            } else {
                // Matched overlays are taken out of the old set. Whatever remains in it after the
                // loop belongs to items that are gone.
                handles.remove(handle);
                added.add(handle);
                handle.bindItem(item);
                bindItem(handle, item);
            }
        }

        // Stale overlays are removed from the map, and all three bindings of their item are
        // dropped.
        for (final MapOverlayItem handle : handles) {
            handle.remove();
            final IMapItem item = handleToItem.remove(handle);
            itemToHandle.remove(item);
            itemToSource.remove(item);

            // If the selected overlay disappears, the selection is cleared and the controller gets
            // a back press.
            if (handle == selectedHandle) {
                final MapOverlayItem related = itemToRelated.remove(item);
                if (related != null) {
                    related.remove();
                }
                selectedHandle = null;
                loadingCallback.onBackPressed();
            }
        }
        // This refresh's overlays become the baseline that the next refresh compares against.
        sourceLayers.put(src, added);
    }

    /**
     * Adds a source to the active list, or removes it.
     * Shows the spinner while at least one source is active.
     *
     * @param src    The map source, for which to set the state.
     * @param active If loading, or false if idle.
     */
    public final void setSourceActive(final AbstractMapItemLayer src, boolean active) {
        final List<AbstractMapItemLayer> activeList = activeSources;
        // The spinner changes only when the list switches between empty and non-empty. Because of
        // the contains check, a source appears at most once, so one inactive call removes it. With
        // two sources active, one finishing leaves the spinner on.
        final boolean cur = !activeList.isEmpty();
        if (active) {
            if (!activeList.contains(src)) {
                activeList.add(src);
            }
        } else {
            activeList.remove(src);
        }

        active = !activeList.isEmpty();
        if (active != cur) {
            loadingCallback.setSpinnerVisible(active);
        }
    }

    /**
     * Calls {@link AbstractMapItemLayer#onAttached()} on all sources, if a host is set.
     */
    public final void onDetached() {
        // Nothing is forwarded without a host. A DelayedSource's onAttached cancels its scheduled
        // runs and blocks new ones.
        if (surroundingHost != null) {
            final List<AbstractMapItemLayer> sources = this.sources;
            final int size = sources.size();
            for (int i = 0; i < size; ++i) {
                sources.get(i).onAttached();
            }
        }
    }

    /**
     * Calls {@link AbstractMapItemLayer#onDetached()} on all sources, if a host is set.
     */
    public final void pauseSources() {
        // Nothing is forwarded without a host. A DelayedSource's onDetached allows scheduling
        // again and reloads at once.
        if (surroundingHost != null) {
            final List<AbstractMapItemLayer> sources = this.sources;
            final int size = sources.size();
            for (int i = 0; i < size; ++i) {
                sources.get(i).onDetached();
            }
        }
    }

    /**
     * Sets a bind listener, which is informed of updates.
     *
     * @param listener The object to register.
     */
    public final void setItemListener(final ItemBindingListener listener) {
        itemListener = listener;
    }
}

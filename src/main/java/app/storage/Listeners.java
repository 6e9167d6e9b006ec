package app.storage;

import android.support.v4.util.LruCache;

/**
 * The results loaded by all ParamLoaders (line and point icons, SVG drawables, text spans), keyed
 * by their LoadParams. reload() drops them, for example after the resources were updated.
 */
public final class Listeners {

    private static final Listeners instance = new Listeners(256);

    private final LruCache<LoadParams<?>, Object> results;

    private Listeners(final int capacity) {
        results = new LruCache<LoadParams<?>, Object>(capacity);
    }

    public static Listeners getInstance() {
        return instance;
    }

    /**
     * The result loaded for these parameters, or null.
     */
    final Object get(final LoadParams<?> params) {
        return results.get(params);
    }

    /**
     * Stores a result under a snapshot of its parameters.
     */
    final void put(final LoadParams<?> params, final Object result) {
        results.put(params.copy(), result);
    }

    /**
     * Drops all loaded results, so they are loaded again from the current resources.
     */
    public final void reload() {
        results.evictAll();
    }
}

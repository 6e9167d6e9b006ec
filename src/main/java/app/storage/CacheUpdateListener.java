/*
 * Callback run by DrawableLoadTask after a downloaded drawable is cached.
 */
package app.storage;

public interface CacheUpdateListener {

    void onCacheUpdated();
}

/*
 * Background download for one DrawableCache key. On success it replaces the loading marker with
 * the drawable and notifies every listener; on failure it removes the key so the next getDrawable
 * call retries.
 */
package app.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.rendavia.mticket.ServiceRequestTask;
import de.rendavia.ticketkauf.service.ServiceResult;

final class DrawableLoadTask extends ServiceRequestTask {
    private DrawableCache cache;
    private String key;

    DrawableLoadTask(DrawableCache cache, Context context, String key) {
        // No action or status listeners are passed; results reach the cache only through the
        // overrides below.
        super(context, null, null);
        this.cache = cache;
        this.key = key;
    }

    @Override
    protected final void onSuccess(Object result) {
        Drawable drawable = (Drawable) result;
        cache.cache.put(key, drawable);
        for (CacheUpdateListener listener : cache.listeners) {
            listener.onCacheUpdated();
        }
    }

    @Override
    protected final void onFailure(ServiceResult result) {
        cache.cache.remove(key); // Clear cache and try again next time...
        super.onFailure(result);
    }
}

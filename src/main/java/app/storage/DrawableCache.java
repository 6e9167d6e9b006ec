/*
 * Process-wide cache of drawables loaded from URLs. getDrawable returns a cached drawable or null,
 * starting one background download per URL. DrawableLoadTask stores the result and notifies the
 * listeners so they can ask again. getInstance returns null until init has run.
 */
package app.storage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DrawableCache {
    private static final String TAG = DrawableCache.class.getSimpleName();
    private static DrawableCache instance;
    final ArrayList<CacheUpdateListener> listeners = new ArrayList<>();
    /**
     * Holds at most 128 entries, each a Drawable or one of the two markers below.
     */
    final LruCache<String, Object> cache = new LruCache<>(128);
    /**
     * Compared by identity: loadingMarker means a download is running and failedMarker means the
     * URL could not be parsed; both make getDrawable return null without starting a download.
     */
    private static final Object loadingMarker = new Object(), failedMarker = new Object();

    private final Context context;

    private DrawableCache(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new DrawableCache(context);
    }

    public static DrawableCache getInstance() {
        return instance;
    }

    public final void addListener(CacheUpdateListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(CacheUpdateListener listener) {
        listeners.remove(listener);
    }

    public final Drawable getDrawable(String url) {
        Object cacheResult;
        Drawable result;
        if ((cacheResult = cache.get(url)) == loadingMarker || cacheResult == failedMarker) {
            result = null;
        } else if (cacheResult == null) {
            // Start download in background.
            cache.put(url, loadingMarker);
            // The loading marker is stored before the task starts, so further calls for the same
            // URL return null rather than start a second download.
            URL urlObject;
            try {
                urlObject = new URL(url);
                DrawableRequest request = new DrawableRequest(context, urlObject, url);
                DrawableLoadTask task = new DrawableLoadTask(this, context, url);
                task.execute(request);
            } catch (MalformedURLException e) {
                LogUtils.logThrowable(TAG, e);
                cache.put(url, failedMarker);
            }
            result = null;
        } else {
            result = (Drawable) cacheResult;
        }
        return result;
    }

}

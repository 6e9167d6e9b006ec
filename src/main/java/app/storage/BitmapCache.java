/*
 * Caches bitmaps by string key, evicting least recently used entries once their summed kilobyte
 * sizes exceed 16384.
 */
package app.storage;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache extends LruCache<String, Bitmap> {

    BitmapCache() {
        super(16384);
    }

    @Override
    protected final int sizeOf(final String key, final Bitmap value) {
        return value.getRowBytes() * value.getHeight() / 1024;
    }
}

/*
 * Constructors each create a SimpleArrayMap; the no-argument one presizes it for ten entries.
 */
package app.storage;

import android.support.v4.util.SimpleArrayMap;

public final class ArrayMapHolder {
    public ArrayMapHolder() {
        new SimpleArrayMap<>(10);
    }

    public ArrayMapHolder(byte b) {
        new SimpleArrayMap<>();
    }
}

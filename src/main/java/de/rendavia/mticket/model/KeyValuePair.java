/*
 * Plain string pair with checks for whether the key or the value holds anything printable.
 */
package de.rendavia.mticket.model;

import android.text.TextUtils;

public final class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair() {
    }

    public KeyValuePair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final boolean hasUnprintableKey() {
        // TextUtils.isGraphic is true only if some character is printable, so null, "", "   " and
        // "\n" all count as unprintable here.
        return key == null || !TextUtils.isGraphic(key);
    }

    public final String getValue() {
        return this.value;
    }

    public boolean hasUnprintableValue() {
        return value == null || !TextUtils.isGraphic(value);
    }

    @Override
    public final String toString() {
        return "key=" + this.key + ", value=" + this.value;
    }

}

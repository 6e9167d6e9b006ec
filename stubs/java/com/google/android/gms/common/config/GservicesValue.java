/*
 * Stand-in for the Google Play services client library (com.google.android.gms.common) that the
 * maps stand-in and the Play services helpers in app.storage name. The real library needs the
 * Google Play services app on the device, which renders the map itself. Holds only the members
 * the app calls.
 */
package com.google.android.gms.common.config;

/**
 * A named setting that the Google Play services app can override. Without that app the default
 * is the value.
 */
public final class GservicesValue<T> {

    private final String key;
    private final T defaultValue;

    private GservicesValue(final String key, final T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static GservicesValue<Integer> value(final String key, final Integer defaultValue) {
        return new GservicesValue<Integer>(key, defaultValue);
    }

    public static GservicesValue<Long> value(final String key, final Long defaultValue) {
        return new GservicesValue<Long>(key, defaultValue);
    }

    public static GservicesValue<String> value(final String key, final String defaultValue) {
        return new GservicesValue<String>(key, defaultValue);
    }

    public T get() {
        return defaultValue;
    }
}

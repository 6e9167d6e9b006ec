/*
 * Typed static access to one encrypted preference file: values are turned into strings, encrypted
 * per key on write, then decrypted and parsed back on read. Every method uses the one shared
 * store, so callers with the same key see the same entry.
 */
package de.rendavia.mticket.sharedprefs;

import android.content.Context;

/**
 * This class gives access to the encrypted preference store keyed by {@link MobileShopPrefKey}.
 */
public class MobileShopPrefs
{
    private static SharedPreferencesStore prefs = new SharedPreferencesStore("mTicketPrefs");

    public static boolean hasPreference(final Context context, final MobileShopPrefKey key)
    {
        // Only checks that the key exists; nothing is decrypted.
        return prefs.contains(context, key.key);
    }

    public static void putString(final Context context, final MobileShopPrefKey key,
            final String value)
    {
        prefs.putEncrypted(context, key.key, value);
    }

    public static void putLong(final Context context, final MobileShopPrefKey key, final Long value)
    {
        // A null value is stored as the text null, which getLong cannot parse later.
        prefs.putEncrypted(context, key.key, String.valueOf(value));
    }

    public static void putInteger(final Context context, final MobileShopPrefKey key,
            final Integer value)
    {
        prefs.putEncrypted(context, key.key, String.valueOf(value));
    }

    public static void putBoolean(final Context context, final MobileShopPrefKey key,
            final Boolean value)
    {
        prefs.putEncrypted(context, key.key, String.valueOf(value));
    }

    public static String getString(final Context context, final MobileShopPrefKey key,
            final String defaultValue)
    {
        return prefs.getDecrypted(context, key.key, defaultValue);
    }

    public static Long getLong(final Context context, final MobileShopPrefKey key,
            final long defaultValue)
    {
        // The default is passed as text and returned unchanged when absent, so a missing key with
        // -1 gives "-1" and then -1. Unparsable text throws NumberFormatException.
        return Long.valueOf(prefs.getDecrypted(context, key.key, String.valueOf(defaultValue)));
    }

    public static Integer getInteger(final Context context, final MobileShopPrefKey key,
            final int defaultValue)
    {
        // Unlike getLong, the store's getInt falls back to the default when the text cannot be
        // parsed.
        return prefs.getInt(context, key.key, defaultValue);
    }

    public static Boolean getBoolean(final Context context, final MobileShopPrefKey key,
            final boolean defaultValue)
    {
        // Any decrypted text other than true, ignoring case, gives false.
        return Boolean.valueOf(prefs.getDecrypted(context, key.key, String.valueOf(defaultValue)));
    }

    public static void remove(final Context context, final MobileShopPrefKey key)
    {
        prefs.remove(context, key.key);
    }
}

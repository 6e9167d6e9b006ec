package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.PreferenceCrypto;
import app.storage.ContextKeySource;

/**
 * The SharedPreferencesStore offers convenience access to local application preferences for
 * storing application state and preferences. Values are stored encrypted.
 */
public final class SharedPreferencesStore {
    private String prefsName;

    /**
     * Create a new SharedPreferencesStore with the given prefsName.
     * @param prefsName the name of the shared prefs file.
     */
    public SharedPreferencesStore(String prefsName) {
        this.prefsName = prefsName;
    }

    private SharedPreferences getPrefs(final Context context) {
        // MODE_PRIVATE restricts the file to this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor(final Context context) {
        return getPrefs(context).edit();
    }

    /**
     * Returns true iff a value is stored with the given key.
     * @param context the context used to access the shared preferences file
     * @param key the key for retrieving the value
     * @return true iff the key has an associated value in the shared preferences
     */
    public final boolean contains(final Context context, final String key)
    {
        return getPrefs(context).contains(key);
    }

    /**
     * Store the given value with the given key and save the shared preferences after.
     * @param context the context used to access the shared preferences file
     * @param key the key with which the value can later be retrieved
     * @param clearText the value that will be stored
     */
    public final void putEncrypted(final Context context, final String key, final String clearText) {
        // The key source also gets the preference key. getDecrypted builds it the same way for the
        // same key.
        final String cipherText = PreferenceCrypto.encrypt(clearText, new ContextKeySource(context, key));
        // commit() writes to disk before returning, so the caller blocks on file I/O.
        getEditor(context).putString(key, cipherText).commit();
    }

    /**
     * Returns the value for the given key or the default value if there is no such key in the preferences file.
     * @param context the context used to access the shared preferences file
     * @param key the key for retrieving the value
     * @param defaultValue the default value that will be returned if there is no value for the given key saved in the
     *                     preferences file
     * @return the retrieved value for the given key or the given default value if there is no such key in the shared
     * preferences file
     */
    public final String getDecrypted(final Context context, final String key, final String defaultValue) {
        final String cipherText = getPrefs(context).getString(key, defaultValue);
        // A missing key yields defaultValue, which was never encrypted, so it is returned as is
        // rather than decrypted. With a null default and no entry, the result is null.
        if (cipherText != null && !cipherText.equals(defaultValue)) {
            return PreferenceCrypto.decrypt(cipherText, new ContextKeySource(context, key));
        } else {
            return defaultValue;
        }
    }

    /**
     * This method retrieves an integer value from the stored preferences for the given key and parses the value
     * dynamically. If the value cannot be parsed, for example, by an instance of NumberFormatException, the given
     * default value will be returned.
     * @param context the context used to access the shared preferences file
     * @param key the key for retrieving the value
     * @param defaultValue the default value that will be parsed if there is no value for the given key stored in the
     *                     preferences file
     * @return the parsed value or the default value if the value could not be parsed
     */
    public final Integer getInt(final Context context, final String key, final int defaultValue) {
        // The default goes in as text, e.g. 5 as "5", so a missing key parses back to 5.
        final String clearText = getDecrypted(context, key, String.valueOf(defaultValue));
        Integer result;
        try {
            result = Integer.valueOf(clearText);
        } catch (final NumberFormatException e) {
            // Stored text that is not a valid int, such as "abc" or a number above
            // Integer.MAX_VALUE, falls back to defaultValue.
            result = defaultValue;
        }
        return result;
    }

    /**
     * Removes the given key (and its value) from the shared preferences and saves the shared preferences file.
     * @param context the context used to access the shared preferences file
     * @param key the key for removing the value
     */
    public final void remove(final Context context, final String key) {
        // commit() completes the removal on disk before returning.
        getEditor(context).remove(key).commit();
    }
}

/*
 * Maps text keys to replacement strings, optionally ignoring case by lowercasing the key with
 * German rules on lookup. getOrOriginal falls back to the key itself, and EMPTY has no map, so
 * every lookup on it returns null.
 */
package app.storage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TextLookup {

    private static final String TAG = TextLookup.class.getSimpleName();

    public static final TextLookup EMPTY = new TextLookup(null, false);

    private final HashMap<String,String> values;
    private final boolean ignoreCase;


    public TextLookup(HashMap<String,String> values, boolean ignoreCase) {
        super();
        this.values = values;
        this.ignoreCase = ignoreCase;
    }

    /**
     * Keeps only String values and lowercases their keys with German rules, matching how lookup
     * treats keys on an ignoreCase instance. Keys that differ only in case collide, and only one
     * of their values is kept.
     */
    public static HashMap<String, String> lowerCaseKeys(HashMap<String, Object> localeValues) {
        final HashMap<String, String> temp = new HashMap<>(localeValues.size());
        for (Map.Entry<String,Object> e : localeValues.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                temp.put(e.getKey().toLowerCase(Locale.GERMAN), (String) v);
            }
        }
        return temp;
    }

    public final String lookup(String key) {
        if (values == null) {
            return null;
        } else {
            // This matches only if the stored keys are already lowercase, as lowerCaseKeys
            // produces them.
            if (ignoreCase) {
                key = key.toLowerCase(Locale.GERMAN);
            }
            return values.get(key);
        }
    }

    public final String getOrOriginal(String key) {
        final String found = lookup(key);
        return (found != null) ? found : key;
    }

}

/*
 * Wraps an Android Bundle of string values, built either by joining a map of string lists or by
 * copying another Bundle, and offers lookups and a one-line-per-key dump.
 */
package app.storage;

import android.os.Bundle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ParameterBundle {
    private Bundle bundle;

    public ParameterBundle(Map<String, List<String>> map) {
        this.bundle = new Bundle(map.size());
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Each value list is joined with ", ", e.g. ["x", "y"] becomes "x, y", and an empty
            // list stays "".
            String string = "";
            Iterator<String> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                string = string + iterator.next() + ", ";
            }
            // Every appended element leaves a trailing ", ", so the last two characters are cut:
            // "x, y, " has length 6 and substring(0, 4) gives "x, y".
            if (string.endsWith(", ")) {
                string = string.substring(0, string.length() - 2);
            }
            this.bundle.putString(entry.getKey(), string);
        }
    }

    public ParameterBundle(Bundle bundle) {
        this.bundle = new Bundle(bundle);
    }

    public final boolean hasKey(String string) {
        return this.bundle.containsKey(string);
    }

    public final String getString(String string) {
        return this.bundle.getString(string);
    }

    public final Bundle getBundle() {
        // Returns the wrapped instance itself, so changes made through it are seen by hasKey,
        // getString and toString.
        return this.bundle;
    }

    @Override
    public final String toString() {
        String string = "";
        Iterator<String> iterator = this.bundle.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Bundle.getString gives null for a value that is not a String, which prints here as
            // "null".
            string = string + key + ": " + this.bundle.getString(key) + "\n";
        }
        return string;
    }
}
